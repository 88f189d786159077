package com.ralnevia.spot.entity.addfriend;

public class AddFriendInfo {

    private int type;
    private int friendType;
    private long id;
    private String name;
    private String des;
    private String head;
    private String spotUserName;
    private String sourceAbbr;
    private long groupCreatorId;
    private boolean accept;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFriendType() {
        return friendType;
    }

    public void setFriendType(int friendType) {
        this.friendType = friendType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getSpotUserName() {
        return spotUserName;
    }

    public void setSpotUserName(String spotUserName) {
        this.spotUserName = spotUserName;
    }

    public String getSourceAbbr() {
        return sourceAbbr;
    }

    public void setSourceAbbr(String sourceAbbr) {
        this.sourceAbbr = sourceAbbr;
    }

    public long getGroupCreatorId() {
        return groupCreatorId;
    }

    public void setGroupCreatorId(long groupCreatorId) {
        this.groupCreatorId = groupCreatorId;
    }

    public boolean isAccept() {
        return accept;
    }

    public void setAccept(boolean accept) {
        this.accept = accept;
    }
}
