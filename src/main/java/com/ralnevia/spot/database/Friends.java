/*
 * Holds one row of the FRIENDS table as a plain object with no checks on any value. FriendsDao
 * fills a new instance in one call through the 32-argument constructor, or refills an existing one
 * through the setters. It reads the values back through the getters to bind insert and update
 * statements. The fields follow the table's column order, ordinals 0 to 31, and the constructor's
 * parameters follow the same order, because FriendsDao.readEntity passes cursor values to it by
 * position.
 */
package com.ralnevia.spot.database;

/**
 * Each instance maps to one row, and its field layout is mirrored in FriendsDao.Properties,
 * createTable, bindValues and both readEntity methods. Adding, removing or reordering a field
 * means changing all of those places the same way, or values land in the wrong columns.
 */
public class Friends {

    /**
     * Boxed so it can be null. A null id makes FriendsDao.hasKey return false, and bindValues then
     * leaves parameter 1 unbound, so the INTEGER PRIMARY KEY column gets a row id from SQLite.
     * After the insert, updateKeyAfterInsert writes that row id back here.
     */
    public Long id;
    /**
     * Stored in a NOT NULL UNIQUE column, so a plain insert of a second object with a user_id
     * already in the table breaks that constraint.
     */
    public int user_id;
    /**
     * This and the other String fields are nullable. bindValues skips a null string, so the column
     * stays NULL, and readEntity turns NULL back into null.
     */
    public String username;
    public String nickname;
    public String profile_photo;
    public String username_pinyin;
    /**
     * Primitive int fields like this one are stored in NOT NULL INTEGER columns and are bound as
     * long values.
     */
    public int privacy_settings;
    public int relationship;
    public long time_for_sort;
    public int mutual_friends_count;
    /**
     * Longitude and latitude are stored as REAL NOT NULL, and an object built with the no-arg
     * constructor carries 0.0 for both.
     */
    public double longitude;
    public double latitude;
    /**
     * Saved as 1 for true and 0 for false. On read, any nonzero value becomes true.
     */
    public boolean temporary;
    /**
     * Widened to double when bound and read back with getFloat, so a float value survives the
     * round trip.
     */
    public float orientation;
    public long unlockedAreasNum;
    public int msg_num;
    public long locationTime;
    public String guess;
    public int guessType;
    public long guessTime;
    public int peekType;
    public long peekTime;
    /**
     * From here through blocked the fields are private, so other classes, FriendsDao included,
     * reach them only through their getters and setters, unlike the public fields above.
     */
    private boolean newStory;
    private long fire;
    private long fire_extinguish_at;
    private long longest_streak;
    private int sex;
    private String birth;
    private int blocked;
    public String reservation_a;
    public String reservation_b;
    public String reservation_c;


    /**
     * Arguments must arrive in column order. For example, the fourteenth argument is orientation,
     * which readEntity takes from cursor offset + 13.
     */
    public Friends(Long id, int user_id, String username, String nickname,
            String profile_photo, String username_pinyin, int privacy_settings,
            int relationship, long time_for_sort, int mutual_friends_count,
            double longitude, double latitude, boolean temporary,
            float orientation, long unlockedAreasNum, int msg_num,
            long locationTime, String guess, int guessType, long guessTime,
            int peekType, long peekTime, boolean newStory, long fire,
            long fire_extinguish_at, long longest_streak, int sex, String birth,
            int blocked, String reservation_a, String reservation_b,
            String reservation_c) {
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
        this.temporary = temporary;
        this.orientation = orientation;
        this.unlockedAreasNum = unlockedAreasNum;
        this.msg_num = msg_num;
        this.locationTime = locationTime;
        this.guess = guess;
        this.guessType = guessType;
        this.guessTime = guessTime;
        this.peekType = peekType;
        this.peekTime = peekTime;
        this.newStory = newStory;
        this.fire = fire;
        this.fire_extinguish_at = fire_extinguish_at;
        this.longest_streak = longest_streak;
        this.sex = sex;
        this.birth = birth;
        this.blocked = blocked;
        this.reservation_a = reservation_a;
        this.reservation_b = reservation_b;
        this.reservation_c = reservation_c;
    }

