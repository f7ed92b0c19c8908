// Stand-in for the DJI Mobile SDK 4.x: the flight controller's simulator mode (places the aircraft at a start point).
package dji.sdk.flightcontroller;

import android.os.Handler;
import android.os.Looper;

import dji.common.error.DJIError;
import dji.common.flightcontroller.simulator.InitializationData;
import dji.common.util.CommonCallbacks;

public class Simulator {
    private final FlightController flightController;
    private boolean active;

    Simulator(FlightController flightController) {
        this.flightController = flightController;
    }

    public boolean isSimulatorActive() {
        return active;
    }

    public void start(InitializationData data, final CommonCallbacks.CompletionCallback callback) {
        DJIError error = null;
        if (data == null || data.getLocation() == null) {
            error = new DJIError("Invalid simulator initialization data");
        } else if (flightController.getState().isFlying()) {
            error = new DJIError("The simulator cannot start while the aircraft is flying");
        } else {
            active = true;
            // Only the start location and satellite count are used here; the SDK's
            // InitializationData also carries an update frequency, which this stub ignores.
            flightController.placeOnGround(data.getLocation().getLatitude(), data.getLocation().getLongitude(), data.getSatelliteCount());
        }
        result(callback, error);
    }

    public void stop(CommonCallbacks.CompletionCallback callback) {
        DJIError error = null;
        if (!active) {
            error = new DJIError("The simulator is not running");
        } else if (flightController.getState().isFlying()) {
            error = new DJIError("The simulator cannot stop while the aircraft is flying");
        } else {
            active = false;
        }
        result(callback, error);
    }

    private static void result(final CommonCallbacks.CompletionCallback callback, final DJIError error) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(error);
            }
        });
    }
}
