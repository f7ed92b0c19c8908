// Stand-in for the DJI Mobile SDK 4.x.
package dji.keysdk;

public class CameraKey extends DJIKey {
    public static final String COMPONENT = "Camera";
    public static final String RECORDING_STATE = "RecordingState";
    public static final String SDCARD_IS_INSERTED = "SDCardIsInserted";
    public static final String SDCARD_IS_FULL = "SDCardIsFull";
    public static final String SDCARD_IS_INVALID_FORMAT = "SDCardIsInvalidFormat";
    public static final String LENS_INFORMATION = "LensInformation";

    private CameraKey(String param) {
        super(COMPONENT, null, param);
    }

    public static CameraKey create(String param) {
        return new CameraKey(param);
    }
}
