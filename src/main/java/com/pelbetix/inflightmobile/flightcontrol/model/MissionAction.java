package com.pelbetix.inflightmobile.flightcontrol.model;

/**
 * Events passed to notifyMissionAction along with optional data.
 */
public enum MissionAction {
    UPLOAD_TICK,
    UPLOAD_COMPLETE,
    UPLOAD_FAILED,
    TAKEOFF,
    START_PATH, // fired when the mission is ready to start flying waypoints
    FINISH_PATH, // fired when mission is done flying waypoints
    MISSION_COMPLETE,
    LANDING,
    MISSION_PAUSE, // fired when the mission is paused
    MISSION_RESUME, // fired when the mission is resumed
}
