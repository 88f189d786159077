package com.ralnevia.spot.entity.push;

public class PushBean {

    private int stype;

    public int getStype() {
        return stype;
    }
}
