/*
 * Invite entry that only adds a streak title; its getDesc returns an empty string.
 */
package com.ralnevia.spot.invite.bean;

import com.ralnevia.spot.invite.JsonBean;

public class StreakInviteData extends BaseInviteData {
    @Override
    public void load(JsonBean.ItemsBean itemsBean) {
        super.load(itemsBean);
        title = itemsBean.getStreak_title();
    }
}
