// Stand-in for the DJI Mobile SDK 4.x: the simulated gimbal; a rotation completes after the time it was given.
package dji.sdk.gimbal;

import android.os.Handler;
import android.os.Looper;

import dji.common.error.DJIError;
import dji.common.gimbal.Rotation;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;

public class Gimbal extends BaseComponent {
    private static final float MIN_PITCH = -90f;
    private static final float MAX_PITCH = 30f;

    private float pitch;

    public void rotate(final Rotation rotation, final CommonCallbacks.CompletionCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (rotation == null || rotation.getMode() == null) {
            post(handler, callback, new DJIError("Invalid rotation"), 0);
            return;
        }
        if (rotation.getPitch() != Float.MAX_VALUE) {
            if (rotation.getPitch() < MIN_PITCH || rotation.getPitch() > MAX_PITCH) {
                post(handler, callback, new DJIError("Gimbal pitch " + rotation.getPitch() + " is out of range"), 0);
                return;
            }
            // Only pitch is kept, and it is taken as an absolute angle whatever the mode, unlike
            // the SDK, where RELATIVE_ANGLE turns from the current attitude; yaw and roll are not
            // applied.
            pitch = rotation.getPitch();
        }
        post(handler, callback, null, (long) (Math.max(0, rotation.getTime()) * 1000));
    }

    public void reset(CommonCallbacks.CompletionCallback callback) {
        pitch = 0f;
        post(new Handler(Looper.getMainLooper()), callback, null, 500);
    }

    public float getPitch() {
        return pitch;
    }

    private static void post(Handler handler, final CommonCallbacks.CompletionCallback callback, final DJIError error, long delay) {
        if (callback == null) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onResult(error);
            }
        }, delay);
    }
}
