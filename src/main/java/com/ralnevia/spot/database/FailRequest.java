package com.ralnevia.spot.database;

/**
 * Entity stored by FailRequestDao in FAIL_REQUEST: a request kept for resending, keyed by messageId.
 */
public class FailRequest {

    private String messageId;
    private String msg;
    private Long time;
    private String sign;
    private int type;

    public FailRequest(String messageId, String msg, Long time, String sign, int type) {
        this.messageId = messageId;
        this.msg = msg;
        this.time = time;
        this.sign = sign;
        this.type = type;
    }

    public FailRequest() {
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getSign() {
        return this.sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
