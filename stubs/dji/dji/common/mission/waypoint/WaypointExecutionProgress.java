// Stand-in for the DJI Mobile SDK 4.x.
package dji.common.mission.waypoint;

public class WaypointExecutionProgress {
    public int targetWaypointIndex;
    public boolean isWaypointReached;
    public int totalWaypointCount;

    public WaypointExecutionProgress(int targetWaypointIndex, boolean isWaypointReached, int totalWaypointCount) {
        this.targetWaypointIndex = targetWaypointIndex;
        this.isWaypointReached = isWaypointReached;
        this.totalWaypointCount = totalWaypointCount;
    }
}
