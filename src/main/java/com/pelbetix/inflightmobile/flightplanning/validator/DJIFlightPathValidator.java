/*
 * Checks a waypoint path before flight and returns a status that starts as PASS, with one flight
 * and zero time. The path fails on an empty list, more than 99 points, any consecutive pair at
 * least 2000 apart, or any pair exactly zero apart. Each failure sets a localized message and
 * returns at once, so the first failed check decides the message. A passing path gets a time
 * estimate from a mission speed, which comes from camera properties or falls back to the stored
 * speed preference. That time becomes a battery count by aircraft model, and more than one battery
 * turns the result into WARN. validateOrbit checks only the radius and the time.
 */
package com.pelbetix.inflightmobile.flightplanning.validator;

import android.content.Context;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.flightcontrol.controller.MissionController;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.CameraProperties;
import com.pelbetix.inflightmobile.flightplanning.controller.PlanController;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.util.GeoUtils;
import com.pelbetix.inflightmobile.util.SharedPreferencesUtil;

import dji.sdk.products.Aircraft;

import java.util.List;

public class DJIFlightPathValidator extends FlightPathValidator {
    private static final String TAG = "DJIPathValidator";

    /**
     * Used when the aircraft or its model is null, or when the model is not one of the cases in
     * getBatteriesForFlight.
     */
    private static final int DEFAULT_MINUTES_PER_BATTERY = 15;

    /**
     * The check uses >=, so a leg of exactly 2000 already fails.
     */
    private static final double MAX_DISTANCE_BETWEEN_WAYPOINTS = 2000;
    /**
     * The check uses == on a double distance, so only pairs that GeoUtils reports as exactly zero
     * apart fail; any nonzero gap passes.
     */
    private static final double MIN_DISTANCE_BETWEEN_WAYPOINTS = 0; // Waypoints at the same spot
    /**
     * The check uses a strict >, so a radius of exactly 300.0 passes.
     */
    private static final double MAX_ORBIT_RADIUS = 300.0;


    private final Context mContext;
    /**
     * May be null; getBatteriesForFlight then falls back to DEFAULT_MINUTES_PER_BATTERY.
     */
    private final Aircraft mAircraft;

    public DJIFlightPathValidator(Context ctx, Aircraft aircraft) {
        mContext = ctx;
        mAircraft = aircraft;
    }

    @Override
    public FlightPathValidationStatus validate(List<LatLng> flightPlan, FlightPlanParams flightPlanParams) {
        FlightPathValidationStatus validationStatus = new FlightPathValidationStatus();
        if (flightPlan.isEmpty()) {
            validationStatus.setResult(FlightPathValidationStatus.Result.FAIL);
            validationStatus.setMessage(mContext.getResources().getString(R.string.path_validation_no_waypoints));
            return validationStatus;
        }
        // 99 waypoints pass and 100 fail. The count is checked before any distance, so an
        // oversized list never reaches the distance loops.
        if (flightPlan.size() > 99) {
            validationStatus.setResult(FlightPathValidationStatus.Result.FAIL);
            validationStatus.setMessage(mContext.getResources().getString(R.string.path_validation_too_many_waypoints));
            return validationStatus;
        }
        // Walks consecutive pairs (i, i+1), so a one-waypoint list runs neither distance loop.
        for (int i = 0; i < flightPlan.size() - 1; ++i) {
            // Max distance between waypoints.
            if (GeoUtils.distanceLatLng(flightPlan.get(i), flightPlan.get(i + 1)) >= MAX_DISTANCE_BETWEEN_WAYPOINTS) {
                validationStatus.setResult(FlightPathValidationStatus.Result.FAIL);
                validationStatus.setMessage(mContext.getResources().getString(R.string.path_validation_waypoint_distance_too_long));
                return validationStatus;
            }
        }
        // This runs as a separate pass after the long-leg loop, so a path with both a too-long and
        // a zero-length leg reports the too-long message.
        for (int i = 0; i < flightPlan.size() - 1; ++i) {
            // Min distance between waypoints
            if (GeoUtils.distanceLatLng(flightPlan.get(i), flightPlan.get(i + 1)) == MIN_DISTANCE_BETWEEN_WAYPOINTS) {
                validationStatus.setResult(FlightPathValidationStatus.Result.FAIL);
                validationStatus.setMessage(mContext.getResources().getString(R.string.path_validation_waypoints_distance_too_short));
                return validationStatus;
            }
        }

        float preferredSpeed;

        MissionController missionController = MissionController.getInstance();
        try {
            CameraProperties cameraProperties = (CameraProperties) missionController.getSensorPropertiesForAircraft();
            preferredSpeed = PlanController.estimateMissionSpeed(cameraProperties, flightPlanParams);

        } catch (ClassCastException e) {
            FlightLogger.e(TAG, "Could not cast sensor properties to camera properties. Returning preferred speed.");
            preferredSpeed = Float.parseFloat(SharedPreferencesUtil.getSpeedValue());
        }

        // The result is treated as minutes, because it is passed straight into
        // getBatteriesForFlight's flightTimeInMinutes.
        int estimatedFlightTime = GeoUtils.getEstimatedFlightTime(flightPlan, preferredSpeed, mContext);
        validationStatus.setEstimatedTime(estimatedFlightTime);

        // Calculate required batteries according to the aircraft model
        int batteriesForFlight = getBatteriesForFlight(mAircraft, estimatedFlightTime);
        // One battery leaves the result PASS with estimatedFlights at its default of 1. A
        // zero-minute estimate gives ceil(0) = 0 batteries, which also stays PASS.
        if (batteriesForFlight > 1) {
            validationStatus.setResult(FlightPathValidationStatus.Result.WARN);
            validationStatus.setMessage(mContext.getResources().getString(R.string.fp_validation_multiple_flights));
            validationStatus.setEstimatedFlights(batteriesForFlight);
        }

        return validationStatus;
    }

