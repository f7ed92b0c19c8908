/*
 * Defines byte values for a payload message protocol, grouped into two command sets
 * (SetInformation and StillImagePayload), the command ids within each set, and the status and
 * result values their responses carry. It also provides helpers that convert between byte arrays
 * and hex strings. Many constants share a value such as 0x00, so a byte only has meaning together
 * with the set and id it arrives with.
 */
package com.pelbetix.inflightmobile.aircraft.payload.util;

public class DTMUtils {
    public static final String PH_FIXED_INFORMATION_PREFIX = "PH";
    public static final String PH_PART_NUMBER_PREFIX = "PCN";

    public static final byte PH_CMD_SET_INFORMATION = 0x00;
    public static final byte PH_CMD_SET_STILL_IMAGE_PAYLOAD = 0x01;

    // SetInformation commands
    public static final byte PH_CMD_ID_VERSION_INFORMATION_RESPONSE = 0x00;
    public static final byte PH_CMD_ID_STATUS = 0x01;
    public static final byte PH_CMD_ID_SENSOR_INSTALLED = 0x02;
    public static final byte PH_CMD_ID_SENSOR_SERIAL_NUMBER = 0x03;

    public static final byte PH_CMD_ID_VERSION_INFORMATION = 0x00;
    public static final byte PH_CMD_ID_STATUS_OK = 0x00;
    public static final byte PH_CMD_ID_STATUS_INITIALIZING = 0x01;
    public static final byte PH_CMD_ID_STATUS_ERROR = 0x02;
    public static final byte PH_CMD_ID_STATUS_WAITING_EXTERNAL_CONDITION = 0x03;
    public static final byte PH_CMD_ID_STATUS_FIRMWARE_UPDATE = 0x04;

    public static final byte PH_CMD_ID_SENSOR_INSTALLED_RESPONSE = 0x02;
    public static final byte PH_CMD_ID_SENSOR_SERIAL_NUMBER_RESPONSE = 0x03;

    // StillImagePayload commands
    public static final byte PH_CMD_ID_SINGLE_TRIGGER = 0x00;
    public static final byte PH_CMD_ID_INTERVAL_TRIGGER = 0x01;

    public static final byte PH_CMD_ID_SINGLE_TRIGGER_RESPONSE = 0x00;
    public static final byte PH_CMD_ID_INTERVAL_TRIGGER_RESPONSE = 0x01;
    public static final byte PH_CMD_ID_INTERVAL_TRIGGER_STATUS = 0x02;

    public static final byte PH_CMD_ID_SINGLE_TRIGGER_OK = 0x00;
    public static final byte PH_CMD_ID_SINGLE_TRIGGER_BUSY = 0x01;
    public static final byte PH_CMD_ID_SINGLE_TRIGGER_NOT_INSTALLED = 0x02;
    public static final byte PH_CMD_ID_SINGLE_TRIGGER_FAILED = 0x03;

    public static final byte PH_CMD_ID_INTERVAL_TRIGGER_START = 0x01;
    public static final byte PH_CMD_ID_INTERVAL_TRIGGER_STOP = 0x00;

    public static final byte PH_CMD_ID_INTERVAL_TRIGGER_NOT_ACTIVE = 0x00;
    public static final byte PH_CMD_ID_INTERVAL_TRIGGER_ACTIVE = 0x01;
    public static final byte PH_CMD_ID_INTERVAL_TRIGGER_ACTIVE_WITH_DIFF_RATE = 0x02;

    /**
     * Lookup table indexed by a nibble value from 0 to 15.
     */
    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();
    public static final int HEX_MASK_FF = 0xFF;
    public static final int HEX_MASK_0F = 0x0F;

    /**
     * Renders a raw message as two uppercase hex characters per byte by delegating to
     * bytesToHexString.
     */
    public static String dtmToString(byte[] data) {
        return bytesToHexString(data);
    }

    /**
     * Expects a non-null string. An odd length returns null rather than throwing. Each pair of
     * characters becomes one byte, with the first character as the high nibble, so "0A1F" becomes
     * {0x0A, 0x1F}.
     */
    public static byte[] hexStringToBytes(String s) {
        int len = s.length();
        if (len % 2 != 0) {
            return null;
        }
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public static String bytesToHexString(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF undoes sign extension so a negative byte indexes the table
            // correctly: byte -1 becomes 255, giving high nibble 15 and low nibble 15, so "FF".
            int v = bytes[j] & HEX_MASK_FF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & HEX_MASK_0F];
        }
        return new String(hexChars);
    }
}
