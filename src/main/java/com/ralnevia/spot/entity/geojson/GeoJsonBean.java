package com.ralnevia.spot.entity.geojson;

public class GeoJsonBean {

    private String type;
    private FeaturesBean[] features;

    public void setType(String type) {
        this.type = type;
    }

    public void setFeatures(FeaturesBean[] features) {
        this.features = features;
    }
}
