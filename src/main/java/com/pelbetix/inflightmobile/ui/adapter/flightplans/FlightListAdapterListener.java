package com.pelbetix.inflightmobile.ui.adapter.flightplans;

/**
 * Receives taps from flight plan list rows; what aProperty holds depends on aTaskCode.
 */
public interface FlightListAdapterListener {

    /**
     * Do action.
     * @param aTaskCode     The code detailing the task.
     * @param aProperty     Additional object which may be useful (actual type will depend on the task code.)
     */
    void onAdapterButtonPressed(FlightListAdapterTaskCode aTaskCode, Object aProperty);
}
