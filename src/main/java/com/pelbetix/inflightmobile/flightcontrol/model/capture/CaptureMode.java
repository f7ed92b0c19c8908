/*
 * Enumerates the two capture modes: still photos or video.
 */
package com.pelbetix.inflightmobile.flightcontrol.model.capture;

public enum CaptureMode {
    PHOTO, VIDEO
}
