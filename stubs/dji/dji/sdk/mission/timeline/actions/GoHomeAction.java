// Stand-in for the DJI Mobile SDK 4.x: return home and land.
package dji.sdk.mission.timeline.actions;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.flightcontroller.FlightController;

public class GoHomeAction extends FlightAction {

    public GoHomeAction() {
    }

    @Override
    void start(FlightController fc, CommonCallbacks.CompletionCallback done) {
        DJIError error = fc.goHome(done);
        if (error != null) done.onResult(error);
    }
}
