/*
 * Holds one Friends record for an edit event, set in the constructor and replaceable through the
 * setter.
 */
package com.ralnevia.spot.entity.eventbus.friendtb;

import com.ralnevia.spot.database.Friends;

public class UpdateFriendTbForEditEvent {

    private Friends friend;

    public UpdateFriendTbForEditEvent(Friends friend) {
        this.friend = friend;
    }

    public Friends getFriend() {
        return friend;
    }

    public void setFriend(Friends friend) {
        this.friend = friend;
    }
}
