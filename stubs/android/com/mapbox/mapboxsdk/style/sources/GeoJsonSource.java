// Stand-in for the Mapbox SDK (native GL renderer unusable here): a GeoJSON source kept in memory (com.mapbox.geojson is the real, served library).
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;

import java.util.ArrayList;
import java.util.List;

public class GeoJsonSource extends Source {
    private FeatureCollection features;

    public GeoJsonSource(String id, FeatureCollection features) {
        super(id);
        this.features = features;
    }

    public void setGeoJson(FeatureCollection features) {
        this.features = features;
    }

    public void setGeoJson(String json) {
        setGeoJson(FeatureCollection.fromJson(json));
    }

    /** The features now held (used by the map's feature query). */
    public List<Feature> getFeatures() {
        return features == null || features.features() == null ? new ArrayList<Feature>() : features.features();
    }
}
