// Stand-in for the DJI Mobile SDK 4.x.
package dji.common.mission.waypoint;

/**
 * Carries only the current state and progress; the SDK event also reports the previous state and
 * an error.
 */
public class WaypointMissionUploadEvent {
    private final WaypointMissionState currentState;
    private final WaypointUploadProgress progress;

    public WaypointMissionUploadEvent(WaypointMissionState currentState, WaypointUploadProgress progress) {
        this.currentState = currentState;
        this.progress = progress;
    }

    public WaypointMissionState getCurrentState() {
        return currentState;
    }

    public WaypointUploadProgress getProgress() {
        return progress;
    }
}
