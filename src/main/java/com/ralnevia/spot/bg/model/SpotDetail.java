/*
 * Holds a spot's title, link, author, page count and summary and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the fields in a fixed order. The Parcel
 * constructor used by CREATOR and readFromParcel both go through readFields, which reads them back
 * in that same order.
 */
package com.ralnevia.spot.bg.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SpotDetail implements Parcelable {

    // 标题
    private String title;
    // 链接
    private String link;
    // 作者
    private String author;
    // 页数
    private int pageCount;
    // 摘要
    private String summary;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public int getPageCount() {
        return pageCount;
    }

    public SpotDetail(String title, String link, String author, int pageCount, String summary) {
        this.title = title;
        this.link = link;
        this.author = author;
        this.pageCount = pageCount;
        this.summary = summary;
    }

    /**
     * Used by CREATOR.createFromParcel; fills every field from the parcel.
     */
    protected SpotDetail(Parcel in) {
        readFields(in);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is title, pageCount, summary, link, author. readFields must read in exactly
        // this order, or values land in the wrong fields.
        dest.writeString(title);
        dest.writeInt(pageCount);
        dest.writeString(summary);
        dest.writeString(link);
        dest.writeString(author);
    }

    /**
     * Overwrites this object's fields in place from a parcel written by writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        readFields(in);
    }

    private void readFields(Parcel in) {
        title = in.readString();
        pageCount = in.readInt();
        summary = in.readString();
        link = in.readString();
        author = in.readString();
    }

    public static final Parcelable.Creator<SpotDetail> CREATOR = new Parcelable.Creator<SpotDetail>() {
        @Override
        public SpotDetail createFromParcel(Parcel source) {
            return new SpotDetail(source);
        }

        @Override
        public SpotDetail[] newArray(int size) {
            return new SpotDetail[size];
        }
    };
}
