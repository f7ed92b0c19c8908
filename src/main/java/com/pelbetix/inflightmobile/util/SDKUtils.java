/*
 * Flight helpers built on types from the dji SDK. They cover altitude limits read from integer
 * resources when the class is first loaded, GPS signal conversion, firmware-gated capture checks,
 * a default flight height and a camera aspect-ratio choice. Most members are static. An instance
 * only remembers whether a firmware update prompt has already been reported, so repeated prompts
 * are suppressed only while the same instance is reused. The default flight height depends on
 * SharedPreferencesUtil.getMaxFlightHeight, which in turn reads the altitude constants here.
 */
package com.pelbetix.inflightmobile.util;

import android.content.Context;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.model.AircraftInfo;
import com.pelbetix.inflightmobile.aircraft.model.FirmwareVersion;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightcontrol.model.capture.PhotoCaptureMethod;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.CameraProperties;
import com.pelbetix.inflightmobile.log.FlightLogger;

import dji.common.camera.SettingsDefinitions;
import dji.common.flightcontroller.GPSSignalLevel;
import dji.common.product.Model;

public class SDKUtils {

    private static final String TAG = "SDKUtils";

    /**
     * Both capture checks accept fwVersion only when this constant compares less than or equal to
     * it.
     */
    private static final FirmwareVersion WAYPOINT_CAPTURE_FW_REQUIRED = new FirmwareVersion("3.2.10.0");
    private Context context;
    /**
     * Set when a prompt is reported and never cleared here, so shouldPromptFirmwareUpdate returns
     * true at most once per instance.
     */
    private boolean hasPromptedFWUpdate;
    private FirmwareVersion fwVersion;
    public static final int MAX_ALTITUDE = FlightApp.getInstance()
            .getResources()
            .getInteger(R.integer.max_mission_altitude_meters);
    public static final int UNRESTRICTED_MAX_ALTITUDE = FlightApp.getInstance()
            .getResources()
            .getInteger(R.integer.unrestricted_max_mission_altitude_meters);
    public static final int MIN_ALTITUDE = FlightApp.getInstance()
            .getResources()
            .getInteger(R.integer.min_mission_altitude_meters);
    public static final int DEFAULT_ALTITUDE = FlightApp.getInstance()
            .getResources()
            .getInteger(R.integer.default_mission_altitude_meters);

    /**
     * Maps the six levels to percent in steps of 20, so LEVEL_3 gives 60. Any other value gives 0.
     */
    public static int parseGPSSignalToPercent(GPSSignalLevel level) {
        switch (level) {
            case LEVEL_5:
                return 100;
            case LEVEL_4:
                return 80;
            case LEVEL_3:
                return 60;
            case LEVEL_2:
                return 40;
            case LEVEL_1:
                return 20;
            case LEVEL_0:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Needs both arguments, the minimum firmware, and a model other than the two excluded ones.
     * isOnboardDistanceCaptureSupported applies the same checks without the model exclusion.
     */
    public static boolean isWaypointCaptureSupported(Model model,
                                                     FirmwareVersion fwVersion) {
        return model != null && fwVersion != null && WAYPOINT_CAPTURE_FW_REQUIRED.compareTo(fwVersion) <= 0 &&
                !Model.PHANTOM_4_PRO.equals(model) &&
                !Model.MATRICE_200.equals(model);
    }

    public static boolean isOnboardDistanceCaptureSupported(Model model,
                                                            FirmwareVersion fwVersion) {
        return model != null && fwVersion != null && WAYPOINT_CAPTURE_FW_REQUIRED.compareTo(fwVersion) <= 0;
    }

    public static PhotoCaptureMethod getPhotoCaptureMethod(String fwString, Model model) {
        if (fwString != null && model != null) {
            return PhotoCaptureMethod.INTERVAL;
        } else
            return PhotoCaptureMethod.INTERVAL;
    }

    public SDKUtils(Context context) {
        this.context = context;
        hasPromptedFWUpdate = false;
    }

    /**
     * Uses DEFAULT_ALTITUDE while the current maximum allows it, otherwise half the maximum. For
     * example, a maximum of 60 with a default of 100 gives 30.
     */
    public static double getDefaultFlightHeight() {
        return SharedPreferencesUtil.getMaxFlightHeight() >= DEFAULT_ALTITUDE ? DEFAULT_ALTITUDE : SharedPreferencesUtil.getMaxFlightHeight() / 2;
    }

    /**
     * Returns true only when both versions are present and valid and the aircraft info reports the
     * firmware as unsupported. A missing or invalid version returns false without setting the
     * flag, so a later call can still prompt.
     */
    public boolean shouldPromptFirmwareUpdate(AircraftInfo aircraftInfo) {
        FlightLogger.i( TAG, "Getting firmware version.");
        if (hasPromptedFWUpdate) {
            FlightLogger.d(TAG,"already prompted");
            return false;
        } else if (aircraftInfo.getFirmwareVersion() != null && aircraftInfo.getSupportedFirmware() != null) {
            if (!aircraftInfo.getFirmwareVersion().isValid() || !aircraftInfo.getSupportedFirmware().isValid()) {
                return false;
            } else if (aircraftInfo.isFirmwareSupported()) {
                return false;
            } else {
                hasPromptedFWUpdate = true;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * A width divided by 3 that equals the height divided by 2 means 3:2; for example, 6000 by
     * 4000 gives 2000 on both sides. Every other shape, such as 4000 by 3000, gives 4:3.
     */
    public static SettingsDefinitions.PhotoAspectRatio getAspectRatioForCamera(CameraProperties cameraProperties) {
        return cameraProperties.getWidth() / 3 == cameraProperties.getHeight() / 2 ?
                SettingsDefinitions.PhotoAspectRatio.RATIO_3_2 :
                SettingsDefinitions.PhotoAspectRatio.RATIO_4_3;
    }

}
