package com.pelbetix.inflightmobile.ui.interfaces;

import com.pelbetix.inflightmobile.flightplanning.model.FlightDefinition;

/**
 * The map that shows a flight plan or flight progress; null clears it.
 */
public interface MissionMapView {

    void setFlightDisplay(FlightDefinition flight);
}
