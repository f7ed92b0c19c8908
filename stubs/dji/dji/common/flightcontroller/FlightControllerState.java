// Stand-in for the DJI Mobile SDK 4.x: a snapshot of the simulated flight controller.
package dji.common.flightcontroller;

import dji.common.model.LocationCoordinate2D;

public class FlightControllerState {

    public interface Callback {
        void onUpdate(FlightControllerState state);
    }

    private final LocationCoordinate3D aircraftLocation;
    private final LocationCoordinate2D homeLocation;
    private final FlightMode flightMode;
    private final boolean flying;
    private final float velocityX;
    private final float velocityY;
    private final float velocityZ;
    private final double yaw;
    private final int satelliteCount;

    public FlightControllerState(LocationCoordinate3D aircraftLocation, LocationCoordinate2D homeLocation, FlightMode flightMode,
                                 boolean flying, float velocityX, float velocityY, float velocityZ, double yaw, int satelliteCount) {
        this.aircraftLocation = aircraftLocation;
        this.homeLocation = homeLocation;
        this.flightMode = flightMode;
        this.flying = flying;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.velocityZ = velocityZ;
        this.yaw = yaw;
        this.satelliteCount = satelliteCount;
    }

    public LocationCoordinate3D getAircraftLocation() {
        return aircraftLocation;
    }

    public LocationCoordinate2D getHomeLocation() {
        return homeLocation;
    }

    public FlightMode getFlightMode() {
        return flightMode;
    }

    public boolean isFlying() {
        return flying;
    }

    /** m/s, north. */
    public float getVelocityX() {
        return velocityX;
    }

    /** m/s, east. */
    public float getVelocityY() {
        return velocityY;
    }

    /** m/s, down. */
    public float getVelocityZ() {
        return velocityZ;
    }

    /** Heading in degrees, -180..180, 0 = north. */
    public double getYaw() {
        return yaw;
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }

    /**
     * Derives the level from the satellite count alone: for example, 9 satellites passes the 8
     * threshold and gives LEVEL_3. The SDK instead reports the level that the aircraft sends.
     */
    public GPSSignalLevel getGPSSignalLevel() {
        if (satelliteCount >= 12) return GPSSignalLevel.LEVEL_5;
        if (satelliteCount >= 10) return GPSSignalLevel.LEVEL_4;
        if (satelliteCount >= 8) return GPSSignalLevel.LEVEL_3;
        if (satelliteCount >= 6) return GPSSignalLevel.LEVEL_2;
        if (satelliteCount >= 4) return GPSSignalLevel.LEVEL_1;
        return GPSSignalLevel.LEVEL_0;
    }
}
