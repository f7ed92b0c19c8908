/*
 * Holds one flight leg: the index of its target waypoint, optional start and end points, and the
 * trigger positions along it. Only the three-argument constructor or the setters fill in start and
 * end; otherwise they stay null. The list constructor keeps the caller's own list, so addTrigger,
 * addTriggers and clearTriggers change that same list, while the other constructors start with an
 * empty ArrayList. getTriggers returns the live list, not a copy.
 */
package com.pelbetix.inflightmobile.flightcontrol.model;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class FlightTransect {
    private int targetWaypointIndex;
    private LatLng startWaypoint, endWaypoint;

    private List<LatLng> triggers;

    public FlightTransect(int targetWaypointIndex, List<LatLng> triggers) {
        this.targetWaypointIndex = targetWaypointIndex;
        // The list is stored as given and is not copied, so it must not be null for the add and
        // clear methods to work.
        this.triggers = triggers;
    }

    public FlightTransect(int targetWaypointIndex) {
        this.targetWaypointIndex = targetWaypointIndex;
        triggers = new ArrayList<>();
    }

    public FlightTransect(int targetWaypointIndex, LatLng start, LatLng end) {
        this.targetWaypointIndex = targetWaypointIndex;
        startWaypoint = start;
        endWaypoint = end;
        triggers = new ArrayList<>();
    }

    public int getTargetWaypointIndex() {
        return targetWaypointIndex;
    }

    public void setTargetWaypointIndex(int targetWaypointIndex) {
        this.targetWaypointIndex = targetWaypointIndex;
    }

    public LatLng getStartWaypoint() {
        return startWaypoint;
    }

    public void setStartWaypoint(LatLng startWaypoint) {
        this.startWaypoint = startWaypoint;
    }

    public LatLng getEndWaypoint() {
        return endWaypoint;
    }

    public void setEndWaypoint(LatLng endWaypoint) {
        this.endWaypoint = endWaypoint;
    }

    public List<LatLng> getTriggers() {
        return triggers;
    }

    public void addTrigger(LatLng trigger) {
        triggers.add(trigger);
    }

    public void addTriggers(List<LatLng> triggers) {
        // Appends every point from the argument in order; duplicates are not filtered out.
        this.triggers.addAll(triggers);
    }

    public void clearTriggers() {
        this.triggers.clear();
    }
}
