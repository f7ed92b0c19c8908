/*
 * Reads the app's user settings from the default SharedPreferences. Each key is looked up through
 * a string resource on the application instance, with a default supplied when the key is absent.
 * Most getters return the stored value or a small conversion of it, such as a map style URL, a
 * video resolution or a parsed overlap percentage. getInstallationId is the only method that
 * writes, saving a generated id the first time it is asked. getMaxFlightHeight also combines the
 * restrict-altitude setting with the connected aircraft's limit and the altitude constants in
 * SDKUtils.
 */
package com.pelbetix.inflightmobile.util;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.aircraft.model.DJIAircraftInfo;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.log.FlightLogger;

import dji.common.camera.SettingsDefinitions;

import io.reactivex.annotations.NonNull;

import java.util.Date;

public class SharedPreferencesUtil {
    private static final String TAG = "SPUtil";

    /**
     * All members are static, so no instance is ever made.
     */
    private SharedPreferencesUtil() {
    }

    /**
     * The overlap is stored as text and parsed here, with 70 as the default. A stored value that
     * is not a whole number makes Integer.valueOf throw NumberFormatException.
     */
    public static int getHorizontalOverlap() {
        String value = PreferenceManager.getDefaultSharedPreferences(FlightApp.getInstance()).getString(FlightApp.getInstance().getResources().getString(R.string.pref_key_horizontal_overlap), Integer.toString(70));
        int result = Integer.valueOf(value);
        return result;
    }

    public static boolean isMeasurementUnitMeter() {
        String value = PreferenceManager.getDefaultSharedPreferences(FlightApp.getInstance()).getString(FlightApp.getInstance().getString(R.string.pref_key_measurement_units), "1");
        // Return true if units was set for METERS otherwise return false if FEET
        return value.equals("1");
    }


    @NonNull
    public static String getMapStyleURL() {
        String mMapStyleString = PreferenceManager.
                getDefaultSharedPreferences(FlightApp.getInstance()).
                getString(FlightApp.getInstance().getResources().getString(R.string.pref_key_map_layers), FlightApp.getInstance().getResources().getString(R.string.pref_map_layers_value_default));
                String styleUrl;
        if (mMapStyleString.equals(
                FlightApp.getInstance().getResources().getString(R.string.pref_map_layers_value_premium))) {
            styleUrl = FlightApp.getInstance().getString(R.string.map_style_premium);

        } else if (mMapStyleString.equals(
                FlightApp.getInstance().getResources().getString(R.string.pref_map_layers_value_satellite))) {
            styleUrl = "mapbox://styles/mapbox/satellite-v9";

        } else if (mMapStyleString.equals(
                FlightApp.getInstance().getResources().getString(R.string.pref_map_layers_value_hybrid))) {
            styleUrl = "mapbox://styles/mapbox/satellite-streets-v10";

        } else if (mMapStyleString.equals(
                FlightApp.getInstance().getResources().getString(R.string.pref_map_layers_value_streets))) {
            styleUrl = "mapbox://styles/mapbox/streets-v10";
        } else {
            styleUrl = "mapbox://styles/mapbox/satellite-v9";
        }
        return styleUrl;
    }

    /**
     * Same mapping as getMapStyleURL, except that premium resolves to a fixed satellite-streets
     * style URL instead of the resource one. The offline and online premium styles can therefore
     * differ.
     */
    public static String getMapStyleForOffline() {
        String mMapStyleString = PreferenceManager.
                getDefaultSharedPreferences(FlightApp.getInstance()).
                getString(FlightApp.getInstance().getResources().getString(R.string.pref_key_map_layers), FlightApp.getInstance().getResources().getString(R.string.pref_map_layers_value_default));
        String styleUrl;
        if (mMapStyleString.equals(
                FlightApp.getInstance().getResources().getString(R.string.pref_map_layers_value_premium))) {
            styleUrl = "mapbox://styles/mapbox/satellite-streets-v11";

        } else if (mMapStyleString.equals(
                FlightApp.getInstance().getResources().getString(R.string.pref_map_layers_value_satellite))) {
            styleUrl = "mapbox://styles/mapbox/satellite-v9";

        } else if (mMapStyleString.equals(
                FlightApp.getInstance().getResources().getString(R.string.pref_map_layers_value_hybrid))) {
            styleUrl = "mapbox://styles/mapbox/satellite-streets-v10";

        } else if (mMapStyleString.equals(
                FlightApp.getInstance().getResources().getString(R.string.pref_map_layers_value_streets))) {
            styleUrl = "mapbox://styles/mapbox/streets-v10";
        } else {
            styleUrl = "mapbox://styles/mapbox/satellite-v9";
        }
        return styleUrl;
    }

