// Stand-in for the DJI Mobile SDK 4.x: fly to a coordinate or an altitude.
package dji.sdk.mission.timeline.actions;

import dji.common.error.DJIError;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.CommonCallbacks;
import dji.sdk.flightcontroller.FlightController;

public class GoToAction extends FlightAction {

    public enum GoToActionType {
        ALTITUDE, COORDINATE, COORDINATE_AND_ALTITUDE
    }

    /**
     * Speed is fixed at 10 m/s here; the SDK action lets the caller set the flight speed.
     */
    private static final float SPEED = 10f;

    private final GoToActionType actionType;
    private final LocationCoordinate2D coordinate;
    private final float altitude;

    public GoToAction(LocationCoordinate2D coordinate) {
        this.actionType = GoToActionType.COORDINATE;
        this.coordinate = coordinate;
        this.altitude = Float.NaN;
    }

    public GoToAction(float altitude) {
        this.actionType = GoToActionType.ALTITUDE;
        this.coordinate = null;
        this.altitude = altitude;
    }

    public GoToActionType getActionType() {
        return actionType;
    }

    @Override
    public DJIError checkValidity() {
        if (coordinate != null && (Math.abs(coordinate.getLatitude()) > 90 || Math.abs(coordinate.getLongitude()) > 180)) {
            return new DJIError("Invalid coordinate " + coordinate);
        }
        return null;
    }

    @Override
    void start(FlightController fc, CommonCallbacks.CompletionCallback done) {
        fc.flyTo(coordinate != null ? coordinate.getLatitude() : Double.NaN,
                coordinate != null ? coordinate.getLongitude() : Double.NaN, altitude, SPEED, done);
    }
}
