/*
 * Converts between the JSON strings kept in database columns and the app's model objects using
 * Gson. Locations, coordinate lists, camera properties and flight metadata each have an encode
 * method and a matching parse method, so text written by one reads back with the other. Generic
 * types go through a TypeToken so Gson keeps the element type instead of producing untyped maps.
 */
package com.pelbetix.inflightmobile.flightplanning.db;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.api.model.FlightMetadata;
import com.pelbetix.inflightmobile.api.model.PHFile;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.CameraProperties;

import java.util.List;

public class DBParseHelper {

    /**
     * A new default Gson is built on every call, and no instance is shared between the methods.
     */
    private static Gson getGSON() {
        return  (new GsonBuilder()).create();
    }

    public static LatLng parseLocation(String jsonString) {
        return getGSON().fromJson(jsonString, LatLng.class);
    }

    public static String encodeLocation(LatLng location) {
        return getGSON().toJson(location);
    }

    public static List<LatLng> parseCoords(String jsonString) {
        return getGSON().fromJson(jsonString, new TypeToken<List<LatLng>>(){}.getType());
    }

    public static String encodeCoords(List<LatLng> coords) {
        return getGSON().toJson(coords);
    }


    public static CameraProperties parseCameraProperties(String jsonString) {
        return getGSON().fromJson(jsonString, new TypeToken<CameraProperties>(){}.getType());
    }
    public static String encodeCameraProperties(CameraProperties properties) {
        return getGSON().toJson(properties);
    }

    public static String encodeFlightMetadata(FlightMetadata<PHFile> metadata) {
       return getGSON().toJson(metadata);
    }

    public static FlightMetadata<PHFile> parseFlightMetaData(String jsonString) {
        return getGSON().fromJson(jsonString, new TypeToken<FlightMetadata<PHFile>>(){}.getType());
    }

    /**
     * Null input gives null, so an absent value stays absent; any other text that is not a whole
     * number throws NumberFormatException.
     */
    public static Integer parseInt(String decodeString) {
        if (decodeString == null) return null;
        else return Integer.parseInt(decodeString);
    }
}
