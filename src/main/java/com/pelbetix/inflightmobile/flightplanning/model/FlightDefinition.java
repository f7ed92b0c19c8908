/*
 * Describes a survey flight in one of two shapes: an area survey, given by a polygon of
 * coordinates and an optional flight path, or an orbit, given by a center point and a radius. Each
 * constructor sets surveyType to match the data it takes. The setters change the type and the data
 * independently of each other. getAllLocations picks one coordinate list to represent the flight
 * from whichever data is present.
 */
package com.pelbetix.inflightmobile.flightplanning.model;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Flight plan specification that defines major parameters of the flight
 */

public class FlightDefinition {

    /**
     * Survey type codes held in surveyType; FlightPlan uses the same codes for its own type field.
     */
    public static final int TYPE_AREA = 100;
    public static final int TYPE_ORBIT = 200;

    private List<LatLng> areaOfInterest;
    private List<LatLng> flightPath;
    private LatLng centerPoint;
    private double radius;
    // In {@link FlightDefinition.TYPE_AREA} or {@link FlightDefinition.TYPE_ORBIT}
    private int surveyType = TYPE_AREA;

    public FlightDefinition(List<LatLng> areaOfInterest, List<LatLng> flightPath) {
        surveyType = TYPE_AREA;
        this.areaOfInterest = areaOfInterest;
        this.flightPath = flightPath;
    }

    /**
     * Orbit constructor; areaOfInterest and flightPath stay null, so getAllLocations falls through
     * to the center point.
     */
    public FlightDefinition(LatLng centerPoint, double radius) {
        surveyType = TYPE_ORBIT;
        this.centerPoint = centerPoint;
        this.radius = radius;
    }

    public FlightDefinition(List<LatLng> areaOfInterest) {
        surveyType = TYPE_AREA;
        this.areaOfInterest = areaOfInterest;
        this.flightPath = null;
    }

    public int getSurveyType() {
        return surveyType;
    }

    public void setSurveyType(int surveyType) {
        this.surveyType = surveyType;
    }

    public List<LatLng> getAreaOfInterest() {
        return areaOfInterest;
    }

    public void setAreaOfInterest(List<LatLng> areaOfInterest) {
        this.areaOfInterest = areaOfInterest;
    }

    public List<LatLng> getFlightPath() {
        return flightPath;
    }

    public void setFlightPath(List<LatLng> flightPath) {
        this.flightPath = flightPath;
    }

    public LatLng getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(LatLng centerPoint) {
        this.centerPoint = centerPoint;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    /**
     * Returns all of the {@link LatLng} coordinates that identify the flight plan area.
     * @return {@code LatLng} list of coordinates that identify the flight plan area.
     */
    public List<LatLng> getAllLocations() {
        List<LatLng> rtn;
        // The order of preference is flight path, then area, then center point. An orbit yields a
        // one-element list holding the center, and a definition with no data yields an empty list,
        // so the result is never null. The stored path or area list is returned itself, not a
        // copy.
        if (flightPath != null) {
            rtn = flightPath;
        } else if (areaOfInterest != null) {
            rtn = areaOfInterest;
        } else if (centerPoint != null) {
            rtn = new ArrayList<>();
            rtn.add(centerPoint);
        } else {
            rtn = new ArrayList<>();
        }
        return rtn;
    }
}
