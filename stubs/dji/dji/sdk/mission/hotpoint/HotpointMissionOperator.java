// Stand-in for the DJI Mobile SDK 4.x: hotpoint limits.
package dji.sdk.mission.hotpoint;

import android.os.Handler;
import android.os.Looper;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

public class HotpointMissionOperator {
    public static final double MIN_RADIUS = 5.0;
    public static final double MAX_RADIUS = 500.0;
    /** m/s the simulated aircraft may fly along a circle. */
    private static final double MAX_TANGENTIAL_SPEED = 10.0;
    private static final double MAX_ANGULAR_VELOCITY = 30.0;

    /** Degrees per second allowed on a circle of this radius. */
    public static float maxAngularVelocity(double radius) {
        return (float) Math.min(MAX_ANGULAR_VELOCITY, Math.toDegrees(MAX_TANGENTIAL_SPEED / radius));
    }

    public static void getMaxAngularVelocityForRadius(final double radius, final CommonCallbacks.CompletionCallbackWith<Float> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (radius < MIN_RADIUS || radius > MAX_RADIUS) {
                    callback.onFailure(new DJIError("Radius " + radius + " m is outside 5..500 m"));
                } else {
                    callback.onSuccess(maxAngularVelocity(radius));
                }
            }
        });
    }
}
