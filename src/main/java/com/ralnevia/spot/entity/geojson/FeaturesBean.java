package com.ralnevia.spot.entity.geojson;

public class FeaturesBean {

    private String type;
    private PropertiesBean properties;
    private GeometryBean geometry;

    public void setType(String type) {
        this.type = type;
    }

    public void setProperties(PropertiesBean properties) {
        this.properties = properties;
    }

    public void setGeometry(GeometryBean geometry) {
        this.geometry = geometry;
    }
}
