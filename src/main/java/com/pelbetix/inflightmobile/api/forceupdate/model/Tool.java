package com.pelbetix.inflightmobile.api.forceupdate.model;

import com.google.gson.annotations.SerializedName;

/**
 * Version entry of a tool: the lowest version allowed to run and the newest one published.
 */
public class Tool {

    @SerializedName("minVersion")
    private String minVersion;

    @SerializedName("latestVersion")
    private String latestVersion;

    public String getMinVersion() {
        return minVersion;
    }

    public String getLatestVersion() {
        return latestVersion;
    }
}
