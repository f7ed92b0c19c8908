// Stand-in for the DJI Mobile SDK 4.x.
package dji.common.mission.waypoint;

public class WaypointUploadProgress {
    public boolean isSummaryUploaded;
    public int uploadedWaypointIndex;
    public int totalWaypointCount;

    public WaypointUploadProgress(boolean isSummaryUploaded, int uploadedWaypointIndex, int totalWaypointCount) {
        this.isSummaryUploaded = isSummaryUploaded;
        this.uploadedWaypointIndex = uploadedWaypointIndex;
        this.totalWaypointCount = totalWaypointCount;
    }
}
