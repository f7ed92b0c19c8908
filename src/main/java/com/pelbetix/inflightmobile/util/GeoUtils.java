package com.pelbetix.inflightmobile.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

/**
 * Spherical-earth helpers on LatLng. Bearings are compass degrees (0 = north, clockwise),
 * distances are meters.
 */
public final class GeoUtils {

    // Mean earth radius in meters.
    private static final double EARTH_RADIUS = 6371000.0;
    private static final double SECONDS_PER_MINUTE = 60.0;
    // An orbit is flown over 420 degrees (DJITimelineController.CIRCLE_WITH_OVERLAP).
    private static final double ORBIT_DEGREES_FLOWN = 420.0;

    private GeoUtils() {
    }

    /**
     * Point reached from start after distance meters on the great circle at the given bearing.
     */
    public static LatLng destPoint(LatLng start, double bearing, double distance) {
        double lat1 = Math.toRadians(start.getLatitude());
        double lon1 = Math.toRadians(start.getLongitude());
        double brng = Math.toRadians(bearing);
        double d = distance / EARTH_RADIUS;

        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(brng));
        double lon2 = lon1 + Math.atan2(Math.sin(brng) * Math.sin(d) * Math.cos(lat1),
                Math.cos(d) - Math.sin(lat1) * Math.sin(lat2));
        double lon = (Math.toDegrees(lon2) + 540) % 360 - 180;
        return new LatLng(Math.toDegrees(lat2), lon);
    }

    /**
     * Great-circle (haversine) distance in meters; 0 for identical points.
     */
    public static double distanceLatLng(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /**
     * Initial bearing from one point to another, in [0, 360).
     */
    public static double getBearing(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLon = Math.toRadians(to.getLongitude() - from.getLongitude());
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /**
     * Smallest angle between two headings in [0, 180]; headings may be unwrapped (450, -90...).
     */
    public static double getBearingDifference(double bearing1, double bearing2) {
        double diff = Math.abs(bearing1 - bearing2) % 360;
        return diff > 180 ? 360 - diff : diff;
    }

    /**
     * Midpoint of two points (mean of the coordinates); a point with itself gives that point.
     */
    public static LatLng pointBetween(LatLng a, LatLng b) {
        return new LatLng((a.getLatitude() + b.getLatitude()) / 2, (a.getLongitude() + b.getLongitude()) / 2);
    }

    /**
     * Area of the closed polygon on the sphere, in acres; 0 for null or fewer than 3 points.
     */
    public static double getAreaInAcres(List<LatLng> polygon) {
        if (polygon == null) {
            return 0;
        }
        int n = polygon.size();
        // A repeated closing point adds nothing to the sum below, so it needs no special case.
        if (n < 3) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < n; i++) {
            LatLng p1 = polygon.get(i);
            LatLng p2 = polygon.get((i + 1) % n);
            sum += Math.toRadians(p2.getLongitude() - p1.getLongitude())
                    * (2 + Math.sin(Math.toRadians(p1.getLatitude())) + Math.sin(Math.toRadians(p2.getLatitude())));
        }
        double squareMeters = Math.abs(sum * EARTH_RADIUS * EARTH_RADIUS / 2);
        return ConversionUtils.squareMetersToAcres(squareMeters);
    }

    /**
     * Minutes (rounded to the nearest) to fly the path at the given speed in m/s; 0 when the speed
     * is not positive.
     */
    public static int getEstimatedFlightTime(List<LatLng> path, float speed, Context context) {
        if (path == null || speed <= 0) {
            return 0;
        }
        double meters = 0;
        for (int i = 0; i < path.size() - 1; i++) {
            meters += distanceLatLng(path.get(i), path.get(i + 1));
        }
        return (int) Math.rint(meters / speed / SECONDS_PER_MINUTE);
    }

    /**
     * Minutes (rounded to the nearest) to fly the orbit of the given radius at speed m/s, over the
     * 420 degrees the orbit mission flies; 0 when the speed is not positive.
     */
    public static int getEstimatedOrbitTime(double radius, float speed) {
        if (speed <= 0) {
            return 0;
        }
        double meters = 2 * Math.PI * radius * ORBIT_DEGREES_FLOWN / 360.0;
        return (int) Math.rint(meters / speed / SECONDS_PER_MINUTE);
    }

    /**
     * Meters as decimal degrees of longitude at the given latitude.
     */
    public static double convertMeterToDecimalDegree(double meters, double latitude) {
        return Math.toDegrees(meters / (EARTH_RADIUS * Math.cos(Math.toRadians(latitude))));
    }

    /**
     * Straight-line distance in meters from pos at altitude meters above home to home on the ground.
     */
    public static double distance3DtoLatLng(LatLng pos, double altitude, LatLng home) {
        double ground = distanceLatLng(pos, home);
        return Math.sqrt(ground * ground + altitude * altitude);
    }

    /**
     * Point of the circle (center, radius meters) nearest to current.
     */
    public static LatLng getNearestPointOnOrbit(LatLng current, LatLng center, double radius) {
        return destPoint(center, getBearing(center, current), radius);
    }

    /**
     * True when the aircraft is nearer the last transect point than the first, so the mission
     * should start from the last one.
     */
    public static boolean shouldTransectsBeReversed(LatLng first, LatLng last, LatLng aircraft) {
        return distanceLatLng(aircraft, last) < distanceLatLng(aircraft, first);
    }

    /**
     * "Locality, AdminArea, CountryCode" of the point, skipping missing parts; "" on failure.
     */
    public static String getLocationString(LatLng latLng, Context context) {
        StringBuilder location = new StringBuilder();
        try {
            List<Address> list = new Geocoder(context).getFromLocation(latLng.getLatitude(), latLng.getLongitude(), 1);
            if (list == null || list.isEmpty()) {
                return "";
            }
            Address address = list.get(0);
            String[] parts = {address.getLocality(), address.getAdminArea(), address.getCountryCode()};
            for (String part : parts) {
                if (part != null) {
                    if (location.length() > 0) {
                        location.append(", ");
                    }
                    location.append(part);
                }
            }
        } catch (Exception e) {
            return "";
        }
        return location.toString();
    }
}
