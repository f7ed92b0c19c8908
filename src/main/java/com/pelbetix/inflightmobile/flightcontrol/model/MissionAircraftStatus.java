/*
 * Mutable public flags for the stages of a mission, from upload and takeoff through gimbal, photos
 * and return to camera focus; all start false.
 */
package com.pelbetix.inflightmobile.flightcontrol.model;

public class MissionAircraftStatus {
    public boolean isUploading = false;
    public boolean takeoffStarted = false;
    public boolean flyingMission = false;
    public boolean hasSetGimbalDown = false;
    public boolean isTakingPictures = false;
    public boolean isRtlTriggered = false;
    public boolean hasFocusedCamera = false;
}
