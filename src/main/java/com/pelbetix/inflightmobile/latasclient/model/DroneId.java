package com.pelbetix.inflightmobile.latasclient.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for the droneId lookup; MIN_VALUE remains when the response carries no droneId, so
 * it can be told apart from 0.
 */
public class DroneId {

    @SerializedName("droneId")
    private int droneID;

    public DroneId() {
        droneID = Integer.MIN_VALUE; // A null value which should be unaccessible if ever initialized without a proper value.
    }

    public int getDroneID() {
        return droneID;
    }

    public void setDroneID(int droneID) {
        this.droneID = droneID;
    }
}
