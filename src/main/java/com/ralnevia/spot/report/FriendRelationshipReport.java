/*
 * Reports friend events: sending a request, receiving a suggestion, gaining a friend, detecting a
 * code, and plain actions such as delete, block and accept. The request, suggestion and new-friend
 * methods map a numeric source code held as a string, plus an int step or type, to display labels.
 * They then hand a key/value object to trackEvent from ReportBase. An unrecognised code falls back
 * to a preset label instead of failing, so a new code reaches analytics under the default label
 * until a branch is added for it.
 */
package com.ralnevia.spot.report;

import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.UserSession;

import org.json.JSONObject;

public class FriendRelationshipReport extends ReportBase {

    private static String reportTag = "FriendRelationshipReport";

    /**
     * Codes 1–5, 7 and 8 carry a recommendation prefix in this table. reportNewFriend repeats the
     * same table, so both must change together to keep their labels aligned.
     */
    public static void reportSendFriendRequest(int step, String source) {

        // The default matches the label for code 3, so a null, empty or unlisted source such as
        // "6" is reported as that same channel.
        String sourceString = "好友推荐-好友字符串";

        String stepString = "添加朋友小窗";

        if (!AppUtils.isEmptyString(source)) {

            if (source.equals("9")) {

                sourceString = "搜索用户名";

            } else if (source.equals("10")) {

                sourceString = "搜索手机号";

            } else if (source.equals("11")) {

                sourceString = "扫二维码";

            } else if (source.equals("1")) {

                sourceString = "好友推荐-圈子字符串";

            } else if (source.equals("2")) {

                sourceString = "好友推荐-有共同好友";

            } else if (source.equals("3")) {

                sourceString = "好友推荐-好友字符串";

            } else if (source.equals("4")) {

                sourceString = "好友推荐-通讯录好友";

            } else if (source.equals("5")) {

                sourceString = "好友推荐-暗号";

            } else if (source.equals("7")) {

                sourceString = "好友推荐-通讯录有共同联系人";

            } else if (source.equals("8")) {

                sourceString = "好友推荐-上传过相同好友码";

            } else if (source.equals("12")) {

                sourceString = "碰手机加好友";

            } else if (source.equals("13")) {

                sourceString = "卡牌";

            }

        }

        // Only steps 1 and 3 change the label. For example, step 2 with source "11" sends the
        // QR-scan label together with the default add-friend-popup step.
        if (1 == step) {

            stepString = "注册流程";

        } else if (3 == step) {

            stepString = "碰手机";

        }

        JSONObject JSONObject = buildJson("发现好友渠道", sourceString, "添加环节", stepString);

        String eventId = "Friends_SendFriendRequest";

        trackEvent(eventId, JSONObject);

    }


    /**
     * distance is passed through untouched; when it is null, JSONObject.put drops the key and the
     * event simply lacks it.
     */
    public static void reportReceiveFriendSuggestion(int envir, String source, String distance) {

        String sourceString = "好友字符串";

        String envirString = "添加朋友窗口";

        // This table has no branch for codes 1, 9, 10 or 11, so those sources report the default
        // label, and only code 5 keeps the recommendation prefix.
        if (!AppUtils.isEmptyString(source)) {

            if (source.equals("2")) {

                sourceString = "有共同好友";

            } else if (source.equals("3")) {

                sourceString = "好友字符串";

            } else if (source.equals("4")) {

                sourceString = "通讯录好友";

            } else if (source.equals("5")) {

                sourceString = "好友推荐-暗号";

            } else if (source.equals("7")) {

                sourceString = "通讯录有共同联系人";

            } else if (source.equals("8")) {

                sourceString = "上传过相同好友码";

            } else if (source.equals("12")) {

                sourceString = "碰手机";

            } else if (source.equals("13")) {

                sourceString = "卡牌";

            }

        }

        if (1 == envir) {

            envirString = "注册-已加入的朋友";

        }

        JSONObject JSONObject = buildJson("推荐依据", sourceString, "环节", envirString, "距离", distance);

        String eventId = "Friends_ReceiveFriendSuggestion";

        trackEvent(eventId, JSONObject);

    }

