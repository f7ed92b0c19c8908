/*
 * Maps sensor part numbers and payload status objects to display names, drawable ids, camera
 * properties and localized error text. Part numbers are compared against the PCN constants
 * declared here. Null or unrecognized part numbers get fixed defaults in the name, drawable and
 * camera lookups. The status drawables apply the capture-first rule of
 * PHPayloadStatus.canDisplayStatusCapturing before switching on the status code. Resources and
 * preferences are reached through the FlightApp instance, except in getErrorMessage, which uses
 * the Context passed in.
 */
package com.pelbetix.inflightmobile.aircraft.payload.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.payload.model.PHPayloadStatus;
import com.pelbetix.inflightmobile.aircraft.payload.model.PelbeTixPayloadStatusCode;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.CameraProperties;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.PHCameraProperties;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.SensorProperties;

public class PHPayloadUtils {

    private static final String TAG = "PHPayloadUtils";

    public static final String NO_DATA = "N/A";
    public static final String PART_NUMBER_PREFIX = "PCN-";
    public static final String PART_NUM_PAYLOAD = "PCN-1RQ";

    public static final String PART_NUM_SEQUOIA = "PCN-1VB";
    public static final String PART_NUM_REDEDGE = "PCN-1RE";

    public static final int PART_NUMBER_SUFFIX_LENGTH = 3;
    private static final int ERROR_CODE_LENGTH = 8;

    /**
     * Returns "N/A" for null or any part number other than the two known sensor constants; only a
     * matching part number reads a string resource.
     */
    public static String getSensorName(String sensorPartNumber) {
        String sensorName = NO_DATA;
        if(sensorPartNumber != null) {
            Context context = FlightApp.getInstance().getApplicationContext();
            Resources resources = context.getResources();
            String full_sensor_name;
            switch (sensorPartNumber) {
                case PART_NUM_SEQUOIA:
                    full_sensor_name = resources.getString(R.string.ph_sensor_sequoia);
                    sensorName = full_sensor_name;
                    break;
                case PART_NUM_REDEDGE:
                    full_sensor_name = resources.getString(R.string.ph_sensor_rededge);
                    sensorName = full_sensor_name;
                    break;
            }
        }
        return sensorName;
    }

    /**
     * Falls back to the camera_override drawable for null or unknown part numbers.
     */
    public static int getSensorDrawableId(String sensorPartNumber) {
        int res_id = R.drawable.camera_override;
        if(sensorPartNumber != null) {
            switch (sensorPartNumber) {
                case PART_NUM_SEQUOIA:
                    res_id = R.drawable.sequoia;
                    break;
                case PART_NUM_REDEDGE:
                    res_id = R.drawable.rededge_icon;
                    break;
            }
        }
        return res_id;
    }

    /**
     * The capture test runs before the status switch and returns at once, matching
     * PHPayloadStatus. Otherwise OK maps to ready; INITIALIZING, IGNORE and FIRMWARE_UPDATING map
     * to idle; and ERROR and WAITING_EXTERNAL_CONDITION map to error. The argument must be
     * non-null.
     */
    public static int getStatusDrawableId(PHPayloadStatus payloadStatus) {
        int res_id = R.drawable.sensor_status_idle;
        if(payloadStatus.canDisplayStatusCapturing()) {
            res_id = R.drawable.sensor_status_capturing;
            return res_id;
        }
        switch (payloadStatus.getStatusCode()) {
            case OK:
                res_id = R.drawable.sensor_status_ready;
                break;
            case INITIALIZING:
            case IGNORE:
            case FIRMWARE_UPDATING:
                res_id = R.drawable.sensor_status_idle;
                break;
            case ERROR:
            case WAITING_EXTERNAL_CONDITION:
                res_id = R.drawable.sensor_status_error;
                break;
        }
        return res_id;
    }

    /**
     * Uses the same grouping as getStatusDrawableId, but with dialog background drawables; keep
     * the two switches in step when a status code is added.
     */
    public static int getStatusDialogBG(PHPayloadStatus status) {
        int res_id = R.drawable.bg_diagnostic_ph_status_idle;
        if(status.canDisplayStatusCapturing()) {
            res_id = R.drawable.bg_diagnostic_ph_status_capturing;
            return res_id;
        }
        switch (status.getStatusCode()) {
            case OK:
                res_id = R.drawable.bg_diagnostic_ph_status_ready;
                break;
            case INITIALIZING:
            case IGNORE:
            case FIRMWARE_UPDATING:
                res_id = R.drawable.bg_diagnostic_ph_status_idle;
                break;
            case ERROR:
            case WAITING_EXTERNAL_CONDITION:
                res_id = R.drawable.bg_diagnostic_ph_status_error;
                break;
        }
        return res_id;
    }

