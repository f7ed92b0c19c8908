// Stand-in for the DJI Mobile SDK 4.x.
package dji.common.mission.waypoint;

public class WaypointMissionExecutionEvent {
    private final WaypointExecutionProgress progress;

    public WaypointMissionExecutionEvent(WaypointExecutionProgress progress) {
        this.progress = progress;
    }

    public WaypointExecutionProgress getProgress() {
        return progress;
    }
}
