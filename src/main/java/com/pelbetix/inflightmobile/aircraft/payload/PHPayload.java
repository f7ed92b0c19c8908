package com.pelbetix.inflightmobile.aircraft.payload;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.aircraft.payload.model.PHPayloadStatus;
import com.pelbetix.inflightmobile.aircraft.payload.model.PelbeTixPayloadStatusCode;
import com.pelbetix.inflightmobile.aircraft.payload.util.DTMUtils;
import com.pelbetix.inflightmobile.aircraft.payload.util.PHPayloadUtils;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.PHCameraProperties;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.SensorProperties;
import com.pelbetix.inflightmobile.log.FlightLogger;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.products.Aircraft;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Class communicates with the PelbeTix payload using the OSDK
 * DataToMobileMessage.
 */

public class PHPayload {

    private static final String TAG = "PHPayload";

    public enum SensorType {
        SEQUOIA("");

        public final String partNumber;

        SensorType( String partNum ) {
            partNumber = partNum;
        }
    }

    public enum Status {
        IDLE,
        READY,
        CALIBRATING,
        CAPTURING,
        NO_SENSOR,
    }

    //#region Member Variables
    private static final byte PDM_CATEGORY_INFO = 0;
    private static final byte PDM_CATEGORY_IMAGE = 1;

    private static final byte PDM_INFO_VERSIONS_COMMAND = 0;
    private static final byte PDM_INFO_STATUS_COMMAND = 1;
    private static final byte PDM_INFO_SENSOR_COMMAND = 2;
    private static final byte PDM_INFO_SENSOR_SN_COMMAND = 3;

    private static final byte PDM_IMAGE_SINGLE_COMMAND = 0;
    private static final byte PDM_IMAGE_INTERVAL_COMMAND = 1;

    private String mPhPartNumber = null;
    private String mPhSerialNumber = null;
    private short mPhPayloadProtocolMajorVersion;
    private short mPhPayloadProtocolMinorVersion;
    private short mPhPayloadFirmwareMajorVersion;
    private short mPhPayloadFirmwareMinorVersion;
    private short mPhPayloadFirmwareRevision;

    //Sensor Information
    private Map<String, SensorProperties> mSensorList;

    //Current Status
    private PelbeTixPayloadStatusCode mPhPayloadStatus;
    private PHPayloadStatus mPayloadStatus;
    private boolean mHasError;
    private String mPayloadErrorText;

    // Image trigger errors
    private String mImageTriggerErrorText;
    private byte mPhIntervalTriggerAct;
    private short mPhIntervalTriggerTimer;

    /* Used to control the data sent and received by the PHPayload */
    private Status status;
    //#endregion

    //#region Constructors
    public PHPayload() {
        mPhPartNumber = null;
        mPhSerialNumber = null;
        mPhPayloadStatus = null;
        status = null;
        mSensorList = new HashMap<>();
        mPayloadStatus = new PHPayloadStatus();
        mHasError = false;
    }

    public PHPayload( String partNumber, String serialNumber, Status status ) {
        mPhPartNumber = partNumber;
        mPhSerialNumber = serialNumber;
        mPhPayloadStatus = null;
        this.status = status;
        mSensorList = new HashMap<>();
        mPayloadStatus = new PHPayloadStatus();
        mHasError = false;
    }
    //#endregion

    public Status getStatus() {
        return status;
    }

    public void setStatus( Status state ) {
        status = state;
    }

    public PHPayloadStatus getPayloadStatus() {
        return mPayloadStatus;
    }

    public String getFirmwareString() {
        return FlightApp.getInstance().getString(R.string.ph_payload_fw_format, mPhPayloadFirmwareMajorVersion, mPhPayloadFirmwareMinorVersion, mPhPayloadFirmwareRevision );
    }

    public SensorProperties getSensorProperties() {
        return PHPayloadUtils.getSensorProperties( mPayloadStatus );
    }

