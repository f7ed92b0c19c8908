/*
 * Extends AircraftInfo with DJI details: the DJI Model, a flight controller firmware version, a
 * maximum flight height and the remote controller's flight modes. The model drives two decisions.
 * updateFlightModeSwitch uses hasMavicFlightSwitch and hasPSAModeSwitch to pick which switch
 * position permits automated control. getSupportedFirmware looks up the single supported version,
 * and isFirmwareSupported compares the reported version against it. Set the model before a switch
 * event arrives; with no model, the rule for other aircraft applies.
 */
package com.pelbetix.inflightmobile.aircraft.model;

import android.widget.Toast;

import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.util.SDKUtils;

import dji.common.flightcontroller.RemoteControllerFlightMode;
import dji.common.product.Model;
import dji.common.remotecontroller.HardwareState;

public class DJIAircraftInfo extends AircraftInfo {

    private static final String TAG = "DJIAircraftInfo";

    private Model model = null;
    /**
     * Stored by populateFlightModes and nulled by clearData; nothing else in this class reads it.
     */
    private RemoteControllerFlightMode[] flightModes;
    private FirmwareVersion fcFirmwareVersion = null;
    /**
     * Starts at SDKUtils.MAX_ALTITUDE and is not reset by clearData.
     */
    private float maxFlightHeight = SDKUtils.MAX_ALTITUDE;
    /**
     * Written only by updateFlightModeSwitch, so it stays false until the first non-null switch
     * reading, and clearData leaves it unchanged.
     */
    private boolean canUseAutomatedControl = false;

    public DJIAircraftInfo() {
        super(AircraftMake.DJI);
    }

    public Model getModel() {
        return this.model;
    }

    /**
     * Logs the model name before storing it; safeSetModel is the variant that ignores null and
     * stores without logging.
     */
    public void setModel(Model model) {
        FlightLogger.i(TAG, "DJI aircraft model populated: " + model.name());
        this.model = model;
    }

    public void safeSetModel(Model m) {
        if (m != null) {
            this.model = m;
        }
    }


    public FirmwareVersion getFCFirmwareVersion() {
        return this.fcFirmwareVersion;
    }

    public void setFCFirmwareVersion(FirmwareVersion fcFirmwareVersion) {
        this.fcFirmwareVersion = fcFirmwareVersion;
    }

    public float getMaxFlightHeight() {
        return maxFlightHeight;
    }

    public void setMaxFlightHeight(float maxFlightHeight) {
        this.maxFlightHeight = maxFlightHeight;
    }

    public void populateFlightModes(RemoteControllerFlightMode[] flightModes) {
        this.flightModes = flightModes;
    }

    public void updateFlightModeSwitch(HardwareState.FlightModeSwitch flightMode) {
        if (flightMode != null) {
            FlightLogger.i(TAG, "Flight mode change detected: " + flightMode.name());

            // Mavic and PSA-switch models need POSITION_THREE; every other model, and a null
            // model, needs POSITION_ONE. For example, a PHANTOM_4 in POSITION_ONE yields false,
            // while a Spark in POSITION_ONE yields true.
            boolean compatibleFlightMode = false;
            // The Mavic check runs first, but the two model lists share no entry, so the order
            // does not change the result.
            if (hasMavicFlightSwitch()) {
                compatibleFlightMode = flightMode == HardwareState.FlightModeSwitch.POSITION_THREE;
            } else if (hasPSAModeSwitch()) {
                compatibleFlightMode = flightMode == HardwareState.FlightModeSwitch.POSITION_THREE;
            } else {
                compatibleFlightMode = flightMode == HardwareState.FlightModeSwitch.POSITION_ONE;
            }
            canUseAutomatedControl = compatibleFlightMode;
            return;
        }

        // A null reading leaves canUseAutomatedControl unchanged and only shows a short toast
        // through the FlightApp instance.
        Toast.makeText(FlightApp.getInstance(), "Flight Mode Null", Toast.LENGTH_SHORT).show();
    }

