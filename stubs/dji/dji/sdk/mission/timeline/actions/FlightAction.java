// Stand-in for the DJI Mobile SDK 4.x: the built-in actions' common part (run, stop, finish on the motion's completion).
package dji.sdk.mission.timeline.actions;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.flightcontroller.FlightController;

abstract class FlightAction extends MissionAction {

    @Override
    public void run() {
        startRun();
    }

    @Override
    protected void startListen() {
        FlightController fc = connectedFlightController();
        if (fc == null) {
            finishRun(NOT_CONNECTED);
            return;
        }
        start(fc, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError error) {
                finishRun(error);
            }
        });
    }

    /** Starts the work; done is called once with its result. */
    abstract void start(FlightController fc, CommonCallbacks.CompletionCallback done);

    @Override
    protected void stopListen() {
    }

    @Override
    public void stop() {
        FlightController fc = connectedFlightController();
        if (fc != null) fc.stopMotion();
    }

    @Override
    public boolean isPausable() {
        return true;
    }

    @Override
    public DJIError checkValidity() {
        return null;
    }
}
