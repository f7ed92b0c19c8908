/*
 * Holds two host names, an API base URL and a data host, filled by Gson from a lookup response or
 * locally by ApiConstants.HostAPI.getHostData; both stay null until set.
 */
package com.pelbetix.inflightmobile.latasclient.model;

import com.google.gson.annotations.SerializedName;

public class HostData {

    @SerializedName("apiHostname")
    private String apiHostname;

    @SerializedName("dataHostname")
    private String dataHostname;


    /** @return apiHostname URL String  */
    public String getApiHostname() {
        return apiHostname;
    }

    public void setApiHostname(String apiHostname) {
        this.apiHostname = apiHostname;
    }

    /** @return dataHostname data host name  */
    public String getDataHostname() {
        return dataHostname;
    }

    public void setDataHostname(String dataHostname) {
        this.dataHostname = dataHostname;
    }
}
