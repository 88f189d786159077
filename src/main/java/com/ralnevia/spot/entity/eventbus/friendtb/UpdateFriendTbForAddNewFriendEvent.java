/*
 * Carries one Friends record for an add-friend event; the constructor stores it and the setter can
 * replace it.
 */
package com.ralnevia.spot.entity.eventbus.friendtb;

import com.ralnevia.spot.database.Friends;

public class UpdateFriendTbForAddNewFriendEvent {

    private Friends friend;

    public UpdateFriendTbForAddNewFriendEvent(Friends friend) {
        this.friend = friend;
    }

    public Friends getFriend() {
        return friend;
    }

    public void setFriend(Friends friend) {
        this.friend = friend;
    }
}
