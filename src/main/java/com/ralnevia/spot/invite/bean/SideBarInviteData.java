/*
 * Invite entry for the side bar: it adds a side bar icon resolved to a drawable id and sets only
 * title, so getDesc returns an empty string.
 */
package com.ralnevia.spot.invite.bean;

import android.content.Context;

import com.ralnevia.spot.invite.JsonBean;

public class SideBarInviteData extends BaseInviteData {
    //用于侧边栏中图片
    private String sideBarIcon;

    public int getSideBarIconResId(Context context) {
        return BaseInviteData.getIconResId(context, sideBarIcon);
    }

    @Override
    public void load(JsonBean.ItemsBean itemsBean) {
        super.load(itemsBean);
        sideBarIcon = itemsBean.getSide_bar_icon();
        title = itemsBean.getSide_bar_title();
    }
}
