/*
 * Collects facts about one drone flight into a single MissionSummary and formats them as a text
 * log. Callers fill the summary through the record methods, mostly by passing in values, while
 * model, name and SDK version are read from the aircraft or SDK. getMissionLog then reads every
 * field back. Order matters: the start time and transects length must be recorded before
 * recordMissionEndTime, because the average speed is computed only there. The drone name arrives
 * through an asynchronous callback, so a log built too early may lack it.
 */
package com.pelbetix.inflightmobile.viewmodel;

import android.text.Spanned;
import android.text.TextUtils;

import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.model.MissionSummary;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

public class MissionSummaryViewModel {

    private static final String UNKNOWN = "Unknown";
    /**
     * The one summary that every record method writes into and getMissionLog reads, so it lasts as
     * long as this view model.
     */
    private final MissionSummary missionSummary = new MissionSummary();
    private final Aircraft mDjiAircraft;
    private String flightPlanName;

    public MissionSummaryViewModel(Aircraft aircraft) {
        mDjiAircraft = aircraft;
    }

    public void recordDroneModel() {
        missionSummary.setDroneModel(mDjiAircraft.getModel().getDisplayName());
    }

    public void recordDroneName() {
        // getName reports back through the callback rather than returning a value, so the name is
        // set later, when the aircraft answers.
        mDjiAircraft.getName(new CommonCallbacks.CompletionCallbackWith<String>() {
            @Override
            public void onSuccess(String name) {
                // TextUtils.isEmpty treats both null and "" as empty, so either case stores
                // "Unknown" rather than a blank name.
                if (TextUtils.isEmpty(name)) {
                    missionSummary.setDroneName(UNKNOWN);
                } else {
                    missionSummary.setDroneName(name);
                }
            }

            @Override
            public void onFailure(DJIError djiError) {
                // On failure the name still becomes "Unknown", so once the callback has run the
                // log always shows some name.
                missionSummary.setDroneName(UNKNOWN);
            }
        });
    }

    public void recordSdkVersion() {
        // With no connected product the SDK version is left as it was. A thrown exception is
        // printed and ignored, which also leaves the field unchanged.
        if (AircraftInfoController.getInstance().isProductConnected()) {
            try {
                missionSummary.setSdkVersion(DJISDKManager.getInstance().getSDKVersion());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void recordDroneFirmwareVersion(String firmwareVersion) {
        // An empty string keeps the previously recorded firmware version. A null argument throws
        // NullPointerException here.
        if (!firmwareVersion.isEmpty()) {
            missionSummary.setDjiFirmwareVersion(firmwareVersion);
        }
    }

    public void recordCameraName(String cameraName) {
        missionSummary.setCameraInfo(cameraName);
    }

    public void recordHomeLocation(double latitude, double longitude) {
        missionSummary.setHomeLocationLat(latitude);
        missionSummary.setHomeLocationLng(longitude);
    }

    public void recordDroneLocation(double latitude, double longitude, float altitude) {
        missionSummary.setLastKnownDroneLat(latitude);
        missionSummary.setLastKnownDroneLng(longitude);
        missionSummary.setLastKnownDroneAlt(altitude);
    }

    public void recordMissionTime(Spanned missionTime) {
        // Only the plain text of the Spanned is kept, and any styling is dropped.
        missionSummary.setTotalMissionTime(missionTime.toString());
    }

    public void recordTransectsLength(double transectsLength) {
        missionSummary.setTransectsLength(transectsLength);
    }

    public void recordMissionStartTime(long missionStartTimeMs) {
        missionSummary.setStartTime(missionStartTimeMs);
    }

    public void recordMissionEndTime(long missionEndTimeMs) {
        missionSummary.setEndTime(missionEndTimeMs);

        // The floating-point division keeps fractional seconds, so 90500 ms gives 90.5. A run of
        // zero duration gives 0, and the speed becomes Infinity, or NaN when the length
        // is also 0.
        double missionExecutionTime = (missionSummary.getEndTime() - missionSummary.getStartTime()) / 1000.0;
        // Uses the transects length recorded so far. For example, 1810 over 90.5 s gives 20.0
        // units per second. Recording the length afterwards does not update the speed.
        missionSummary.setAvgDroneSpeed((missionSummary.getTransectsLength() / missionExecutionTime));
    }

    public void recordCameraFocalLength(String cameraFocalLength) {
        missionSummary.setCameraFocalLength(cameraFocalLength);
    }

    public void setFlightPlanName(String flightPlanName) {
        // The plan name lives in this view model rather than in the summary, and only
        // getMissionLog uses it.
        this.flightPlanName = flightPlanName;
    }

    public String getMissionLog(){

        // Concatenation turns each value into text with String.valueOf, so null strings print as
        // "null" and doubles print in Java's default form, such as 20.0 or NaN.
        String log = "\nFlight Plan Name : " + flightPlanName +
                "\nDrone Model : " + missionSummary.getDroneModel() +
                "\nDrone Name : " + missionSummary.getDroneName() +
                "\nDJI Firmware version : " + missionSummary.getDjiFirmwareVersion() +
                "\nDJI SDK Version:" + missionSummary.getSdkVersion() +
                "\nCamera info : " + missionSummary.getCameraInfo() +
                "\nCamera focal length : " + missionSummary.getCameraFocalLength() +
                "\nAverage drone speed : " + missionSummary.getAvgDroneSpeed() +
                "\nTransects length : " + missionSummary.getTransectsLength() +
                "\nTotal mission time : " + missionSummary.getTotalMissionTime() +
                "\nHome location latitude : " + missionSummary.getHomeLocationLat() +
                "\nHome location longitude : " + missionSummary.getHomeLocationLng() +
                "\nDrone last know latitude : " + missionSummary.getLastKnownDroneLat() +
                "\nDrone last know longitude : " + missionSummary.getLastKnownDroneLng() +
                "\nDrone last know altitude : " + missionSummary.getLastKnownDroneAlt()
                ;

        return log;
    }
}
