/*
 * Gson wrapper for an error response whose "errors" JSON array becomes an APIError[], which is
 * null when the key is absent.
 */
package com.pelbetix.inflightmobile.latasclient.model;

import com.google.gson.annotations.SerializedName;

public class ErrorDrones {

    @SerializedName("errors")
    private APIError[] apiErrors;

    public APIError[] getApiErrors() {
        return apiErrors;
    }

    public void setApiErrors(APIError[] apiErrors) {
        this.apiErrors = apiErrors;
    }
}
