// Stand-in for the Mapbox Maps SDK 5.x (renderer): Web Mercator between LatLng and view pixels.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

/**
 * Web Mercator with 512 px tiles: the camera target is the view's centre, north is up
 * (rotation and tilt are off in every caller).
 */
public class Projection {

    /**
     * Unlike the SDK's Projection, this class offers these static Web Mercator helpers and
     * constants as extra public members.
     */
    public static final double TILE_SIZE = 512;
    public static final double MAX_LATITUDE = 85.05112878;
    public static final double MIN_ZOOM = 0;
    public static final double MAX_ZOOM = 22;

    private final MapboxMap map;
    private final MapView mapView;

    Projection(MapboxMap map, MapView mapView) {
        this.map = map;
        this.mapView = mapView;
    }

    public int getWidth() {
        return mapView.getWidth();
    }

    public int getHeight() {
        return mapView.getHeight();
    }

    public static double clampZoom(double zoom) {
        if (Double.isNaN(zoom)) {
            return MIN_ZOOM;
        }
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public static double worldSize(double zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    public static double worldX(double longitude, double zoom) {
        return (longitude + 180) / 360 * worldSize(zoom);
    }

    public static double worldY(double latitude, double zoom) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize(zoom);
    }

    public static LatLng toLatLng(double x, double y, double zoom) {
        double size = worldSize(zoom);
        double longitude = x / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }

    public PointF toScreenLocation(LatLng location) {
        CameraPosition camera = map.getCameraPosition();
        double x = worldX(location.getLongitude(), camera.zoom) - worldX(camera.target.getLongitude(), camera.zoom);
        double y = worldY(location.getLatitude(), camera.zoom) - worldY(camera.target.getLatitude(), camera.zoom);
        return new PointF((float) (x + getWidth() / 2.0), (float) (y + getHeight() / 2.0));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = map.getCameraPosition();
        double x = worldX(camera.target.getLongitude(), camera.zoom) + point.x - getWidth() / 2.0;
        double y = worldY(camera.target.getLatitude(), camera.zoom) + point.y - getHeight() / 2.0;
        return toLatLng(x, y, camera.zoom);
    }

    /**
     * Unlike the SDK, whose VisibleRegion also carries the four corner points, this stub returns
     * only the bounding box built from the top-left and bottom-right view corners.
     */
    public VisibleRegion getVisibleRegion() {
        LatLng topLeft = fromScreenLocation(new PointF(0, 0));
        LatLng bottomRight = fromScreenLocation(new PointF(getWidth(), getHeight()));
        return new VisibleRegion(LatLngBounds.from(topLeft.getLatitude(), bottomRight.getLongitude(),
                bottomRight.getLatitude(), topLeft.getLongitude()));
    }
}
