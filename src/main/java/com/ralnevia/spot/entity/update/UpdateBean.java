package com.ralnevia.spot.entity.update;

public class UpdateBean {

    private String describe;
    private String url;

    public String getDescribe() {
        return describe;
    }

    public String getUrl() {
        return url;
    }
}
