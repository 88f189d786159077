/*
 * Turns party and status screen actions into named analytics events. Numeric codes and caller
 * arguments become labels, which buildJson (inherited from ReportBase) packs into a JSON object
 * from alternating key/value arguments. That object goes to trackEvent, or trackSimpleEvent is
 * called with just a name. Every method is static and keeps no state beyond the log tag, so calls
 * can come in any order. Several methods also write a LogUtil line, and reportListenToVoice asks
 * the system AudioManager for the current audio route.
 */
package com.ralnevia.spot.report;

import android.content.Context;
import android.media.AudioManager;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.utils.LogUtil;

import org.json.JSONObject;

public class PartyReport extends ReportBase {

	private static String tag = "PartyReport";

	/**
	 * 改状态
	 * - 按入口区分更新自己状态和猜朋友在干嘛
	 */
	public static void reportStatus(int status) {
		// The status code picks both the event name and the entrance label. Codes 6, 5, 3 and 2 go
		// to Status_UpdateSelf, while 4 and 1 go to Status_GuessFriend. Any other value, including
		// 0 or negatives, falls to the last branch, which is tracked as a guess from the map edit
		// button. Code 3 and that fallback share an entrance label but produce different events.
		if (status == 6) {
			LogUtil.log(tag, "改状态-更新自己状态 -- TBH");
			JSONObject jo = buildJson("入口", "TBH");
			trackEvent("Status_UpdateSelf", jo);
		} else if (status == 5) {
			LogUtil.log(tag, "改状态-更新自己状态 -- 地图上长按头像");
			JSONObject jo = buildJson("入口", "地图上长按头像");
			trackEvent("Status_UpdateSelf", jo);
		} else if (status == 4) {
			JSONObject jo = buildJson("入口", "地图上长按头像");
			LogUtil.log(tag, "改状态-猜朋友在干嘛 -- 地图上长按头像");
			trackEvent("Status_GuessFriend", jo);
		} else if (status == 3) {
			JSONObject jo = buildJson("入口", "地图上的编辑按钮");
			LogUtil.log(tag, "改状态-更新自己状态 -- 地图上的编辑按钮");
			trackEvent("Status_UpdateSelf", jo);
		} else if (status == 2) {
			JSONObject jo = buildJson("入口", "聊天中官方回应猜测");
			LogUtil.log(tag, "改状态-更新自己状态 -- 聊天中官方回应猜测");
			trackEvent("Status_UpdateSelf", jo);
		} else if (status == 1) {
			JSONObject jo = buildJson("入口", "聊天中“热心补充”按钮");
			LogUtil.log(tag, "改状态-猜朋友在干嘛 -- 聊天中“热心补充”按钮");
			trackEvent("Status_GuessFriend", jo);
		} else {
			JSONObject jo = buildJson("入口", "地图上的编辑按钮");
			LogUtil.log(tag, "改状态-猜朋友在干嘛 -- 地图上的编辑按钮");
			trackEvent("Status_GuessFriend", jo);
		}
	}

	/**
	 * 状态-自己收到猜测
	 */
	public static void reportSelfReceiveGuess() {
		trackSimpleEvent("Status_SelfReceiveGuess");
	}

	/**
	 * 状态-朋友更新自己状态
	 */
	public static void reportFriendUpdateSelf() {
		trackSimpleEvent("Status_FriendUpdateSelf");
	}

	/**
	 * 状态-朋友收到猜测
	 */
	public static void reportFriendReceiveGuess() {
		trackSimpleEvent("Status_FriendReceiveGuess");
	}

	/**
	 * 进入Party
	 */
	public static void reportEnterParty(int host) {
		JSONObject jo;
		// Only host == 1 is labelled as a friend's party; every other value, including 0, counts
		// as the user's own.
		if (host == 1) {
			jo = buildJson("Host", "朋友");
		} else {
			jo = buildJson("Host", "自己");
		}
		trackEvent("Party_EnterParty", jo);
	}

