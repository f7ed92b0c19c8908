// Stand-in for the DJI Mobile SDK 4.x: turn the aircraft by an angle (relative to its heading) at a speed.
package dji.sdk.mission.timeline.actions;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.flightcontroller.FlightController;

public class AircraftYawAction extends FlightAction {
    private final float angle;
    private final float angularVelocity;

    public AircraftYawAction(float angle, float angularVelocity) {
        this.angle = angle;
        this.angularVelocity = angularVelocity;
    }

    @Override
    public DJIError checkValidity() {
        if (Math.abs(angle) > 180 || angularVelocity <= 0 || angularVelocity > 100) {
            return new DJIError("Yaw angle must be within -180..180 and speed within 0..100 deg/s");
        }
        return null;
    }

    @Override
    void start(FlightController fc, CommonCallbacks.CompletionCallback done) {
        fc.rotateYaw(angle, angularVelocity, done);
    }
}
