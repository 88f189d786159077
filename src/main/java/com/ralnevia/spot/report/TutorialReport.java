/*
 * Sends tutorial analytics events. Each static method writes a debug line through LogUtil, then
 * passes a fixed event name to trackEvent, which is inherited from ReportBase. Some methods also
 * attach a parameter object built by buildJson. The methods keep no state between calls, so
 * callers may invoke them in any order; the only shared value is the log tag.
 * dispatchTutorialAppear turns a numeric tutorial index into one of three appear reports.
 */
package com.ralnevia.spot.report;

import com.ralnevia.spot.utils.LogUtil;

public class TutorialReport extends ReportBase {
	/**
	 * Log tag used by every method here. It is not final, so an assignment elsewhere would change
	 * the tag on all later log lines.
	 */
	private static String TAG = "TutorialReport";
	/**
	 * Logs before tracking, as every report here does, so the log line is written even if
	 * trackEvent throws.
	 */
	public static void reportFreezeAppear(){
		LogUtil.log(TAG, "tutorialFreezeAppearReport()--- 引导-冻结-出现");
		trackEvent("Tutorial_Freeze_Appear");
	}
	public static void reportFreezeGotcha(){
		LogUtil.log(TAG, "tutorialFreezeGotchaReport()--- 引导-冻结-知道啦");
		trackEvent("Tutorial_Freeze_Gotcha");
	}

	/**
	 * Index 0 reports the music chat, 1 peek and 2 note. Any other value sends nothing: index 3 or
	 * -1 falls through every branch without reporting.
	 */
	public static void dispatchTutorialAppear(int index) {
		// 0: music chat, 1: peek, 2: notes
		if (0 == index) {
			TutorialReport.reportMusicChatAppear();
		} else if (1 == index) {
			TutorialReport.reportPeekAppear();
		} else if (2 == index) {
			TutorialReport.reportNoteAppear();
		}
	}

	public static void reportMusicChatAppear(){
		LogUtil.log(TAG, "tutorialMusicChatAppearReport()--- 引导-音乐-出现");
		trackEvent("Tutorial_MusicChat_Appear");
	}
	public static void reportPeekAppear(){
		LogUtil.log(TAG, "tutorialPeekAppearReport()--- 引导-瞄一眼-出现");
		trackEvent("Tutorial_Peek_Appear");
	}
	public static void reportNoteAppear(){
		LogUtil.log(TAG, "tutorialNoteAppearReport()--- 引导-小纸条-出现");
		trackEvent("Tutorial_Note_Appear");
	}
	public static void reportMyDayAppear(){
		LogUtil.log(TAG, "tutorialMyDayAppearReport()--- 引导-主界面发一天-出现");
		trackEvent("Tutorial_MyDay_Appear");
	}
	public static void reportMyDayGotcha(){
		LogUtil.log(TAG, "tutorialMyDayGotchaReport()--- 引导-主界面发一天-知道啦");
		trackEvent("Tutorial_MyDay_Gotcha");
	}
	public static void reportMoMapsAppear(){
		LogUtil.log(TAG, "tutorialMoMapsAppearReport()--- 引导-有更多地图-出现");
		trackEvent("Tutorial_MoMaps_Appear");
	}
	public static void reportMoMapsCheck(){
		LogUtil.log(TAG, "tutorialMoMapsCheckReport()--- 引导-有更多地图-查看");
		trackEvent("Tutorial_MoMaps_Check");
	}
	public static void reportMoMapsCloseWindow(){
		LogUtil.log(TAG, "tutorialMoMapsCloseWindowReport()--- 引导-有更多地图-关闭窗口");
		trackEvent("Tutorial_MoMaps_CloseWindow");
	}
	public static void reportOneMapUnlockedAppear(){
		LogUtil.log(TAG, "tutorialOneMapUnlockedAppearReport()--- 引导—解锁一张新地图-出现");
		trackEvent("Tutorial_OneMapUnlocked_Appear");
	}
	public static void reportOneMapUnlockedCheck(){
		LogUtil.log(TAG, "tutorialOneMapUnlockedCheckReport()--- 引导—解锁一张新地图-查看");
		trackEvent("Tutorial_OneMapUnlocked_Check");
	}
	public static void reportOneMapUnlockedCloseWindow(){
		LogUtil.log(TAG, "tutorialOneMapUnlockedCloseWindowReport()--- 引导—解锁一张新地图-关闭窗口");
		trackEvent("Tutorial_OneMapUnlocked_CloseWindow");
	}
	
	/**
	 * Counts below 2 are raised to 2 before sending, so the reported unlock count is never under
	 * 2. For example, 0 or -5 is sent as 2, while 7 is sent unchanged.
	 */
	public static void reportMapsUnlockedAppear(int count){
		if(count < 2){
			count = 2;
		}
		LogUtil.log(TAG, "tutorialMapsUnlockedAppearReport()--- 引导—解锁多张新地图-出现");
		trackEvent("Tutorial_MapsUnlocked_Appear", buildJson("解锁数量", count));
	}
	/**
	 * Applies the same lower bound as the appear report, so a count of 1 is sent as 2 and the
	 * three multi-map events stay consistent.
	 */
	public static void reportMapsUnlockedCheck(int count){
		if(count < 2){
			count = 2;
		}
		LogUtil.log(TAG, "tutorialMapsUnlockedCheckReport()--- 引导—解锁多张新地图-查看");
		trackEvent("Tutorial_MapsUnlocked_Check", buildJson("解锁数量", count));
	}
	/**
	 * Applies the same clamp to 2 before the close-window event.
	 */
	public static void reportMapsUnlockedCloseWindow(int count){
		if(count < 2){
			count = 2;
		}
		LogUtil.log(TAG, "tutorialMapsUnlockedCloseWindowReport()--- 引导—解锁多张新地图-关闭窗口");
		trackEvent("Tutorial_MapsUnlocked_CloseWindow", buildJson("解锁数量", count));
	}
	public static void reportAimAppear(){
		LogUtil.log(TAG, "tutorialAimAppearReport()--- 引导—开炮瞄准-出现");
		trackEvent("Tutorial_Aim_Appear");
	}
	public static void reportAimGotcha(){
		LogUtil.log(TAG, "tutorialAimGotchaReport()--- 引导—开炮瞄准-知道啦");
		trackEvent("Tutorial_Aim_Gotcha");
	}
	public static void reportChangeAmmoGotcha(){
		LogUtil.log(TAG, "tutorialChangeAmmoGotchaReport()--- 引导—换弹药-出现");
		trackEvent("Tutorial_ChangeAmmo_Gotcha");
	}
	/**
	 * Both strings go into the log text and become two key/value parameters. A null argument shows
	 * as "null" in the log line.
	 */
	public static void reportIdentifyFriendsAppear(String type, String friendType){
		LogUtil.log(TAG, "tutorialIdentifyFriendsAppear()--- 引导-指认朋友-出现" + " ** 出现方式: " + type + " ** 朋友类型: " + friendType);
		trackEvent("Tutorial_IdentifyFriends_Appear", buildJson("出现方式", type, "朋友类型", friendType));
	}
	/**
	 * Attaches the friend name that was scrolled to as the only parameter.
	 */
	public static void reportIdentifyFriendsScroll(String name){
		LogUtil.log(TAG, "tutorialIdentifyFriendsScroll()--- 引导-指认朋友-出现" + " ** 翻到的朋友: " + name);
		trackEvent("Tutorial_IdentifyFriends_Scroll", buildJson("翻到的朋友", (Object) name));
	}
}
