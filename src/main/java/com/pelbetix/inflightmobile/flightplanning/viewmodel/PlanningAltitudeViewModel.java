/*
 * Binds the altitude step's slider to the altitude stored in PlanningViewModel's PlanningState. It
 * reads and writes that value directly rather than keeping its own copy. The limit label, meter
 * and foot text and resolution text all declare a dependency on "altitudeProgress", so one notify
 * refreshes them together. onStateChange re-notifies that property when the shared state changes
 * elsewhere. Completing the step advances PlanningViewModel and then logs an analytics event.
 */
package com.pelbetix.inflightmobile.flightplanning.viewmodel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.pelbetix.inflightmobile.BR;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightcontrol.controller.CameraController;
import com.pelbetix.inflightmobile.flightplanning.interfaces.IPlanningStepViewModel;
import com.pelbetix.inflightmobile.flightplanning.interfaces.StateObserver;
import com.pelbetix.inflightmobile.flightplanning.state.PlanningState;
import com.pelbetix.inflightmobile.util.ConversionUtils;
import com.pelbetix.inflightmobile.util.MixPanelUtil;
import com.pelbetix.inflightmobile.util.SDKUtils;
import com.pelbetix.inflightmobile.util.SharedPreferencesUtil;

public class PlanningAltitudeViewModel extends BaseObservable implements StateObserver<PlanningState>,
        IPlanningStepViewModel {

    private PlanningViewModel planningViewModel;

    public PlanningAltitudeViewModel(PlanningViewModel planningViewModel){
        this.planningViewModel = planningViewModel;
    }

    public int getMaxAltitude() {
        // The slider maximum is the stored max flight height, truncated to an int.
        return (int)SharedPreferencesUtil.getMaxFlightHeight();
    }

    @Bindable
    public int getAltitudeProgress(){
        // Truncates toward zero, so a stored altitude of 45.7 shows as 45.
        return (int)planningViewModel.getPlanningState().getAltitude();
    }
    public void setAltitudeProgress(int val){
        // This writes only when the truncated value differs, so with 45.7 stored, setting 45
        // leaves 45.7 in place. The notify below fires either way.
        if ((int)planningViewModel.getPlanningState().getAltitude() != val)
            planningViewModel.getPlanningState().setAltitude(val);
        notifyPropertyChanged(BR.altitudeProgress);
    }

    @Bindable({"altitudeProgress"})
    public boolean getShowLimitIndicator(){
        // Uses exact equality against the unrounded altitude, so 45.7 with a limit of 46 shows no
        // indicator.
        return isAtMinAltitude() || isAtMaxAltitude();
    }

    private boolean isAtMinAltitude(){
        return planningViewModel.getPlanningState().getAltitude() == SDKUtils.MIN_ALTITUDE;
    }

    private boolean isAtMaxAltitude(){
        return planningViewModel.getPlanningState().getAltitude() == SharedPreferencesUtil.getMaxFlightHeight();
    }

    @Nullable
    @Bindable({"altitudeProgress"})
    public SpannableString getMaxMinIndicatorString(){
        // The minimum is checked first, so if the min and max altitudes were equal, the minimum
        // label would be shown, in a different color from the maximum label.
        if(isAtMinAltitude()){
            SpannableString stringMin = new SpannableString(FlightApp.getInstance().getString(R.string.minimum_height));
            stringMin.setSpan(new ForegroundColorSpan(ContextCompat.getColor(FlightApp.getInstance(),R.color.text_default)), 0, stringMin.length(), 0);
            return stringMin;
        }
        else if(isAtMaxAltitude()){
            SpannableString stringMax = new SpannableString(FlightApp.getInstance().getString(R.string.maximum_height));
            stringMax.setSpan(new ForegroundColorSpan(ContextCompat.getColor(FlightApp.getInstance(),R.color.ph_white)), 0, stringMax.length(), 0);
            return stringMax;
        }
        // Null when the altitude is strictly between the limits, which is why the getter is
        // @Nullable.
        return null;
    }

    @Bindable({"altitudeProgress"})
    public String getAltitudeStringMeters(){
        double altitudeMeters = planningViewModel.getPlanningState().getAltitude();
        // The meter and foot getters share one format resource; only the value passed in differs.
        return FlightApp.getInstance().getString(R.string.edit_altitude_format,altitudeMeters);
    }

    @Bindable({"altitudeProgress"})
    public String getAltitudeStringFeet(){
        double altitudeFeet = ConversionUtils.metersToFeet(planningViewModel.getPlanningState().getAltitude());
        return FlightApp.getInstance().getString(R.string.edit_altitude_format,altitudeFeet);
    }

    @Bindable({"altitudeProgress"})
    public String getResolutionString() {
        int altitudeMeters = getAltitudeProgress();
        // Resolution uses the truncated int altitude and builds a new CameraController on each
        // evaluation, reading camera properties for the current aircraft instance.
        double resolution = new CameraController()
                .getCameraPropertiesForAircraft(AircraftInfoController.getInstance().getAircraftInstance())
                .getResolutionInCM(altitudeMeters);
        if (SharedPreferencesUtil.isMeasurementUnitMeter()){
            return FlightApp.getInstance().getString(R.string.edit_resolution_format, resolution);
        } else {
            double inches = ConversionUtils.convertToInches(resolution);
            // The imperial value goes into the same format resource as the metric one; only
            // getResolutionUnitLabel distinguishes the unit.
            return FlightApp.getInstance().getString(R.string.edit_resolution_format, inches);
        }
    }

    public String getResolutionUnitLabel() {
        if (SharedPreferencesUtil.isMeasurementUnitMeter()){
            return FlightApp.getInstance().getString(R.string.cm_pixel);
        } else {
            return FlightApp.getInstance().getString(R.string.in_pixel);
        }

    }

    public boolean getShowResolution() {
        return planningViewModel.getPlanningState().getSurveyType() == 100;
    }

    @Override
    public void onStateChange(PlanningState newState) {
        // Ignores newState and only re-notifies, so every dependent getter re-reads the altitude
        // from planningViewModel.
        notifyPropertyChanged(BR.altitudeProgress);
    }

    @Override
    public void onCompleteStepClicked(View view) {
        // Advances to the next step before logging PLAN_SET_ALTITUDE.
        planningViewModel.goToNextStep();

        MixPanelUtil.getInstance().logMPEvent(MixPanelUtil.Events.PLAN_SET_ALTITUDE, null,
            null, false, true);
    }
}
