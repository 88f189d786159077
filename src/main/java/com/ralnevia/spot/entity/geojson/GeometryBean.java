package com.ralnevia.spot.entity.geojson;

public class GeometryBean {

    private String type;
    private double[] coordinates;

    public void setType(String type) {
        this.type = type;
    }

    public void setCoordinates(double[] coordinates) {
        this.coordinates = coordinates;
    }
}
