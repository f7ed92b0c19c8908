/*
 * Tracks four Boolean camera and SD-card checks and reduces them to one group status.
 * handleDiagnosticEvent routes each event by its code to the matching diagnostic, which stores the
 * value and updates its own status; unknown codes are ignored. getStatus walks the checks in a
 * fixed order (camera connected, card inserted, card format, card full) and returns the first one
 * that is not passing, or else the shared all-passing status. Every check starts as passing, so a
 * check that has never received an event does not hold back the group.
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
 * This class provides diagnostic information for the camera and its SD card.
 */
public class CameraDiagnostics extends SimpleAircraftDiagnosticGroup {

    private final static int NAME_ID = R.string.ad_group_title_camera;
    private final static int ICON_ID = R.drawable.diagnostic_icon_camera;
    private static final String TAG = "CameraDiagnostics";

    private AircraftDiagnostic<Boolean> isCameraConnected;
    private AircraftDiagnostic<Boolean> isSDCardInserted;
    private AircraftDiagnostic<Boolean> isSDCardCorrectFormat;
    private AircraftDiagnostic<Boolean> isSDCardFull;

    public CameraDiagnostics() {
        super(NAME_ID, ICON_ID, true);
        // EQUAL against true: an event value of true passes and false fails.
        isCameraConnected = new AircraftDiagnostic<>(AircraftDiagnosticCode.CAMERA_CONNECTED,
                getContext().getResources().getString(R.string.ad_camera_connected_title),
                true, // Required value
                AircraftDiagnosticRequirement.EQUAL,
                getContext().getResources().getString(R.string.ad_camera_connected_pass),
                getContext().getResources().getString(R.string.ad_camera_connected_fail));

        isSDCardInserted = new AircraftDiagnostic<>(AircraftDiagnosticCode.SD_CARD_INSERTED,
                getContext().getResources().getString(R.string.ad_sdcard_inserted_title),
                true, // Required value
                AircraftDiagnosticRequirement.EQUAL,
                getContext().getResources().getString(R.string.ad_sdcard_inserted_pass),
                getContext().getResources().getString(R.string.ad_sdcard_inserted_fail));

        // NOT_EQUAL against true inverts the sense: false passes and true fails, so a true value
        // here marks the failing case.
        isSDCardCorrectFormat = new AircraftDiagnostic<>(AircraftDiagnosticCode.SD_CARD_FORMAT,
                getContext().getResources().getString(R.string.ad_sdcard_format_title),
                true, // Required value
                AircraftDiagnosticRequirement.NOT_EQUAL,
                getContext().getResources().getString(R.string.ad_sdcard_format_pass),
                getContext().getResources().getString(R.string.ad_sdcard_format_fail));

        // Same inverted test as the format check, so a card reported full (true) fails.
        isSDCardFull = new AircraftDiagnostic<>(AircraftDiagnosticCode.IS_SD_CARD_FULL,
                getContext().getResources().getString(R.string.ad_sdcard_full),
                true, // Required value
                AircraftDiagnosticRequirement.NOT_EQUAL,
                getContext().getResources().getString(R.string.ad_sdcard_format_pass),
                getContext().getResources().getString(R.string.ad_sdcard_full_fail));
    }

    @Override
    public void handleDiagnosticEvent(AircraftDiagnosticEvent event) {
        try {
            // Each case casts to Boolean before calling testValue, so a value of another type
            // throws ClassCastException, which is caught below.
            switch (event.getCode()) {
                case CAMERA_CONNECTED:
                    isCameraConnected.testValue((Boolean) event.getValue());
                    break;
                case SD_CARD_INSERTED:
                    isSDCardInserted.testValue((Boolean) event.getValue());
                    break;
                case SD_CARD_FORMAT:
                    isSDCardCorrectFormat.testValue((Boolean) event.getValue());
                    break;
                case IS_SD_CARD_FULL:
                    isSDCardFull.testValue((Boolean) event.getValue());
                    break;
                default:
                    break;
            }
        } catch (ClassCastException e) {
            // A value of the wrong type is only logged and leaves that diagnostic's previous
            // status in place.
            FlightLogger.e(TAG, "Error casting value " + event.getValue() + " for event " + event.getCode());
        }
    }

    /**
     * The order of the checks sets priority: a disconnected camera is reported before any SD-card
     * problem.
     */
    @Override
    public AircraftDiagnosticStatus getStatus() {
        // Get the first failing status
        if (!isCameraConnected.isPassing())
            return isCameraConnected.getStatus();

        if (!isSDCardInserted.isPassing())
            return isSDCardInserted.getStatus();

        if (!isSDCardCorrectFormat.isPassing())
            return isSDCardCorrectFormat.getStatus();

        if (!isSDCardFull.isPassing())
            return isSDCardFull.getStatus();

        // Reached only when all four checks pass.
        return getAllPassingStatus();
    }
}
