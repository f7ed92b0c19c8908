/*
 * Holds the camera and lens names plus SD card and recording flags for one aircraft camera, with
 * one getter and one setter per field and no checks. AircraftInfo creates an empty instance on
 * construction and on each clearData. In that instance every flag starts false and both names
 * start null.
 */
package com.pelbetix.inflightmobile.aircraft.model;

public class CameraInfo {

    private String cameraName;
    private String lensName;

    private boolean sdCardInsterted;
    private boolean sdCardFull;
    private boolean sdCardFormatted;
    private boolean isRecording;

    public CameraInfo() {
        this.cameraName = null;
        this.lensName = null;
    }

    /**
     * Names are stored as given, null included, and the four flags still start false.
     */
    public CameraInfo(String cameraName, String lensName) {
        this.cameraName = cameraName;
        this.lensName = lensName;
    }

    public String getCameraName() {
        return this.cameraName;
    }

    public void setCameraName(String name) {
        this.cameraName = name;
    }

    public String getLensName() {
        return this.lensName;
    }

    public void setLensName(String lensName) {
        this.lensName = lensName;
    }

    public boolean isSdCardInsterted() {
        return sdCardInsterted;
    }

    public void setSdCardInsterted(boolean sdCardInsterted) {
        this.sdCardInsterted = sdCardInsterted;
    }

    public boolean isSdCardFull() {
        return sdCardFull;
    }

    public void setSdCardFull(boolean sdCardFull) {
        this.sdCardFull = sdCardFull;
    }

    public boolean isSdCardFormatted() {
        return sdCardFormatted;
    }

    public void setSdCardFormatted(boolean sdCardFormatted) {
        this.sdCardFormatted = sdCardFormatted;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }
}
