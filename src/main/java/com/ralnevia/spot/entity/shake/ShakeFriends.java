package com.ralnevia.spot.entity.shake;

import com.ralnevia.spot.entity.commonfriend.CommonFriendBean;
import java.util.ArrayList;

public class ShakeFriends {

    private long userId;
    private String userName;
    private String nickName;
    private String userHead;
    private String distance;
    private float distanceF;
    private String signature;
    private ArrayList<CommonFriendBean> commonFriends;
    private boolean friend;
    private int sex;
    private int block;
    private String sourceAbbr;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public float getDistanceF() {
        return distanceF;
    }

    public void setDistanceF(float distanceF) {
        this.distanceF = distanceF;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public ArrayList<CommonFriendBean> getCommonFriends() {
        return commonFriends;
    }

    public void setCommonFriends(ArrayList<CommonFriendBean> commonFriends) {
        this.commonFriends = commonFriends;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getBlock() {
        return block;
    }

    public void setBlock(int block) {
        this.block = block;
    }

    public String getSourceAbbr() {
        return sourceAbbr;
    }

    public void setSourceAbbr(String sourceAbbr) {
        this.sourceAbbr = sourceAbbr;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }
}
