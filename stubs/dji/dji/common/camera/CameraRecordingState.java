// Stand-in for the DJI Mobile SDK 4.x.
package dji.common.camera;

public enum CameraRecordingState {
    NOT_RECORDING,
    RECORDING
}
