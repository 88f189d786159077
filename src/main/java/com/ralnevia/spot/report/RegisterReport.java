/*
 * Tracks each signup step as an analytics event. Most steps use trackSimpleEvent with only a name,
 * while the homescreen path and the easter egg attach a one-key JSON object built by buildJson.
 * Methods are static and independent, and nothing here enforces the order in which they are
 * called.
 */
package com.ralnevia.spot.report;

import com.ralnevia.spot.utils.LogUtil;

import org.json.JSONObject;

public class RegisterReport extends ReportBase {

	private static String tag = "RegisterReport";

	/**
	 * 进入landing页面
	 */
	public static void reportLanding() {
		LogUtil.log(tag, "注册-打开第一页");
		trackSimpleEvent("Signup_Landing");
	}

	/**
	 * 进入手机号输入页面
	 */
	public static void reportPhoneNumberPage() {
		LogUtil.log(tag, "注册-进入手机号输入页面");
		trackSimpleEvent("Signup_PhoneNumber");
	}

	/**
	 * 进入验证码输入页面
	 */
	public static void reportVerificationCodePage() {
		LogUtil.log(tag, "注册-进入验证码输入页面");
		trackSimpleEvent("Signup_VerificationCode");
	}

	/**
	 * 进入主界面
	 * - 1 登录，2 注册
	 */
	public static void reportEnterHomescreen(int type) {
		// Type 1 labels the path as login and 2 as signup. Any other value leaves jo null, and
		// that null is still passed to trackEvent.
		JSONObject jo = null;
		if (1 == type) {
			jo = buildJson("路径", "登录");
		} else if (2 == type) {
			jo = buildJson("路径", "注册");
		}
		trackEvent("Signup_EnterHomescreen", jo);
	}

	/**
	 * 进入设置昵称界面
	 */
	public static void reportSetHandlePage() {
		LogUtil.log(tag, "注册-进入设置昵称页面");
		trackSimpleEvent("Signup_SetHandle");
	}

	/**
	 * 重新获取验证码
	 */
	public static void reportResendCode() {
		trackSimpleEvent("Signup_ResendCode");
	}

	/**
	 * 注册-授权地理位置-介绍
	 */
	public static void reportAskLocationIntro() {
		LogUtil.log(tag, "注册-授权地理位置-介绍");
		trackSimpleEvent("Signup_AskLocation_Intro");
	}

	/**
	 * 进入三张入场券界面
	 */
	public static void reportThreeTickets() {
		LogUtil.log(tag, "注册-进入三张入场券界面");
		trackSimpleEvent("Signup_ThreeTickets");
	}

	/**
	 * 彩蛋
	 */
	public static void reportEasterEgg(int eastEggType) {
		// Codes 1 to 4 select MusicChat, Peek, Note or Guess. Any other code leaves jb null, which
		// is passed to trackEvent unchanged.
		JSONObject jb = null;
		if (1 == eastEggType) {
			jb = buildJson("彩蛋内容", "MusicChat");
		} else if (2 == eastEggType) {
			jb = buildJson("彩蛋内容", "Peek");
		} else if (3 == eastEggType) {
			jb = buildJson("彩蛋内容", "Note");
		} else if (4 == eastEggType) {
			jb = buildJson("彩蛋内容", "Guess");
		}
		trackEvent("Signup_EasterEgg", jb);
	}

	/**
	 * 通讯录好友已在 Spot 上
	 */
	public static void reportFriendsAlreadyOnSpot() {
		trackSimpleEvent("Signup_FriendsAlreadyOnSpot");
	}
}
