package com.ralnevia.spot.entity.commonfriend;

import java.io.Serializable;

public class CommonFriendBean implements Serializable {

    private long userId;
    private String userName;
    private String userNick;
    private String userHead;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }
}
