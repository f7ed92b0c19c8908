// Stand-in for the DJI Mobile SDK 4.x.
package dji.common.mission.hotpoint;

import dji.common.model.LocationCoordinate2D;

public class HotpointMission {
    private LocationCoordinate2D hotpoint;
    private double altitude;
    private double radius;
    private float angularVelocity;
    private HotpointStartPoint startPoint = HotpointStartPoint.NEAREST;
    private HotpointHeading heading = HotpointHeading.TOWARDS_HOT_POINT;

    public HotpointMission() {
    }

    public void setHotpoint(LocationCoordinate2D hotpoint) {
        this.hotpoint = hotpoint;
    }

    public LocationCoordinate2D getHotpoint() {
        return hotpoint;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double getRadius() {
        return radius;
    }

    /** Degrees per second. */
    public void setAngularVelocity(float angularVelocity) {
        this.angularVelocity = angularVelocity;
    }

    public float getAngularVelocity() {
        return angularVelocity;
    }

    public void setStartPoint(HotpointStartPoint startPoint) {
        this.startPoint = startPoint;
    }

    public HotpointStartPoint getStartPoint() {
        return startPoint;
    }

    public void setHeading(HotpointHeading heading) {
        this.heading = heading;
    }

    public HotpointHeading getHeading() {
        return heading;
    }
}
