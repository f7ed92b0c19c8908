// Stand-in for the DJI Mobile SDK 4.x.
package dji.common.flightcontroller;

public enum FlightMode {
    MOTORS_JUST_STARTED, AUTO_TAKEOFF, GPS_ATTI, AUTO_LANDING, GO_HOME, GPS_WAYPOINT, GPS_HOT_POINT
}
