/*
 * Server's answer to a registration: the DroneIdentity fields plus a numeric drone ID, an
 * organization and a registration number, all filled by Gson under the keys shown.
 */
package com.pelbetix.inflightmobile.latasclient.model;

import com.google.gson.annotations.SerializedName;

public class RegisteredDroneIdentity extends DroneIdentity {

    @SerializedName("droneId")
    private int droneId;

    @SerializedName("organization")
    private Organization organization;

    @SerializedName("registrationNumber")
    private String registrationNumber;

    /**
     * Gson overwrites droneId only when the JSON has that key, so if it is absent getDroneId()
     * returns Integer.MIN_VALUE.
     */
    public RegisteredDroneIdentity() {
        super();
        droneId = Integer.MIN_VALUE; // A null value which should be un-accessible if ever initialized without a proper value.
    }

    public int getDroneId() {
        return droneId;
    }

    public void setDroneId(int droneId) {
        this.droneId = droneId;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

}
