package com.pelbetix.inflightmobile.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Metadata of one flight ("area" photo survey or "video" recording), posted to
 * api/v2/flight_metadata once the end time is set.
 */
public class FlightMetadata<T extends PHFile> {

    @SerializedName("surveyType")
    private String surveyType;

    @SerializedName("planName")
    private String planName;

    @SerializedName("boundsGeojson")
    private String boundsGeojson;

    @SerializedName("startTime")
    private Date startTime;

    @SerializedName("endTime")
    private Date endTime;

    @SerializedName("surveyFiles")
    private List<T> surveyFiles;

    public FlightMetadata(String surveyType) {
        this.surveyType = surveyType;
        this.startTime = new Date();
        this.surveyFiles = new ArrayList<>();
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getBoundsGeojson() {
        return boundsGeojson;
    }

    public void setBoundsGeojson(String boundsGeojson) {
        this.boundsGeojson = boundsGeojson;
    }

    public void addSurveyFile(T file) {
        // Gson bypasses the constructor, so a decoded object may have no list yet.
        if (surveyFiles == null) {
            surveyFiles = new ArrayList<>();
        }
        surveyFiles.add(file);
    }
}
