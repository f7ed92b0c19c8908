/*
 * Tracks the firmware version running on the aircraft and the version it should run, which arrive
 * as separate diagnostic events, and reports one combined status. Each handler stores its version
 * and marks it as received on a Boolean diagnostic. Once the supported version is known, a
 * comparison diagnostic is built with that version as its expected value, and the current version
 * is tested against it. The events may come in either order, and whichever arrives second triggers
 * the comparison. getStatus reports the first check that is not passing.
 */
package com.pelbetix.inflightmobile.aircraft.diagnostics.model.diagnosticgroup;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.diagnostics.event.AircraftDiagnosticEvent;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.AircraftDiagnostic;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.AircraftDiagnosticCode;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.AircraftDiagnosticRequirement;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.AircraftDiagnosticStatus;
import com.pelbetix.inflightmobile.aircraft.model.FirmwareVersion;
import com.pelbetix.inflightmobile.log.FlightLogger;

/**
 * Firmware diagnostic group.
 *
 * Compares the current firmware version against the supported firmware version, both of which
 * arrive as diagnostic events.
 *
 */

public class FirmwareDiagnostics extends SimpleAircraftDiagnosticGroup {
    private static final String TAG = "FirmwareDiagnostics";

    private static final int NAME_ID = R.string.ad_group_title_fw;
    private static final int ICON_ID = R.drawable.diagnostic_icon_firmware;

    /**
     * These hold the last non-null versions received. Both stay null until their events arrive,
     * and this class never sets them back to null.
     */
    private FirmwareVersion currentFW;
    private FirmwareVersion supportedFW;

    // Status to display while the supported firmware version is not yet known
    private AircraftDiagnosticStatus waitingStatus = new AircraftDiagnosticStatus(  AircraftDiagnosticStatus.Status.WARN,
                                                                                    getContext().getResources().getString(R.string.ad_fw_wait_title),
                                                                                    getContext().getResources().getString(R.string.ad_fw_wait));

    private AircraftDiagnostic<Boolean> hasSupportedFirmware;
    private AircraftDiagnostic<Boolean> hasCurrentFirmware;
    /**
     * This is built lazily by makeFirmwareDiagnostic because its expected value and its fail
     * message both need the supported version. Null means no comparison exists yet.
     */
    private AircraftDiagnostic<FirmwareVersion> isFirmwareSupported;

    public FirmwareDiagnostics(){
        super(NAME_ID, ICON_ID, false);

        hasSupportedFirmware    = new AircraftDiagnostic<>( AircraftDiagnosticCode.FIRMWARE_EVENT_SUPPORTED_VERSION,
                                                            getContext().getResources().getString(R.string.ad_fw_s_title),
                                                            true,
                                                            AircraftDiagnosticRequirement.EQUAL,
                                                            getContext().getResources().getString(R.string.ad_status_ok),
                                                            getContext().getResources().getString(R.string.ad_fw_s_fail));

        hasCurrentFirmware      = new AircraftDiagnostic<>( AircraftDiagnosticCode.FIRMWARE_EVENT_CURRENT_VERSION,
                                                            getContext().getResources().getString(R.string.ad_fw_c_title),
                                                            true,
                                                            AircraftDiagnosticRequirement.EQUAL,
                                                            getContext().getResources().getString(R.string.ad_status_ok),
                                                            getContext().getResources().getString(R.string.ad_fw_c_fail));

        // This is initialized after the supported firmware is known.
        isFirmwareSupported = null;

        // The versions are unknown until their events arrive
        currentFW   = null;
        supportedFW = null;
    }

    /**
     * Builds the supported-firmware diagnostic. Does nothing until the supported firmware
     * version is known.
     */
    private void makeFirmwareDiagnostic(){
        if(supportedFW != null){
            // Each call creates a fresh diagnostic, which discards any earlier one and its result.
            // The fail message embeds the supported version's text.
            isFirmwareSupported = new AircraftDiagnostic<>( AircraftDiagnosticCode.FIRMWARE_SUPPORTED,
                                                            getContext().getResources().getString(R.string.ad_fw_advisory),
                                                            supportedFW,
                                                            AircraftDiagnosticRequirement.EQUAL,
                                                            getContext().getResources().getString(R.string.ad_fw_pass),
                                                            getContext().getResources().getString(R.string.ad_fw_fail,supportedFW.toString()));
        }
    }

    /**
     * The comparison is built before it is tested, because isFirmwareSupported is null until the
     * first supported event. Example: the current version arrives first and is only stored; when
     * the supported version arrives, the comparison is built and the stored current version is
     * tested at once. A null version is ignored.
     */
    private void handleSupportedFirmwareEvent(FirmwareVersion supportedVersion){
        if(supportedVersion != null){
            // Keep track of the supported version of firmware
            supportedFW = supportedVersion;

            // Mark the supported version as received, and rebuild isFirmwareSupported
            // to check the current version against it
            hasSupportedFirmware.testValue(true);
            makeFirmwareDiagnostic();
            if(currentFW != null){
                isFirmwareSupported.testValue(currentFW);
            }
        }

    }

    /**
     * The comparison runs only once a supported version exists, and the diagnostic is rebuilt
     * first. Otherwise the current version waits in currentFW until handleSupportedFirmwareEvent
     * uses it.
     */
    private void handleCurrentFirmwareEvent(FirmwareVersion currentVersion){
        if(currentVersion != null){
            currentFW = currentVersion;

            hasCurrentFirmware.testValue(true);

            if(supportedFW != null){
                makeFirmwareDiagnostic();
                isFirmwareSupported.testValue(currentFW);
            }
            else if(isFirmwareSupported != null){
                isFirmwareSupported.testValue(currentFW);
            }

        }
    }

    @Override
    public void handleDiagnosticEvent(AircraftDiagnosticEvent event) {
        // Event handling is serialized on this instance, so the two handlers never interleave
        // their reads and writes of the version fields and the comparison diagnostic.
        synchronized (this) {
            try {
                // Other codes are ignored. A value of the wrong type throws before any handler
                // runs, so it is logged and no state changes. A null value passes the cast and is
                // dropped by the handlers' null checks.
                switch (event.getCode()) {
                    case FIRMWARE_EVENT_CURRENT_VERSION:
                        handleCurrentFirmwareEvent((FirmwareVersion) event.getValue());
                        break;
                    case FIRMWARE_EVENT_SUPPORTED_VERSION:
                        handleSupportedFirmwareEvent((FirmwareVersion) event.getValue());
                        break;
                }
            } catch (ClassCastException e) {
                FlightLogger.e(TAG, "Error casting value " + event.getValue() + " for event " + event.getCode());
            }
        }
    }

    @Override
    public AircraftDiagnosticStatus getStatus() {
        // The checks run in priority order and the first failing one wins: a missing supported
        // version, then a missing current version, then no comparison yet, then an unsupported
        // version.
        if(!hasSupportedFirmware.isPassing()){
            return hasSupportedFirmware.getStatus();
        }

        // Check if we have the current firmware yet
        if(!hasCurrentFirmware.isPassing()){
            return hasCurrentFirmware.getStatus();
        }

        // Check if the current firmware is supported
        if(isFirmwareSupported == null){
            // This is reached when both versions are marked as received but no comparison
            // diagnostic has been built yet.
            return waitingStatus;
        }
        if(!isFirmwareSupported.isPassing()){
            return isFirmwareSupported.getStatus();
        }

        // All tests are passing
        return getAllPassingStatus();
    }
}
