/*
 * Tracks a mission's progress: the last waypoint reached, the total number of waypoints, a
 * finished flag, and the start time in epoch milliseconds taken at construction. NO_VALUE (-1)
 * marks a count that is not yet known. The no-argument constructor leaves both counts at -1, while
 * the other sets the total; for example, new MissionProgress(12) starts at reached -1 of 12, not
 * finished.
 */
package com.pelbetix.inflightmobile.flightcontrol.model;

import java.util.Date;

public class MissionProgress {
    public static int NO_VALUE = -1;

    private int waypointReached;
    private int waypointsTotal;
    private boolean isFinished;
    private long missionStartTime;

    public MissionProgress() {
        waypointReached = NO_VALUE;
        waypointsTotal = NO_VALUE;

        missionStartTime = (new Date()).getTime();
        isFinished = false;
    }

    public MissionProgress(int totalNumberOfWaypoints) {
        this.waypointReached = NO_VALUE;
        this.waypointsTotal = totalNumberOfWaypoints;

        missionStartTime = (new Date()).getTime();
        isFinished = false;
    }

    public int getWaypointReached() {
        return waypointReached;
    }

    /**
     * No range check is made, so any int is stored, including values above waypointsTotal.
     */
    public void setWaypointReached(int waypointReached) {
        this.waypointReached = waypointReached;
    }

    public int getWaypointsTotal() {
        return waypointsTotal;
    }

    public void setWaypointsTotal(int waypointsTotal) {
        this.waypointsTotal = waypointsTotal;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setIsFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public long getMissionStartTime() {
        return missionStartTime;
    }

    /**
     * Replaces the start time that the constructor took from the clock.
     */
    public void setMissionStartTime(long missionStartTime) {
        this.missionStartTime = missionStartTime;
    }
}
