/*
 * Planning-screen state that keeps only a page index itself. Every plan property, such as name,
 * altitude, transect angle, area of interest, radius and centroid, is read and written through the
 * PlanController obtained from FlightApp. The constructor loads a plan by id or creates a new one
 * before any getter reaches getActiveFlightPlan(). As a Parcelable it carries only the page index,
 * so a restored instance works on whatever plan the controller already holds.
 */
package com.pelbetix.inflightmobile.flightplanning.state;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightplanning.controller.PlanController;
import com.pelbetix.inflightmobile.flightplanning.interfaces.State;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;

import java.util.List;

public class PlanningState implements State, Parcelable {

    /**
     * Index of the current page, starting at 0; the increment, decrement and setter apply no
     * bounds, so callers keep it within the page count.
     */
    private int selectedPageIndex;
    private PlanController planController;

    public PlanningState(@Nullable Integer flightPlanId, @Nullable Integer surveyType) {
        planController = FlightApp.getInstance().getPlanController();
        // A non-null id takes precedence and surveyType is then ignored; surveyType is only passed
        // on when a new plan is created.
        if(flightPlanId != null){
            planController.loadFlightPlan(flightPlanId);
        }else{
            planController.createNewFlightPlan(surveyType);
        }
        selectedPageIndex = 0;
    }

    public void incrementSelectedPageIndex() {
        selectedPageIndex++;
    }

    public void decrementSelectedPageIndex() {
        selectedPageIndex--;
    }

    public int getSelectedPageIndex() {
        return selectedPageIndex;
    }

    public void setSelectedPageIndex(int selectedPageIndex) {
        this.selectedPageIndex = selectedPageIndex;
    }

    public int getSurveyType(){
        return planController.getActiveFlightPlan().getType();
    }

    public String getFlightPlanName() {
        return planController.getName();
    }

    public void setFlightPlanName(String flightPlanName) {
        planController.setName(flightPlanName);
    }

    public double getAltitude() {
        return planController.getAltitude();
    }

    public void setAltitude(double altitude) {
        planController.setAltitude(altitude);
    }

    public float getTransectAngle(){
        return planController.getActiveFlightPlan().getParams().getTransectAngle();
    }

    /**
     * The angle is taken as an int, although getTransectAngle returns a float.
     */
    public void setTransectAngle(int transectAngle){
        planController.getActiveFlightPlan().getParams().setTransectAngle(transectAngle);
    }

    @Nullable
    public List<LatLng> getAOI() {
        // Both a null and an empty list from the controller are reported as null, so callers need
        // only check for null.
        if (planController.getAreaOfInterest() != null &&
                !planController.getAreaOfInterest().isEmpty()) {
            return planController.getAreaOfInterest();
        } else {
            return null;
        }
    }

    public void setAOI(List<LatLng> AOI) {
        planController.setAreaOfInterest(AOI);
    }

    public double getRadius() {
        return planController.getRadius();
    }

    public void setRadius(double radius) {
        planController.setRadius(radius);
    }

    public LatLng getCentroid() {
        return planController.getCentroid();
    }

    public void setCentroid(LatLng centroid) { planController.setCentroid(centroid); }

    @Deprecated
    public FlightPlanParams getFlightPlanParams(){
        return planController.getActiveFlightPlan().getParams();
    }
    /**
     * Replaces the active plan's whole params object, which also holds the transect angle read by
     * getTransectAngle.
     */
    public void setFlightPlanParams(FlightPlanParams flightPlanParams){
        planController.getActiveFlightPlan().setParams(flightPlanParams);
    }

    /**
     * Restores only the page index; planController is taken from the app-wide instance and no plan
     * is loaded.
     */
    protected PlanningState(Parcel in) {
        planController = FlightApp.getInstance().getPlanController();
        selectedPageIndex = in.readInt();
    }


    // Only the selected page index is written into the parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectedPageIndex);
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray returns an array of null slots.
     */
    public static final Creator<PlanningState> CREATOR = new Creator<PlanningState>() {
        @Override
        public PlanningState createFromParcel(Parcel in) {
            return new PlanningState(in);
        }

        @Override
        public PlanningState[] newArray(int size) {
            return new PlanningState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean saveFlightPlan(){
        // returns whether the current plan is saved; 100 is a standard plan, 200 an orbital one
        switch(planController.getActiveFlightPlan().getType()){
            case 100: return planController.saveFlightPlan();
            case 200: return planController.saveOrbitalFlightPlan();
        }
        // Any other plan type is not saved and reports false.
        return false;
    }
    public int getFlightPlanID(){
        return planController.getFlightID();
    }
}
