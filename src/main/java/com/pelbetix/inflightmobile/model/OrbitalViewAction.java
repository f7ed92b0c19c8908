/*
 * Immutable description of an orbit on the map: its center, the point that marks the radius, and
 * the radius as a number. The fields are final and set once in the constructor.
 */
package com.pelbetix.inflightmobile.model;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class OrbitalViewAction {

    private final LatLng center;
    private final LatLng radiusMarker;
    private final double radiusInMeters;

    public OrbitalViewAction(LatLng center, LatLng radiusMarker, double radiusInMeters) {
        this.center = center;
        this.radiusMarker = radiusMarker;
        // No check ties this value to the distance from center to radiusMarker.
        this.radiusInMeters = radiusInMeters;
    }

    public LatLng getCenter() {
        return center;
    }

    public LatLng getRadiusMarker() {
        return radiusMarker;
    }

    public double getRadiusInMeters() {
        return radiusInMeters;
    }

}
