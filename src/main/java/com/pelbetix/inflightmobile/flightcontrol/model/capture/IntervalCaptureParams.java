/*
 * Timed capture settings: the constructor fixes the method to INTERVAL, passes speed and distance
 * to the inherited setters and keeps the interval itself.
 */
package com.pelbetix.inflightmobile.flightcontrol.model.capture;

public class IntervalCaptureParams extends CameraCaptureParams {
    private double speed;
    private int interval;

    public IntervalCaptureParams(int interval, double speed, double distance) {
        this.interval = interval;
        setSpeed(speed);
        setMethod(PhotoCaptureMethod.INTERVAL);
        setDistance(distance);
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
