/*
 * Sends analytics events for watching, opening and sending a day and for checking who has seen it.
 * Each method builds its property object with the inherited buildJson helper and passes it to
 * trackEvent, or calls trackSimpleEvent when there are no properties. Every method except
 * reportSubmitToSpot also writes a debug line under reportTag.
 */
package com.ralnevia.spot.report;

import com.ralnevia.spot.utils.DebugLogStub;

import org.json.JSONObject;

public class DayReport extends ReportBase {

    private static String reportTag = "DayReport";

    public static void reportWatchOnePieceOfDay(String entry) {

        DebugLogStub.debug(reportTag, "一天-观看一张一天, 入口 " + entry);

        JSONObject JSONObject = buildJson("入口", entry);

        String eventId = "Day_WatchOnePieceOfDay";

        trackEvent(eventId, JSONObject);

    }


    public static void reportOpenDay(String entry, String hasUnseen) {

        DebugLogStub.debug(reportTag, "一天-点开一天, 入口 " + entry + "  ** 是否有未读" + hasUnseen);

        // hasUnseen is sent exactly as the caller's string and is not converted to a boolean.
        JSONObject JSONObject = buildJson("入口", entry, "是否有未读", hasUnseen);

        String eventId = "Day_OpenDay";

        trackEvent(eventId, JSONObject);
    }


    public static void reportCheckSeenBy(String type) {

        DebugLogStub.debug(reportTag, "一天-查看seen by, 类别 " + type);

        JSONObject JSONObject = buildJson("类别", type);

        String eventId = "Day_CheckSeenBy";

        trackEvent(eventId, JSONObject);

    }


    public static void reportSubmitToSpot() {

        String eventId = "Day_SubmitToSpot";

        trackSimpleEvent(eventId);

    }


    public static void reportSendDay(String source, String contentFormat, int lines, int words) {

        // Pairs are matched by key, so words goes under 字数 and lines under 行数 even though the
        // parameters come in the opposite order; both ints are boxed to Integer values.
        JSONObject JSONObject = buildJson("内容来源", source, "内容格式", contentFormat, "字数", words, "行数", lines);

        DebugLogStub.debug(reportTag, "chatSendPeek()---   一天-发送一天,  ** 内容来源 " + source + " ** 内容格式" + contentFormat + " ** 来源 " + source
                + " **  字数 = " + words + " ** 行数" + lines);


        String eventId = "Day_SendDay";

        trackEvent(eventId, JSONObject);

    }
}
