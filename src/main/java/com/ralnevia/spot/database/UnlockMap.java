/*
 * Holds one map entry and makes it Parcelable so it can be passed between Android components. The
 * entry carries a local id, a server map id, a type, display texts and image references, a
 * download URL with its resource hash, a style file, a status, a rank, and share and statistic
 * names. The Parcel constructor and writeToParcel handle all seventeen fields in the same order.
 * That order is the contract: adding, removing or reordering a field in one without the other
 * shifts every later value.
 */
package com.ralnevia.spot.database;

import android.os.Parcel;
import android.os.Parcelable;

public class UnlockMap implements Parcelable {
    /**
     * Named map state values 0, 1 and 2.
     */
    public static final int MAP_LOCKED=0;
    public static final int MAP_UN_LOCK=1;
    public static final int MAP_IN_USEING=2;
    //本地数据库的标号
    private Long id;
    //服务给下发的地区ID
    private long mapId;
    //类型
    private int type=1;
    //名字
    private String name;
    //图标
    private String icon;
    //预览图
    private String preview;
    //地区下载地址
    private String resource_url;
    //地区资源的hash值
    private String resource_hash;
    //地区stylejson文件
    private String mapStyleFile;
    //地区状态
    private long mapStatus;
    //地区详情展示
    private String mapTypeDes;
    private String message;
    private String target;
    private String tag;
    //排名
    private long rank;
    private String share_link;
    private String statistic_name;
    /**
     * Leaves type at its default of 1, mapId, mapStatus and rank at 0, and every reference field
     * null.
     */
    public UnlockMap() {
    }

    /**
     * Takes every field in the same order the Parcel methods use. The type passed here replaces
     * the default of 1.
     */
    public UnlockMap(Long id, long mapId, int type, String name, String icon, String preview, String resource_url,
                     String resource_hash, String mapStyleFile, long mapStatus, String mapTypeDes, String message,
                     String target, String tag, long rank, String share_link, String statistic_name) {
        this.id = id;
        this.mapId = mapId;
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.preview = preview;
        this.resource_url = resource_url;
        this.resource_hash = resource_hash;
        this.mapStyleFile = mapStyleFile;
        this.mapStatus = mapStatus;
        this.mapTypeDes = mapTypeDes;
        this.message = message;
        this.target = target;
        this.tag = tag;
        this.rank = rank;
        this.share_link = share_link;
        this.statistic_name = statistic_name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMapId() {
        return mapId;
    }

    public void setMapId(long mapId) {
        this.mapId = mapId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getResource_url() {
        return resource_url;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public String getResource_hash() {
        return resource_hash;
    }

    public void setResource_hash(String resource_hash) {
        this.resource_hash = resource_hash;
    }

    public String getMapStyleFile() {
        return mapStyleFile;
    }

    public void setMapStyleFile(String mapStyleFile) {
        this.mapStyleFile = mapStyleFile;
    }

    public long getMapStatus() {
        return mapStatus;
    }

    public void setMapStatus(long mapStatus) {
        this.mapStatus = mapStatus;
    }

    public String getMapTypeDes() {
        return mapTypeDes;
    }

    public void setMapTypeDes(String mapTypeDes) {
        this.mapTypeDes = mapTypeDes;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getRank() {
        return rank;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public String getShare_link() {
        return share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    /**
     * The static field Android looks up to rebuild UnlockMap objects from a Parcel. newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<UnlockMap> CREATOR = new Creator<UnlockMap>() {
        @Override
        public UnlockMap createFromParcel(Parcel parcel) {
            return new UnlockMap(parcel);
        }

        @Override
        public UnlockMap[] newArray(int i) {
            return new UnlockMap[i];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. id uses readValue with the Long
     * class loader because it was written with writeValue, which records null. The primitive
     * fields use readLong and readInt directly.
     */
    protected UnlockMap(Parcel parcel) {
        id = (Long) parcel.readValue(Long.class.getClassLoader());
        mapId = parcel.readLong();
        type = parcel.readInt();
        name = parcel.readString();
        icon = parcel.readString();
        preview = parcel.readString();
        resource_url = parcel.readString();
        resource_hash = parcel.readString();
        mapStyleFile = parcel.readString();
        mapStatus = parcel.readLong();
        mapTypeDes = parcel.readString();
        message = parcel.readString();
        target = parcel.readString();
        tag = parcel.readString();
        rank = parcel.readLong();
        share_link = parcel.readString();
        statistic_name = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for id so a null id survives the round trip, which writeLong could
        // not carry.
        dest.writeValue(id);
        dest.writeLong(mapId);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(preview);
        dest.writeString(resource_url);
        dest.writeString(resource_hash);
        dest.writeString(mapStyleFile);
        // mapStatus and rank are longs and use writeLong; switching either to writeInt without
        // changing the reader would misalign every later field.
        dest.writeLong(mapStatus);
        dest.writeString(mapTypeDes);
        dest.writeString(message);
        dest.writeString(target);
        dest.writeString(tag);
        dest.writeLong(rank);
        dest.writeString(share_link);
        dest.writeString(statistic_name);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public String getStatistic_name() {
        return statistic_name;
    }

    public void setStatistic_name(String statistic_name) {
        this.statistic_name = statistic_name;
    }
}
