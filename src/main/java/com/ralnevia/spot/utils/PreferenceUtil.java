package com.ralnevia.spot.utils;

import java.util.Locale;

/**
 * Preferences written at login and sync (LoginUtils) and read by the managers. The same
 * SharedPreferences file as UserSession, with the names these callers use.
 */
public class PreferenceUtil extends UserSession {
    private static PreferenceUtil instance;

    public static synchronized PreferenceUtil getInstance() {
        if (instance == null) {
            instance = new PreferenceUtil();
        }
        return instance;
    }

    public String getClientLanguage() {
        String language = getLanguage();
        return AppUtils.isEmptyString(language) ? Locale.getDefault().getLanguage() : language;
    }

    public String getAvatar() { return getProfilePhoto(); }
    public String getUserHead() { return getProfilePhoto(); }
    public String getUserNick() { return getNickname(); }
    public long getStreakNum() { return getStreakDays(); }
    public long getFireExtinguishTime() { return getStreakExpireTime(); }
    public long getQqExpiresAt() { return getQqExpireTime(); }
    public void setQqExpiresAt(long v) { setQqExpireTime(v); }
    public String getGuess() { return str("guess"); }
    public int getGuessType() { return num("guess_type"); }
    public long getGuessTime() { return lng("guess_time"); }
    public int getBulletStyle() { return getSelectedBullet(); }
    public int getBulletType() { return getBulletStyle(); }
    public void setBulletStyle(int v) { put("bullet_style", v); }
    public boolean isGuideRead(int type) { return flag("guide_read_" + type); }
    public void setGuideRead(int type, boolean v) { put("guide_read_" + type, v); }
    public void saveSeenById(String v) { put("seen_by_id", v); }
    public boolean isIdentifyFriendMode() { return flag("identify_friend_mode"); }

    // written at login / sync / logout
    public void setUserId(int v) { put("user_id", v); }
    public void setToken(String v) { put("token", v); }
    public void setClientId(String v) { put("client_id", v); }
    public void setUserName(String v) { put("user_name", v); }
    public void setNickName(String v) { setNickname(v); }
    public void setPhoneNumber(String v) { put("phone", v); }
    public void setBirthday(String v) { setBirth(v); }
    public void setBirthdayTime(long v) { setBirth("" + v); }
    public void setSex(int v) { setGender(v); }
    public void setUsernameQuota(int v) { setUsernameChangeCount(v); }
    public void setFire(long v) { put("fire", v); }
    public void setFireDays(String v) { put("fire_days", v); }
    public void setFireExtinguishAt(long v) { put("fire_extinguish_at", v); }
    public void setLongestStoryStreak(long v) { put("longest_story_streak", v); }
    public void setFirstDay(String v) { put("first_day", v); }
    public void setShareHost(String v) { put("share_host", v); }
    public void setApiHost(String v) { put("api_host", v); }
    public void setShareSsrHost(String v) { put("share_ssr_host", v); }
    public void setMpAccessToken(String v) { put("mp_access_token", v); }
    public void setQrCodeUrl(String v) { put("qrcode_url", v); }
    public void setLoggedIn(boolean v) { put("logged_in", v); }
    public void setShowFreeze(boolean v) { put("show_freeze", v); }
    public void setShowGoldChain(boolean v) { put("show_gold_chain", v); }
    public void setFreezeDrawn(boolean v) { put("freeze_drawn", v); }
    public void setFuel(int v) { put("fuel", v); }
    public void setBlueDiamondCount(long v) { put("blue_diamond_count", v); }
    public void setUserInfoString(String v) { put("user_info", v); }
    public void setMapProgress(int v) { put("map_progress", v); }
}
