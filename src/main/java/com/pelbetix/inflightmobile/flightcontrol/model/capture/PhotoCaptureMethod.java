/*
 * Lists the photo capture methods, each with a fixed integer code from 1 to 4, returned by
 * getValue.
 */
package com.pelbetix.inflightmobile.flightcontrol.model.capture;

public enum PhotoCaptureMethod {
    INTERVAL(1),
    PRECISION_GPS(2),
    ONBOARD_INTERVAL(3),
    ONBOARD_DISTANCE(4);
    private final int value;
    PhotoCaptureMethod(int value) {
        this.value = value;
    }
    public int getValue() { return value; }
}
