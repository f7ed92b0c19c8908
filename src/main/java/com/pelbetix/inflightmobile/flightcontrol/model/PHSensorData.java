/*
 * Holds details of a sensor identified by a part number: its serial number, an installed flag
 * byte, and whether detail is known. A new object starts as not present (flag 0), without detail
 * and with a null serial number.
 */
package com.pelbetix.inflightmobile.flightcontrol.model;

public class PHSensorData {
    private static final String TAG = "PHSensorData";
    final private static String nPhPartNumberPrefix = "PCN";

    private String mPartNumber;
    private String mSerialNumber;
    private byte mInstalledFlag;
    private boolean mHasDetail;

    /**
     * The flag values named here are 0 and 1, but setInstalledFlag stores any byte without
     * checking it, and getInstalledFlag returns the raw value.
     */
    private final byte PH_SENSOR_NOT_PRESENT = 0;
    private final byte PH_SENSOR_PRESENT = 1;

    public PHSensorData(String partNumber) {
        mPartNumber = partNumber;
        mInstalledFlag = PH_SENSOR_NOT_PRESENT;
        mHasDetail = false;
    }

    public void setSerialNumber(String serialNumber) {
        this.mSerialNumber = serialNumber;
    }

    public void setInstalledFlag(byte installedFlag) {
        this.mInstalledFlag = installedFlag;
    }

    public void setHasDetail(boolean hasDetail) {
        mHasDetail  = hasDetail;
    }

    public String getPartNumber() {
        return mPartNumber;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public byte getInstalledFlag() {
        return mInstalledFlag;
    }

    public boolean hasDetail() {
        return mHasDetail;
    }
}