    /**
     * A stored "0", which is also the default for a missing key, means no id has been made yet.
     * The new id is saved with apply(), which writes asynchronously, and is returned at once.
     * Later calls then read back the same value.
     */
    public static String getInstallationId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlightApp.getInstance());
        String installationId = prefs.getString(FlightApp.getInstance().getResources().getString(R.string.pref_key_install_id), "0");
        if (installationId.equals("0")) {
            installationId = generateNewInstallId();
            prefs.edit().putString(FlightApp.getInstance().getResources().getString(R.string.pref_key_install_id), installationId).apply();
        }
        return installationId;
    }

    private static String generateNewInstallId() {
        long currentTime = new Date().getTime();
        String installationId;
        // Falls back to the current time in milliseconds only when Build.SERIAL is null or unknown.
        if (Build.SERIAL != null && !Build.UNKNOWN.equals(Build.SERIAL)) {
            installationId = Build.SERIAL;
        } else {
            installationId = Long.toString(currentTime);
        }
        return installationId;
    }

    /**
     * Returns the stored speed as unparsed text, or "1" when unset.
     */
    public static String getSpeedValue() {
        String value = PreferenceManager.getDefaultSharedPreferences(FlightApp.getInstance()).getString(FlightApp.getInstance().getResources().getString(R.string.pref_key_mission_speed), String.valueOf(1));
        String result = value;
        return result;
    }

    /**
     * Defaults to on when the setting has never been saved.
     */
    public static boolean isLATASServiceOn() {
        boolean isLATASOn = PreferenceManager.getDefaultSharedPreferences(FlightApp.getInstance()).
                getBoolean(FlightApp.getInstance().getResources().getString(R.string.pref_key_latas_services), true);
        return isLATASOn;
    }

    public static String getLATASRegion() {
        String latasRegion = PreferenceManager.getDefaultSharedPreferences(FlightApp.getInstance()).getString(FlightApp.getInstance().getString(R.string.pref_latas_region_selection), FlightApp.getInstance().getString(R.string.pref_latas_region_default));
        return latasRegion;
    }

    /**
     * Defaults to on when the setting has never been saved.
     */
    public static boolean isVoiceAlertOn() {
        boolean isVoiceAlertServiceOn = PreferenceManager.getDefaultSharedPreferences(FlightApp.getInstance())
                .getBoolean(FlightApp.getInstance().getResources().getString(R.string.pref_key_voice_alerts), true);
        return isVoiceAlertServiceOn;
    }

    /**
     * Defaults to off when the setting has never been saved.
     */
    public static boolean isMapboxTelemetryOn() {
        boolean value = PreferenceManager.getDefaultSharedPreferences(FlightApp.getInstance()).getBoolean(FlightApp.getInstance().getResources().getString(R.string.pref_key_mapbox_telemetry), false);
        boolean result = value;
        return result;
    }

    /**
     * Uses a literal key rather than a resource. When the key is unset, the result equals the key
     * name "showOptionalUpdate" itself.
     */
    public static String getOptionalClicked() {
        String value = PreferenceManager.getDefaultSharedPreferences(FlightApp.getInstance()).getString("showOptionalUpdate", "showOptionalUpdate");
        String result = value;
        return result;
    }

    /**
     * With no stored click time the current time is returned, so a day difference computed from
     * it, as in Utils.isDateClickedGreaterThanTwodays, is 0.
     */
    public static Long getDateClicked() {
        Long value = PreferenceManager.getDefaultSharedPreferences(FlightApp.getInstance()).getLong("dateClicked", (System.currentTimeMillis()));

        Long result = value;
        return result;
    }

    /**
     * The restrict setting, on by default, picks the cap: MAX_ALTITUDE when on,
     * UNRESTRICTED_MAX_ALTITUDE when off. With aircraft info the result is the smaller of the
     * aircraft limit and that cap; without it, the cap itself. For example, an aircraft limit of
     * 500 with a cap of 120 gives 120.
     */
    public static float getMaxFlightHeight() {
        float mMaxFlightHeight;
        DJIAircraftInfo djiAircraftInfo = (DJIAircraftInfo) AircraftInfoController.getInstance().getAircraftInfo();
        boolean restrictAltitude = PreferenceManager.getDefaultSharedPreferences(FlightApp.getInstance())
                .getBoolean(FlightApp.getInstance().getResources().getString(R.string.pref_key_restrict_altitude), true);
        if (restrictAltitude) {
            if (djiAircraftInfo != null) {
                mMaxFlightHeight = Math.min(djiAircraftInfo.getMaxFlightHeight(), SDKUtils.MAX_ALTITUDE);
                FlightLogger.i(TAG, "max height = " + mMaxFlightHeight);
            } else {
                //max height will be set to default restricted max altitude value
                mMaxFlightHeight = SDKUtils.MAX_ALTITUDE;
                FlightLogger.i(TAG, "max height = default restricted max altitude value: " + SDKUtils.MAX_ALTITUDE);
            }
        } else {
            if (djiAircraftInfo != null) {
                mMaxFlightHeight = Math.min(djiAircraftInfo.getMaxFlightHeight(), SDKUtils.UNRESTRICTED_MAX_ALTITUDE);
                FlightLogger.i(TAG, "max height = " + mMaxFlightHeight);
            } else {
                //max height will be set to default unrestricted max altitude value
                mMaxFlightHeight = SDKUtils.UNRESTRICTED_MAX_ALTITUDE;
                FlightLogger.i(TAG, "max height = default unrestricted max altitude value: " + SDKUtils.UNRESTRICTED_MAX_ALTITUDE);
            }
        }
        return mMaxFlightHeight;
    }

    /**
     * Low maps to 1280x720 and medium to 1920x1080. High, which is the default, and any unmatched
     * value map to RESOLUTION_MAX.
     */
    public static SettingsDefinitions.VideoResolution getVideoResolution() {
        String value = PreferenceManager.getDefaultSharedPreferences(FlightApp.getInstance()).getString(FlightApp.getInstance().getString(R.string.pref_key_video_resolution), FlightApp.getInstance().getString(R.string.pref_video_resolution_value_high));
        String result = value;
        return result.equals(FlightApp.getInstance().getString(R.string.pref_video_resolution_value_low)) ?
                SettingsDefinitions.VideoResolution.RESOLUTION_1280x720 :
                result.equals(FlightApp.getInstance().getString(R.string.pref_video_resolution_value_med)) ?
                        SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080 :
                        SettingsDefinitions.VideoResolution.RESOLUTION_MAX;
    }
}