    /**
     * Only the radius limit and the time estimate apply here; there are no waypoint or battery
     * checks, so the result is either PASS or FAIL.
     */
    public FlightPathValidationStatus validateOrbit(LatLng orbitCenter, double orbitRadius, FlightPlanParams planParams) {
        FlightPathValidationStatus validationStatus = new FlightPathValidationStatus();
        if (orbitRadius > MAX_ORBIT_RADIUS) {
            validationStatus.setResult(FlightPathValidationStatus.Result.FAIL);
            validationStatus.setMessage(mContext.getResources().getString(R.string.fp_validation_orbit_too_big));
            return validationStatus;
        }

        float preferredSpeed;

        MissionController missionController = MissionController.getInstance();
        try {
            CameraProperties cameraProperties = (CameraProperties) missionController.getSensorPropertiesForAircraft();
            preferredSpeed = PlanController.estimateMissionSpeed(cameraProperties, planParams);
        } catch (ClassCastException e) {
            FlightLogger.e(TAG, "Could not cast sensor properties to camera properties. Returning preferred speed.");
            preferredSpeed = Float.parseFloat(SharedPreferencesUtil.getSpeedValue());
        }
        validationStatus.setEstimatedTime(GeoUtils.getEstimatedOrbitTime(orbitRadius, preferredSpeed));

        return validationStatus;
    }

    /**
     * @param aircraft the aircraft to fly the plan, may be null
     * @param flightTimeInMinutes the estimated flight time
     * @return required batteries for the flight time
     */
    private int getBatteriesForFlight(Aircraft aircraft, int flightTimeInMinutes){
        FlightLogger.d(TAG, "Getting batteries required for " + flightTimeInMinutes + " minute flight.");
        int oneBatteryFlightTimeMinutes = DEFAULT_MINUTES_PER_BATTERY;
        if (aircraft != null && aircraft.getModel() != null) {
            FlightLogger.d(TAG, "Getting number of batteries for flight plan w/ " + aircraft.getModel());
            // Models not listed reach default and keep the 15-minute fallback.
            switch (aircraft.getModel()) {
                case PHANTOM_3_STANDARD:
                case PHANTOM_3_ADVANCED:
                case Phantom_3_4K:
                case PHANTOM_3_PROFESSIONAL: {
                    oneBatteryFlightTimeMinutes = 18;
                    break;
                }
                case PHANTOM_4:
                case MAVIC_PRO: {
                    oneBatteryFlightTimeMinutes = 22;
                    break;
                }
                case PHANTOM_4_PRO:
                case PHANTOM_4_PRO_V2: {
                    oneBatteryFlightTimeMinutes = 24;
                    break;
                }
                default:
                    break;
            }
        }
        // Round up to whole batteries
        int batteries = (int) Math.ceil(flightTimeInMinutes / (double) oneBatteryFlightTimeMinutes);
        // For example, 40 minutes on a PHANTOM_4 gives 40 / 22 = 1.82, which rounds up to 2. 44
        // minutes gives exactly 2, and 45 minutes gives 3.
        FlightLogger.d(TAG, "Batteries needed for flight: " + batteries);
        return batteries;
    }

}
