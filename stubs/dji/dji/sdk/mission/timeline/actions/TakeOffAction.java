// Stand-in for the DJI Mobile SDK 4.x: take off (nothing to do when already airborne).
package dji.sdk.mission.timeline.actions;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.flightcontroller.FlightController;

public class TakeOffAction extends FlightAction {

    public TakeOffAction() {
    }

    @Override
    void start(FlightController fc, CommonCallbacks.CompletionCallback done) {
        if (fc.getState().isFlying()) {
            done.onResult(null);
            return;
        }
        DJIError error = fc.takeOff(done);
        if (error != null) done.onResult(error);
    }

    @Override
    public boolean isPausable() {
        return false;
    }
}