    //#region Message Parsing
    /**
     * Parses the data stream for Information about the version of the firmware before setting
     * the new result in the mPayloadStatus variable.
     *
     * @param buffer Input data stream
     * @param len number of bytes in the data stream
     * @return Copy of the status structure
     */
    private PHPayloadStatus parseMessageVersionInformation(ByteBuffer buffer, int len) {
        FlightLogger.fd(TAG, "Parsing version info.");
        byte[] tmp = {0, 0, 0, 0, 0, 0, 0, 0};

        // Check packet length
        if (len != 32) {
            FlightLogger.fd(TAG, "incorrect length. ignoring.");
            return mPayloadStatus;
        }
        // Payload's packet OK, continue...
        // Check signature field
        if (buffer.get() != 'P' || buffer.get() != 'H') {
            FlightLogger.fd(TAG, "incorrect code. ignoring.");
            return mPayloadStatus;
        }

        mPhPayloadProtocolMajorVersion = buffer.getShort();
        mPhPayloadProtocolMinorVersion = buffer.getShort();
        buffer.get(tmp, 0, 3);
        mPhPartNumber = "" + makeString(tmp, 3);
        mPhSerialNumber = "";
        buffer.get(tmp, 0, 3);
        mPhSerialNumber += "-" + makeString(tmp, 3);
        buffer.get(tmp, 0, 6);
        mPhSerialNumber += "-" + makeString(tmp, 6);
        buffer.get(tmp, 0, 3);
        mPhSerialNumber += "-" + makeString(tmp, 3);
        buffer.get(tmp, 0, 3);
        mPhSerialNumber += "-" + makeString(tmp, 3);
        mPhPayloadFirmwareMajorVersion = buffer.getShort();
        mPhPayloadFirmwareMinorVersion = buffer.getShort();
        mPhPayloadFirmwareRevision = buffer.getShort();

        FlightLogger.fd(TAG, "Protocol version: " + mPhPayloadProtocolMajorVersion + "." + mPhPayloadProtocolMinorVersion);
        FlightLogger.fd(TAG, "Part number: " + mPhPartNumber);
        FlightLogger.fd(TAG, "Serial number: " + mPhSerialNumber);
        FlightLogger.fd(TAG, "" + mPhPayloadFirmwareMajorVersion + "." + mPhPayloadFirmwareMinorVersion + "." + mPhPayloadFirmwareRevision);

        if ( mPhPayloadStatus == null ) {
            // Status hasn't been set yet, so the payload has just connected
            FlightLogger.fd(TAG, "connected!");
            mPhPayloadStatus = PelbeTixPayloadStatusCode.INITIALIZING;
        }

        mPayloadStatus.setPayloadPartNumber( mPhPartNumber );
        mPayloadStatus.setPayloadSerialNumber( mPhSerialNumber );
        mPayloadStatus.setPayloadFirmwareVersion( PHPayloadUtils.formatFirmwareVersion( mPhPayloadFirmwareMajorVersion, mPhPayloadFirmwareMinorVersion, mPhPayloadFirmwareRevision ) );

        return mPayloadStatus;
    }

    /**
     * Parses the data stream for Information about the status of the payload before setting
     * the new result into the mPayloadStatus variable.
     * <p>
     * Parses the message and attempts to convert it into the generic PHPayloadStatus object.
     *
     * @param buffer Input data stream
     * @param len number of bytes in the data stream
     * @return Copy of the status structure
     */
    private PHPayloadStatus parseMessageStatusInformation(ByteBuffer buffer, int len) {
        int targetLen;
        byte code = buffer.get();
        PelbeTixPayloadStatusCode statusCode = PelbeTixPayloadStatusCode.IGNORE;

        switch (code) {
            case 0:
                statusCode = PelbeTixPayloadStatusCode.OK;
                targetLen = 3;
                break;
            case 1:
                statusCode = PelbeTixPayloadStatusCode.INITIALIZING;
                targetLen = 3;
                break;
            case 2:
                statusCode = PelbeTixPayloadStatusCode.ERROR;
                targetLen = 10;
                break;
            case 3:
                statusCode = PelbeTixPayloadStatusCode.WAITING_EXTERNAL_CONDITION;
                targetLen = 10;
                break;
            case 4:
                statusCode = PelbeTixPayloadStatusCode.FIRMWARE_UPDATING;
                targetLen = 10;
                break;
            default:
                targetLen = 0;
                break;
        }

        if (len == targetLen) {
            if (( mPayloadStatus.getStatusCode() == PelbeTixPayloadStatusCode.INITIALIZING ) &&
                    ( statusCode != PelbeTixPayloadStatusCode.INITIALIZING )) {
                // Payload is done initializing, so query it for sensor information
                sendCommandInformationSensorsInstalled();
                // Check if we should get the payload info
                if ( mPayloadStatus.getPayloadSerialNumber() == null ) {
                    sendCommandInformationPayloadVersion();
                }
            }
            mPhPayloadStatus = statusCode;
            mPayloadStatus.setStatusCode( mPhPayloadStatus );
            mPayloadStatus.setErrorCode( null );
            mPayloadErrorText = null;
            if (len == 10) {
                byte[] tmp = {0, 0, 0, 0, 0, 0, 0};
                buffer.get(tmp, 0, 7);
                // Convert error code to string
                mPayloadErrorText = makeString(tmp, 0, 3) + "_" + makeString(tmp, 3, tmp.length);
                mPayloadStatus.setErrorCode( mPayloadErrorText );
                String errorStr = PHPayloadUtils.getErrorMessage( mPayloadErrorText, FlightApp.getInstance().getApplicationContext() );
                mPayloadStatus.setErrorMessage( errorStr );
                FlightLogger.fi(TAG, "Error received from payload: " + mPayloadErrorText + ": " + errorStr );
            }
        } else {
            statusCode = PelbeTixPayloadStatusCode.IGNORE;
        }

        return mPayloadStatus;
    }

