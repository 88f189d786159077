/*
 * Plain holder for one row of the MY_GUESS table, which MyGuessDao maps with messageid as the
 * primary key. Values enter either through the nine-argument constructor, whose parameter order is
 * the column order MyGuessDao.readEntity reads, or through the no-argument constructor followed by
 * setters, as the in-place readEntity does.
 */
package com.ralnevia.spot.database;

public class MyGuess {
    /* 猜测的消息id */
    public String messageid;
    /* 谁猜我的*/
    public String whoGuess;
    /* 我发的消息*/
    public String msg;
    /* 猜的结果*/
    public String guess;
    /* 是否已查看*/
    public int guessType;
    /* 猜的时间*/
    public long guessTime;
    /* 保留*/
    public String reservation_a;
    public String reservation_b;
    public String reservation_c;
    /**
     * Arguments are assigned by position with no checks. Several neighbouring parameters are
     * Strings, so swapping two of them still compiles but stores the values under the wrong
     * columns.
     */
    public MyGuess(String messageid, String whoGuess, String msg, String guess,
            int guessType, long guessTime, String reservation_a,
            String reservation_b, String reservation_c) {
        this.messageid = messageid;
        this.whoGuess = whoGuess;
        this.msg = msg;
        this.guess = guess;
        this.guessType = guessType;
        this.guessTime = guessTime;
        this.reservation_a = reservation_a;
        this.reservation_b = reservation_b;
        this.reservation_c = reservation_c;
    }
    /**
     * Leaves every String null and guessType and guessTime at 0. Those two are primitives, so the
     * DAO always writes them, which satisfies their NOT NULL columns.
     */
    public MyGuess() {
    }
    public String getMessageid() {
        return this.messageid;
    }
    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }
    public String getWhoGuess() {
        return this.whoGuess;
    }
    public void setWhoGuess(String whoGuess) {
        this.whoGuess = whoGuess;
    }
    public String getMsg() {
        return this.msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getGuess() {
        return this.guess;
    }
    public void setGuess(String guess) {
        this.guess = guess;
    }
    public int getGuessType() {
        return this.guessType;
    }
    public void setGuessType(int guessType) {
        this.guessType = guessType;
    }
    /**
     * Stored as INTEGER via bindLong, so the full long range survives a round trip.
     */
    public long getGuessTime() {
        return this.guessTime;
    }
    public void setGuessTime(long guessTime) {
        this.guessTime = guessTime;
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
