package com.ralnevia.spot.entity.eventbus.friendtb;

import com.ralnevia.spot.database.Friends;

public class UpdateFriendTbEvent {

    private Friends friend;

    public UpdateFriendTbEvent(Friends friend) {
        this.friend = friend;
    }

    public Friends getFriend() {
        return friend;
    }
}
