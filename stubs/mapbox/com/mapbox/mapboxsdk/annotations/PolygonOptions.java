// Stand-in for the Mapbox Maps SDK 5.x (renderer): describes a polygon to add.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Each getPolygon call makes a new Polygon, unlike Mapbox, whose options return one same polygon.
 */
public final class PolygonOptions {

    private final List<LatLng> points = new ArrayList<>();
    private int fillColor = 0xFF000000;
    private int strokeColor = 0xFF000000;
    private float alpha = 1f;

    public PolygonOptions addAll(Iterable<LatLng> latLngs) {
        for (LatLng latLng : latLngs) {
            points.add(latLng);
        }
        return this;
    }

    public PolygonOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public PolygonOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public Polygon getPolygon() {
        return new Polygon(points, fillColor, strokeColor, alpha);
    }
}
