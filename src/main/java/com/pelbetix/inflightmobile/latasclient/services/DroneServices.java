/*
 * Retrofit endpoints for drones: registerDrone POSTs a DroneIdentity body to api/drones and
 * decodes a RegisteredDroneIdentity, and getDroneID looks up a DroneId by model and serial number.
 */
package com.pelbetix.inflightmobile.latasclient.services;

import com.pelbetix.inflightmobile.latasclient.model.DroneId;
import com.pelbetix.inflightmobile.latasclient.model.DroneIdentity;
import com.pelbetix.inflightmobile.latasclient.model.RegisteredDroneIdentity;
import com.pelbetix.inflightmobile.latasclient.util.ApiConstants;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DroneServices {

    @POST(ApiConstants.Path.API_DRONES)
    Call<RegisteredDroneIdentity> registerDrone(@Body DroneIdentity drone);

    /**
     * Both arguments become URL-encoded path segments: model M1 with serial SN1 requests
     * api/drones/M1/SN1.
     */
    @GET(ApiConstants.Path.API_DRONES + "/{modelNumber}/{serialNumber}")
    Call<DroneId> getDroneID(@Path("modelNumber") String model, @Path("serialNumber") String serial);
}
