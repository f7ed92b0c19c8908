package com.pelbetix.inflightmobile.util.parsers;

import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;

/**
 * Base strategy chosen by FileParser from the extension. Implementations may return null.
 */
public abstract class FlightPlanFileParser {

    /**
     * Abstract method that parses the given data String
     *
     * @param data String containing file data
     *
     * @return FlightPlan model
     */
    public abstract FlightPlan parse(String data, String filename);
}
