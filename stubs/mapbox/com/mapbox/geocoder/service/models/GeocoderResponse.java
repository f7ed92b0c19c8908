// Stand-in for the old Mapbox geocoder client (com.mapbox.geocoder): a search answer (Gson model).
package com.mapbox.geocoder.service.models;

import java.util.List;

public class GeocoderResponse {

    private List<GeocoderFeature> features;

    public List<GeocoderFeature> getFeatures() {
        return features;
    }
}
