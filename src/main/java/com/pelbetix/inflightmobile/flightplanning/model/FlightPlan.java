/*
 * Holds one flight plan: an id, the FlightPlanParams with altitude, overlap and camera options, a
 * coordinate list, a type code from FlightDefinition and a location string. For orbit plans the
 * coordinate list holds just the center point, which getCentroid and setCentroid read and replace.
 * A plan starts with NO_ID unless an id is passed in, and hasId tells the two cases apart.
 */
package com.pelbetix.inflightmobile.flightplanning.model;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class FlightPlan {

    private static final String TAG = "FlightPlan";

    /**
     * Sentinel id for a plan that has no id yet; FlightProgress uses the same value as its own
     * initial id.
     */
    public static final int NO_ID = -1;

    private int id;
    private FlightPlanParams params;
    private List<LatLng> coords;
    private int type = FlightDefinition.TYPE_AREA;
    private String location;

    public FlightPlan(List<LatLng> coords, String location, FlightPlanParams flightParams, int type) {
        this.id = NO_ID;
        this.coords = coords;
        this.location = location;
        this.params = flightParams;
        this.type = type;
    }

    public FlightPlan(int id, List<LatLng> coords, String location, FlightPlanParams flightParams, int type) {
        this.id = id;
        this.coords = coords;
        this.location = location;
        this.params = flightParams;
        this.type = type;
    }

    /**
     * Orbit constructor that builds its own params from the name, altitude and radius. It swaps
     * the grid gimbal pitch default (90) for the orbit default (60) and leaves location null.
     */
    public FlightPlan(String flightName, LatLng centerPoint, double radius, double alt) {
        this.id = NO_ID;
        this.params = new FlightPlanParams(flightName, alt, radius);
        this.params.setGimbalPitch(FlightPlanParams.DEFAULT_GIMBAL_PITCH_ORBIT);
        this.coords = new ArrayList<>();
        this.coords.add(centerPoint);
        this.type = FlightDefinition.TYPE_ORBIT;
    }

    public FlightPlan(int flightPlanId, LatLng centerPoint, String location, FlightPlanParams flightParams) {
        this.id = flightPlanId;
        this.location = location;
        this.type = FlightDefinition.TYPE_ORBIT;
        this.coords = new ArrayList<>();
        this.coords.add(centerPoint);
        this.params = flightParams;
    }

    public FlightPlan(int flightPlanId, FlightPlanParams flightParams, List<LatLng> coords, String location) {
        this.id = flightPlanId;
        this.params = flightParams;
        this.coords = coords;
        this.location = location;
        this.type = FlightDefinition.TYPE_AREA;
    }

    /**
     * type keeps its field default TYPE_AREA and coords starts empty, so isValid returns false
     * until coordinates are set or added.
     */
    public FlightPlan(FlightPlanParams flightPlanParams){
        this.params = flightPlanParams;
        this.id = NO_ID;
        this.coords = new ArrayList<>();
        this.location = null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParams(FlightPlanParams params) {
        this.params = params;
    }

    public FlightPlanParams getParams() {
        return params;
    }

    public List<LatLng> getCoords() {
        return this.coords;
    }

    public void setCoords(List<LatLng> coords) {
        this.coords = coords;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public LatLng getCentroid() {
        // Assumes a non-empty list; on an empty list get(0) throws IndexOutOfBoundsException.
        return coords.get(0);
    }

    public void setCentroid(LatLng centroid) {
        // Empties the existing list in place rather than replacing it, so any holder of that list
        // sees the change, and the list must accept clear and add.
        coords.clear();
        coords.add(centroid);
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean hasId() {
        return id != NO_ID;
    }

    public boolean isValid() {
        return coords != null && !coords.isEmpty();
    }
}
