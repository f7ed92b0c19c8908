/*
 * Contract through which the camera feed fragment forwards control actions with an optional
 * parameter.
 */
package com.pelbetix.inflightmobile.ui.fragment;

public interface CameraFeedFragmentListener {
    enum Code {
        VIDEO_RECORD_START, VIDEO_RECORD_STOP, VIDEO_MARK_FRAME, AUTOFOCUS_TOGGLE, FEED_TOUCH_AUTOFOCUS
    }

    void handleCameraControlsAction(Code code, Object params);
}
