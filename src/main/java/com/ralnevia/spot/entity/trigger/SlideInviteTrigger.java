/*
 * Defines the level-8 slide-invite TipsTrigger and a static check for whether it may be shown. The
 * check uses the friend count, unread chats, and the current user's stored last date and display
 * count.
 */
package com.ralnevia.spot.entity.trigger;

import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.database.TipsTrigger;
import com.ralnevia.spot.mqtt.ChatManager;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.UserSession;

public class SlideInviteTrigger extends TipsTrigger{
    public static int SLIDE_INVITE_LEVEL = 8;

    public static String SLIDE_INVITE_TIP = "SLIDE_INVITE_TIP";

    public SlideInviteTrigger() {
        this.setTag(SLIDE_INVITE_TIP);
        this.setLevel(SLIDE_INVITE_LEVEL);
        this.setTips_id(SLIDE_INVITE_TIP);
    }

    public static boolean canShow() {
        int friendCount = SpotFriendManager.getInstance().getFriendCount();
        // The check works in tiers: 20 or more friends never shows; 11 to 19 needs isOverSevenDays
        // and no unread chat; 6 to 10 needs no unread chat and isNotToday, then fewer than 3
        // displays or isOverSevenDays; 5 or fewer needs only isNotToday.
        if(friendCount >= 20) {
            return false;
        } else if(friendCount > 10) {
            String lastDate = UserSession.getInstance().getLastDate(UserSession.getInstance().getUserId());
            if(AppUtils.isOverSevenDays(lastDate) && !ChatManager.getInstance().getHasUnreadChatInfo()) {
                return true;
            }
        } else if(friendCount > 5) {
            String lastDate = UserSession.getInstance().getLastDate(UserSession.getInstance().getUserId());
            if(!ChatManager.getInstance().getHasUnreadChatInfo()
                    && AppUtils.isNotToday(lastDate)){
                int displayCount = UserSession.getInstance().getDisplayCount(UserSession.getInstance().getUserId());
                if(displayCount <3 ) {
                    return true;
                } else if(AppUtils.isOverSevenDays(lastDate)){
                    return true;
                }
            }
        } else {
            String lastDate = UserSession.getInstance().getLastDate(UserSession.getInstance().getUserId());
            if( AppUtils.isNotToday(lastDate)) {
                return true;
            }
        }
        return false;
    }
}
