/*
 * Kinds of asynchronous camera operation, with each constant's ordinal shown in the trailing
 * comment.
 */
package com.pelbetix.inflightmobile.flightcontrol.enums;

public enum CameraOperation {
    VIDEO_START, // 0
    VIDEO_STOP, // 1
    CAMERA_FOCUS, // 2
    CAMERA_FOCUS_TOGGLE, // 3
    CAMERA_FOCUS_DETECT, // 4
    PHOTO_SAVED, // 5
    VIDEO_SAVED // 6
}
