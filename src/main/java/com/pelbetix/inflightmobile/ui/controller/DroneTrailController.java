/*
 * Keeps a thinned list of drone positions and, while the trail is shown, a white map polyline
 * through them. addNewTrailPoint keeps one position in six and appends it to the list and to the
 * polyline on screen, if there is one. showDroneTrail(true) rebuilds the polyline from the whole
 * list, and showDroneTrail(false) removes it but keeps the points. clearDroneTrail drops both the
 * polyline and the points.
 */
package com.pelbetix.inflightmobile.ui.controller;

import android.graphics.Color;

import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Maintains and adds new points to the drone trial on MapBox to reduce the number of points drawn
 * on the map.
 *
 */
public class DroneTrailController {
    private boolean isTrailEnabled;
    private MapboxMap mMapBox;
    private List<LatLng> mListTrailPoints = new ArrayList<>();
    private Polyline mTrailPolyline;
    private PolylineOptions mPolylineOptions;
    /**
     * Counts calls since the last accepted point; canAddTrailPoint reads and resets it.
     */
    private int mTrailPointAdditionCount = 0;
    private static final int TRAIL_POINT_ADDITION_COUNT_LIMIT = 5;

    public DroneTrailController(MapboxMap mapbox) {
        mMapBox = mapbox;
        mPolylineOptions = new PolylineOptions()
                .color(Color.WHITE)
                .width(2.0f);
    }

    private void updateTrail(LatLng position) {
        mListTrailPoints.add(position);
        // A point is drawn only while the trail is shown; a hidden trail still collects points for
        // the next rebuild.
        if(null != mTrailPolyline) {
            mTrailPolyline.addPoint(position);
        }
    }

    public void addNewTrailPoint(LatLng latLng) {
        if(canAddTrailPoint()) {
            // Stores a new LatLng built from latitude and longitude only, not the caller's object.
            final LatLng newPoint = new LatLng(latLng.getLatitude(), latLng.getLongitude());
            updateTrail(newPoint);
        }
    }

    public void showDroneTrail( final boolean isVisible ) {
        if(isVisible) {
            loadDroneTrial();
        } else {
            hideDroneTrail();
        }
    }

    private void loadDroneTrial() {
        // Rebuild the polyline from all stored trail points
        mPolylineOptions = new PolylineOptions()
                .color(Color.WHITE)
                .width(2.0f)
                .addAll(mListTrailPoints);
        // Removing the old polyline first means calling showDroneTrail(true) twice does not leave
        // two copies on the map.
        if(null != mTrailPolyline) {
            mTrailPolyline.remove();
            mTrailPolyline = null;
        }
        mTrailPolyline = mMapBox.addPolyline(mPolylineOptions);
    }

    public void clearDroneTrail() {
        if(null != mTrailPolyline) {
            if (null != mMapBox) {
                mMapBox.removePolyline(mTrailPolyline);
            }
            mTrailPolyline.remove();
        }
        mTrailPolyline = null;
        if(null != mListTrailPoints) {
            mListTrailPoints.clear();
        }
    }

    private void hideDroneTrail() {
        if(null != mTrailPolyline) {
            mTrailPolyline.remove();
            mTrailPolyline = null;
        }
    }

    public void setTrailEnabled(boolean trailEnabled) {
        isTrailEnabled = trailEnabled;
    }

    /**
     * Increments on every call and accepts a point only when the count exceeds 5: calls 1 to 5
     * return false, and call 6 returns true and resets the count to 0. One point in six is kept,
     * and the first one kept is the sixth.
     */
    private boolean canAddTrailPoint() {
        mTrailPointAdditionCount ++;
        if ( mTrailPointAdditionCount > TRAIL_POINT_ADDITION_COUNT_LIMIT ) {
            mTrailPointAdditionCount = 0;
            return true;
        } else {
            return false;
        }
    }
}
