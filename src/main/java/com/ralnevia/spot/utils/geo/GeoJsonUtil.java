/*
 * Turns a list of MarkerBean into a GeoJSON FeatureCollection of Point features and serialises it
 * to a JSON string. toGeoJsonString calls toFeatureCollection, which calls toFeature for each
 * marker and drops markers that have no position. When no marker remains, the chain returns null
 * rather than an empty collection.
 */
package com.ralnevia.spot.utils.geo;

import com.ralnevia.spot.entity.geojson.FeaturesBean;
import com.ralnevia.spot.entity.geojson.GeoJsonBean;
import com.ralnevia.spot.entity.geojson.GeometryBean;
import com.ralnevia.spot.entity.geojson.PropertiesBean;
import com.ralnevia.spot.entity.marker.MarkerBean;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class GeoJsonUtil {
    private static String tag = GeoJsonUtil.class.getSimpleName();

    /**
     * Builds one Point feature. For marker type 1, both the properties id and the title are "e"
     * plus the entity id, so entity 42 gives "e42". For any other type they are the user id as
     * text, so user 7 gives "7".
     */
    public static FeaturesBean toFeature(MarkerBean markerBean) {
        FeaturesBean features = null;
        DebugLogStub.log(tag, "beAFeature()---   refreshOneUserIconMap  markerBean = " + markerBean.getNick());
        DebugLogStub.log(tag, "beAFeature()---   refreshOneUserIconMap  markerBean.getLatLng = "
                + markerBean.getLatLng());
        // A marker without a LatLng yields null, and toFeatureCollection skips that null.
        if (null != markerBean && markerBean.getLatLng() != null) {
            String title;
            //类型 1 的点以实体编号作为标识
            if (1 == markerBean.getMarkerType()) {
                title = "e" + markerBean.getEntityId();
            } else {
                title = markerBean.getUserId() + "";
            }
            String id = title;
            // GeoJSON puts longitude first, so the array is [longitude, latitude], the reverse of
            // the LatLng argument order.
            double[] coord = {markerBean.getLatLng().getLongitude(), markerBean.getLatLng().getLatitude()};

            features = new FeaturesBean();
             features.setType("Feature");
            //set properties
            PropertiesBean properties = new PropertiesBean();
            if (1 == markerBean.getMarkerType()) {
                properties.setId("e" + markerBean.getEntityId());
            } else {
                properties.setId(markerBean.getUserId() + "");
            }
            properties.setTitle(id);
            features.setProperties(properties);
            //set coordinates
            GeometryBean geometry = new GeometryBean();
            geometry.setType("Point");
            geometry.setCoordinates(coord);

            features.setGeometry(geometry);
        }
        DebugLogStub.log(tag, "beAFeature()---   refreshOneUserIconMap  " +
                "features = " + features);
        return features;
    }

    /**
     * Returns null for a null or empty list, and also when no marker produced a feature, so a
     * caller never receives a collection with zero features.
     */
    public static GeoJsonBean toFeatureCollection(List<MarkerBean> markerBeanList) {
        GeoJsonBean featureCollection = null;
        if (markerBeanList != null && markerBeanList.size() > 0) {
            featureCollection = new GeoJsonBean();
            featureCollection.setType("FeatureCollection");

            List<FeaturesBean> featuresList = new ArrayList<>();
            FeaturesBean features;
            // Input order is kept, and skipped markers leave no gap in the array.
            for (int i = 0; i < markerBeanList.size(); i++) {
                features = GeoJsonUtil.toFeature(markerBeanList.get(i));
                if (features != null) {
                    featuresList.add(features);
                }
            }
            FeaturesBean[] featuresBeans = null;
            if (featuresList.size() > 0) {
                featuresBeans = new FeaturesBean[featuresList.size()];
                for (int j = 0; j < featuresList.size(); j++) {
                    featuresBeans[j] = featuresList.get(j);
                }
            }
            if (featuresBeans == null) {
                return null;
            }
            if (featuresBeans.length <= 0) {
                return null;
            }
            featureCollection.setFeatures(featuresBeans);
        }
        return featureCollection;
    }

    public static String toGeoJsonString(List<MarkerBean> markerBeanList) {
        GeoJsonBean geoJsonBean = GeoJsonUtil.toFeatureCollection(markerBeanList);
        if (geoJsonBean == null) {
            return null;
        }
        // Reached only with at least one feature; serialisation is left to JsonUtil.
        String geoJsonString = JsonUtil.toJson(geoJsonBean);
        return geoJsonString;
    }

}
