/*
 * Gson target for the "telemetryPublishingTopic" string; with no setter, only deserialization
 * gives it a value.
 */
package com.pelbetix.inflightmobile.latasclient.model;

import com.google.gson.annotations.SerializedName;

public class PublishingTopic {

    @SerializedName("telemetryPublishingTopic")
    private String telemetryPublishingTopic;

    public String getTelemetryPublishingTopic() {
        return telemetryPublishingTopic;
    }
}