    /**
     * Parses the data stream for Information about the sensor connected to
     * the payload before setting the new result into the mPayloadStatus variable.
     *
     * @param buffer Input data stream
     * @param len number of bytes in the data stream
     * @return Copy of the status structure
     */
    private PHPayloadStatus parseMessageSensorInformation(ByteBuffer buffer, int len) {
        int nSensors = (len - 2) / 3;
        if (len != (nSensors * 3 + 2)) {
            return mPayloadStatus;
        }

        String partNumber = null;
        byte[] tmp = {0, 0, 0};
        if (nSensors == 0) {
            FlightLogger.i(TAG, "No sensors connected to PelbeTix payload.");
            if ( !mSensorList.isEmpty() ) {
                mSensorList.clear();
            }
        } else {
            FlightLogger.i(TAG, "Detecting sensors.");
            Map<String, SensorProperties> sens_list_tmp;
            sens_list_tmp = new HashMap<>();
            for (int i = 0; i < nSensors; ++i) {
                buffer.get(tmp, 0, 3);
                partNumber = PHPayloadUtils.makePartNumber( makeString(tmp));
                FlightLogger.i( TAG, "Part number: " + partNumber );
                SensorProperties sensor;
                if (mSensorList.containsKey(partNumber)) {
                    sensor = mSensorList.get(partNumber);
                } else {
                    // Now create the correct properties based on the sensor part number
                    sensor = PHCameraProperties.makeCameraPropsFromPartNumber( FlightApp.getInstance().getApplicationContext(), partNumber );
                }
                if ( sensor != null ) {
                    FlightLogger.i(TAG, "Sensor name: " + sensor.getDisplayName());
                }

                sens_list_tmp.put(partNumber, sensor);
                mPayloadStatus.setSensorPartNumber( partNumber );

                String sensorName = PHPayloadUtils.getSensorName( partNumber );
                mPayloadStatus.setSensorName(sensorName);
                // Query for sensor serial number...
                sendCommandInformationSensorsSerialNumbers( makeString( tmp ) );
            }

            mSensorList.clear();
            mSensorList = sens_list_tmp;
            if ( partNumber != null ) {
                // Get the serial number also..  This will complete the query so we can then
                // send any custom commands...
                sendCommandInformationSensorsSerialNumbers( partNumber.substring( partNumber.length() - 4, partNumber.length() ) );
            }
        }

        return mPayloadStatus;
    }

    /**
     * Generic message to give the GCS a hint on what sensor part number and serial number is
     * connected to the payload.
     *
     * @param buffer Input data stream
     * @param len number of bytes in the data stream
     * @return Copy of the status structure
     */
    private PHPayloadStatus parseMessageSensorSerialNumberInformation(ByteBuffer buffer, int len) {

        String partNumber;
        if (len < 6) {
            return mPayloadStatus;
        }

        byte[] tmp = {0, 0, 0};

        buffer.get(tmp, 0, 3);
        // Skip the next byte
        buffer.get();
        String sn = "";
        partNumber = PHPayloadUtils.makePartNumber( makeString(tmp));

        if (len > 6) {
            tmp = new byte[len - 6 + 1];
            buffer.get(tmp, 0, tmp.length - 1);
            tmp[tmp.length - 1] = 0;
            sn = makeString(tmp);
        }

        if (mSensorList.containsKey(partNumber)) {
            SensorProperties sensor = mSensorList.get(partNumber);
            if ( sensor instanceof PHCameraProperties ) {
                ((PHCameraProperties)sensor).setSerialNumber(sn);
            }

            if ( mPayloadStatus.getSensorPartNumber().equals( partNumber ) ) {
                mPayloadStatus.setSensorSerialNumber(sn);
            }

            mSensorList.put(partNumber, sensor);
        }

        return mPayloadStatus;
    }

