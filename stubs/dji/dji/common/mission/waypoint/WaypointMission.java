// Stand-in for the DJI Mobile SDK 4.x.
package dji.common.mission.waypoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WaypointMission {
    private final List<Waypoint> waypoints;
    private final float autoFlightSpeed;
    private final float maxFlightSpeed;
    private final WaypointMissionFinishedAction finishedAction;

    private WaypointMission(Builder b) {
        this.waypoints = Collections.unmodifiableList(new ArrayList<>(b.waypoints));
        this.autoFlightSpeed = b.autoFlightSpeed;
        this.maxFlightSpeed = b.maxFlightSpeed;
        this.finishedAction = b.finishedAction;
    }

    public int getWaypointCount() {
        return waypoints.size();
    }

    public List<Waypoint> getWaypointList() {
        return waypoints;
    }

    public float getAutoFlightSpeed() {
        return autoFlightSpeed;
    }

    public float getMaxFlightSpeed() {
        return maxFlightSpeed;
    }

    public WaypointMissionFinishedAction getFinishedAction() {
        return finishedAction;
    }

    public static class Builder {
        private List<Waypoint> waypoints = new ArrayList<>();
        private float autoFlightSpeed = 5f;
        private float maxFlightSpeed = 15f;
        private WaypointMissionFinishedAction finishedAction = WaypointMissionFinishedAction.NO_ACTION;
        private WaypointMissionFlightPathMode flightPathMode = WaypointMissionFlightPathMode.NORMAL;
        private WaypointMissionGotoWaypointMode gotoFirstWaypointMode = WaypointMissionGotoWaypointMode.SAFELY;
        private WaypointMissionHeadingMode headingMode = WaypointMissionHeadingMode.AUTO;
        private boolean gimbalPitchRotationEnabled;
        private boolean exitMissionOnRCSignalLost;

        public Builder() {
        }

        public Builder addWaypoint(Waypoint waypoint) {
            waypoints.add(waypoint);
            return this;
        }

        public Builder waypointList(List<Waypoint> waypointList) {
            this.waypoints = waypointList;
            return this;
        }

        public List<Waypoint> getWaypointList() {
            return waypoints;
        }

        /** The count follows the list; the value given is not kept. */
        public Builder waypointCount(int count) {
            return this;
        }

        public Builder autoFlightSpeed(float speed) {
            this.autoFlightSpeed = speed;
            return this;
        }

        public Builder maxFlightSpeed(float speed) {
            this.maxFlightSpeed = speed;
            return this;
        }

        public Builder finishedAction(WaypointMissionFinishedAction action) {
            this.finishedAction = action;
            return this;
        }

        public Builder flightPathMode(WaypointMissionFlightPathMode mode) {
            this.flightPathMode = mode;
            return this;
        }

        public Builder gotoFirstWaypointMode(WaypointMissionGotoWaypointMode mode) {
            this.gotoFirstWaypointMode = mode;
            return this;
        }

        public Builder headingMode(WaypointMissionHeadingMode mode) {
            this.headingMode = mode;
            return this;
        }

        public Builder setGimbalPitchRotationEnabled(boolean enabled) {
            this.gimbalPitchRotationEnabled = enabled;
            return this;
        }

        public Builder setExitMissionOnRCSignalLostEnabled(boolean enabled) {
            this.exitMissionOnRCSignalLost = enabled;
            return this;
        }

        /**
         * The path mode, first-waypoint mode, heading mode and the two flags set on this builder
         * are dropped here, so the built mission cannot report them, unlike the SDK's
         * WaypointMission, which has a getter for each.
         */
        public WaypointMission build() {
            return new WaypointMission(this);
        }
    }
}