	/**
	 * 发送文字
	 */
	public static void reportSendText(int entrance) {
		JSONObject jo;
		// Entrance 2 and 1 select the two reply types; any other value is recorded as an ordinary
		// message.
		if (entrance == 2) {
			jo = buildJson("类型", "回复聊天");
		} else if (entrance == 1) {
			jo = buildJson("类型", "回复一天");
		} else {
			jo = buildJson("类型", "普通消息");
		}
		trackEvent("Party_SendText", jo);
	}

	/**
	 * 发出瞄一眼数据report
	 * - 自己party
	 * - 别人party
	 */
	public static void reportSendPeek(String entrance, String contentType, String source, int lines, int len, int sendTo) {
		//当没有输入文字发出瞄一眼的时候行数默认为零
		if (len == 0) {
			// This keeps the line count consistent with empty text, e.g. lines = 3 with len = 0 is
			// reported as 0 lines.
			lines = 0;
		}
		// Only sendTo == 2 means another user's party; every other value keeps the own-party
		// label.
		String strSendTo = "自己party";
		if (sendTo == 2) {
			strSendTo = "别人party";
		}
		JSONObject jo = buildJson("入口", entrance,
				"内容类型", contentType,
				"字数", len,
				"行数", lines,
				"来源", source,
				"发送到",strSendTo);

		LogUtil.log(tag, "chatSendPeek()---" + "   Party-发出瞄一眼, "+" ** 入口 " + entrance
				+ " ** 内容类型" + contentType
				+" ** 来源 " + source
				+" ** " + " 字数 = " + len
				+" ** 行数 " + lines + "发送到 " + strSendTo);

		trackEvent("Party_SendPeek", jo);
	}

	/**
	 * 发出小纸条
	 */
	public static void reportSendNote(int entrance, int sendTo, int len, int lines) {
		// Only entrance == 2 is the chat screen and any other value is the main screen. Unlike
		// reportSendPeek, lines are sent as given even when len is 0.
		String strEntrance = "主界面";
		if (entrance == 2) {
			strEntrance = "聊天界面";
		}
		String strSendTo = "自己party";
		if (sendTo == 2) {
			strSendTo = "别人party";
		}
		JSONObject jo = buildJson("入口", strEntrance,
				"字数", len,
				"行数", lines,
				"发送到", strSendTo);
		LogUtil.log(tag, "partySendNoteDataReport()---" + "   Party-发出小纸条, "+" ** 入口 " + strEntrance
				+" ** " + " 字数 = " + len
				+" ** 行数 " + lines + "发送到 " + strSendTo);
		trackEvent("Party_SendNote", jo);
	}

	/**
	 * 发送语音
	 */
	public static void reportSendVoice() {
		trackSimpleEvent("Party_SendVoice");
	}

	/**
	 * 观看瞄一眼
	 */
	public static void reportWatchPeek() {
		LogUtil.log(tag, "Party-观看瞄一眼");

		trackSimpleEvent("Party_WatchPeek");
	}

	/**
	 * 听语音
	 */
	public static void reportListenToVoice() {
		// The route is read at call time. A wired headset wins over speakerphone, and if neither
		// is on the earpiece label is used. If getSystemService returns null, the speaker default
		// remains.
		final AudioManager audioManager = (AudioManager)MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		String strVoice = "扬声器";
		if (audioManager != null) {
			if(audioManager.isWiredHeadsetOn()) {
				strVoice = "耳机";
			} else if (audioManager.isSpeakerphoneOn()) {
				strVoice = "扬声器";
			} else {
				strVoice = "听筒";
			}
		}
		JSONObject jo = buildJson("音响", strVoice);
		trackEvent("Party_ListenToVoice", jo);
	}

	/**
	 * 搜索音乐
	 */
	public static void reportSearchMusic() {
		trackSimpleEvent("Party_SearchMusic");
	}

	/**
	 * 发出音乐
	 */
	public static void reportSendMusic(String from) {
		// The entrance string is forwarded unchanged, with no null or empty check.
		JSONObject jo = buildJson("入口", from);
		trackEvent("Party_SendMusic", jo);
	}
}
