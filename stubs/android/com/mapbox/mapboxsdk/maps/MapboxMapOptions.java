// Stand-in for the Mapbox SDK (native GL renderer unusable here): options for a MapView made in code. Only camera, style and zoom limits matter without a renderer; the other setters are kept as calls.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.camera.CameraPosition;

public class MapboxMapOptions {
    CameraPosition camera;
    String styleUrl;
    double minZoom = 0, maxZoom = 25.5;

    public MapboxMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public MapboxMapOptions styleUrl(String styleUrl) {
        this.styleUrl = styleUrl;
        return this;
    }

    public MapboxMapOptions minZoomPreference(double minZoom) {
        this.minZoom = minZoom;
        return this;
    }

    public MapboxMapOptions maxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
        return this;
    }

    public MapboxMapOptions apiBaseUrl(String apiBaseUrl) {
        return this;
    }

    public MapboxMapOptions rotateGesturesEnabled(boolean enabled) {
        return this;
    }

    public MapboxMapOptions tiltGesturesEnabled(boolean enabled) {
        return this;
    }

    public MapboxMapOptions attributionEnabled(boolean enabled) {
        return this;
    }

    public MapboxMapOptions attributionGravity(int gravity) {
        return this;
    }

    public MapboxMapOptions attributionMargins(int[] margins) {
        return this;
    }

    public MapboxMapOptions logoEnabled(boolean enabled) {
        return this;
    }

    public MapboxMapOptions logoGravity(int gravity) {
        return this;
    }

    public MapboxMapOptions logoMargins(int[] margins) {
        return this;
    }
}
