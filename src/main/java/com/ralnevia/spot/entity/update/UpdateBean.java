package com.ralnevia.spot.entity.update;

public class UpdateBean {

    private String describe;

    public String getDescribe() {
        return describe;
    }
}
