/*
 * Holds one invite item's fields as resource names and resolves them against the app's resources
 * when given a Context. load copies the shared JSON fields. Subclasses call it first and then set
 * title, desc and their own fields. The static helpers turn a name into a drawable id or a
 * formatted string.
 */
package com.ralnevia.spot.invite.bean;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.ralnevia.spot.invite.JsonBean;

public class BaseInviteData {
    private int id;
    private String dcTypeName;
    private String name;
    //本地R文件中图片的名称，R.drawable.id
    private String icon;
    //用于分享页面
    private String shareLinkKeyword;
    //以下均用于分享页面，R.string.id  R.drawable.id
    private String shareTitle;
    private String shareDescription;
    private String shareDescriptionSms;
    private String shareIcon;
    private String qqShareIconUrl;
    private int shareTypeValue;
    //字符串资源名称，由各子类从对应字段（如friend_title、gold_title、popup_title）加载
    protected String title;
    protected String desc;

    /**
     * Returns an empty string when no subclass set a title, instead of looking up an empty
     * resource name.
     */
    public String getTitle(Context context) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        return BaseInviteData.getString(context, title);
    }

    public String getDesc(Context context) {
        if (TextUtils.isEmpty(desc)) {
            return "";
        }
        return BaseInviteData.getString(context, desc);
    }

    public int getId() {
        return id;
    }

    /**
     * Unlike getTitle, this has no empty check and always goes through the resource lookup.
     */
    protected String getName(Context context) {
        return BaseInviteData.getString(context, name);
    }

    public int getIconResId(Context context) {
        return BaseInviteData.getIconResId(context, icon);
    }

    public String getShareLinkKeyword() {
        return shareLinkKeyword;
    }

    public String getShareTitle(Context context) {
        return BaseInviteData.getString(context, shareTitle);
    }

    /**
     * name is passed as a format argument, so a description such as "Join %1$s" gets the caller's
     * name filled in.
     */
    public String getShareDesc(Context context, String name) {
        return BaseInviteData.getString(context, shareDescription, name);
    }

    public String getShareDescriptionSms(Context context) {
        return BaseInviteData.getString(context, shareDescriptionSms);
    }

    public int getShareIconResId(Context context) {
        return BaseInviteData.getIconResId(context, shareIcon);
    }

    public String getQqShareIconUrl() {
        return qqShareIconUrl;
    }

    public int getShareTypeValue() {
        return shareTypeValue;
    }

    public String getDcTypeName() {
        return dcTypeName;
    }

    /**
     * Overrides call this first because it sets the shared fields; the subclass then fills title,
     * desc and its own fields.
     */
    public void load(JsonBean.ItemsBean itemsBean) {
        id = itemsBean.getId();
        name = itemsBean.getName();
        icon = itemsBean.getIcon();
        shareLinkKeyword = itemsBean.getShare_link_keyword();
        shareTitle = itemsBean.getShare_title();
        shareDescription = itemsBean.getShare_desc();
        shareDescriptionSms = itemsBean.getShare_desc_sms();
        shareIcon = itemsBean.getShare_icon();
        qqShareIconUrl = itemsBean.getQq_share_icon_url();
        shareTypeValue = itemsBean.getShare_type_value();
        dcTypeName = itemsBean.getDc_type_name();
    }

    /**
     * Returns 0 when no drawable with that name exists in the app package, as getIdentifier does.
     */
    protected static int getIconResId(Context context, String iconName) {
        return context.getResources().getIdentifier(
                iconName,
                "drawable",
                context.getPackageName()
                );
    }

    protected static String getString(Context context, String key, Object... args) {
        String result;
        Resources resources = context.getResources();
        int resId = resources.getIdentifier(
                key,
                "string",
                context.getPackageName()
        );
        // Formatting with args is tried first; if it throws, for example on a format the args
        // don't fit, the unformatted string is returned.
        try {
            result = resources.getString(resId, args);
        } catch (Exception e) {
            result = resources.getString(resId);
        }
        return result;
    }

}
