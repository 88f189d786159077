// Stand-in for the QQ SDK (not served): open id and access token of a QQ login.
package com.tencent.connect.auth;

public class QQToken {
    private String openId;
    private String accessToken;

    public QQToken(String appId) {
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
