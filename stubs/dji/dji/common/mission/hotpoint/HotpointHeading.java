// Stand-in for the DJI Mobile SDK 4.x.
package dji.common.mission.hotpoint;

public enum HotpointHeading {
    TOWARDS_HOT_POINT
}
