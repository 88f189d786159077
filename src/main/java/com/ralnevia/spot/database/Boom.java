/*
 * Holds one record pairing a sending user's numeric id with a URL string, plus an _id, with a
 * getter and setter for each field.
 */
package com.ralnevia.spot.database;

public class Boom {
    private Long _id;
    private long fromUserId;
    private String boomUrl;

    public Boom(Long _id, long fromUserId, String boomUrl) {
        this._id = _id;
        this.fromUserId = fromUserId;
        this.boomUrl = boomUrl;
    }

    /**
     * Leaves _id and boomUrl null and fromUserId at 0.
     */
    public Boom(){}

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getBoomUrl() {
        return boomUrl;
    }

    public void setBoomUrl(String boomUrl) {
        this.boomUrl = boomUrl;
    }
}
