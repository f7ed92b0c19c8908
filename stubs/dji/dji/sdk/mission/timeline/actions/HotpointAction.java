// Stand-in for the DJI Mobile SDK 4.x: orbit a hotpoint for a number of degrees.
package dji.sdk.mission.timeline.actions;

import dji.common.error.DJIError;
import dji.common.mission.hotpoint.HotpointMission;
import dji.common.util.CommonCallbacks;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.mission.hotpoint.HotpointMissionOperator;

public class HotpointAction extends FlightAction {
    private final HotpointMission mission;
    private final float surroundingAngle;

    public HotpointAction(HotpointMission mission, float surroundingAngle) {
        this.mission = mission;
        this.surroundingAngle = surroundingAngle;
    }

    @Override
    public DJIError checkValidity() {
        if (mission == null || mission.getHotpoint() == null) return new DJIError("Hotpoint mission has no hotpoint");
        if (mission.getRadius() < HotpointMissionOperator.MIN_RADIUS || mission.getRadius() > HotpointMissionOperator.MAX_RADIUS) {
            return new DJIError("Hotpoint radius " + mission.getRadius() + " m is outside 5..500 m");
        }
        if (mission.getAltitude() < 5 || mission.getAltitude() > 500) {
            return new DJIError("Hotpoint altitude " + mission.getAltitude() + " m is outside 5..500 m");
        }
        float velocity = Math.abs(mission.getAngularVelocity());
        if (velocity == 0 || velocity > HotpointMissionOperator.maxAngularVelocity(mission.getRadius()) + 1e-3) {
            return new DJIError("Hotpoint angular velocity " + mission.getAngularVelocity() + " deg/s is not allowed for radius " + mission.getRadius() + " m");
        }
        if (surroundingAngle <= 0) return new DJIError("Surrounding angle must be positive");
        return null;
    }

    @Override
    void start(FlightController fc, CommonCallbacks.CompletionCallback done) {
        fc.orbit(mission.getHotpoint().getLatitude(), mission.getHotpoint().getLongitude(), mission.getRadius(),
                (float) mission.getAltitude(), Math.abs(mission.getAngularVelocity()), surroundingAngle, done);
    }
}
