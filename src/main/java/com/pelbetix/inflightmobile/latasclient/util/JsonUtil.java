package com.pelbetix.inflightmobile.latasclient.util;

import com.google.gson.Gson;

/**
 * JSON text of the MQTT payloads.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
