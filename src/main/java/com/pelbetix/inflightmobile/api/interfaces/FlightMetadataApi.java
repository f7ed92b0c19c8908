/*
 * Retrofit interface that POSTs a FlightMetadata object as JSON to api/v2/flight_metadata and
 * returns the server's FlightMetadata reply.
 */
package com.pelbetix.inflightmobile.api.interfaces;

import com.pelbetix.inflightmobile.api.model.FlightMetadata;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface FlightMetadataApi {

    @Headers({"Content-Type: application/json"})
    @POST("api/v2/flight_metadata")
    Call<FlightMetadata> sendFlightMetadata(@Body FlightMetadata metadataRequest);


}
