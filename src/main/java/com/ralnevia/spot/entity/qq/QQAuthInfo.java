package com.ralnevia.spot.entity.qq;

public class QQAuthInfo {

    private String openid;
    private String access_token;
    private long expires_in;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }
}
