/*
 * Writes a flight plan's name into offline region metadata as a UTF-8 JSON object under one key,
 * and reads it back for the list labels. Encoding or parsing failures are logged and come back as
 * null rather than thrown.
 */
package com.pelbetix.inflightmobile.mapdownload.util;

import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.log.FlightLogger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MapDownloadUtils {

    private static final String TAG = "MapDownloadUtils";

    public static final int OFFLINE_REGION_MIN_ZOOM = 14;
    public static final int OFFLINE_REGION_MAX_ZOOM = 18;

    public static final String JSON_CHARSET = "UTF-8";
    public static final String JSON_KEY_PLAN_NAME = "flight_name";

    public static final String NOTIFICATION_LISTENERS_LIST_KEY = "enabled_notification_listeners";

    /**
     * Produces the bytes of {"flight_name":"Survey A"} for a plan named Survey A; any exception,
     * including a missing plan or params, yields null.
     */
    public static byte[] makeMetaDataForFlightPlan(FlightPlan plan) {
        byte[] bytesEncoded = null;
        try {
            JSONObject json = new JSONObject();
            json.put(JSON_KEY_PLAN_NAME, plan.getParams().getName());
            bytesEncoded = json.toString().getBytes(JSON_CHARSET);
        } catch (Exception ex) {
            FlightLogger.e(TAG,"Failed to encode metadata: " + ex.getMessage());
        }
        return bytesEncoded;
    }

    /**
     * Returns null when the bytes are not valid JSON or the key is absent, because getString
     * throws JSONException for a missing key.
     */
    public static String getFlightNameFromMetadata(byte[] metadata) {
        String flightName = null;
        try {
            // Decodes with the same charset used when writing, so names round-trip unchanged.
            String jsonStr = new String(metadata, JSON_CHARSET);
            JSONObject jsonObj = new JSONObject(jsonStr);
            flightName = jsonObj.getString(JSON_KEY_PLAN_NAME);
        } catch (JSONException | UnsupportedEncodingException ex) {
            FlightLogger.e(TAG,"Failed to encode metadata: " + ex.getMessage());
        }
        return flightName;
    }
}