    /**
     * Parses the data stream for the main headers before attempting to determine
     * the appropriate sub-header for the appropriate message.
     *
     * @param buffer Input data stream
     * @param len number of bytes in the data stream
     * @return Copy of the status structure
     */
    private PHPayloadStatus parseMessageInformation(ByteBuffer buffer, int len) {
        // For payload information
        byte code = buffer.get();
        switch (code) {
            case PDM_INFO_VERSIONS_COMMAND:
                return parseMessageVersionInformation(buffer, len);
            case PDM_INFO_STATUS_COMMAND:
                return parseMessageStatusInformation(buffer, len);
            case PDM_INFO_SENSOR_COMMAND:
                return parseMessageSensorInformation(buffer, len);
            case PDM_INFO_SENSOR_SN_COMMAND:
                return parseMessageSensorSerialNumberInformation(buffer, len);
            default:
                break;
        }
        return mPayloadStatus;
    }

    /**
     * Parses the data stream to determine if the controller received the
     * interval trigger command...
     *
     * @param buffer Input data stream
     * @param len number of bytes in the data stream
     * @return Copy of the status structure
     */
    private PHPayloadStatus parseStillImageIntervalTrigger(ByteBuffer buffer, int len) {
        if (len == 7) {
            mPhIntervalTriggerAct = buffer.get();
            mPhIntervalTriggerTimer = buffer.getShort();
            FlightLogger.d(TAG, "Interval trigger result: " + mPhIntervalTriggerAct);
            if ((mPhIntervalTriggerAct == 1 /*start*/) || (mPhIntervalTriggerAct == 2 /*adjust*/)) {
                mPayloadStatus.setCapturing(true);
            } else {
                mPayloadStatus.setCapturing(false);
            }
        } else {
            FlightLogger.e(TAG, "Interval trigger: length=" + len);
        }

        return mPayloadStatus;
    }

    /**
     * This method parses the incoming message pertaining to images.  It currently
     * does not process any images, only the interval trigger response.
     *
     * @param buffer Input data stream
     * @param len number of bytes in the data stream
     * @return Copy of the status structure
     */
    private PHPayloadStatus parseMessageStillImage(ByteBuffer buffer, int len) {
        PelbeTixPayloadStatusCode statusCode = PelbeTixPayloadStatusCode.IGNORE;
        byte code = buffer.get();
        switch (code) {
            case PDM_IMAGE_SINGLE_COMMAND:
                FlightLogger.fe(TAG, "Single image trigger not supported.");
                break;

            case PDM_IMAGE_INTERVAL_COMMAND:
                parseStillImageIntervalTrigger(buffer, len);

                break;
        }

        return mPayloadStatus;
    }
    //#endregion

