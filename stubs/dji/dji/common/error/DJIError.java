// Stand-in for the DJI Mobile SDK 4.x: an SDK error (null means success in every callback).
package dji.common.error;

public class DJIError {
    public static final DJIError COMMON_TIMEOUT = new DJIError("Execution of this process has timed out.");

    private final String description;

    public DJIError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + description + ")";
    }
}
