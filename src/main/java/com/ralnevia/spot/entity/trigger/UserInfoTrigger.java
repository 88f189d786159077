/*
 * Builds a level-11 add-friend-request TipsTrigger whose tips id is the sender id as text, so 42
 * becomes "42". It also stores the user name and source abbreviation.
 */
package com.ralnevia.spot.entity.trigger;

import com.ralnevia.spot.database.TipsTrigger;

public class UserInfoTrigger extends TipsTrigger {

    public static int ADD_FRIEND_REQUEST_LEVEL = 11;
    public static String ADD_FRIEND_REQUEST = "ADD_FRIEND_REQUEST";

    public UserInfoTrigger(long from, String userName, String sourceAbbr) {
        this.setTag(ADD_FRIEND_REQUEST);
        this.setLevel(ADD_FRIEND_REQUEST_LEVEL);
        this.setTips_id(from + "");
        this.setUserName(userName);
        this.setSourceAbbr(sourceAbbr);
    }
}
