// Stand-in for the Mapbox SDK (native GL renderer unusable here): Web Mercator screen <-> LatLng conversion from the map's camera and the view's size (512 px tiles times the screen density).
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.view.View;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

public class Projection {
    private final MapboxMap map;
    private final View view;

    Projection(MapboxMap map, View view) {
        this.map = map;
        this.view = view;
    }

    private double worldSize() {
        return 512 * Math.pow(2, map.getCameraPosition().zoom) * view.getResources().getDisplayMetrics().density;
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double r = Math.toRadians(latitude);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
    }

    public PointF toScreenLocation(LatLng latLng) {
        double size = worldSize();
        LatLng center = map.getCameraPosition().target;
        return new PointF((float) ((x(latLng.getLongitude()) - x(center.getLongitude())) * size + view.getWidth() / 2f),
                (float) ((y(latLng.getLatitude()) - y(center.getLatitude())) * size + view.getHeight() / 2f));
    }

    public LatLng fromScreenLocation(PointF point) {
        double size = worldSize();
        LatLng center = map.getCameraPosition().target;
        double px = x(center.getLongitude()) + (point.x - view.getWidth() / 2f) / size;
        double py = y(center.getLatitude()) + (point.y - view.getHeight() / 2f) / size;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py)))), px * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        float w = view.getWidth(), h = view.getHeight();
        LatLng farLeft = fromScreenLocation(new PointF(0, 0));
        LatLng farRight = fromScreenLocation(new PointF(w, 0));
        LatLng nearLeft = fromScreenLocation(new PointF(0, h));
        LatLng nearRight = fromScreenLocation(new PointF(w, h));
        return new VisibleRegion(farLeft, farRight, nearLeft, nearRight, LatLngBounds.from(farLeft.getLatitude(),
                farRight.getLongitude(), nearLeft.getLatitude(), nearLeft.getLongitude()));
    }

    public double calculateZoom(float minScale) {
        return map.getCameraPosition().zoom + Math.log(minScale) / Math.log(2);
    }
}
