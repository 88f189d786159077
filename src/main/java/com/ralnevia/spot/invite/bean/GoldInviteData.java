/*
 * Invite entry with a gold icon and two gold description strings, resolved through the base
 * helpers; it sets title but not desc, so getDesc returns an empty string.
 */
package com.ralnevia.spot.invite.bean;

import android.content.Context;

import com.ralnevia.spot.invite.JsonBean;

public class GoldInviteData extends BaseInviteData {
    private String goldIcon;
    private String goldDesc1;
    private String goldDesc2;

    public int getGoldIconResId(Context context) {
        return BaseInviteData.getIconResId(context, goldIcon);
    }

    public String getGoldDesc1(Context context) {
        return BaseInviteData.getString(context, goldDesc1);
    }

    public String getGoldDesc2(Context context) {
        return BaseInviteData.getString(context, goldDesc2);
    }

    @Override
    public void load(JsonBean.ItemsBean itemsBean) {
        super.load(itemsBean);
        goldIcon = itemsBean.getGold_icon();
        // title holds a string resource name, which getTitle resolves later.
        title = itemsBean.getGold_title();
        goldDesc1 = itemsBean.getGold_desc_1();
        goldDesc2 = itemsBean.getGold_desc_2();
    }
}
