// Stand-in for the Mapbox SDK (native GL renderer unusable here): keeps camera, style URL, images, sources and layers in memory; feature queries hit-test the point features of the in-memory GeoJSON sources against their icons' screen boxes. Nothing is drawn.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MapboxMap {
    private final Projection projection;
    private CameraPosition camera;
    private String styleUrl;
    private double minZoom, maxZoom;
    private final Map<String, Bitmap> images = new HashMap<>();
    private final Map<String, Source> sources = new HashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    final List<OnMapClickListener> clickListeners = new ArrayList<>();
    final List<OnMapLongClickListener> longClickListeners = new ArrayList<>();

    MapboxMap(MapView view, MapboxMapOptions options) {
        projection = new Projection(this, view);
        camera = options.camera != null ? options.camera : new CameraPosition(new LatLng(), 0);
        styleUrl = options.styleUrl;
        minZoom = options.minZoom;
        maxZoom = options.maxZoom;
    }

    public interface OnMapClickListener {
        void onMapClick(@NonNull LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(@NonNull LatLng point);
    }

    public interface OnStyleLoadedListener {
        void onStyleLoaded(String style);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition position = update.getCameraPosition(this);
        camera = new CameraPosition(position.target, Math.max(minZoom, Math.min(maxZoom, position.zoom)));
    }

    public void easeCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void easeCamera(CameraUpdate update, int durationMs) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs) {
        moveCamera(update);
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
    }

    public Projection getProjection() {
        return projection;
    }

    /** A new style drops the runtime images, sources and layers; the listener hears it afterwards. */
    public void setStyleUrl(final String url, final OnStyleLoadedListener listener) {
        styleUrl = url;
        images.clear();
        sources.clear();
        layers.clear();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onStyleLoaded(url);
                }
            });
        }
    }

    public String getStyleUrl() {
        return styleUrl;
    }

    public void addImage(String name, Bitmap image) {
        images.put(name, image);
    }

    public void removeImage(String name) {
        images.remove(name);
    }

    public void addSource(Source source) {
        sources.put(source.getId(), source);
    }

    public Source getSource(String id) {
        return sources.get(id);
    }

    public void addLayer(Layer layer) {
        removeLayer(layer.getId());
        layers.add(layer);
    }

    public Layer getLayer(String id) {
        for (Layer layer : layers) {
            if (layer.getId().equals(id)) {
                return layer;
            }
        }
        return null;
    }

    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    public Layer removeLayer(String id) {
        Layer layer = getLayer(id);
        layers.remove(layer);
        return layer;
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        clickListeners.add(listener);
    }

    public void addOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListeners.add(listener);
    }

    public List<Feature> queryRenderedFeatures(PointF point, String... layerIds) {
        return queryRenderedFeatures(new RectF(point.x, point.y, point.x, point.y), layerIds);
    }

    /** Point features of symbol layers whose icon box meets the screen box, topmost layer first. */
    public List<Feature> queryRenderedFeatures(RectF box, String... layerIds) {
        List<Feature> result = new ArrayList<>();
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if ((layerIds.length > 0 && !Arrays.asList(layerIds).contains(layer.getId())) || !(layer instanceof SymbolLayer)) {
                continue;
            }
            Source source = sources.get(((SymbolLayer) layer).getSourceId());
            if (!(source instanceof GeoJsonSource)) {
                continue;
            }
            Object size = layer.getProperty("icon-size");
            float scale = size instanceof Float ? (Float) size : 1f;
            for (Feature feature : ((GeoJsonSource) source).getFeatures()) {
                if (!(feature.geometry() instanceof Point)) {
                    continue;
                }
                Point p = (Point) feature.geometry();
                PointF at = projection.toScreenLocation(new LatLng(p.latitude(), p.longitude()));
                Bitmap icon = images.get(resolve(layer.getProperty("icon-image"), feature));
                float hw = icon == null ? 0 : icon.getWidth() * scale / 2, hh = icon == null ? 0 : icon.getHeight() * scale / 2;
                if (box.left <= at.x + hw && at.x - hw <= box.right && box.top <= at.y + hh && at.y - hh <= box.bottom) {
                    result.add(feature);
                }
            }
        }
        return result;
    }

    /** Fills the {property} tokens of an icon-image value from the feature. */
    private static String resolve(Object template, Feature feature) {
        if (!(template instanceof String)) {
            return null;
        }
        Matcher m = Pattern.compile("\\{([^}]*)\\}").matcher((String) template);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value = feature.hasProperty(m.group(1)) ? feature.getStringProperty(m.group(1)) : "";
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        return m.appendTail(sb).toString();
    }
}
