// Stand-in for the Mapbox SDK (native GL renderer unusable here): a FrameLayout that owns an in-memory MapboxMap, turns taps / long presses / drags into map clicks / long clicks / camera pans, and answers getMapAsync on the main looper. Nothing is drawn.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;

public class MapView extends FrameLayout {
    private MapboxMap mapboxMap;
    private GestureDetector gestures;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, new MapboxMapOptions());
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, new MapboxMapOptions());
    }

    public MapView(Context context, MapboxMapOptions options) {
        super(context);
        init(context, options);
    }

    private void init(Context context, MapboxMapOptions options) {
        mapboxMap = new MapboxMap(this, options);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (MapboxMap.OnMapClickListener l : mapboxMap.clickListeners) {
                    l.onMapClick(mapboxMap.getProjection().fromScreenLocation(new PointF(e.getX(), e.getY())));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                for (MapboxMap.OnMapLongClickListener l : mapboxMap.longClickListeners) {
                    l.onMapLongClick(mapboxMap.getProjection().fromScreenLocation(new PointF(e.getX(), e.getY())));
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapboxMap.getProjection().fromScreenLocation(
                        new PointF(getWidth() / 2f + dx, getHeight() / 2f + dy)), mapboxMap.getCameraPosition().zoom));
                return true;
            }
        });
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapReady(mapboxMap);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
