/*
 * Reports share and invite flows: a third-party app being opened and a share completing, for
 * generic invites, mini-program peeks and notes, name cards and map themes. Each flow comes as a
 * pair of methods with identical properties and different event ids, so opened and sent counts can
 * be compared by the same keys. Int arguments are mapped to fixed display labels inside the
 * method. String arguments go into the property object unchanged through buildJson and trackEvent.
 */
package com.ralnevia.spot.report;

import com.ralnevia.spot.utils.DebugLogStub;

import org.json.JSONObject;

public class InviteReport extends ReportBase {

    private static String reportTag = "InviteReport";

    public static void reportInviteOpen3rdParty(String channel, String inviteType, String type, String significance) {

        DebugLogStub.debug(reportTag, "inviteOpen3rdParty()---  点击分享 ** 邀请渠道: " + channel + " ** 邀请类型: " + inviteType + " ** 入口: " + type + " ** 指认为: " + significance);

        // The four caller strings are stored as given, and JSONObject.put leaves out any that is
        // null.
        JSONObject jsonObject2 = buildJson("邀请渠道", channel, "邀请类型", inviteType, "入口", type, "指认为", significance);

        String eventId = "Invite_Open3rdParty";

        trackEvent(eventId, jsonObject2);

    }

    public static int count = 0;

    public static void reportInviteSent(String channel, String inviteType, String type, String significance) {

        DebugLogStub.debug(reportTag, "inviteInviteSent()---  成功分享 ** 邀请渠道: " + channel + " ** 邀请类型: " + inviteType + " ** 入口: " + type + " ** 指认为: " + significance);

        JSONObject jsonObject2 = buildJson("邀请渠道", channel, "邀请类型", inviteType, "入口", type, "指认为", significance);

        String eventId = "Invite_InviteSent";

        trackEvent(eventId, jsonObject2);


    }

    // 小程序-瞄一眼-跳转微信
    public static void reportMiniProgramPeekOpenWeChat(int state, int type, String title, int camera) {

        // reportMiniProgramPeekSent repeats these mappings, and both note methods repeat the type
        // mapping. Any edit must be made in all of them to keep the open and sent events
        // comparable.
        String eventId = "MiniProgram_Peek_OpenWeChat";

        String stateString = "图片";

        // Only state 2 means video; every other value, including 0 or 1, is reported as an image.
        if (state == 2) {

            stateString = "视频";

        }

        String typeString = "Send to Placeholder";

        // The final else catches every value other than 1 and 3, so the initial assignment above
        // is always replaced; for example, type 2 or 0 reports the WeChat-icon entry.
        if (type == 1) {

            typeString = "Send to Placeholder";

        } else if (type == 3) {

            typeString = "朋友圈图标";

        } else {

            typeString = "微信图标";

        }

        String cameraString = "相机胶卷";

        // camera 1 means camera roll and any other value means live capture. For example, state 2,
        // type 3 and camera 0 send video, the moments icon and live capture.
        if (camera == 1) {

            cameraString = "相机胶卷";

        } else {

            cameraString = "现场拍摄";

        }

        JSONObject jsonObject = buildJson("内容类型", stateString, "入口", typeString, "Placeholder 称谓", title, "来源", cameraString);

        DebugLogStub.debug(reportTag, "miniProgramPeekOpenWeChat()---  小程序-瞄一眼-跳转微信,点击分享 ** 内容类型: " + stateString + " ** 入口: " + typeString + " ** Placeholder 称谓: " + title + " ** 来源: " + cameraString);

        trackEvent(eventId, jsonObject);
    }

    // 小程序-瞄一眼-成功
    public static void reportMiniProgramPeekSent(int state, int type, String title, int camera) {

        String eventId = "MiniProgram_Peek_Sent";

        String stateString = "图片";

        if (state == 2) {

            stateString = "视频";

        }

        String typeString = "Send to Placeholder";

        if (type == 1) {

            typeString = "Send to Placeholder";

        } else if (type == 3) {

            typeString = "朋友圈图标";

        } else {

            typeString = "微信图标";

        }

        String cameraString = "相机胶卷";

        if (camera == 1) {

            cameraString = "相机胶卷";

        } else {

            cameraString = "现场拍摄";

        }

        JSONObject jsonObject = buildJson("内容类型", stateString, "入口", typeString, "Placeholder 称谓", title, "来源", cameraString);

        DebugLogStub.debug(reportTag, "miniProgramPeekSent()---  小程序-瞄一眼-跳转微信, 成功分享 ** 内容类型: " + stateString + " ** 入口: " + typeString + " ** Placeholder 称谓: " + title + " ** 来源: " + cameraString);


        trackEvent(eventId, jsonObject);

    }


