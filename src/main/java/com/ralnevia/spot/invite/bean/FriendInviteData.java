/*
 * Invite entry whose title and description come from the item's friend title and friend
 * description.
 */
package com.ralnevia.spot.invite.bean;

import com.ralnevia.spot.invite.JsonBean;

public class FriendInviteData extends BaseInviteData {
    @Override
    public void load(JsonBean.ItemsBean itemsBean) {
        super.load(itemsBean);
        title = itemsBean.getFriend_title();
        desc = itemsBean.getFriend_desc();
    }
}
