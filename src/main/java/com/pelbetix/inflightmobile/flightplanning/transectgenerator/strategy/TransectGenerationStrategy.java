/*
 * Base type for transect generators: subclasses implement generateTransects from a TransectParam
 * and share helpers that convert between map LatLng values and the Point type used in the
 * geometry.
 */
package com.pelbetix.inflightmobile.flightplanning.transectgenerator.strategy;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.flightplanning.polygonbuffer.Point;
import com.pelbetix.inflightmobile.flightplanning.transectgenerator.TransectParam;

import java.util.ArrayList;
import java.util.List;

public abstract class TransectGenerationStrategy {
    /**
     * These are starting values for bounding-box scans, each set to the opposite extreme so that
     * any real coordinate replaces it.
     */
    protected static double MIN_LAT = 90;
    protected static double MAX_LAT = -90;
    protected static double MIN_LON = 180;
    protected static double MAX_LON = -180;

    public abstract List<LatLng> generateTransects(TransectParam param);

    public List<LatLng> asLatLngList(List<Point> waypoint) {
        List<LatLng> latLngs = new ArrayList<>();
        for (Point w : waypoint) {
            latLngs.add(asLatLng(w));
        }

        return latLngs;
    }

    public List<Point> asPointList(List<LatLng> aoi) {
        List<Point> points = new ArrayList<>();
        for (LatLng a : aoi) {
            points.add(asPoint(a));
        }

        return points;
    }

    /**
     * Point x holds latitude and y holds longitude, and asLatLng reads them back in the same
     * order.
     */
    public Point asPoint(LatLng latLng) {
        return new Point(latLng.getLatitude(), latLng.getLongitude());
    }

    public LatLng asLatLng(Point point) {
        return new LatLng(point.getX(), point.getY());
    }
}
