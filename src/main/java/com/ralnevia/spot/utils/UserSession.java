package com.ralnevia.spot.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnevia.spot.MyApplication;

/**
 * The logged-in user's session and cached profile, kept in SharedPreferences. PreferenceUtil reads
 * and writes the same file, so a value stored through one is read through the other. Several
 * names that callers use for one value (nick name, QQ token, freeze end, side bar side ...) read
 * and write one key.
 */
public class UserSession {
    public static final int SIDE_LEFT = 0;
    public static final int SIDE_RIGHT = 1;
    public static final int LEFT_SIDE = SIDE_LEFT;
    public static final int MODE_LEFT = SIDE_LEFT;
    public static final int LAYOUT_LEFT = SIDE_LEFT;
    public static final int CHATLIST_LEFT = SIDE_LEFT;
    public static final int TARGET_STATUS = 1;

    static final String FILE = "spot_user_session";
    private static UserSession instance;
    protected final SharedPreferences sp;

    protected UserSession() {
        sp = MyApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public static UserSession get() {
        return getInstance();
    }

    public static UserSession getInstance(Context context) {
        return getInstance();
    }

    protected String str(String key) { return sp.getString(key, ""); }
    protected void put(String key, String value) { sp.edit().putString(key, value).apply(); }
    protected long lng(String key) { return sp.getLong(key, 0L); }
    protected void put(String key, long value) { sp.edit().putLong(key, value).apply(); }
    protected int num(String key) { return sp.getInt(key, 0); }
    protected void put(String key, int value) { sp.edit().putInt(key, value).apply(); }
    protected boolean flag(String key) { return sp.getBoolean(key, false); }
    protected void put(String key, boolean value) { sp.edit().putBoolean(key, value).apply(); }

    // generic access
    public int getInt(String key, int def) { return sp.getInt(key, def); }
    public void putInt(String key, int value) { put(key, value); }
    public long getLong(String key, long def) { return sp.getLong(key, def); }
    public void putLong(String key, long value) { put(key, value); }
    public String getString(String key) { return sp.getString(key, null); }

    // account
    public int getUserId() { return num("user_id"); }
    public long getMyId() { return getUserId(); }
    /** The id of the last boom shown to this user (setBoomId); main shows the booms stored after it. */
    public long getUserIdLong(long id) { return lng("boom_id_" + id); }
    public String getToken() { return str("token"); }
    public String getPersonToken() { return getToken(); }
    public String getClientId() { return str("client_id"); }
    public String getUserName() { return str("user_name"); }
    public String getUsername() { return getUserName(); }
    public void setUsername(String v) { put("user_name", v); }
    public String getNickname() { return str("nickname"); }
    public String getNickName() { return getNickname(); }
    public String getName() { return getNickname(); }
    public String getGuessNickname() { return getNickname(); }
    public String getDefaultName() { return getNickname(); }
    public String getUserCode() { return getNickname(); }
    public String getShareDescParam() { return getNickname(); }
    public void setNickname(String v) { put("nickname", v); }
    public String getProfilePhoto() { return str("profile_photo"); }
    public String getHead() { return getProfilePhoto(); }
    public String getHeadUrl() { return getProfilePhoto(); }
    public String getHeadImageUrl() { return getProfilePhoto(); }
    public String getAvatarUrl() { return getProfilePhoto(); }
    public void setProfilePhoto(String v) { put("profile_photo", v); }
    public String getPhone() { return str("phone"); }
    public String getBirth() { return str("birth"); }
    public String getBirthday() { return getBirth(); }
    public void setBirth(String v) { put("birth", v); }
    public int getSex() { return num("gender"); }
    public int getGender() { return getSex(); }
    public void setGender(int v) { put("gender", v); }
    public String getSignature() { return str("signature"); }
    public void setSignature(String v) { put("signature", v); }
    public String getSignatureText(int index) { return str("signature_text_" + index); }
    public void setSignatureText(int index, String v) { put("signature_text_" + index, v); }
    public int getUserNameModifyNum() { return num("username_quota"); }
    public int getUsernameChangeCount() { return getUserNameModifyNum(); }
    public void setUsernameChangeCount(int v) { put("username_quota", v); }
    public int getProfileState() { return num("name_status"); }
    public void setNameStatus(int v) { put("name_status", v); }
    public int getStatus() { return num("status"); }
    public String getStartDate() { return str("first_day"); }
    public String getLanguage() { return str("language"); }
    public String getAppLanguage() { return getLanguage(); }
    public void setAppLanguage(String v) { put("language", v); }

    // hosts and share links
    public String getShareBaseUrl() { return sp.getString("share_host", AppSettings.getInstance().getShareBase()); }
    public String getUserIdHash() { return str("clip_user_id_hash"); }

    /** Builds this user's share link (the one the own QR code shows) from the share host. */
    public void prepareShareData() {
        put("share_url", getShareBaseUrl() + "u/" + new IdEncoder(2).encode(getUserId()) + "/re");
    }

    public String getShareUrl() { return str("share_url"); }

    // location
    // "0" until a location is stored: AppUtils builds a share url from them when it first loads.
    public String getLatitude() { return sp.getString("latitude", "0"); }
    public String getLongitude() { return sp.getString("longitude", "0"); }
    public String getMyLat() { return getLatitude(); }
    public String getMyLng() { return getLongitude(); }
    public String getMyLatitude() { return getLatitude(); }
    public String getMyLongitude() { return getLongitude(); }
    public void setMyLat(String v) { put("latitude", v); }
    public void setMyLng(String v) { put("longitude", v); }
    public void setLocationTime(long v) { put("location_time", v); }

    // QQ session
    public String getQqAccessToken() { return str("qq_access_token"); }
    public String getQQAccessToken() { return getQqAccessToken(); }
    public String getAccessToken() { return getQqAccessToken(); }
    public void setQqAccessToken(String v) { put("qq_access_token", v); }
    public void setQQAccessToken(String v) { setQqAccessToken(v); }
    public void setAccessToken(String v) { setQqAccessToken(v); }
    public String getQqOpenId() { return str("qq_open_id"); }
    public String getQQOpenId() { return getQqOpenId(); }
    public String getOpenId() { return getQqOpenId(); }
    public void setQqOpenId(String v) { put("qq_open_id", v); }
    public void setQQOpenId(String v) { setQqOpenId(v); }
    public void setOpenId(String v) { setQqOpenId(v); }
    public long getQqExpireTime() { return lng("qq_expire_time"); }
    public long getQQExpireTime() { return getQqExpireTime(); }
    public long getQqExpiresTime() { return getQqExpireTime(); }
    public long getExpireTime() { return getQqExpireTime(); }
    public void setQqExpireTime(long v) { put("qq_expire_time", v); }
    public void setQQExpireTime(long v) { setQqExpireTime(v); }
    public void setExpireTime(long v) { setQqExpireTime(v); }

    // clipboard codes (AppUtils.parseClipboard stores them, FriendsBusiness consumes them)
    public void setUserIdHash(String v) { put("clip_user_id_hash", v); }
    public String getClipboardUserIdHash() { return getUserIdHash(); }
    public void setClipboardUserIdHash(String v) { setUserIdHash(v); }
    public String getGroupIdHash() { return str("clip_group_id_hash"); }
    public void setGroupIdHash(String v) { put("clip_group_id_hash", v); }
    public String getClipboardGroupIdHash() { return getGroupIdHash(); }
    public void setClipboardGroupIdHash(String v) { setGroupIdHash(v); }
    public String getGroupSource() { return str("clip_group_source"); }
    public void setGroupSource(String v) { put("clip_group_source", v); }
    public String getClipboardSource() { return getGroupSource(); }
    public void setClipboardSource(String v) { setGroupSource(v); }
    public String getCutSource() { return str("clip_cut_source"); }
    public void setCutSource(String v) { put("clip_cut_source", v); }
    public String getClipboardCutSource() { return getCutSource(); }
    public void setClipboardCutSource(String v) { setCutSource(v); }
    public String getCutFromKey() { return str("clip_cut_from_key"); }
    public void setCutFromKey(String v) { put("clip_cut_from_key", v); }
    public String getClipboardCutFromKey() { return getCutFromKey(); }
    public void setClipboardCutFromKey(String v) { setCutFromKey(v); }
    public void setCutKey(String v) { put("clip_cut_key", v); }
    public String getCutKey() { return str("clip_cut_key"); }
    public String getEmoji() { return str("clip_emoji"); }
    public void setEmoji(String v) { put("clip_emoji", v); }
    public String getClipboardEmoji() { return getEmoji(); }
    public void setClipboardEmoji(String v) { setEmoji(v); }

    // streak and freeze
    public int getStreakDays() { return (int) lng("fire"); }
    public long getStreakExpireTime() { return lng("fire_extinguish_at"); }
    public long getStoryStreak() { return lng("fire"); }
    public long getLongestStoryStreak() { return lng("longest_story_streak"); }
    public long getFreezeTime() { return lng("freeze_time"); }
    public void setFreezeTime(long v) { put("freeze_time", v); }
    public long getFreezeEndTime() { return getFreezeTime(); }
    public void setFreezeEndTime(long v) { setFreezeTime(v); }
    public long getFreezeExpireTime() { return getFreezeTime(); }
    public void setFreezeExpireTime(long v) { setFreezeTime(v); }

    // guides and tips: the guide screens call set*GuideNeeded(false) once shown
    public boolean isBulletGuideNeeded() { return !flag("bullet_guide_shown"); }
    public void setBulletGuideNeeded(boolean v) { put("bullet_guide_shown", !v); }
    public boolean isNeedFreezeGuide() { return !flag("freeze_guide_shown"); }
    public boolean shouldShowFreezeGuide() { return isNeedFreezeGuide(); }
    public void setFreezeGuideNeeded(boolean v) { put("freeze_guide_shown", !v); }
    public boolean isNeedStoryGuide() { return !flag("story_guide_shown"); }
    public void setStoryGuideNeeded(boolean v) { put("story_guide_shown", !v); }
    public boolean isClickAutoStartTips() { return flag("click_auto_start_tips"); }
    public void setClickAutoStartTips(boolean v) { put("click_auto_start_tips", v); }
    public void setAutoStartTip(boolean v) { put("auto_start_tip", v); }
    public long getMapId() { return lng("using_map_id"); }
    public String getMapGuideKey() { return "map_guide_" + getMapId(); }
    public void setMapGuideShown(long mapId, String date) { put("map_guide_" + mapId, date); }
    public void setFirstRun(boolean v) { put("first_run", v); }
    // The server's A/B flag show_goldchain, stored at sign-up (PreferenceUtil.setShowGoldChain), picks the gold-chain share screen.
    public boolean useShareAfterRegister2() { return flag("show_gold_chain"); }
    public boolean isInGetPhoneBook() { return flag("phone_book_shown"); }
    public void setPhoneBookShown(boolean v) { put("phone_book_shown", v); }
    public void setPhoneBookTime(int v) { put("phone_book_time", v); }
    public long getRegisterShareTime() { return lng("register_time"); }
    public void saveRegisterTime(long v) { put("register_time", v); }

    // side bar, chat, guess
    public int getSide() { return num("side_bar_side"); }
    public int getMode() { return getSide(); }
    public int getLayoutDirection() { return getSide(); }
    public int getChatlistLocation() { return getSide(); }
    public void setSideBarSide(int v) { put("side_bar_side", v); }
    /** Bullet style: 1 ghost, 2 heart (the default), 3 poop. */
    public int getSelectedBullet() { return sp.getInt("bullet_style", 2); }
    public int getFireType() { return getSelectedBullet(); }
    public int getPartyId() { return num("party_id"); }
    public int getGuessMode() { return num("guess_mode"); }
    public void setGuessMode(int v) { put("guess_mode", v); }
    public void setGuessMessage(String v) { put("guess", v); }
    public void setFriendRequestCount(int v) { put("friend_request_count", v); }
    public void setGuessMessageId(String v) { put("guess_message_id", v); }
    public void setGuessTime(long v) { put("guess_time", v); }
    public void setGuessType(int v) { put("guess_type", v); }
    public long getSortTime() { return lng("last_chat_time"); }
    public void setLastChatTime(long v) { put("last_chat_time", v); }
    public String getPeekMessageId() { return str("peek_message_id"); }
    public void setPeekMessageId(String v) { put("peek_message_id", v); }
    public void setPeekContent(String v) { put("peek_content", v); }
    public void setPeekTime(long v) { put("peek_time", v); }
    public void setPeekUserId(int v) { put("peek_user_id", v); }
    public int getPushCount() { return num("push_count"); }
    public void setPushCount(int v) { put("push_count", v); }
    public int getPendingCount() { return getPushCount(); }
    public int getNotifyNum() { return num("notify_num"); }
    public void setNotifyNum(int v) { put("notify_num", v); }
    public int getSystemNoticeCount() { return num("system_notice_count"); }
    public void setSystemNoticeCount(int v) { put("system_notice_count", v); }
    public void setBoomId(long userId, Long boomId) { put("boom_id_" + userId, boomId == null ? 0L : boomId); }
    public void setLastBoomId(long userId, Long boomId) { setBoomId(userId, boomId); }
    public String getLastDate(long userId) { return str("slide_invite_date_" + userId); }
    public void setSlideInviteDate(long userId, String date) { put("slide_invite_date_" + userId, date); }
    public int getSlideInviteShowTimes(long userId) { return num("slide_invite_times_" + userId); }
    public int getDisplayCount(long userId) { return getSlideInviteShowTimes(userId); }
    public void setSlideInviteShowTimes(long userId, int v) { put("slide_invite_times_" + userId, v); }
    public String getLatestRemarkId(String entityId, String def) { return sp.getString("latest_remark_" + entityId, def); }
    public void saveLatestRemarkId(String entityId, String remarkId) { put("latest_remark_" + entityId, remarkId); }
}