    // 小程序-小纸条-跳转微信
    public static void reportMiniProgramNoteOpenWeChat(int type, String title) {

        String eventId = "MiniProgram_Note_OpenWeChat";

        String typeString = "Send to Placeholder";

        if (type == 1) {

            typeString = "Send to Placeholder";

        } else if (type == 3) {

            typeString = "朋友圈图标";

        } else {

            typeString = "微信图标";

        }

        // Note events carry only the entry and the caller's title, with no content type or source.
        JSONObject jsonObject = buildJson("入口", typeString, "Placeholder 称谓", title);

        DebugLogStub.debug(reportTag, "miniProgramNoteOpenWeChat()---  小程序-小纸条-跳转微信,点击分享 ** 入口: " + typeString + " ** Placeholder 称谓: " + title);

        trackEvent(eventId, jsonObject);

    }

    // 小程序-小纸条-成功
    public static void reportMiniProgramNoteSent(int type, String title) {

        String eventId = "MiniProgram_Note_Sent";

        String typeString = "Send to Placeholder";

        if (type == 1) {

            typeString = "Send to Placeholder";

        } else if (type == 3) {

            typeString = "朋友圈图标";

        } else {

            typeString = "微信图标";

        }

        JSONObject jsonObject = buildJson("入口", typeString, "Placeholder 称谓", title);

        DebugLogStub.debug(reportTag, "miniProgramNoteSent()---  小程序-小纸条-跳转微信,成功分享 ** 入口: " + typeString + " ** Placeholder 称谓: " + title);

        trackEvent(eventId, jsonObject);

    }


    // 名片-分享-跳转第三方
    public static void reportNamecardShareEnter3rdParty(String type) {

        String eventId = "Namecard-Share-Enter3rdParty";

        // The share channel string is used as given, with no label mapping for name cards.
        JSONObject jsonObject = buildJson("分享渠道", type);

        DebugLogStub.debug(reportTag, "namecardShareEnter3rdParty()---  卡牌-分享-跳转第三方 ** 分享渠道: " + type);

        trackEvent(eventId, jsonObject);

    }


    // 名片-分享-完成
    public static void reportNamecardShareDone(String type) {

        String eventId = "Namecard-Share-Done";

        JSONObject jsonObject = buildJson("分享渠道", type);

        DebugLogStub.debug(reportTag, "namecardShareDone()---  卡牌-分享-完成 ** 分享渠道: " + type);

        trackEvent(eventId, jsonObject);

    }

    // 地图分享-跳转第三方
    public static void reportMapShareOpen3rdParty(String shareChannel, String shareTheme) {

        String eventId = "MapShare_Open3rdParty";

        // The channel is stored under the same key as the generic invite events, so breakdowns by
        // channel line up across both.
        JSONObject jsonObject2 = buildJson("邀请渠道", shareChannel, "地图主题", shareTheme);

        DebugLogStub.debug(reportTag, "mapShareOpen3rdPartyReport()---  帮我解锁地图-跳转第三方 app , *" + shareChannel + " * shareTheme");

        trackEvent(eventId, jsonObject2);
    }

    // 地图分享-成功分享
    public static void reportMapShareSent(String shareChannel, String shareTheme) {

        String eventId = "MapShare_Sent";

        // Uses the same properties as reportMapShareOpen3rdParty, so sent and opened map shares
        // can be compared per channel and theme.
        JSONObject jsonObject2 = buildJson("邀请渠道", shareChannel, "地图主题", shareTheme);

        DebugLogStub.debug(reportTag, "MapShare_Sent()---  帮我解锁地图-跳转第三方 app , *" + shareChannel + " * shareTheme");

        trackEvent(eventId, jsonObject2);
    }


}
