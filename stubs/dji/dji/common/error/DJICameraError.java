// Stand-in for the DJI Mobile SDK 4.x.
package dji.common.error;

public class DJICameraError extends DJIError {
    public static final DJICameraError EXEC_TIMEOUT = new DJICameraError("Camera execution timed out.");

    public DJICameraError(String description) {
        super(description);
    }
}
