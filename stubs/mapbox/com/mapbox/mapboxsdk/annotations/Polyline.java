// Stand-in for the Mapbox Maps SDK 5.x (renderer): a line through points.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Annotation {

    private final List<LatLng> points;
    private final int color;
    private final float width;

    Polyline(List<LatLng> points, int color, float width) {
        this.points = new ArrayList<>(points);
        this.color = color;
        this.width = width;
    }

    /**
     * In this stub the point is only added to the list; the SDK also redraws the line.
     */
    public void addPoint(LatLng point) {
        points.add(point);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }
}
