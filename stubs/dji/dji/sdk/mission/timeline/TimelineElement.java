// Stand-in for the DJI Mobile SDK 4.x: one step of a MissionControl timeline.
package dji.sdk.mission.timeline;

import dji.common.error.DJIError;

public abstract class TimelineElement {
    public abstract void run();

    public abstract boolean isPausable();

    public abstract void stop();

    /** Null when the element can run. */
    public abstract DJIError checkValidity();
}