    /**
     * Type 1 and any value outside 1–3 both yield the default accepted-by-other state; types 2 and
     * 3 select the other two labels.
     */
    public static void reportNewFriend(int type, String source) {

        String sourceString = "好友字符串";

        String state = "对方通过好友请求";

        if (1 == type) {

            state = "对方通过好友请求";

        } else if (2 == type) {

            state = "通过好友请求";

        } else if (3 == type) {

            state = "通过字符串自动获得";

        }

        if (!AppUtils.isEmptyString(source)) {

            if (source.equals("9")) {

                sourceString = "搜索用户名";

            } else if (source.equals("10")) {

                sourceString = "搜索手机号";

            } else if (source.equals("11")) {

                sourceString = "扫二维码";

            } else if (source.equals("1")) {

                sourceString = "好友推荐-圈子字符串";

            } else if (source.equals("2")) {

                sourceString = "好友推荐-有共同好友";

            } else if (source.equals("3")) {

                sourceString = "好友推荐-好友字符串";

            } else if (source.equals("4")) {

                sourceString = "好友推荐-通讯录好友";

            } else if (source.equals("5")) {

                sourceString = "好友推荐-暗号";

            } else if (source.equals("7")) {

                sourceString = "好友推荐-通讯录有共同联系人";

            } else if (source.equals("8")) {

                sourceString = "好友推荐-上传过相同好友码";

            } else if (source.equals("12")) {

                // Codes 12 and 13 also write a debug line before setting their label; the other
                // codes are mapped silently.
                DebugLogStub.debug(reportTag, "gotFriendDataReport()---  获得渠道 碰手机加好友");

                sourceString = "碰手机加好友";

            } else if (source.equals("13")) {

                DebugLogStub.debug(reportTag, "gotFriendDataReport()---  获得渠道 卡牌");

                sourceString = "卡牌";

            }

        }

        JSONObject JSONObject = buildJson("获得渠道", sourceString, "获得方式", state);

        String eventId = "NewFriend";

        trackEvent(eventId, JSONObject);

    }


    /**
     * The three checks are independent ifs, so one call can send up to three Code_Detected events,
     * one for each code kind that AppUtils reports as true.
     */
    public static void reportCodeDetected() {

        if (AppUtils.isFriendCode()) {

            JSONObject JSONObject = buildJson("码类型", "好友码");

            String eventId = "Code_Detected";

            trackEvent(eventId, JSONObject);

        }

        if (AppUtils.isGroupCode()) {

            JSONObject JSONObject = buildJson("码类型", "圈子码");

            String eventId = "Code_Detected";

            trackEvent(eventId, JSONObject);

        }

        if (AppUtils.isCodeSignal()) {

            // Concatenating with an empty string turns the session id into text so that it can be
            // compared with AppUtils.deviceId.
            String userId = UserSession.getInstance().getUserId() + "";

            if (!AppUtils.isEmptyString(userId)) {

                // When both values are non-empty and equal, the method returns before the signal
                // event is sent. By then the friend-code and group-code events above have already
                // gone out.
                if (!AppUtils.isEmptyString(AppUtils.deviceId) && userId.equals(AppUtils.deviceId)) {

                    return;

                }

            }

            JSONObject JSONObject = buildJson("码类型", "暗号");

            String eventId = "Code_Detected";

            trackEvent(eventId, JSONObject);

        }

    }




    /**
     * The remaining methods send a bare event with no properties. The ids are sent verbatim, so
     * any analytics filter must match their exact spelling and separators.
     */
    public static void reportDeleteFriend() {

        String eventId = "Friends_DeleteFriend";

        trackSimpleEvent(eventId);

    }

    public static void reportBlockFriend() {

        String eventId = "Friends_BlockFriend";

        trackSimpleEvent(eventId);

    }

    public static void reportAcceptFriendRequest() {

        String eventId = "Friends_AcceptFriendRequest";

        trackSimpleEvent(eventId);

    }


    public static void reportEnterBumpIntro() {

        String eventId = "Friend_EnterBumpIntro";

        trackSimpleEvent(eventId);

    }



    public static void reportEnterNamecardScan() {

        String eventId = "Namecard-EnterScan";

        trackSimpleEvent(eventId);

    }
}
