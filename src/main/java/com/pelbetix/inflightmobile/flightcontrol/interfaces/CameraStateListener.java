package com.pelbetix.inflightmobile.flightcontrol.interfaces;

import com.pelbetix.inflightmobile.flightcontrol.enums.CameraOperation;

/**
 * Interface to listen for callbacks of asynchronous camera operations.
 *
 */

public interface CameraStateListener {
    /**
     * Called once an asynchronous camera operation ends; op says which one and success gives its
     * outcome.
     */
    void handleCameraOperationComplete(CameraOperation op, boolean success, Object result);
}
