/*
 * Records user properties rather than screen actions: install channel, signup version, gender,
 * map, birth year and invite flow. It also sends a snapshot of account stats taken from
 * UserSession, CampusEntityManager and the GreenDao friends table. Most values go through
 * trackEvent, while gender, current map, chat list side and invite flows use trackEventExtra.
 * reportUserInfo alone shares state: it does nothing until login, and the static lastReportTime
 * limits it to one full run per 30 seconds.
 */
package com.ralnevia.spot.report;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.campus.CampusEntityManager;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.FriendsDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.SpotEntity;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.LoginUtils;
import com.ralnevia.spot.utils.UserSession;

import java.util.List;

public class PropertyReport extends ReportBase {

	private static String tag = "PropertyReport";

	/**
	 * 第一次装app时候的版本和安装渠道
	 */
	public static void reportInstallInfo() {
		// The version sent is a fixed literal string. The store name is the CHANNEL meta-data
		// value read through MyApplication.
		trackEvent("FirstInstallVersion", "2.2.9");
		trackEvent("WhichAndroidStore", MyApplication.getAppMetaData2(MyApplication.getInstance(), "CHANNEL"));
	}

	/**
	 * 注册时候用户所用版本
	 */
	public static void reportSignupVersion() {
		trackEvent("SignupVersion", "2.2.9");
	}

	/**
	 * 性别
	 */
	public static void reportGender() {
		int gender = UserSession.getInstance().getGender();
		String strGender = "未设置";
		// Codes 1, 2 and 3 map to male, female and other; 0 or any other value is reported as not
		// set.
		if (1 == gender) {
			strGender = "男";
		} else if (2 == gender) {
			strGender = "女";
		} else if (3 == gender) {
			strGender = "其他";
		}
		trackEventExtra("Gender", strGender);
	}

	/**
	 * 当前地图
	 */
	public static void reportCurrentMap(String currentMap) {
		// Null or empty map names are not sent.
		if(!AppUtils.isEmptyString(currentMap)) {
			trackEventExtra("CurrentMap", currentMap);
		}
	}

	/**
	 * 已经解锁地图数量
	 * 默认解锁一张地图
	 */
	public static void reportMapsUnlocked(int maps) {
		// One map counts as unlocked by default, so zero or negative input is raised to 1, e.g. 0
		// becomes 1.
		if (maps <= 0) {
			maps = 1;
		}
		trackEvent("MapsUnlocked", maps);
	}

	/**
	 * 生日（出生年份）
	 */
	public static void reportBirthYear() {
		String birthday = UserSession.getInstance().getBirthday();
		// The birthday must be exactly eight digits with the year first, e.g. "19990312" yields
		// 1999. Any other form sends nothing, and a parse exception is swallowed.
		if (AppUtils.isNumeric(birthday) && birthday.length() == 8) {
			String strYear = birthday.substring(0, 4);
			try {
				int year = Integer.parseInt(strYear);
				LogUtil.log(tag, "birthYearDataReport()---" + "   birth = " + year);
				trackEvent("Birthyear", year);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Millisecond time of the last accepted reportUserInfo run. The initial 0 lets the first call
	 * through.
	 */
	private static long lastReportTime = 0l;

	/**
	 * 用户相关属性report
	 */
	public static void reportUserInfo() {
		if(!LoginUtils.isLogin2()) {
			return;
		}
		//防抖处理
		if(System.currentTimeMillis() - lastReportTime <= 30 * 1000) {
			LogUtil.log(tag, "userInfoDataReport()--- return");
			return;
		}
		lastReportTime = System.currentTimeMillis();
		int userId = UserSession.getInstance().getUserId();
		//用户ID
		if (userId > 0) {
			// Only the MD5 hex of the decimal ID is tracked and identifies the user, e.g. the hash
			// of "42". An ID of 0 or less sends no ID at all.
			String strUserId = AppUtils.md5Hex(userId + "");
			trackEvent("UserID", strUserId);
			// The same hash also becomes the Amplitude user id.
			com.amplitude.api.Amplitude.getInstance().setUserId(strUserId);
			LogUtil.log(tag, "userInfoDataReport()---" + "  userId = " + userId);
			LogUtil.log(tag, "userInfoDataReport()---" + "  md5UserId = " + strUserId);
		}
		//好友数
		int nCount = MyApplication.getInstance().getSelectedIndex();
		// The value from getSelectedIndex is reported minus one, so 5 becomes 4 and anything at or
		// below 1 is sent as 0.
		if (nCount > 1) {
			trackEvent("FriendCount", nCount - 1);
		} else {
			trackEvent("FriendCount", 0);
		}

		//开始Spot的日期
		String startDate = UserSession.getInstance().getStartDate();
		if(!AppUtils.isEmptyString(startDate)) {
			trackEvent("StartDate", startDate);
		}
		//chatlist的位置
		if(UserSession.CHATLIST_LEFT == UserSession.getInstance().getChatlistLocation()){
			// Any location other than CHATLIST_LEFT is reported as right.
			trackEventExtra("ChatlistLocation", "左边");
		} else {
			trackEventExtra("ChatlistLocation", "右边");
		}
		//Campuses
		List<SpotEntity> campusEntities = CampusEntityManager.getInstance().getEntities();
		if(campusEntities != null && campusEntities.size() > 0) {
			trackEvent("Campuses", campusEntities.size());
		} else {
			trackEvent("Campuses", 0);
		}

		//NumberOfStreaks
		List<Friends> friendList = GreenDaoDBHelper.getInstance().getFriendsDao().queryBuilder()
				.orderDesc(FriendsDao.Properties.Fire)
				.where(FriendsDao.Properties.Fire.gt(0), FriendsDao.Properties.Fire_extinguish_at.gt(System.currentTimeMillis()/1000))
				.list();
		LogUtil.log(tag, "userInfoDataReport()---" + " friendList.size = " + friendList.size());

		if(friendList != null && friendList.size() > 0) {
			trackEvent("NumberOfStreaks", friendList.size());
			//CurrentlyLongestStreak
			trackEvent("CurrentlyLongestStreak", friendList.get(0).getFire());
		} else {
			// With no active streak, only CurrentlyLongestStreak is sent, as 0; NumberOfStreaks is
			// not sent at all.
			trackEvent("CurrentlyLongestStreak", 0);
		}

		//LongestStreakInHistory
		List<Friends> longestStreakList = GreenDaoDBHelper.getInstance().getFriendsDao()
				.queryBuilder().orderDesc(FriendsDao.Properties.Longest_streak).list();
		if (longestStreakList != null && longestStreakList.size() > 0) {
			trackEvent("LongestStreakInHistory", longestStreakList.get(0).getLongest_streak());
		} else {
			trackEvent("LongestStreakInHistory", 0);
		}

		//StoryStreak
		trackEvent("StoryStreak", UserSession.getInstance().getStoryStreak());
		trackEvent("LongestStoryStreakInHistory", UserSession.getInstance().getLongestStoryStreak());
	}

	/**
	 * 当前的邀请方式（指认朋友 / 真朋友）
	 */
	public static void reportInviteFlow(String flow) {
		// Null or empty flow names are not sent.
		if(!AppUtils.isEmptyString(flow)) {
			trackEventExtra("InviteFlow", flow);
		}
	}

	/**
	 * 注册时候回流的渠道
	 */
	public static void reportSignupInviteFlow(String flow) {
		if(!AppUtils.isEmptyString(flow)) {
			trackEventExtra("SignupInviteFlow", flow);
		}
	}
}
