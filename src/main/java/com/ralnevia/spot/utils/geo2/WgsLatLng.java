package com.ralnevia.spot.utils.geo2;

/** A WGS-84 coordinate in degrees. */
public class WgsLatLng {
    private final double latitude;
    private final double longitude;

    public WgsLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
