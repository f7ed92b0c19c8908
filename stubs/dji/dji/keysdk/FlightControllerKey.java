// Stand-in for the DJI Mobile SDK 4.x.
package dji.keysdk;

public class FlightControllerKey extends DJIKey {
    public static final String COMPONENT = "FlightController";
    public static final String AIRCRAFT_LOCATION = "AircraftLocation";
    public static final String ATTITUDE_YAW = "AttitudeYaw";
    public static final String FIRMWARE_VERSION = "FirmwareVersion";
    public static final String GPS_SIGNAL_LEVEL = "GPSSignalLevel";
    public static final String HOME_LOCATION = "HomeLocation";
    public static final String HOME_LOCATION_LATITUDE = "HomeLocationLatitude";
    public static final String HOME_LOCATION_LONGITUDE = "HomeLocationLongitude";
    public static final String IS_FLYING = "IsFlying";
    public static final String LOW_BATTERY_WARNING_THRESHOLD = "LowBatteryWarningThreshold";
    public static final String SATELLITE_COUNT = "SatelliteCount";
    public static final String SERIAL_NUMBER = "SerialNumber";
    public static final String SERIOUS_LOW_BATTERY_WARNING_THRESHOLD = "SeriousLowBatteryWarningThreshold";
    public static final String VELOCITY_X = "VelocityX";
    public static final String VELOCITY_Y = "VelocityY";
    public static final String VELOCITY_Z = "VelocityZ";

    private FlightControllerKey(String param) {
        super(COMPONENT, null, param);
    }

    public static FlightControllerKey create(String param) {
        return new FlightControllerKey(param);
    }
}
