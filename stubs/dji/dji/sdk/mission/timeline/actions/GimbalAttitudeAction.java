// Stand-in for the DJI Mobile SDK 4.x: move the gimbal to an attitude (Float.MAX_VALUE leaves an axis).
package dji.sdk.mission.timeline.actions;

import dji.common.error.DJIError;
import dji.common.gimbal.Attitude;
import dji.common.gimbal.Rotation;
import dji.common.gimbal.RotationMode;
import dji.common.util.CommonCallbacks;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;

public class GimbalAttitudeAction extends FlightAction {
    private static final double ROTATION_TIME = 1.0;

    private final Attitude attitude;

    public GimbalAttitudeAction(Attitude attitude) {
        this.attitude = attitude;
    }

    @Override
    public DJIError checkValidity() {
        return attitude == null ? new DJIError("No gimbal attitude given") : null;
    }

    @Override
    void start(FlightController fc, CommonCallbacks.CompletionCallback done) {
        Aircraft aircraft = connectedAircraft();
        // Only pitch is applied, over a fixed 1 s; the SDK action also turns roll and yaw, and its
        // time can be set.
        aircraft.getGimbal().rotate(new Rotation.Builder().mode(RotationMode.ABSOLUTE_ANGLE)
                .pitch(attitude.getPitch()).time(ROTATION_TIME).build(), done);
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isPausable() {
        return false;
    }
}
