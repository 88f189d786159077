package com.ralnevia.spot.entity.contact;

import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.invite.bean.StreakInviteData;

public class StreakInfo {

    private int type;
    private String name;
    private int iconRes;
    private int shareType;
    private Friends friends;
    private StreakInviteData streakInviteData;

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

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public Friends getFriends() {
        return friends;
    }

    public void setFriends(Friends friends) {
        this.friends = friends;
    }

    public StreakInviteData getStreakInviteData() {
        return streakInviteData;
    }

    public void setStreakInviteData(StreakInviteData streakInviteData) {
        this.streakInviteData = streakInviteData;
    }
}
