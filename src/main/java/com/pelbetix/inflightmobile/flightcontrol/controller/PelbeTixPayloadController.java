/*
 * Drives image capture on a PHPayload using parameters stored by setupCamera. The payload must be
 * set with setPHPayload, and setupCamera must run before startCapture. Only interval capture is
 * supported: the interval is scaled by INTERVAL_MULTIPLIER and sent as an interval-start command.
 * Other parameter types, or no parameters at all, are logged and no command is sent.
 */
package com.pelbetix.inflightmobile.flightcontrol.controller;

import com.pelbetix.inflightmobile.aircraft.payload.PHPayload;
import com.pelbetix.inflightmobile.flightcontrol.model.capture.CameraCaptureParams;
import com.pelbetix.inflightmobile.flightcontrol.model.capture.CaptureMode;
import com.pelbetix.inflightmobile.flightcontrol.model.capture.IntervalCaptureParams;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.SensorProperties;
import com.pelbetix.inflightmobile.log.FlightLogger;

public class PelbeTixPayloadController extends SensorController {

    private static final String TAG = "PHPayloadController";
    /**
     * An interval of 2 becomes 2 × 1000000 = 2000000, which equals SEQUOIA_INTERVAL.
     */
    public static final int INTERVAL_MULTIPLIER = 1000000;
    public static final int SEQUOIA_INTERVAL = 2000000;

    private PHPayload mPHPayload;
    private CameraCaptureParams mCaptureParams;

    public PelbeTixPayloadController() {
    }

    public void setPHPayload(PHPayload payload) {
        mPHPayload = payload;
    }

    public PHPayload getPHPayload() {
        return mPHPayload;
    }

    /**
     * With no payload set, this logs an error and returns null instead of throwing.
     */
    public SensorProperties getSensorProperties() {
        if(null != mPHPayload) {
            return mPHPayload.getSensorProperties();
        } else {
            FlightLogger.fe(TAG, "Tried to get sensor properties, but payload is null.");
        }
        return null;
    }

    @Override
    public void startCapture() {
        FlightLogger.fi(TAG, "Starting PelbeTix Payload capture.");
        if(null != mCaptureParams) {
            // Other CameraCaptureParams subtypes are rejected here, so only IntervalCaptureParams
            // can start capture.
            if(mCaptureParams instanceof IntervalCaptureParams) {
                IntervalCaptureParams captureParams = (IntervalCaptureParams) mCaptureParams;
                // The product is int arithmetic, so the scaled value must fit in an int.
                int interval = captureParams.getInterval() * INTERVAL_MULTIPLIER;
                mPHPayload.sendCommandStillImageIntervalStart(interval);
            } else {
                FlightLogger.fe(TAG, "Invalid CaptureParams. Not starting capture.");
            }
        } else {
            FlightLogger.fe(TAG, "No CaptureParams given. Not starting capture.");
        }
    }

    @Override
    public void stopCapture() {
        FlightLogger.fi(TAG, "Stopping PelbeTix Payload capture.");
        mPHPayload.sendCommandStillImageIntervalStop();
    }

    @Override
    public void setupCamera(CaptureMode mode, CameraCaptureParams params) {
        FlightLogger.fi(TAG, "Setting up PelbeTix Payload.");
        // The mode is not used. Only the params are kept, and they are not read until
        // startCapture.
        mCaptureParams = params;
    }
}
