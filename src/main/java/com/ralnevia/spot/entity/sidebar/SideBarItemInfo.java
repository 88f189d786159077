/*
 * Holds the data for one sidebar entry as a plain bean with no logic of its own. The type field
 * tells which kind of row an instance is, and the ITEM_TYPE constants are its expected values.
 * Every field is read and written through a matching getter and setter with no checks or derived
 * values. Callers fill in only the fields they need, and the rest keep Java defaults: 0, 0.0,
 * false or null.
 */
package com.ralnevia.spot.entity.sidebar;

/**
 * 侧边栏展示的数据类
 */
public class SideBarItemInfo {
    /**
     * These five codes run from 1 to 5, so 0, the value of a type that was never set, matches none
     * of them.
     */
    public static final int ITEM_TYPE_FRIEND = 1;//好友
    public static final int ITEM_TYPE_SHARE = 2;//分享
    public static final int ITEM_TYPE_DIVIDE_LINE = 3;//分割线
    public static final int ITEM_TYPE_TOGGLE_BUTTON = 4;//开关
    public static final int ITEM_TYPE_TITLE = 5;//标题

    private int iconRes;
    /**
     * setType stores any int without checking it, so a switch over the ITEM_TYPE constants can
     * still meet values outside 1 to 5.
     */
    private int type;
    private int userId;
    private String name;
    private String head;
    /**
     * Both coordinates are plain doubles with no range check, and an item that is never given a
     * location reports 0.0 for each.
     */
    private double longitude;
    private double latitude;
    private int msgType;
    private int msgnum;
    private int peekType;
    private boolean newStory;
    private int shareType;
    /**
     * Both values are stored as raw longs and returned exactly as set; nothing in this class
     * compares or converts them.
     */
    private long fire;
    private long fire_extinguish_at;
    /**
     * The share text fields are null until set, so code that displays them has to handle null.
     */
    private String shareTitle;
    private String shareSubtitle;
    private String shareUrl;
    private String qqShareIconUrl;
    private String dc_type_name;
    private String shareSmsDec;
    /**
     * Unlike qqShareIconUrl, which is a String, this share icon is stored as an int.
     */
    private int wxShareIcon;
    private int peekTime;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgnum() {
        return msgnum;
    }

    public void setMsgnum(int msgnum) {
        this.msgnum = msgnum;
    }

    public int getPeekType() {
        return peekType;
    }

    public void setPeekType(int peekType) {
        this.peekType = peekType;
    }

    /**
     * The getter uses the is prefix and returns false until setNewStory(true) is called.
     */
    public boolean isNewStory() {
        return newStory;
    }

    public void setNewStory(boolean newStory) {
        this.newStory = newStory;
    }

    public long getFire() {
        return fire;
    }

    public void setFire(long fire) {
        this.fire = fire;
    }

    public long getFire_extinguish_at() {
        return fire_extinguish_at;
    }

    public void setFire_extinguish_at(long fire_extinguish_at) {
        this.fire_extinguish_at = fire_extinguish_at;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getPeekTime() {
        return peekTime;
    }

    public void setPeekTime(int peekTime) {
        this.peekTime = peekTime;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareSubtitle() {
        return shareSubtitle;
    }

    public void setShareSubtitle(String shareSubtitle) {
        this.shareSubtitle = shareSubtitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getQqShareIconUrl() {
        return qqShareIconUrl;
    }

    public void setQqShareIconUrl(String qqShareIconUrl) {
        this.qqShareIconUrl = qqShareIconUrl;
    }

    public int getWxShareIcon() {
        return wxShareIcon;
    }

    public void setWxShareIcon(int wxShareIcon) {
        this.wxShareIcon = wxShareIcon;
    }

    public String getDc_type_name() {
        return dc_type_name;
    }

    public void setDc_type_name(String dc_type_name) {
        this.dc_type_name = dc_type_name;
    }

    public String getShareSmsDec() {
        return shareSmsDec;
    }

    public void setShareSmsDec(String shareSmsDec) {
        this.shareSmsDec = shareSmsDec;
    }
}
