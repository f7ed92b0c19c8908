// Stand-in for the DJI Mobile SDK 4.x.
package dji.common.mission.waypoint;

public enum WaypointMissionFlightPathMode {
    NORMAL, CURVED
}
