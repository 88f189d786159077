package com.ralnevia.spot.database;

/**
 * Entity stored by SeenByDao in SEEN_BY: one viewer of a story.
 */
public class SeenBy {

    private String id;
    private long user_id;
    private String remark_id;
    private String username;
    private String nickname;
    private String profile_photo;
    private long time;
    private int actionType;
    private String reservation_a;
    private String reservation_b;
    private String reservation_c;

    public SeenBy(String id, long user_id, String remark_id, String username, String nickname, String profile_photo, long time, int actionType, String reservation_a, String reservation_b, String reservation_c) {
        this.id = id;
        this.user_id = user_id;
        this.remark_id = remark_id;
        this.username = username;
        this.nickname = nickname;
        this.profile_photo = profile_photo;
        this.time = time;
        this.actionType = actionType;
        this.reservation_a = reservation_a;
        this.reservation_b = reservation_b;
        this.reservation_c = reservation_c;
    }

    public SeenBy() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getUser_id() {
        return this.user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getRemark_id() {
        return this.remark_id;
    }

    public void setRemark_id(String remark_id) {
        this.remark_id = remark_id;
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

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getActionType() {
        return this.actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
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
