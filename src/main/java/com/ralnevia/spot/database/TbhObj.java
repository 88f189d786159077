package com.ralnevia.spot.database;

/**
 * Entity stored by TbhObjDao in TBH_OBJ.
 */
public class TbhObj {

    private Long id;
    private long userid;
    private String phone;
    private String nickname;
    private String username;
    private String head;
    private int isFriend;
    private String time;
    private int type;

    public TbhObj(Long id, long userid, String phone, String nickname, String username, String head, int isFriend, String time, int type) {
        this.id = id;
        this.userid = userid;
        this.phone = phone;
        this.nickname = nickname;
        this.username = username;
        this.head = head;
        this.isFriend = isFriend;
        this.time = time;
        this.type = type;
    }

    public TbhObj() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUserid() {
        return this.userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHead() {
        return this.head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public int getIsFriend() {
        return this.isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
