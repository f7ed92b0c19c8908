package com.pelbetix.inflightmobile.latasclient.model;

import com.google.gson.annotations.SerializedName;

/**
 * Client-credentials token answer of oauth/token (OAuth 2 names).
 */
public class AuthorizationToken {

    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
