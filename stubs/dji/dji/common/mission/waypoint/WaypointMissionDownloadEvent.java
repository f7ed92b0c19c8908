// Stand-in for the DJI Mobile SDK 4.x.
package dji.common.mission.waypoint;

/** Never raised by the simulated aircraft: missions are not downloaded back. */
public class WaypointMissionDownloadEvent {
}
