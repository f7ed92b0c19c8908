// Stand-in for the Mapbox Maps SDK 5.x (renderer): a north/south/east/west box.
package com.mapbox.mapboxsdk.geometry;

import com.mapbox.mapboxsdk.exceptions.InvalidLatLngBoundsException;

import java.util.ArrayList;
import java.util.List;

/** Box in degrees. The field names are what Gson writes for an offline region definition. */
public class LatLngBounds {

    private final double latitudeNorth;
    private final double latitudeSouth;
    private final double longitudeEast;
    private final double longitudeWest;

    LatLngBounds(double north, double east, double south, double west) {
        this.latitudeNorth = north;
        this.longitudeEast = east;
        this.latitudeSouth = south;
        this.longitudeWest = west;
    }

    public static LatLngBounds from(double north, double east, double south, double west) {
        return new LatLngBounds(north, east, south, west);
    }

    public double getLatNorth() {
        return latitudeNorth;
    }

    public double getLatSouth() {
        return latitudeSouth;
    }

    public double getLonEast() {
        return longitudeEast;
    }

    public double getLonWest() {
        return longitudeWest;
    }

    public LatLng getCenter() {
        return new LatLng((latitudeNorth + latitudeSouth) / 2, (longitudeEast + longitudeWest) / 2);
    }

    /** Collects points; build() needs at least two distinct ones. */
    public static final class Builder {

        private final List<LatLng> points = new ArrayList<>();

        public Builder include(LatLng latLng) {
            if (!points.contains(latLng)) {
                points.add(latLng);
            }
            return this;
        }

        public LatLngBounds build() {
            if (points.size() < 2) {
                throw new InvalidLatLngBoundsException(points.size());
            }
            double north = -90, south = 90, east = -180, west = 180;
            for (LatLng p : points) {
                north = Math.max(north, p.getLatitude());
                south = Math.min(south, p.getLatitude());
                east = Math.max(east, p.getLongitude());
                west = Math.min(west, p.getLongitude());
            }
            return from(north, east, south, west);
        }
    }
}
