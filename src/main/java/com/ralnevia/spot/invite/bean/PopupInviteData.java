/*
 * Invite entry carrying popup images and text: three drawable names resolve to ids through the
 * base helper, while the popup background name is returned as a raw string.
 */
package com.ralnevia.spot.invite.bean;

import android.content.Context;

import com.ralnevia.spot.invite.JsonBean;

public class PopupInviteData extends BaseInviteData {
    private String popupBg;
    private String popupBigBg;
    private String popupBigIconCn;
    private String popupBigIconEn;

    public int getPopupBigBg(Context context) {
        return BaseInviteData.getIconResId(context, popupBigBg);
    }

    /**
     * The Cn and En icons are separate drawables; each getter returns 0 if its named drawable is
     * absent.
     */
    public int getPopupBigIconCn(Context context) {
        return BaseInviteData.getIconResId(context, popupBigIconCn);
    }

    public int getPopupBigIconEn(Context context) {
        return BaseInviteData.getIconResId(context, popupBigIconEn);
    }

    public String getPopupBg() {
        return popupBg;
    }

    @Override
    public void load(JsonBean.ItemsBean itemsBean) {
        super.load(itemsBean);
        popupBg = itemsBean.getPopup_bg();
        popupBigIconCn = itemsBean.getPopup_big_icon_cn();
        popupBigIconEn = itemsBean.getPopup_big_icon_en();
        popupBigBg = itemsBean.getPopup_big_bg();
        // Sets both title and desc, so getDesc returns text rather than an empty string.
        title = itemsBean.getPopup_title();
        desc = itemsBean.getPopup_desc();
    }
}
