// Stand-in for the DJI Mobile SDK 4.x.
package dji.common.mission.waypoint;

import dji.common.model.LocationCoordinate2D;

public class Waypoint {
    public LocationCoordinate2D coordinate;
    /** Metres above the take-off point. */
    public float altitude;
    public int heading;
    public float gimbalPitch;
    public float shootPhotoTimeInterval;
    public float shootPhotoDistanceInterval;

    public Waypoint(double latitude, double longitude, float altitude) {
        this.coordinate = new LocationCoordinate2D(latitude, longitude);
        this.altitude = altitude;
    }
}