    /**
     * Leaves every primitive at zero or false and every reference at null. Because id is null,
     * such an object counts as not yet stored until an insert assigns it a key.
     */
    public Friends() {
    }

    public Long getId() {
        return id;
    }

    /**
     * Besides callers, FriendsDao calls this with the SQLite row id right after an insert, and
     * with the _id column when refilling from a cursor.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProfile_photo() {
        return profile_photo;
    }

    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
    }

    public String getUsername_pinyin() {
        return username_pinyin;
    }

    public void setUsername_pinyin(String username_pinyin) {
        this.username_pinyin = username_pinyin;
    }

    public int getPrivacy_settings() {
        return privacy_settings;
    }

    public void setPrivacy_settings(int privacy_settings) {
        this.privacy_settings = privacy_settings;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public long getTime_for_sort() {
        return time_for_sort;
    }

    public void setTime_for_sort(long time_for_sort) {
        this.time_for_sort = time_for_sort;
    }

    public int getMutual_friends_count() {
        return mutual_friends_count;
    }

    public void setMutual_friends_count(int mutual_friends_count) {
        this.mutual_friends_count = mutual_friends_count;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Named get rather than is, and FriendsDao calls it by this name when binding column 13.
     */
    public boolean getTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    public float getOrientation() {
        return orientation;
    }

    public void setOrientation(float orientation) {
        this.orientation = orientation;
    }

    public long getUnlockedAreasNum() {
        return unlockedAreasNum;
    }

    public void setUnlockedAreasNum(long unlockedAreasNum) {
        this.unlockedAreasNum = unlockedAreasNum;
    }

    public int getMsg_num() {
        return msg_num;
    }

    public void setMsg_num(int msg_num) {
        this.msg_num = msg_num;
    }

    public long getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(long locationTime) {
        this.locationTime = locationTime;
    }

    public String getGuess() {
        return guess;
    }

    public void setGuess(String guess) {
        this.guess = guess;
    }

    public int getGuessType() {
        return guessType;
    }

    public void setGuessType(int guessType) {
        this.guessType = guessType;
    }

    public long getGuessTime() {
        return guessTime;
    }

    public void setGuessTime(long guessTime) {
        this.guessTime = guessTime;
    }

    public int getPeekType() {
        return peekType;
    }

    public void setPeekType(int peekType) {
        this.peekType = peekType;
    }

    public long getPeekTime() {
        return peekTime;
    }

    public void setPeekTime(long peekTime) {
        this.peekTime = peekTime;
    }

    /**
     * Read by FriendsDao when binding parameter 23 as 1 or 0.
     */
    public boolean getNewStory() {
        return newStory;
    }

    public void setNewStory(boolean newStory) {
        this.newStory = newStory;
    }

    public long getFire() {
        return fire;
    }

    public void setFire(long fire) {
        this.fire = fire;
    }

    public long getFire_extinguish_at() {
        return fire_extinguish_at;
    }

    public void setFire_extinguish_at(long fire_extinguish_at) {
        this.fire_extinguish_at = fire_extinguish_at;
    }

    public long getLongest_streak() {
        return longest_streak;
    }

    public void setLongest_streak(long longest_streak) {
        this.longest_streak = longest_streak;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    /**
     * An int stored in a NOT NULL INTEGER column, not a boolean, so it can hold values other than
     * 0 and 1.
     */
    public int getBlocked() {
        return blocked;
    }

    public void setBlocked(int blocked) {
        this.blocked = blocked;
    }

    public String getReservation_a() {
        return reservation_a;
    }

    public void setReservation_a(String reservation_a) {
        this.reservation_a = reservation_a;
    }

    public String getReservation_b() {
        return reservation_b;
    }

    public void setReservation_b(String reservation_b) {
        this.reservation_b = reservation_b;
    }

    public String getReservation_c() {
        return reservation_c;
    }

    public void setReservation_c(String reservation_c) {
        this.reservation_c = reservation_c;
    }

}
