package com.ralnevia.spot.entity.geojson;

public class PropertiesBean {

    private String id;
    private String title;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
