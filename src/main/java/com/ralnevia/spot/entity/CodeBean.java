package com.ralnevia.spot.entity;

public class CodeBean {

    private String page;
    private String scene;

    public void setPage(String page) {
        this.page = page;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
