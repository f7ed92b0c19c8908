package com.pelbetix.inflightmobile.flightcontrol.controller;

import com.pelbetix.inflightmobile.flightcontrol.model.capture.CameraCaptureParams;
import com.pelbetix.inflightmobile.flightcontrol.model.capture.CaptureMode;

/**
 * In PelbeTixPayloadController, setupCamera only stores the params that startCapture later
 * uses.
 */
public abstract class SensorController {

    abstract public void startCapture();
    abstract public void stopCapture();
    abstract public void setupCamera(CaptureMode mode, CameraCaptureParams params);

}
