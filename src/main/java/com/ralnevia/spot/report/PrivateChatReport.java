/*
 * Reports private chat and fire actions as analytics events, built into JSON properties with the
 * inherited buildJson and sent through trackEvent or trackSimpleEvent. Most methods take their
 * labels as caller-supplied strings and pass them through unchanged. The fire methods instead
 * derive the ammo label from the UserSession fire type or from a picture URL. Each method stands
 * alone and keeps no state beyond the static log tag.
 */
package com.ralnevia.spot.report;

import android.content.Context;
import android.media.AudioManager;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.AppSettings;
import com.ralnevia.spot.utils.LogUtil;

import org.json.JSONObject;

public class PrivateChatReport extends ReportBase {


	private static String tag = "PrivateChatReport";

	/**
	 * 进入聊天界面
	 */
	public static void reportEnterChat(String entrance) {
		// The entrance string goes into the event exactly as the caller passes it.
		JSONObject jo = buildJson("入口", entrance);
		trackEvent("Chat_EnterChat", jo);
	}

	/**
	 * 发送文字消息
	 */
	public static void reportSendText(String contentType) {
		JSONObject jo = buildJson("类型",contentType);
		trackEvent("Chat_SendText", jo);
	}

	/**
	 * 搜索音乐
	 */
	public static void reportSearchMusic() {
		trackSimpleEvent("Chat_SearchMusic");
	}

	/**
	 * 发出reaction
	 */
	public static void reportSendReaction() {
		trackSimpleEvent("Chat_SendReaction");
	}

	/**
	 * 发送语音
	 */
	public static void reportSendVoice() {
		trackSimpleEvent("Chat_SendVoice");
	}

	/**
	 * 发出瞄一眼
	 */
	public static void reportSendPeek(String entrance, String contentType, String from, String random, int line, int len) {
		//当没有输入文字发出瞄一眼的时候行数默认为零
		if (len == 0) {
			// Empty text forces zero lines, e.g. line = 2 with len = 0 is reported as 0.
			line = 0;
		}

		JSONObject jo = buildJson("入口", entrance,
				"内容类型", contentType,
				"是否随机", random,
				"字数", len,
				"行数", line,
				"来源", from);
		LogUtil.log(tag, "chatSendPeek()---" + "   私聊-发出瞄一眼, "+" ** 入口 " + entrance
						+ " ** 内容类型" + contentType
						+" ** 是否随机 " + random
						+" ** 来源 " + from
						+" ** " + " 字数 = " + len
						+" ** 行数" + line);
		trackEvent("Chat_SendPeek", jo);
	}

	/**
	 * 发出小纸条
	 */
	public static void reportSendNote(String entrance, String random, int charCount, int lineCount) {

		// There is no reset here: charCount and lineCount are forwarded as given, even when
		// charCount is 0.
		JSONObject jo = buildJson("入口", entrance,
				"是否随机", random,
				"字数", charCount,
				"行数", lineCount);
		LogUtil.log(tag, "chatSendNote()---" + "   私聊-发出小纸条, "+" ** 入口 " + entrance
						+" ** 是否随机 " + random
						+" ** " + " 字数 = " + charCount
						+" ** 行数" + lineCount);
		trackEvent("Chat_SendNote", jo);
	}

	/**
	 * 观看瞄一眼
	 */
	public static void reportWatchPeek(String entrance, String random) {

		JSONObject jo = buildJson("入口", entrance,
				"是否随机", random);
		LogUtil.log(tag, "chatWatchPeek()---" + "   私聊-观看瞄一眼, "+" ** 入口 " + entrance
						+" ** 是否随机 " + random);
		trackEvent("Chat_WatchPeek", jo);
	}

	/**
	 * 读小纸条
	 */
	public static void reportReadNote(String entrance, String random) {

		JSONObject jo = buildJson("入口", entrance,
				"是否随机", random);
		LogUtil.log(tag, "chatReadNote()---" + "   私聊-私聊-读小纸条, "+" ** 入口 " + entrance
				+" ** 是否随机 " + random);
		trackEvent("Chat_ReadNote", jo);
	}

