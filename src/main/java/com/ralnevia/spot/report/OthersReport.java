/*
 * Reports assorted camera, map, name-card, settings and app-open actions through the ReportBase
 * helpers. Most methods send a bare event id. Those with a detail pass one caller string, or a
 * foreground/background label derived from the app state, as properties. The two map-theme methods
 * skip reporting entirely when a theme name is missing.
 */
package com.ralnevia.spot.report;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;

import org.json.JSONObject;

public class OthersReport extends ReportBase {

    private static String reportTag = "OthersReport";

    public static void reportOpenCamera(String type) {

        // The entry string is sent as given; a null entry gives an event with no entry key.
        JSONObject JSONObject = buildJson("入口", type);

        DebugLogStub.debug(reportTag, "chatSendMusic()---   相机-打开相机,  ** 入口 " + type);

        String eventId = "Camera_OpenCamera";

        trackEvent(eventId, JSONObject);

    }


    public static void reportEnterSnapEdit() {

        DebugLogStub.debug(reportTag, "cameraEnterSnapEdit()---   相机-进入 snap edit");

        String eventId = "Camera_EnterSnapEdit";

        trackSimpleEvent(eventId);

    }


    public static void reportToggleChatlistLocation() {

        DebugLogStub.debug(reportTag, "toggleChatlistLocation()---   切换侧栏左右位置");

        String eventId = "ToggleChatlistLocation";

        trackSimpleEvent(eventId);

    }



    /**
     * The freeze type is the only property. Map_UnFreeze takes no type, so freezes and unfreezes
     * can be matched only by count, not by type.
     */
    public static void reportMapFreeze(String type) {

        JSONObject JSONObject = buildJson("类型", type);

        DebugLogStub.debug(reportTag, "mapFreeze()---   地图-冻结,  类型 " + type);

        String eventId = "Map_Freeze";

        trackEvent(eventId, JSONObject);

    }


    public static void reportMapUnFreeze() {

        DebugLogStub.debug(reportTag, "mapUnFreeze()---   地图-解冻");

        String eventId = "Map_UnFreeze";

        trackSimpleEvent(eventId);

    }

    /**
     * The label comes from the live activity count: 0 means no activity is running and the update
     * is reported as background, while any other count is foreground. MyApplication.getInstance()
     * must already be set when this method runs.
     */
    public static void reportUpdateSelfLocation() {

        MyApplication application = MyApplication.getInstance();

        String activityTag;

        if (application.getActivityCount() == 0) {

            activityTag = "后台";

        } else {

            activityTag = "前台";

        }

        JSONObject JSONObject = buildJson("渠道", activityTag);

        String eventId = "Map_UpdateSelfLocation";

        trackEvent(eventId, JSONObject);

    }

    /**
     * These name-card events carry no properties; their ids mix hyphens and underscores and are
     * sent exactly as written.
     */
    public static void reportNamecardDownload() {

        String eventId = "Namecard_Download";

        trackSimpleEvent(eventId);

    }


    public static void reportNamecardCustomizeStoryBegin() {

        String eventId = "Namecard-CustomizeStory-Begin";

        trackSimpleEvent(eventId);

    }


    public static void reportNamecardCustomizeStoryDone() {

        String eventId = "Namecard-CustomizeStory-Done";

        trackSimpleEvent(eventId);

    }


    public static void reportNamecardSwitchStory() {

        String eventId = "Namecard-SwtichStory";

        trackSimpleEvent(eventId);

    }



    public static void reportCheckStoryStreak() {

        DebugLogStub.debug(reportTag, "checkStoryStreakDataReport()---   ");

        String eventId = "Day-CheckStreak";

        trackSimpleEvent(eventId);

    }


    public static void reportSwitchSendToToggle() {

        DebugLogStub.debug(reportTag, "switchSendToToggleDataReport()---   ");

        String eventId = "Camera-SnapEdit-SendToToggle";

        trackSimpleEvent(eventId);

    }


    /**
     * A bare event is sent on every call; this method does nothing to filter out repeated opens.
     */
    public static void reportOpenApp() {

        DebugLogStub.debug(reportTag, "openAppReport()---   ");

        String eventId = "OpenApp";

        trackSimpleEvent(eventId);

    }



    public static void reportSettingsEnter() {

        DebugLogStub.debug(reportTag, "settingsEnterReport()--- 设置-进入设置");

        String eventId = "Settings_Enter";

        trackSimpleEvent(eventId);

    }




    public static void reportUnlockNewMap(String theme) {

        // A theme that AppUtils.isEmptyString treats as empty returns before anything is logged,
        // so no Map_UnlockNewMap event is sent for it.
        if (AppUtils.isEmptyString(theme)) {

            return;

        }

        JSONObject JSONObject = buildJson("地图主题", theme);

        DebugLogStub.debug(reportTag, "mapUnlockNewMapReport()---  地图-解锁新地图 " + theme);

        String eventId = "Map_UnlockNewMap";

        trackEvent(eventId, JSONObject);

    }


    public static void reportSwitchMap(String before, String after) {

        // Both names must be non-empty for the event to be sent. Equal names still pass, so
        // switching to the same map is reported.
        if (AppUtils.isEmptyString(before) || AppUtils.isEmptyString(after)) {

            return;

        }

        JSONObject jsonObject = buildJson("之前地图", before, "之后地图", after);

        DebugLogStub.debug(reportTag, "mapSwitchMapReport()---  地图_切换地图  " + "之前地图 = " + before + " ** 之后地图 = " + after);

        String eventId = "Map_SwitchMap";

        trackEvent(eventId, jsonObject);

    }


    public static void reportKeepingInTouchOpen() {

        DebugLogStub.debug(reportTag, "keepingInTouchOpen()--- 保持联系-打开");

        String eventId = "KeepingInTouch-Open";

        trackSimpleEvent(eventId);

    }


}
