/*
 * Records the progress of a flight plan run: the FlightPlan being flown, a start waypoint number,
 * the camera properties used, a list of transect coordinates and a FlightMetadata of PHFile
 * entries. It has its own id, separate from the plan's id. getFlightPlanId and setFlightPlanId
 * pass through to the wrapped plan, so they need a non-null plan.
 */
package com.pelbetix.inflightmobile.flightplanning.model;

import android.support.annotation.NonNull;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.api.model.FlightMetadata;
import com.pelbetix.inflightmobile.api.model.PHFile;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.CameraProperties;

import java.util.List;

public class FlightProgress {

    /**
     * The NO_ID used here is the same value as the one in {@link FlightPlan#NO_ID}.
     */
    private static final int NO_ID = -1;

    /**
     * Initial id for progress built by the four-argument constructor; it equals NO_ID (-1), so
     * hasId returns false until setId stores another value.
     */
    private static final int HAS_FLIGHT_PLAN_OBJECT = FlightPlan.NO_ID;

    private int id;
    private FlightPlan flightPlan;
    private int startWaypoint;
    private CameraProperties camUsed;
    private List<LatLng> transects;
    private FlightMetadata<PHFile> metadata;

    public FlightProgress(FlightPlan flightPlan, int startWaypoint, CameraProperties camUsed, List<LatLng> transects) {
        // Metadata starts as a new FlightMetadata built with the string "area", whatever the type
        // of the given plan.
        this(HAS_FLIGHT_PLAN_OBJECT, flightPlan, startWaypoint, camUsed, transects,
                new FlightMetadata<PHFile>("area"));
    }

    public FlightProgress(int id, FlightPlan flightPlan, int startWaypoint, CameraProperties camUsed,
                             List<LatLng> transects, FlightMetadata<PHFile> metadata){
        this.id = id;
        this.flightPlan = flightPlan;
        this.startWaypoint = startWaypoint;
        this.camUsed = camUsed;
        this.transects = transects;
        this.metadata = metadata;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @NonNull
    public FlightPlan getFlightPlan() {
        return flightPlan;
    }

    public int getFlightPlanId(){
        // Reads through to the plan, so a null flightPlan throws NullPointerException; the plan's
        // id is independent of this object's id.
        return flightPlan.getId();
    }

    public void setFlightPlanId(int id) {
        // Changes the id on the FlightPlan object itself, so every holder of that same plan sees
        // the new id.
        flightPlan.setId(id);
    }

    public int getStartWaypoint() {
        return startWaypoint;
    }

    public void setStartWaypoint(int startWaypoint) {
        this.startWaypoint = startWaypoint;
    }

    public CameraProperties getCamUsed() {
        return camUsed;
    }

    public void setCamUsed(CameraProperties camUsed) {
        this.camUsed = camUsed;
    }

    public List<LatLng> getTransects() {
        return transects;
    }

    public void setTransects(List<LatLng> transects) {
        this.transects = transects;
    }

    public boolean hasId() {
        return id != NO_ID;
    }

    public void setFlightPlan(FlightPlan flightPlan) {
        this.flightPlan = flightPlan;
    }

    public void setMetadata(FlightMetadata<PHFile> metadata) {
        this.metadata = metadata;
    }

    public FlightMetadata<PHFile> getMetadata() {
        return metadata;
    }
}
