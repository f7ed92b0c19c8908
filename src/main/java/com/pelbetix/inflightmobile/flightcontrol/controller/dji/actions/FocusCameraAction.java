/*
 * Focuses the aircraft camera on the middle of the frame as one step in a mission timeline. The
 * focusing is done in startListen. If the camera supports an adjustable focal point, it sends a
 * focus request. After a successful request it waits a fixed delay and then calls finishRun. If
 * the request fails or the feature is unsupported, the step finishes right away, and a log entry
 * is written in both cases.
 */
package com.pelbetix.inflightmobile.flightcontrol.controller.dji.actions;

import android.graphics.PointF;
import android.os.Handler;

import com.pelbetix.inflightmobile.log.FlightLogger;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.camera.Camera;
import dji.sdk.mission.timeline.actions.MissionAction;
import dji.sdk.sdkmanager.DJISDKManager;

/**
 * Custom DJI Mission Action for initializing the mission by focusing the camera.
 *
 */

public class FocusCameraAction extends MissionAction {
    final private static String TAG = "FocusCameraAction";
    /**
     * Half of each axis, so the point (0.5, 0.5) is the centre of the frame in normalized
     * coordinates.
     */
    private final static float CENTER = 0.5f;
    /**
     * Wait time in milliseconds, passed to Handler.postDelayed after a successful focus request.
     */
    private final static long DELAY_FOCUS = 5000;

    @Override
    public DJIError checkValidity() {
        // Returns null, so no validity error is reported and the action is never rejected up
        // front.
        return null;
    }

    @Override
    public void run() {
        startRun();
    }

    @Override
    protected void startListen() {
        Camera camera = DJISDKManager.getInstance().getProduct().getCamera();
        // If the camera cannot take a focal point, the action logs an error but still finishes
        // with a null error rather than failing.
        if (camera.isAdjustableFocalPointSupported()) {
            camera.setFocusTarget(new PointF(CENTER, CENTER), new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    if (djiError != null) {
                        FlightLogger.e(TAG, "Tried to focus camera, but error occurred: " + djiError.getDescription());
                        // A failed request ends the action at once with the SDK error, and the
                        // focus delay is skipped.
                        finishRun(djiError);
                    } else {
                        // Give the camera time to finish focusing before completing the action.
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // djiError is always null on this branch, so the action finishes
                                // without an error.
                                finishRun(djiError);
                            }
                        }, DELAY_FOCUS);

                    }
                }
            });

        } else {
            FlightLogger.e(TAG, "Tried to focus camera, but adjustable focus is not supported.");
            finishRun(null);
        }

    }

    @Override
    protected void stopListen() {

    }

    @Override
    public void stop() {

    }

    @Override
    public boolean isPausable() {
        // Cannot be paused, and stop and stopListen do nothing, so neither the focus request nor
        // the pending delayed finish is cancelled.
        return false;
    }
}
