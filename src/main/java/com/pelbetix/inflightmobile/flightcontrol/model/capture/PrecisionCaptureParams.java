/*
 * Capture settings whose constructor fixes the method to PRECISION_GPS and passes speed and
 * distance to the inherited setters.
 */
package com.pelbetix.inflightmobile.flightcontrol.model.capture;

public class PrecisionCaptureParams extends CameraCaptureParams {

    public PrecisionCaptureParams(double speed, double distance) {
        setSpeed(speed);
        setMethod(PhotoCaptureMethod.PRECISION_GPS);
        setDistance(distance);
    }
}
