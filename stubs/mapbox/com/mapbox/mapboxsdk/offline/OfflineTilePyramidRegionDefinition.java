// Stand-in for the Mapbox Maps SDK 5.x (renderer): an offline area as bounds and a zoom range (Gson reads and writes these fields).
package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public class OfflineTilePyramidRegionDefinition implements OfflineRegionDefinition {

    private String styleURL;
    private LatLngBounds bounds;
    private double minZoom;
    private double maxZoom;
    private float pixelRatio;

    public OfflineTilePyramidRegionDefinition(String styleURL, LatLngBounds bounds, double minZoom, double maxZoom,
                                              float pixelRatio) {
        this.styleURL = styleURL;
        this.bounds = bounds;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.pixelRatio = pixelRatio;
    }

    @Override
    public LatLngBounds getBounds() {
        return bounds;
    }

    /** Number of map tiles covering the bounds, summed over every zoom level of the range. */
    long tileCount() {
        long count = 0;
        for (int zoom = (int) Math.floor(minZoom); zoom <= (int) Math.ceil(maxZoom); zoom++) {
            int n = 1 << zoom;
            long columns = tile(bounds.getLonEast(), zoom, n, true) - tile(bounds.getLonWest(), zoom, n, true) + 1;
            long rows = tile(bounds.getLatSouth(), zoom, n, false) - tile(bounds.getLatNorth(), zoom, n, false) + 1;
            count += columns * rows;
        }
        return count;
    }

    private static long tile(double degrees, int zoom, int n, boolean longitude) {
        double fraction;
        if (longitude) {
            fraction = (degrees + 180) / 360;
        } else {
            double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, degrees)));
            fraction = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
        }
        return Math.max(0, Math.min(n - 1, (long) Math.floor(fraction * n)));
    }
}