	/**
	 * 听语音
	 */
	public static void reportListenToVoice() {
		String strVoice = "扬声器";
		// The route is checked in priority order: a wired headset first, then speakerphone,
		// otherwise the earpiece. A null AudioManager leaves the speaker default.
		final AudioManager audioManager = (AudioManager)MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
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
		LogUtil.log(tag, "chatListenToVoice()---" + "   私聊-听语音, "+" ** 音响 " + strVoice);

		trackEvent("Chat_ListenToVoice", jo);
	}

	/**
	 * 发出音乐
	 */
	public static void reportSendMusic(String entrance) {

		JSONObject jo = buildJson("入口", entrance);
		LogUtil.log(tag, "chatSendMusic()---" + "   私聊-发出音乐, "+" ** 入口 " + entrance);
		trackEvent("Chat_SendMusic", jo);
	}


	/**
	 * 开炮-击中朋友
	 */
	public static void reportFireHit() {
		String firetype = "heart";
		// Fire type 1 maps to ghost and 3 to poop. Any other value, such as 0 or 2, keeps the
		// heart default.
		if (UserSession.getInstance().getFireType() == 1) {
			firetype = "ghost";
		} else if (UserSession.getInstance().getFireType() == 3) {
			firetype = "poop";
		}
		JSONObject jo = buildJson("炮弹", firetype);
		LogUtil.log(tag, "fireHitDataReport()---" + "  开炮-击中朋友 炮弹 = " + firetype);
		trackEvent("Fire_Hit", jo);
	}

	/**
	 * 开炮-未击中朋友
	 */
	public static void reportFireMiss() {
		String firetype = "heart";
		// This uses the same mapping as reportFireHit. The explicit branch for type 2 yields
		// heart, the same as the default.
		if (UserSession.getInstance().getFireType() == 1) {
			firetype = "ghost";
		} else if (UserSession.getInstance().getFireType() == 3) {
			firetype = "poop";
		} else if (UserSession.getInstance().getFireType() == 2) {
			firetype = "heart";
		}
		JSONObject jo = buildJson("炮弹", firetype);
		LogUtil.log(tag, "fireMissDataReport()---" + "  开炮-未击中朋友 炮弹 = " + firetype);
		trackEvent("Fire_Miss", jo);
	}

	/**
	 * 开炮-被击中-主界面
	 */
	public static void reportFireGetHitMainScreen(String picUrl) {
		String firetype = "heart";
		// The ammo is recognised only by an exact match of picUrl against the static base followed
		// by each fodder image name. A null URL or any other string, e.g. one with an extra query
		// part, stays on heart.
		if (picUrl != null && picUrl.equals(AppSettings.getInstance().getStaticBase() + "ic_fodder_ghost.png")) {
			firetype = "ghost";
		} else if(picUrl != null && picUrl.equals(AppSettings.getInstance().getStaticBase() + "ic_fodder_poop.png")) {
			firetype = "poop";
		} else if(picUrl != null && picUrl.equals(AppSettings.getInstance().getStaticBase() + "ic_fodder_heart.png")) {
			firetype = "heart";
		}
		JSONObject jo = buildJson("炮弹", firetype);
		LogUtil.log(tag, "fireMissDataReport()---" + "  开炮-被击中-主界面 炮弹 = " + firetype);
		trackEvent("Fire_GetHit_MainScreen", jo);
	}

	/**
	 * 开炮-被击中-聊天界面
	 */
	public static void reportFireGetHitChat(int num) {
		// Zero or negative counts send nothing, so only a positive accumulated hit count reaches
		// the event.
		if(num <= 0) {
			return;
		}
		JSONObject jo = buildJson("累积次数", num);
		LogUtil.log(tag, "fireGetHitChatDataReport()---" + "  开炮-被击中-聊天界面 累积次数 = " + num);
		trackEvent("Fire_GetHit_Chat", jo);
	}

	/**
	 * 开炮-更换炮弹
	 */
	public static void reportFireChangeAmmo() {
		LogUtil.log(tag, "fireChangeAmmoReport()---" + " 开炮-更换炮弹");
		trackSimpleEvent("Fire_ChangeAmmo");
	}
}
