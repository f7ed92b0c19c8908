/*
 * Abstract base for sensor descriptions: it holds a display name and a Type, and leaves ground
 * resolution and the isPelbeTixSensor flag to subclasses.
 */
package com.pelbetix.inflightmobile.flightcontrol.model.sensor;

public abstract class SensorProperties {

    public enum Type {CAMERA, LINEFEED}

    /**
     * Public, so subclasses read it directly; CameraProperties' accessors do exactly that.
     */
    public String displayName;
    private Type sensorType;

    public SensorProperties(String displayName, Type sensorType) {

        this.displayName = displayName;
        this.sensorType = sensorType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Type getSensorType() {
        return sensorType;
    }

    public void setSensorType(Type sensorType) {
        this.sensorType = sensorType;
    }

    public abstract double getResolutionInCM(double altitude);

    public abstract boolean isPelbeTixSensor();
}