    public boolean hasPSAModeSwitch() {
        // With no model set there is nothing to match, so the answer is false.
        if (this.getModel() != null) {
            FlightLogger.i(TAG, "AIRCRAFT MODEL: " + this.getModel());

            switch (this.getModel()) {
                case PHANTOM_4:
                case PHANTOM_4_ADVANCED:
                case PHANTOM_4_PRO:
                case PHANTOM_4_PRO_V2:
                case INSPIRE_2:
                case MATRICE_200:
                case MATRICE_210:
                case MATRICE_210_RTK:
                case MATRICE_PM420PRO_RTK:
                case MATRICE_PM420:
                case MATRICE_PM420PRO:
                    return true;
                default:
                    return false;
            }
        }

        return false;
    }

    public boolean hasMavicFlightSwitch() {
        // A null model matches none of these values, so the result is false.
        return (this.getModel() == Model.MAVIC_PRO || this.getModel() == Model.MAVIC_2
                || this.getModel() == Model.MAVIC_2_ENTERPRISE || this.getModel() == Model.MAVIC_2_PRO
                || this.getModel() == Model.MAVIC_2_ZOOM);
    }

    @Override
    public boolean canUseAutomatedControl() {
        return canUseAutomatedControl;
    }

    @Override
    public boolean isFirmwareSupported() {
        FlightLogger.d(TAG, "Checking if firmware is supported.");

        // Both the expected and the reported version must exist; an unlisted model or a version
        // not yet read counts as unsupported.
        FirmwareVersion supportedVersion = getSupportedFirmware();
        if (supportedVersion == null || getFirmwareVersion() == null) {
            return false;
        }

        FlightLogger.d(TAG, "result: " + (getFirmwareVersion().equals(supportedVersion) ? "true" : "false"));

        return getFirmwareVersion().equals(supportedVersion);
    }

    @Override
    public FirmwareVersion getSupportedFirmware() {
        // Builds a new FirmwareVersion on each call from a fixed string per model; models whose
        // cases fall through together share one string. An unlisted model, or no model, gives
        // null.
        if (this.getModel() != null) {
            switch (this.getModel()) {
                case PHANTOM_4:
                    return new FirmwareVersion("02.00.0700");
                case PHANTOM_4_ADVANCED:
                    return new FirmwareVersion("01.00.0128");
                case PHANTOM_4_PRO:
                    return new FirmwareVersion("01.05.0600");
                case PHANTOM_4_PRO_V2:
                    return new FirmwareVersion("01.00.2200");
                case INSPIRE_2:
                    return new FirmwareVersion("01.02.0200");
                case MATRICE_200:
                case MATRICE_210:
                case MATRICE_210_RTK:
                case MATRICE_PM420:
                case MATRICE_PM420PRO:
                    return new FirmwareVersion("01.02.0301");
                case MAVIC_2_ENTERPRISE:
                    return new FirmwareVersion("00.01.0300");
                case MAVIC_2_ZOOM:
                case MAVIC_2_PRO:
                case MAVIC_2:
                    return new FirmwareVersion("01.00.0100");
                case Spark:
                    return new FirmwareVersion("01.00.1000");
                case MAVIC_AIR:
                    return new FirmwareVersion("01.00.0500");
                case INSPIRE_1:
                    return new FirmwareVersion("1.11.01.50");
                case INSPIRE_1_PRO:
                    return new FirmwareVersion("1.11.01.50");
                case INSPIRE_1_RAW:
                    return new FirmwareVersion("1.11.01.50");
                case PHANTOM_3_STANDARD:
                    return new FirmwareVersion("01.09.20");
                case Phantom_3_4K:
                    return new FirmwareVersion("1.6.50");
                case PHANTOM_3_ADVANCED:
                    return new FirmwareVersion("1.11.20");
                case PHANTOM_3_PROFESSIONAL:
                    return new FirmwareVersion("1.11.20");
                case MATRICE_100:
                    return new FirmwareVersion("1.3.1.0");
                case MATRICE_600:
                    return new FirmwareVersion("1.0.1.65");
                case MATRICE_600_PRO:
                    return new FirmwareVersion("1.0.1.66");
                case MAVIC_PRO:
                    return new FirmwareVersion("01.04.0500");
            }
        }

        return null;
    }


    @Override
    public void clearData() {
        // With the model cleared, both switch checks return false and getSupportedFirmware returns
        // null until a model is set again. fcFirmwareVersion, maxFlightHeight and
        // canUseAutomatedControl are kept.
        model = null;
        flightModes = null;
        super.clearData();
    }
}
