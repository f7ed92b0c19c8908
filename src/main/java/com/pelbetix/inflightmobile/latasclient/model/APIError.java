/*
 * Gson target for one error object, reading the JSON keys "message" and "errorCode" into int
 * fields that stay 0 when a key is absent.
 */
package com.pelbetix.inflightmobile.latasclient.model;

import com.google.gson.annotations.SerializedName;

public class APIError {

    @SerializedName("message")
    private int message;

    @SerializedName("errorCode")
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public int getMessage() {
        return message;
    }
}
