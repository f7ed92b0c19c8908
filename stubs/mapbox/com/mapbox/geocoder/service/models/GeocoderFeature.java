// Stand-in for the old Mapbox geocoder client (com.mapbox.geocoder): one found place (Gson model).
package com.mapbox.geocoder.service.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** center is [longitude, latitude]. */
public class GeocoderFeature {

    @SerializedName("place_name")
    private String placeName;
    private List<Double> center;

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setCenter(List<Double> center) {
        this.center = center;
    }

    public double getLatitude() {
        return center.get(1);
    }

    public double getLongitude() {
        return center.get(0);
    }
}
