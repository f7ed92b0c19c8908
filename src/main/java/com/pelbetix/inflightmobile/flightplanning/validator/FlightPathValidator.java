package com.pelbetix.inflightmobile.flightplanning.validator;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;

import java.util.List;

/**
 * FlightPathValidator is an abstract validation to check if flight plans can be used
 * in a particular flight.  Subclasses should implement the validate method
 * for flight controller specific validation.
 */
public abstract class FlightPathValidator {

    /**
     * Validates a mission flightPlan.  This method should be implemented in Subclasses
     * to validate mission plans for specific flight controllers.  subclasses are
     * not required to implement all validation steps and can short circuit the
     * validation in any step.
     *
     * @param flightPlan the path to validate.
     * @param flightPlanParams the parameters used to determine validation parameters
     * @return A FlightPathValidationStatus object with the status of the validation.
     */
    public abstract FlightPathValidationStatus validate(List<LatLng> flightPlan, FlightPlanParams flightPlanParams);
}
