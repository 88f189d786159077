/*
 * Holds a spot's title, link, page count and summary as a Parcelable. writeToParcel and readFields
 * share one field order. The Parcel constructor behind CREATOR and readFromParcel both read
 * through readFields.
 */
package com.ralnevia.spot.bg.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SpotItem implements Parcelable {

    // 标题
    private String title;
    // 链接
    private String link;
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

    public String getSummary() {
        return summary;
    }

    public SpotItem(String title, String link, int pageCount, String summary) {
        this.title = title;
        this.link = link;
        this.pageCount = pageCount;
        this.summary = summary;
    }

    protected SpotItem(Parcel in) {
        readFields(in);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as title, pageCount, summary, link. readFields reads the same sequence, so a new
        // field must go at the same position in both.
        dest.writeString(title);
        dest.writeInt(pageCount);
        dest.writeString(summary);
        dest.writeString(link);
    }

    /**
     * Refills this instance in place rather than creating a new one.
     */
    public void readFromParcel(Parcel in) {
        readFields(in);
    }

    private void readFields(Parcel in) {
        title = in.readString();
        pageCount = in.readInt();
        summary = in.readString();
        link = in.readString();
    }

    public static final Parcelable.Creator<SpotItem> CREATOR = new Parcelable.Creator<SpotItem>() {
        @Override
        public SpotItem createFromParcel(Parcel source) {
            return new SpotItem(source);
        }

        @Override
        public SpotItem[] newArray(int size) {
            return new SpotItem[size];
        }
    };
}
