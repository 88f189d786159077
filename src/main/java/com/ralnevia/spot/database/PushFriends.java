/*
 * Mutable record of one person entry. It holds ids, names, relationship and privacy numbers, a
 * coordinate pair with its timestamp, a request id, a type code and three spare text fields. Every
 * field is public and also has a plain getter and setter. No member validates or derives anything,
 * so callers may read and write the fields directly.
 */
package com.ralnevia.spot.database;

public class PushFriends
{
    /**
     * The only boxed field, so unlike the others it can be null. The no-argument constructor
     * leaves it null, while every primitive starts at 0 or false.
     */
    public Long id;
    public long user_id;
    public String username;
    public String nickname;
    public String profile_photo;
    /**
     * Kept separately from username and never derived from it here, so setting one does not update
     * the other.
     */
    public String username_pinyin;
    public long privacy_settings;
    public long relationship;
    public long time_for_sort;
    public long mutual_friends_count;
    /**
     * Longitude comes before latitude here and in the constructor. Both are doubles with no range
     * check, so swapping them compiles silently.
     */
    public double longitude;
    public double latitude;
    public long unlockedAreasNum;
    public boolean temporary;
    public long requestid;
    public String contactname;
    public String sourceAbbr;
    public String message;
    /**
     * Stored as a bare long; nothing here ties it to the coordinates or fixes its unit.
     */
    public long locationTime;
    public int type;
    /**
     * The three reservation fields are free-form text, and nothing here reads or writes them
     * beyond the accessors.
     */
    public String reservation_a;
    public String reservation_b;
    public String reservation_c;
    /**
     * Takes twenty-three arguments, assigned strictly by position with no checks. Many
     * neighbouring parameters share a type, for example the four consecutive longs
     * privacy_settings, relationship, time_for_sort and mutual_friends_count. A call with the
     * wrong order still compiles and silently stores values in the wrong fields.
     */
    public PushFriends(Long id, long user_id, String username, String nickname,
            String profile_photo, String username_pinyin, long privacy_settings,
            long relationship, long time_for_sort, long mutual_friends_count,
            double longitude, double latitude, long unlockedAreasNum,
            boolean temporary, long requestid, String contactname,
            String sourceAbbr, String message, long locationTime, int type,
            String reservation_a, String reservation_b, String reservation_c) {
        this.id = id;
        this.user_id = user_id;
        this.username = username;
        this.nickname = nickname;
        this.profile_photo = profile_photo;
        this.username_pinyin = username_pinyin;
        this.privacy_settings = privacy_settings;
        this.relationship = relationship;
        this.time_for_sort = time_for_sort;
        this.mutual_friends_count = mutual_friends_count;
        this.longitude = longitude;
        this.latitude = latitude;
        this.unlockedAreasNum = unlockedAreasNum;
        this.temporary = temporary;
        this.requestid = requestid;
        this.contactname = contactname;
        this.sourceAbbr = sourceAbbr;
        this.message = message;
        this.locationTime = locationTime;
        this.type = type;
        this.reservation_a = reservation_a;
        this.reservation_b = reservation_b;
        this.reservation_c = reservation_c;
    }
    /**
     * Leaves all references null and all primitives at zero or false, to be filled through setters
     * or direct field writes.
     */
    public PushFriends() {
    }
    /**
     * Returns the boxed value, so a caller that unboxes it into a long gets a NullPointerException
     * while id is unset.
     */
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public long getUser_id() {
        return this.user_id;
    }
    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
    public String getUsername() {
        return this.username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getNickname() {
        return this.nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getProfile_photo() {
        return this.profile_photo;
    }
    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
    }
    public String getUsername_pinyin() {
        return this.username_pinyin;
    }
    public void setUsername_pinyin(String username_pinyin) {
        this.username_pinyin = username_pinyin;
    }
    public long getPrivacy_settings() {
        return this.privacy_settings;
    }
    public void setPrivacy_settings(long privacy_settings) {
        this.privacy_settings = privacy_settings;
    }
    public long getRelationship() {
        return this.relationship;
    }
    public void setRelationship(long relationship) {
        this.relationship = relationship;
    }
    public long getTime_for_sort() {
        return this.time_for_sort;
    }
    public void setTime_for_sort(long time_for_sort) {
        this.time_for_sort = time_for_sort;
    }
    public long getMutual_friends_count() {
        return this.mutual_friends_count;
    }
    public void setMutual_friends_count(long mutual_friends_count) {
        this.mutual_friends_count = mutual_friends_count;
    }
    public double getLongitude() {
        return this.longitude;
    }
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    public double getLatitude() {
        return this.latitude;
    }
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    public long getUnlockedAreasNum() {
        return this.unlockedAreasNum;
    }
    public void setUnlockedAreasNum(long unlockedAreasNum) {
        this.unlockedAreasNum = unlockedAreasNum;
    }
    /**
     * Named getTemporary rather than isTemporary. With the no-argument constructor it returns
     * false until set.
     */
    public boolean getTemporary() {
        return this.temporary;
    }
    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }
    public long getRequestid() {
        return this.requestid;
    }
    public void setRequestid(long requestid) {
        this.requestid = requestid;
    }
    public String getContactname() {
        return this.contactname;
    }
    public void setContactname(String contactname) {
        this.contactname = contactname;
    }
    public String getSourceAbbr() {
        return this.sourceAbbr;
    }
    public void setSourceAbbr(String sourceAbbr) {
        this.sourceAbbr = sourceAbbr;
    }
    public String getMessage() {
        return this.message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public long getLocationTime() {
        return this.locationTime;
    }
    public void setLocationTime(long locationTime) {
        this.locationTime = locationTime;
    }
    /**
     * type is an unconstrained int; nothing here limits its values.
     */
    public int getType() {
        return this.type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getReservation_a() {
        return this.reservation_a;
    }
    public void setReservation_a(String reservation_a) {
        this.reservation_a = reservation_a;
    }
    public String getReservation_b() {
        return this.reservation_b;
    }
    public void setReservation_b(String reservation_b) {
        this.reservation_b = reservation_b;
    }
    public String getReservation_c() {
        return this.reservation_c;
    }
    public void setReservation_c(String reservation_c) {
        this.reservation_c = reservation_c;
    }
    

}
