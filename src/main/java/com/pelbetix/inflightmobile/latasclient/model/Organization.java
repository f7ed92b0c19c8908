package com.pelbetix.inflightmobile.latasclient.model;

import com.google.gson.annotations.SerializedName;

/**
 * Organization a registered drone belongs to, as the registration answer carries it.
 */
public class Organization {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;
}
