package com.ralnevia.spot.entity.qq;

public class QQUserInfo {

    private String figureurl_qq_1;

    public String getFigureurl_qq_1() {
        return figureurl_qq_1;
    }
}
