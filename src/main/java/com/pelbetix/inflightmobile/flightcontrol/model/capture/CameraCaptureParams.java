package com.pelbetix.inflightmobile.flightcontrol.model.capture;

/**
 * How photos are taken during a mission: the flight speed (m/s), the distance between photos
 * (meters) and the capture method.
 */
public abstract class CameraCaptureParams {

    private double speed;
    private double distance;
    private PhotoCaptureMethod method;

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public PhotoCaptureMethod getMethod() {
        return method;
    }

    public void setMethod(PhotoCaptureMethod method) {
        this.method = method;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{method=" + method + ", speed=" + speed + ", distance=" + distance + "}";
    }
}
