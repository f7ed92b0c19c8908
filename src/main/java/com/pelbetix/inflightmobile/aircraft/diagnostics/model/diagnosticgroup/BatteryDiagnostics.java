/*
 * Tracks a single battery-charge diagnostic and reports it as this group's status. Events with the
 * BATTERY_SUFFICIENT code carry an Integer, which is tested against a threshold of 30 with
 * GREATER_THAN; other codes are ignored. getStatus returns the charge diagnostic's own status
 * while it is not passing, and the group's shared all-passing status otherwise.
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
 * This class is to parse and handle battery-related events received.
 */
public class BatteryDiagnostics extends SimpleAircraftDiagnosticGroup {
    private static final int NAME_ID = R.string.ad_group_title_battery;
    private static final int ICON_ID = R.drawable.diagnostic_icon_battery;
    private static final String TAG = "BatteryDiagnostics";

    private AircraftDiagnostic<Integer> hasCharge;

    public BatteryDiagnostics() {
        super(NAME_ID, ICON_ID, true);
        // The short constructor uses 30 as both the warning and the required value, so the warning
        // branch cannot trigger: 31 passes, while 30 or below fails.
        hasCharge = new AircraftDiagnostic<>(AircraftDiagnosticCode.BATTERY_SUFFICIENT,
                getContext().getResources().getString(NAME_ID),
                30,
                AircraftDiagnosticRequirement.GREATER_THAN,
                getContext().getResources().getString(R.string.ad_battery_pass),
                getContext().getResources().getString(R.string.ad_battery_fail));
    }

    @Override
    public void handleDiagnosticEvent(AircraftDiagnosticEvent event) {
        try {
            switch (event.getCode()) {
                case BATTERY_SUFFICIENT:
                    hasCharge.testValue((Integer) event.getValue());
                    break;
                default:
                    break;
            }
        } catch (ClassCastException e) {
            // A non-Integer value is only logged and leaves the previous charge status unchanged.
            FlightLogger.e(TAG, "Error casting value " + event.getValue() + " for event " + event.getCode());
        }
    }

    @Override
    public AircraftDiagnosticStatus getStatus() {
        if (!hasCharge.isPassing()) {
            return hasCharge.getStatus();
        } else {
            return getAllPassingStatus();
        }
    }
}
