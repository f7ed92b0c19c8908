/*
 * Holds the last identity, sensor and status values a payload reported, and turns its status into
 * localized text and resource ids. Most setters only store a value. setStatusCode and setCapturing
 * also recompute the cached diagnosticCode, which the constructor computes first, so that field
 * always follows those two fields. The capturing state overrides the status only when
 * canDisplayStatusCapturing allows it. Text lookups go through the FlightApp instance's
 * application context, so that instance must exist before getStatusCodeName is called.
 */
package com.pelbetix.inflightmobile.aircraft.payload.model;

import android.content.Context;
import android.content.res.Resources;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.payload.util.PHPayloadUtils;
import com.pelbetix.inflightmobile.application.FlightApp;

/*
 * This class is used to store the status values reported by a PelbeTix payload
 */

public class PHPayloadStatus {
    /**
     * Returned by getStatusCodeName when no case of its status switch returns; it is a literal,
     * not a string resource, so it is not localized.
     */
    private static final String NO_STATUS = "waiting...";

    // Payload
    private String payloadPartNumber;
    private String payloadSerialNumber;
    private String payloadFirmwareVersion;

    // Sensor
    private String sensorName;
    private String sensorSerialNumber;
    private String sensorPartNumber;
    /**
     * Passed as the format argument of the ERROR and WAITING_EXTERNAL_CONDITION texts in
     * getStatusCodeName; this class reads it nowhere else.
     */
    private String errorCode;
    private String errorMessage;

    /**
     * Starts in INITIALIZING; the constructor computes the matching diagnosticCode.
     */
    private PelbeTixPayloadStatusCode statusCode = PelbeTixPayloadStatusCode.INITIALIZING;
    /**
     * Changing it through setCapturing recomputes diagnosticCode, because the capturing display
     * depends on this flag as well as on statusCode.
     */
    private boolean isCapturing = false;

    /**
     * Holds an Android string resource id, not a protocol number; the constructor and the two
     * setters keep it in step with statusCode and isCapturing.
     */
    private int diagnosticCode;

    public PHPayloadStatus() {
        // Needed so a fresh object reports the INITIALIZING diagnostic instead of the int default
        // 0.
        setDiagnosticCode();
    }
    public PelbeTixPayloadStatusCode getStatusCode() {
        return this.statusCode;
    }

    public void setStatusCode(PelbeTixPayloadStatusCode statusCode) {
        this.statusCode = statusCode;
        setDiagnosticCode();
    }

    public String getPayloadPartNumber() {
        return this.payloadPartNumber;
    }

    public void setPayloadPartNumber(String payloadPartNumber) {
        this.payloadPartNumber = payloadPartNumber;
    }

    public String getPayloadSerialNumber() {
        return this.payloadSerialNumber;
    }

    public void setPayloadSerialNumber(String payloadSerialNumber) {
        this.payloadSerialNumber = payloadSerialNumber;
    }

    public String getPayloadFirmwareVersion() {
        return this.payloadFirmwareVersion;
    }

    public void setPayloadFirmwareVersion(String payloadFirmwareVersion) {
        this.payloadFirmwareVersion = payloadFirmwareVersion;
    }

    public String getSensorName() {
        return this.sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public String getSensorSerialNumber() {
        return this.sensorSerialNumber;
    }

    public void setSensorSerialNumber(String sensorSerialNumber) {
        this.sensorSerialNumber = sensorSerialNumber;
    }

    public String getSensorPartNumber() {
        return this.sensorPartNumber;
    }

    public void setSensorPartNumber(String sensorPartNumber) {
        this.sensorPartNumber = sensorPartNumber;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isCapturing() {
        return this.isCapturing;
    }

    public void setCapturing(boolean isCapturing) {
        this.isCapturing = isCapturing;
        setDiagnosticCode();
    }

    public String getStatusCodeName() {
        Context context = FlightApp.getInstance().getApplicationContext();
        Resources resources = context.getResources();
        // Capturing wins over the status text only when canDisplayStatusCapturing holds; for
        // example, a payload that is capturing with status ERROR still falls through and shows the
        // error text with errorCode.
        if(canDisplayStatusCapturing()) {
            return resources.getString(R.string.ph_payload_code_capturing);
        }
        switch (statusCode) {
            case IGNORE:
                return resources.getString(R.string.ph_payload_code_ignore);
            case OK:
                return resources.getString(R.string.ph_payload_code_ok);
            case INITIALIZING:
                return resources.getString(R.string.ph_payload_code_initializing);
            case ERROR:
                return resources.getString(R.string.ph_payload_code_error, this.errorCode);
            case WAITING_EXTERNAL_CONDITION:
                return resources.getString(R.string.ph_payload_code_waiting_external, this.errorCode);
            case FIRMWARE_UPDATING:
                return resources.getString(R.string.ph_payload_code_firmware_updating);
        }
        return NO_STATUS;
    }

    public int getStatusFormat() {
        if (this.payloadPartNumber == null) {
            return R.string.ad_ph_sensor_sequoia_status;
        }
        switch (this.payloadPartNumber) {
            case PHPayloadUtils.PART_NUM_SEQUOIA:
                return R.string.ad_ph_sensor_sequoia_status;
        }
        return R.string.ad_ph_sensor_sequoia_status;
    }

    /**
     * Starts from the pass diagnostic, which OK and IGNORE keep, then overrides it per status;
     * WAITING_EXTERNAL_CONDITION and FIRMWARE_UPDATING share the initializing text. Example:
     * capturing with OK gives ad_ph_sensor_capturing, while capturing with INITIALIZING gives
     * ad_ph_payload_initializing.
     */
    public void setDiagnosticCode() {

        if(canDisplayStatusCapturing()) {
            diagnosticCode = R.string.ad_ph_sensor_capturing;
        } else {
            diagnosticCode = R.string.ad_ph_payload_pass;
            switch (statusCode) {
                case INITIALIZING:
                    diagnosticCode = R.string.ad_ph_payload_initializing;
                    break;
                case ERROR:
                    diagnosticCode = R.string.ad_ph_payload_error;
                    break;
                case WAITING_EXTERNAL_CONDITION:
                    diagnosticCode = R.string.ad_ph_payload_initializing;
                    break;
                case FIRMWARE_UPDATING:
                    diagnosticCode = R.string.ad_ph_payload_initializing;
                    break;
            }
        }
    }

    public int getDiagnosticCode() {
        return diagnosticCode;
    }

    /**
     * True only for a payload that is capturing with status IGNORE or OK, so an error,
     * initialization or firmware update is never hidden behind the capturing display;
     * getStatusDrawableId and getStatusDialogBG use this same test.
     */
    public boolean canDisplayStatusCapturing() {
        return isCapturing()
                && (statusCode == PelbeTixPayloadStatusCode.IGNORE || statusCode == PelbeTixPayloadStatusCode.OK);
    }
}
