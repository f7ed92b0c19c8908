/*
 * Registration payload for a drone, serialized by Gson under the keys in each @SerializedName. The
 * two-argument constructor fills fixed defaults, while the empty one leaves every field null for
 * Gson to populate.
 */
package com.pelbetix.inflightmobile.latasclient.model;

import com.google.gson.annotations.SerializedName;

public class DroneIdentity {

    /**
     * These three values are what the two-argument constructor writes into droneType, droneName
     * and usage.
     */
    public static final String MULTIROTOR = "Multirotor";
    public static final String DJI = "DJI";
    public static final String UNMANNED = "Unmanned";

    @SerializedName("droneName")
    private String droneName;

    @SerializedName("droneStatus")
    private String droneStatus;

    @SerializedName("serialNumber")
    private String serialNumber;

    @SerializedName("tailNumber")
    private String tailNumber;

    @SerializedName("droneType")
    private String droneType;

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("usage")
    private String usage;

    @SerializedName("droneModel")
    private String droneModel;


    /**
     * Gson uses this when deserializing, and any field absent from the JSON stays null.
     */
    public DroneIdentity() {
        // Empty default constructor.
    }

    /**
     * Only the serial number and model come from the caller: ("SN1", "M1") yields type Multirotor,
     * name DJI, usage Unmanned, a single space for tail number and device ID, and a null
     * droneStatus.
     */
    public DroneIdentity(String serialNumber, String droneModel) {
        this.droneType = MULTIROTOR;
        this.droneName = DJI;
        this.droneModel = droneModel;
        this.serialNumber = serialNumber;
        this.usage = UNMANNED;
        this.tailNumber = " ";
        this.deviceId = " ";
    }

    public String getDroneType() {
        return droneType;
    }

    public void setDroneType(String droneType) {
        this.droneType = droneType;
    }

    public String getTailNumber() {
        return tailNumber;
    }

    public void setTailNumber(String tailNumber) {
        this.tailNumber = tailNumber;
    }

    public String getDroneName() {
        return droneName;
    }

    public void setDroneName(String droneName) {
        this.droneName = droneName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDroneModel() {
        return droneModel;
    }

    public void setDroneModel(String droneModel) {
        this.droneModel = droneModel;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * usage has no setter, so only Gson or the two-argument constructor give it a value.
     */
    public String getUsage() {
        return usage;
    }

    public String getDroneStatus() {
        return droneStatus;
    }

    public void setDroneStatus(String droneStatus) {
        this.droneStatus = droneStatus;
    }

}
