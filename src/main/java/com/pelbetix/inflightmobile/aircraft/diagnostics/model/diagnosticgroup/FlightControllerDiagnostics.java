/*
 * Monitors flight controller readiness from three kinds of events: GPS satellite count, GPS signal
 * strength and RC mode. Each event value is cast and passed to the matching diagnostic's
 * testValue, which holds the latest result. getStatus reads those diagnostics back in a fixed
 * priority order to produce one status for the group. Unlike the firmware group, event handling
 * here is not synchronized, and the group is constructed with polling enabled.
 */
package com.pelbetix.inflightmobile.aircraft.diagnostics.model.diagnosticgroup;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.diagnostics.event.AircraftDiagnosticEvent;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.AircraftDiagnostic;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.AircraftDiagnosticCode;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.AircraftDiagnosticRequirement;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.AircraftDiagnosticStatus;
import com.pelbetix.inflightmobile.log.FlightLogger;

/**
 * Flight Controller diagnostic group.
 *
 */

public class FlightControllerDiagnostics extends SimpleAircraftDiagnosticGroup {
    private static final String TAG = "FCDiagnostics";

    private static final int NAME_ID = R.string.ad_group_title_fc;
    private static final int ICON_ID = R.drawable.diagnostic_icon_controller;

    /**
     * The integer diagnostics are built with two numeric thresholds and three messages (pass, warn
     * and fail). The Boolean one has a single expected value and two messages.
     */
    private AircraftDiagnostic<Integer>         hasGpsSatellites;
    private AircraftDiagnostic<Integer>         isGpsSignalStrong;
    private AircraftDiagnostic<Boolean>         hasCorrectRCMode;


    public FlightControllerDiagnostics(){
        super(NAME_ID, ICON_ID, true);

        // The satellite count is compared with GREATER_OR_EQUAL against the thresholds 6 and 4.
        // Changing either number shifts which satellite counts get the pass, warn or fail message.
        hasGpsSatellites    = new AircraftDiagnostic<>( AircraftDiagnosticCode.GPS_SATELLITE_COUNT,
                                                        getContext().getResources().getString(R.string.ad_gps_sat_title),
                                                        6,
                                                        4,
                                                        AircraftDiagnosticRequirement.GREATER_OR_EQUAL,
                                                        getContext().getResources().getString(R.string.ad_gps_sat_pass),
                                                        getContext().getResources().getString(R.string.ad_gps_sat_warn),
                                                        getContext().getResources().getString(R.string.ad_gps_sat_fail));

        // Signal strength uses the same scheme, with the thresholds 4 and 2.
        isGpsSignalStrong   = new AircraftDiagnostic<>( AircraftDiagnosticCode.GPS_STRENGTH,
                                                        getContext().getResources().getString(R.string.ad_gps_signal_title),
                                                        4,
                                                        2,
                                                        AircraftDiagnosticRequirement.GREATER_OR_EQUAL,
                                                        getContext().getResources().getString(R.string.ad_gps_signal_pass),
                                                        getContext().getResources().getString(R.string.ad_gps_signal_warn),
                                                        getContext().getResources().getString(R.string.ad_gps_signal_fail));

        // An RC mode change event is expected to carry true, compared with EQUAL.
        hasCorrectRCMode    = new AircraftDiagnostic<>( AircraftDiagnosticCode.RC_MODE_CHANGE,
                                                        getContext().getResources().getString(R.string.ad_rc_title),
                                                        true,
                                                        AircraftDiagnosticRequirement.EQUAL,
                                                        getContext().getResources().getString(R.string.ad_group_title_rcmode_pass),
                                                        getContext().getResources().getString(R.string.ad_group_title_rcmode_Fail));
    }

    @Override
    public void handleDiagnosticEvent(AircraftDiagnosticEvent event) {
        try {
            // Other event codes are ignored. A value of the wrong type, such as a Boolean on
            // GPS_STRENGTH, raises ClassCastException, which is logged. The diagnostic then keeps
            // its previous result.
            switch (event.getCode()) {
                case GPS_SATELLITE_COUNT:
                    hasGpsSatellites.testValue((Integer) event.getValue());
                    break;
                case GPS_STRENGTH:
                    isGpsSignalStrong.testValue((Integer) event.getValue());
                    break;
                case RC_MODE_CHANGE:
                    hasCorrectRCMode.testValue((Boolean) event.getValue());
                    break;
            }
        }
        catch(ClassCastException e){
            FlightLogger.e(TAG, "Error casting value " + event.getValue() + " for event " + event.getCode());
        }

    }

    @Override
    public AircraftDiagnosticStatus getStatus() {

        // The first failing check decides the status. If there are too few satellites and the RC
        // mode is also wrong, only the satellite status is returned, so the order of these checks
        // sets what the user sees first.
        if(!hasGpsSatellites.isPassing()){
            return hasGpsSatellites.getStatus();
        }

        // Check GPS Signal Strength
        if(!isGpsSignalStrong.isPassing()){
            return isGpsSignalStrong.getStatus();
        }

        // Check RC mode
        if(!hasCorrectRCMode.isPassing()){
            return hasCorrectRCMode.getStatus();
        }

        // All tests are passing
        return getAllPassingStatus();
    }
}
