/*
 * Retrofit endpoint that asks the lookup service which hosts serve a location, sending the
 * coordinates as lat and lon query parameters and decoding a HostData.
 */
package com.pelbetix.inflightmobile.latasclient.services;

import com.pelbetix.inflightmobile.latasclient.model.HostData;
import com.pelbetix.inflightmobile.latasclient.util.ApiConstants;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GeographicServices {

    @GET(ApiConstants.Path.INSTANCE)
    Call<HostData> getServicesUrl(@Query(ApiConstants.QueryKeys.LAT) double latitude, @Query(ApiConstants.QueryKeys.LON) double longitude);
}
