// Stand-in for the Mapbox Maps SDK 5.x (renderer): builds camera changes.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate() {
            @Override
            public CameraPosition getCameraPosition(MapboxMap mapboxMap) {
                // The map argument is ignored and this position is returned as built, so a null
                // target stays null; the SDK's update instead fills a null target from the map's
                // current camera.
                return cameraPosition;
            }
        };
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return newCameraPosition(new CameraPosition(latLng, zoom));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBounds(bounds, padding, padding, padding, padding);
    }

    /** Largest zoom at which the bounds fit inside the view less the paddings. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int paddingLeft, final int paddingTop,
                                              final int paddingRight, final int paddingBottom) {
        return new CameraUpdate() {
            @Override
            public CameraPosition getCameraPosition(MapboxMap mapboxMap) {
                Projection projection = mapboxMap.getProjection();
                // world pixels at zoom 0
                double west = Projection.worldX(bounds.getLonWest(), 0);
                double east = Projection.worldX(bounds.getLonEast(), 0);
                double north = Projection.worldY(bounds.getLatNorth(), 0);
                double south = Projection.worldY(bounds.getLatSouth(), 0);
                double width = projection.getWidth() - paddingLeft - paddingRight;
                double height = projection.getHeight() - paddingTop - paddingBottom;
                double scale = Math.min(width / Math.max(east - west, 1e-9), height / Math.max(south - north, 1e-9));
                double zoom = Projection.clampZoom(Math.log(scale) / Math.log(2));
                double size = Projection.worldSize(zoom);
                // the bounds' centre sits in the middle of the padded frame
                double centreX = (west + east) / 2 * size / Projection.TILE_SIZE - (paddingLeft - paddingRight) / 2.0;
                double centreY = (north + south) / 2 * size / Projection.TILE_SIZE - (paddingTop - paddingBottom) / 2.0;
                return new CameraPosition(Projection.toLatLng(centreX, centreY, zoom), zoom);
            }
        };
    }
}
