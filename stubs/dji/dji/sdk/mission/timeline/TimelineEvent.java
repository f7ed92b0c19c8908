// Stand-in for the DJI Mobile SDK 4.x.
package dji.sdk.mission.timeline;

public enum TimelineEvent {
    STARTED, PAUSED, RESUMED, FINISHED
}