    /**
     * Detects the sensor from the payload only when the camera preference equals the auto value;
     * an unset preference is read as the default value.
     */
    public static SensorProperties getSensorProperties(PHPayloadStatus payloadStatus) {

        Context context = FlightApp.getInstance().getApplicationContext();
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        final Resources resources = context.getResources();
        String camera_pref_key = resources.getString(R.string.pref_key_camera);
        String camera_default_value = resources.getString(R.string.pref_camera_value_default);
        String auto_camera_value = resources.getString(R.string.pref_camera_value_auto);

        SensorProperties sensorProperties = null;
        if(sp.getString(camera_pref_key, camera_default_value).equals(auto_camera_value)) {

            // A null status, a null sensor part number or an unknown part number leaves
            // sensorProperties null, so the settings fallback below applies.
            if(payloadStatus != null && payloadStatus.getSensorPartNumber() != null) {
                switch (payloadStatus.getSensorPartNumber()) {
                    case PART_NUM_SEQUOIA:
                        // The numeric arguments are fixed per sensor model and are not read from
                        // the payload; only the part number comes from the status.
                        sensorProperties = new PHCameraProperties(resources.getString(R.string.ph_sensor_sequoia),
                                payloadStatus.getSensorPartNumber(), 3.98d, 1280, 960, 4.8d, 3.6d);
                        break;
                    case PART_NUM_REDEDGE:
                        // This branch passes the RedEdge constant and reads the name through
                        // FlightApp resources directly; since the case matched, the constant
                        // equals the status part number.
                        sensorProperties = new PHCameraProperties(FlightApp.getInstance().getResources().getString(R.string.ph_sensor_rededge),
                                PHPayloadUtils.PART_NUM_REDEDGE, 5.5d, 1280, 960, 4.8d, 3.6d);
                        break;
                }
            }
        }
        // Fall back to the camera configured in the settings
        if(sensorProperties == null) {
            // Reached whenever the preference is not auto or no known sensor matched, so in those
            // cases the method returns the settings-based camera.
            sensorProperties = CameraProperties.makeCameraPropsFromSettings(null, null, null);
        }
        return sensorProperties;
    }

    /**
     * The code must be non-null. Anything longer than ERROR_CODE_LENGTH is cut to its first 8
     * characters before matching, so "SEQ_0002:x" matches "SEQ_0002". Any unmatched code gets the
     * PLD0001 message.
     */
    public static String getErrorMessage(String errorCode, Context context) {
        String errorMessage = context.getString(R.string.ph_err_code_PLD0001);
        if(errorCode.length() > ERROR_CODE_LENGTH) {
            errorCode = errorCode.substring(0, ERROR_CODE_LENGTH);
        }
        switch (errorCode) {
            case "GPS_0001":
                errorMessage = context.getString(R.string.ph_err_code_GPS0001);
                break;
            case "SEQ_0001":
                errorMessage = context.getString(R.string.ph_err_code_SEQ0001);
                break;
            case "SEQ_0002":
                errorMessage = context.getString(R.string.ph_err_code_SEQ0002);
                break;
            case "SEQ_0003":
                errorMessage = context.getString(R.string.ph_err_code_SEQ0003);
                break;
            case "SEQ_0004":
                errorMessage = context.getString(R.string.ph_err_code_SEQ0004);
                break;
            case "SEQ_0005":
                errorMessage = context.getString(R.string.ph_err_code_SEQ0005);
                break;
            case "SEQ_0006":
                errorMessage = context.getString(R.string.ph_err_code_SEQ0006);
                break;
            case "DJI_0001":
                errorMessage = context.getString(R.string.ph_err_code_DJI0001);
                break;
            case "DJI_0002":
                errorMessage = context.getString(R.string.ph_err_code_DJI0002);
                break;
            case "DJI_0003":
                errorMessage = context.getString(R.string.ph_err_code_DJI0003);
                break;
            case "DJI_0004":
                errorMessage = context.getString(R.string.ph_err_code_DJI0004);
                break;
        }
        return errorMessage;
    }

    // Get 3-digit suffix and make part number.
    public static String makePartNumber(String partNumberSuffix) {
        // Any length other than PART_NUMBER_SUFFIX_LENGTH returns null, and a null suffix throws.
        // "1VB" becomes "PCN-1VB", which equals PART_NUM_SEQUOIA, so the result can feed the
        // lookups above.
        if(partNumberSuffix.length() != PART_NUMBER_SUFFIX_LENGTH) return null;
        return PART_NUMBER_PREFIX + partNumberSuffix;
    }

    /**
     * Passes the three shorts as format arguments to the ph_payload_fw_format string resource, so
     * the separator and layout come from that resource; the context comes from the FlightApp
     * instance.
     */
    public static String formatFirmwareVersion(final short majorVersion,
                                                final short minorVersion,
                                                final short patchVersion) {
        return FlightApp.getInstance().getApplicationContext().getString(R.string.ph_payload_fw_format,
                majorVersion,
                minorVersion,
                patchVersion);
    }
}
