/*
 * Holds the same mission facts as MissionSummary in a separate, unrelated class, each with a plain
 * accessor and no validation. It adds getMissionLog, which renders most fields as
 * newline-separated "Label : value" lines for a text log.
 */
package com.pelbetix.inflightmobile.model;

public class MissionSummaryIncompleteMission {
    private String flightPlanName;
    private String droneModel;
    private String droneName;
    private String djiFirmwareVersion;
    private String cameraInfo;
    /**
     * Zero until set, and getMissionLog prints it as 0.0 in that case.
     */
    private double avgDroneSpeed;
    private String cameraFocalLength;
    private double transectsLength;
    /**
     * Free text, printed unchanged in the log.
     */
    private String totalMissionTime;
    private double homeLocationLat;
    private double homeLocationLng;
    private double lastKnownDroneLat;
    private double lastKnownDroneLng;
    /**
     * float, so the log prints it with float formatting rather than double.
     */
    private float lastKnownDroneAlt;
    private String sdkVersion;
    /**
     * Stored with endTime but left out of getMissionLog.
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


    /**
     * Builds the text by string concatenation, so null text fields appear as "null" and unset
     * numbers as 0.0. For a drone name Alpha and speed 5.5 the lines read "Drone Name : Alpha" and
     * "Average drone speed : 5.5".
     */
    public String getMissionLog() {
        // Each entry begins with a newline, so the text opens with an empty line; start and end
        // times are not included.
        String missionLog = "\nFlight Plan Name : " + flightPlanName +
                "\nDrone Model : " + getDroneModel() +
                "\nDrone Name : " + getDroneName() +
                "\nDJI Firmware version : " + getDjiFirmwareVersion() +
                "\nDJI SDK Version:" + getSdkVersion() +
                "\nCamera info : " + getCameraInfo() +
                "\nCamera focal length : " + getCameraFocalLength() +
                "\nAverage drone speed : " + getAvgDroneSpeed() +
                "\nTransects length : " + getTransectsLength() +
                "\nTotal mission time : " + getTotalMissionTime()+
                "\nHome location latitude : " + getHomeLocationLat() +
                "\nHome location longitude : " + getHomeLocationLng()+
                "\nDrone last know latitude : " + getLastKnownDroneLat() +
                "\nDrone last know longitude : " + getLastKnownDroneLng() +
                "\nDrone last know altitude : " + getLastKnownDroneAlt();
        return missionLog;
    }

}
