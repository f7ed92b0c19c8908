/*
 * Gson fills the one tool field from the JSON; getTool returns null when the "tool" key is absent.
 */
package com.pelbetix.inflightmobile.api.forceupdate.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of api/v2/tools/{name}: {"tool":{...}}.
 */
public class ForceUpdateApiResponse {

    @SerializedName("tool")
    private Tool tool;

    public Tool getTool() {
        return tool;
    }
}
