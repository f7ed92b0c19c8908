// Stand-in for the Mapbox Maps SDK 5.x (renderer): a filled polygon.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polygon extends Annotation {

    private final List<LatLng> points;
    private final int fillColor;
    private final int strokeColor;
    private final float alpha;

    Polygon(List<LatLng> points, int fillColor, int strokeColor, float alpha) {
        this.points = new ArrayList<>(points);
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.alpha = alpha;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }
}
