/*
 * Adds a part number and a serial number to the camera optics of CameraProperties. The part number
 * is set at construction; the serial is set afterwards, and hasSerialNumber reports whether that
 * has happened.
 */
package com.pelbetix.inflightmobile.flightcontrol.model.sensor;

import android.content.Context;

import com.pelbetix.inflightmobile.aircraft.payload.util.PHPayloadUtils;

/**
 * A sensor identified by part number. isPelbeTixSensor is always true, and the serial number
 * stays null until setSerialNumber is called.
 */
public class PHCameraProperties extends CameraProperties {
    private String partNumber;
    private String serialNumber;

    public static PHCameraProperties makeCameraPropsFromPartNumber(Context ctx, String pn) {
        // Only "PCN-1VB" is recognised, giving focal length 3.98, 1280 by 960 pixels and a 4.8 by
        // 3.6 sensor, named by PHPayloadUtils. Other numbers give null, and a null pn throws
        // NullPointerException from the String switch.
        switch (pn) {
            case "PCN-1VB":
                return new PHCameraProperties(
                        PHPayloadUtils.getSensorName(pn),
                        pn, 3.98, 1280, 960, 4.8, 3.6);
        }
        return null;
    }

    /**
     * The optics go to CameraProperties unchanged, so the sensor type is CAMERA.
     */
    public PHCameraProperties(String displayName, String partNumber, double focalLength, int width, int height, double sensorWidth, double sensorHeight) {
        super(displayName, focalLength, width, height, sensorWidth, sensorHeight);
        this.partNumber = partNumber;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serial) {
        serialNumber = serial;
    }

    public boolean hasSerialNumber() {
        return serialNumber != null;
    }

    @Override
    public boolean isPelbeTixSensor() {
        return true;
    }
}