    /**
     * This method will send data to the onboard SDK
     *
     * @param bindata  Array of bytes to send, by command
     * @return True if data was sent, false otherwise
     */
    private boolean sendDataToOnboardSDKDevice(byte[] bindata) {
        FlightLogger.i(TAG, "Sending message to OSDK: " + DTMUtils.dtmToString(bindata));
        AircraftInfoController aircraftController = AircraftInfoController.getInstance();
        if ( aircraftController.isAircraftConnected() ) {
            Aircraft aircraft = aircraftController.getAircraftInstance();
            if ((aircraft != null) && (aircraft.getFlightController() != null)) {
                aircraft.getFlightController().sendDataToOnboardSDKDevice( bindata, new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        if (djiError != null) {
                            FlightLogger.fi(TAG, "OSDK Data result: " + djiError.getDescription());
                        } else {
                            FlightLogger.fi(TAG, "OSDK Data sent successfully.");
                        }
                    }
                });
                return true;
            }
        }
        FlightLogger.e(TAG, "Failed to send message; component(s) are null.");
        return false;
    }


    //#region Public Command Methods


    /**
     * Send command message to controller to get the version info.
     * <p>
     * The response includes:
     * - Versions
     * - Payload part number
     * - Payload serial number
     *
     * @return True if message was sent, false otherwise
     */
    public boolean sendCommandInformationPayloadVersion() {
        return sendDataToOnboardSDKDevice(new byte[]{PDM_CATEGORY_INFO, PDM_INFO_VERSIONS_COMMAND});
    }

    /**
     * Send command message to controller to know about sensors installed in the
     * payload.
     * <p>
     * The controller will respond with a list of N sensor part numbers,
     * each 3 bytes long, total size of message 2+N*3.
     *
     * @return True if message was sent, false otherwise
     */
    public boolean sendCommandInformationSensorsInstalled() {
        return sendDataToOnboardSDKDevice(new byte[]{PDM_CATEGORY_INFO, PDM_INFO_SENSOR_COMMAND});
    }

    public boolean sendCommandInformationSensorsSerialNumbers( String serialNumb ) {
        byte[] cmdToExecute = new byte[] { PDM_CATEGORY_INFO, PDM_INFO_SENSOR_SN_COMMAND };
        byte[] serOption = new byte[ cmdToExecute.length+serialNumb.getBytes().length ];
        System.arraycopy(cmdToExecute, 0, serOption, 0, cmdToExecute.length);
        System.arraycopy(serialNumb.getBytes()   , 0, serOption, cmdToExecute.length, serialNumb.getBytes().length);

        return sendDataToOnboardSDKDevice( serOption );
    }


    /* Command Format:
     * 0 => single image trigger
     * 1 => interval image trigger
     */
    //------------------------------------------------------------------------------------------------------------------------//
    public boolean sendCommandStillImageSingleTrigger() {
        return sendDataToOnboardSDKDevice(new byte[]{PDM_CATEGORY_IMAGE, PDM_IMAGE_SINGLE_COMMAND});
    }

    /**
     * Sets the interval that the controller is to trigger the camera.
     *
     * @param act Activation flag: 1 to start, 0 to stop
     * @param pulse The interval trigger parameter
     * @return True if message was sent, false otherwise
     */
    public boolean sendCommandStillImageIntervalTrigger(byte act, int pulse) {
        byte[] tmp;
        if (act == 1 /*start*/) {
            tmp = new byte[]{1, 1, 0, 0, 0, 0, 0};
            /* Activation Flag */
            tmp[2] = act;
            /* Shutter interval trigger param */
            System.arraycopy(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(pulse).array(), 0, tmp, 3, 4);

            return sendDataToOnboardSDKDevice( tmp );
        } else if (act == 0 /*stop*/) {
            tmp = new byte[]{PDM_CATEGORY_IMAGE, PDM_IMAGE_INTERVAL_COMMAND, 0, 0, 0, 0, 0};
            tmp[2] = act;

            return sendDataToOnboardSDKDevice( tmp );
        }

        return false;
    }

    /**
     * Sets the interval that the controller is to trigger the camera.
     *
     * @param intervalPulse The interval trigger parameter
     * @return True if message was sent, false otherwise
     */
    public boolean sendCommandStillImageIntervalStart(int intervalPulse) {
        return sendCommandStillImageIntervalTrigger((byte) 1, intervalPulse);
    }

    public boolean sendCommandStillImageIntervalStop() {
        return sendCommandStillImageIntervalTrigger((byte) 0, 0);
    }

    //#endregion


    //#region Public Accessor Methods


    /**
     * This method will process the incoming message and update the payload status as needed,
     * dispatching on the message category.
     *
     * @param in Data stream from the payload
     * @return The current payload status
     */
    public PHPayloadStatus parseDTM(byte[] in) {
        FlightLogger.i(TAG, "Received message: " + DTMUtils.dtmToString(in));
        int len = in.length;

        if (len < 3) {
            // Then we should ignore - not a valid member...
            FlightLogger.d(TAG, "Ignoring message.");

            return mPayloadStatus;
        }

        // Convert in to a byte buffer (for easy byte manipulation of data stream)
        ByteBuffer buffer = ByteBuffer.wrap(in);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        Byte category = buffer.get();

        if (category == PDM_CATEGORY_INFO) {
            return parseMessageInformation( buffer, len );
        } else if (category == PDM_CATEGORY_IMAGE) {
            return parseMessageStillImage( buffer, len );
        }

        return mPayloadStatus;
    }



    /**
     * Returns true if the controller was detected and is online, false otherwise
     *
     * @return true/false
     */
    public boolean isPayloadDetected() {
        return ( mPayloadStatus.getPayloadSerialNumber() != null );
    }

    public boolean isInitialized() {
        return mPayloadStatus.getStatusCode() != PelbeTixPayloadStatusCode.INITIALIZING;
    }

    public boolean hasSensorInfo() {
        return mSensorList.size() > 0;
    }



    //#endregion


    //#region Parsing Methods

    /**
     * This method will create a string out of the whole provided byte array.
     *
     * @param in Input byte array
     * @return String representation of the message
     */
    public String makeString(byte[] in) {
        return makeString(in, 0, in.length);
    }

    public String makeString(byte[] in, int to) {
        return makeString(in, 0, to);
    }

    public String makeString(byte[] in, int from, int to) {
        String ret = null;
        byte[] tmp;

        if (to <= in.length) {
            tmp = Arrays.copyOfRange(in, from, to);
            ret = new String(tmp);
        }

        return ret;
    }

    //#endregion
}
