/*
 * Plain holder for the facts of one drone mission: flight plan and drone identity, firmware and
 * SDK versions, camera details, speed and path length, home and last-known drone positions, and
 * start and end times. Each field is set and read only through its own accessor, with no
 * validation and nothing computed from other fields. Unset fields keep Java defaults: null for
 * text and zero for numbers.
 */
package com.pelbetix.inflightmobile.model;

public class MissionSummary {
    private String flightPlanName;
    private String droneModel;
    private String droneName;
    private String djiFirmwareVersion;
    private String cameraInfo;
    /**
     * Zero until set, so a summary built without speed data reads as a speed of 0.0 rather than as
     * missing.
     */
    private double avgDroneSpeed;
    /**
     * Kept as text, so any units or formatting come from whoever sets it.
     */
    private String cameraFocalLength;
    private double transectsLength;
    /**
     * Stored as preformatted text; nothing here derives it from startTime and endTime, so the two
     * can disagree.
     */
    private String totalMissionTime;
    /**
     * Home and last-known coordinates default to 0.0, a real location, so an unset position cannot
     * be told apart from one at zero latitude and longitude.
     */
    private double homeLocationLat;
    private double homeLocationLng;
    private double lastKnownDroneLat;
    private double lastKnownDroneLng;
    /**
     * Altitude is a float while the coordinates are doubles.
     */
    private float lastKnownDroneAlt;
    private String sdkVersion;
    /**
     * Start and end are raw long values; no ordering between them is enforced.
     */
    private long startTime;
    private long endTime;

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getFlightPlanName() {
        return flightPlanName;
    }

    public void setFlightPlanName(String flightPlanName) {
        this.flightPlanName = flightPlanName;
    }

    public String getDroneModel() {
        return droneModel;
    }

    public void setDroneModel(String droneModel) {
        this.droneModel = droneModel;
    }

    public String getDroneName() {
        return droneName;
    }

    public void setDroneName(String droneName) {
        this.droneName = droneName;
    }

    public String getDjiFirmwareVersion() {
        return djiFirmwareVersion;
    }

    public void setDjiFirmwareVersion(String djiFirmwareVersion) {
        this.djiFirmwareVersion = djiFirmwareVersion;
    }

    public String getCameraInfo() {
        return cameraInfo;
    }

    public void setCameraInfo(String cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public double getAvgDroneSpeed() {
        return avgDroneSpeed;
    }

    public void setAvgDroneSpeed(double avgDroneSpeed) {
        this.avgDroneSpeed = avgDroneSpeed;
    }

    public String getCameraFocalLength() {
        return cameraFocalLength;
    }

    public void setCameraFocalLength(String cameraFocalLength) {
        this.cameraFocalLength = cameraFocalLength;
    }

    public double getTransectsLength() {
        return transectsLength;
    }

    public void setTransectsLength(double transectsLength) {
        this.transectsLength = transectsLength;
    }

    public String getTotalMissionTime() {
        return totalMissionTime;
    }

    public void setTotalMissionTime(String totalMissionTime) {
        this.totalMissionTime = totalMissionTime;
    }

    public double getHomeLocationLat() {
        return homeLocationLat;
    }

    public void setHomeLocationLat(double homeLocationLat) {
        this.homeLocationLat = homeLocationLat;
    }

    public double getHomeLocationLng() {
        return homeLocationLng;
    }

    public void setHomeLocationLng(double homeLocationLng) {
        this.homeLocationLng = homeLocationLng;
    }

    public double getLastKnownDroneLat() {
        return lastKnownDroneLat;
    }

    public void setLastKnownDroneLat(double lastKnownDroneLat) {
        this.lastKnownDroneLat = lastKnownDroneLat;
    }

    public double getLastKnownDroneLng() {
        return lastKnownDroneLng;
    }

    public void setLastKnownDroneLng(double lastKnownDroneLng) {
        this.lastKnownDroneLng = lastKnownDroneLng;
    }

    public float getLastKnownDroneAlt() {
        return lastKnownDroneAlt;
    }

    public void setLastKnownDroneAlt(float lastKnownDroneAlt) {
        this.lastKnownDroneAlt = lastKnownDroneAlt;
    }
    /**
     * Accepts any value, including one later than the end time.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime(){
        return startTime;
    }


    public void setEndTime(long endTime){
        this.endTime = endTime;

    }

    public long getEndTime(){
        return endTime;
    }
}
