/*
 * Holds the latest flight readings of one aircraft: position, altitude, home point, heading,
 * velocities, GPS quality and a flying flag. Setting the location or the home point recomputes the
 * 3D distance to home. That distance needs both points to be known; until then it keeps its
 * previous value, 0 at first. Heading is stored twice: actualHeading with negative readings
 * shifted up by a full circle, and heading as an unwrapped running value.
 */
package com.pelbetix.inflightmobile.aircraft.model;

import android.support.annotation.Nullable;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.util.GeoUtils;

import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.model.LocationCoordinate2D;

public class TelemetryData {

    private static final int ROTATION_WRAP = 180;
    private static final int FULL_CIRCLE = 360;

    /**
     * Created on the first valid position and then updated in place, so a LatLng returned by
     * getLatLng keeps changing as new positions arrive.
     */
    private LatLng loc = null;

    private LatLng homeLatLng;
    private double homeDistance;
    private double altitude;

    private int heading;
    private int actualHeading;
    private float velocityX;
    private float velocityY;
    private float velocityZ;

    private int gpsSignalStrengthPercent;
    private int gpsSatellites;

    private boolean isFlying;

    public int getActualHeading() {
        return this.actualHeading;
    }

    private void setActualHeading(int actualHeading) {
        // A negative reading moves up by one full turn, so -90 becomes 270; readings of zero or
        // more are stored as given.
        if (actualHeading < 0) {
            actualHeading = FULL_CIRCLE + actualHeading;

        }

        this.actualHeading = actualHeading;
    }

    public LatLng getLatLng() {
        return loc;
    }

    public void setLocation(LocationCoordinate3D coord3D) {
        setLocation(coord3D.getLatitude(), coord3D.getLongitude());
        // Altitude is stored and the distance recomputed even when NaN coordinates caused the
        // position update to be skipped.
        setAltitude(coord3D.getAltitude());

        calculateHomeDistance();
    }

    private void setLocation(double lat, double lon) {
        // A NaN latitude or longitude drops the whole position update and keeps the last known
        // location.
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            return;
        }

        if (loc == null) {
            loc = new LatLng(lat, lon);
        } else {
            loc.setLatitude(lat);
            loc.setLongitude(lon);
        }
    }

    @Nullable
    public Double getLat() {
        if (loc != null) {
            return loc.getLatitude();
        }

        return null;
    }

    @Nullable
    public Double getLon() {
        if (loc != null) {
            return loc.getLongitude();
        }

        return null;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    @Nullable
    public LatLng getHomeLatLng() {
        return homeLatLng;
    }

    public void setHomeLocation(LocationCoordinate2D coord2D) {
        double lat = coord2D.getLatitude();
        double lon = coord2D.getLongitude();

        boolean validCoordinate = true;

        // Readings that are NaN or outside these latitude and longitude bounds are ignored,
        // leaving any earlier home point in place.
        if (Double.isNaN(lat) || Math.abs(lat) > 85.05112878) {
            validCoordinate = false;
        }

        if (Double.isNaN(lon) || Math.abs(lon) > 180.0) {
            validCoordinate = false;
        }

        if (validCoordinate)
        {
            LatLng homeLatLng = new LatLng(coord2D.getLatitude(), coord2D.getLongitude());
            setHomeLatLng(homeLatLng);
        }
    }

    public void setHomeLatLng(LatLng homeLatLng) {
        this.homeLatLng = homeLatLng;

        calculateHomeDistance();
    }

    private void calculateHomeDistance() {
        // The result comes from GeoUtils.distance3DtoLatLng using the current altitude, and the
        // stored distance is not touched until both points exist.
        if (loc == null || homeLatLng == null) {
            return;
        }

        homeDistance = GeoUtils.distance3DtoLatLng(loc, altitude, homeLatLng);
    }

    public double getHomeDistance() {
        return homeDistance;
    }

    public int getHeading() {
        return this.heading;
    }

    public void setHeading(int heading) {
        setActualHeading(heading);

        // Unwrap the heading so it stays within half a circle of the previous value,
        // ex: 359 to 90 becomes 450

        int rotateTo = heading;
        // Each pass moves the target one full turn toward the stored value until the two are at
        // most 180 apart. From a stored 10, a reading of 350 becomes -10, a turn of 20 rather than
        // 340. Since heading starts at 0, a first reading of 270 is stored as -90.
        while (Math.abs(rotateTo - this.heading) > ROTATION_WRAP) {
            if (rotateTo > this.heading) {
                rotateTo -= FULL_CIRCLE;
            } else {
                rotateTo += FULL_CIRCLE;
            }
        }

        this.heading = rotateTo;
    }

    public float getVelocityX() {
        return velocityX;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public float getVelocityY() {
        return velocityY;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public float getVelocityZ() {
        return velocityZ;
    }

    public void setVelocityZ(float velocityZ) {
        this.velocityZ = velocityZ;
    }

    public double getGroundSpeed() {
        // Uses only the horizontal X and Y components and ignores velocityZ; velocities of 3 and 4
        // give 5.
        return Math.abs(Math.hypot(velocityX, velocityY));
    }

    public int getGpsSignalStrengthPercent() {
        return gpsSignalStrengthPercent;
    }

    public void setGpsSignalStrengthPercent(int gpsSignalStrengthPercent) {
        this.gpsSignalStrengthPercent = gpsSignalStrengthPercent;
    }

    public int getGpsSatellites() {
        return gpsSatellites;
    }

    public void setGpsSatellites(int gpsSatellites) {
        this.gpsSatellites = gpsSatellites;
    }

    public boolean isFlying() {
        return isFlying;
    }

    public void setIsFlying(boolean isFlying) {
        this.isFlying = isFlying;
    }

    public String get3DPositionAsString() {
        // Latitude and longitude print as "null" until a position has been received.
        return "(" + getLat() + "," + getLon() + "," + altitude + ")";
    }
}
