// Stand-in for the DJI Mobile SDK 4.x: registration results.
package dji.common.error;

public class DJISDKError extends DJIError {
    public static final DJISDKError REGISTRATION_SUCCESS = new DJISDKError("Registration success");
    /** The only answer registerApp gives in the stand-in: the app key cannot be verified. */
    public static final DJISDKError REGISTRATION_REFUSED =
            new DJISDKError("Registration refused: the app key could not be verified by the DJI registration server");

    public DJISDKError(String description) {
        super(description);
    }
}
