package com.pelbetix.inflightmobile.api.interfaces;

import com.pelbetix.inflightmobile.api.forceupdate.model.ForceUpdateApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Retrofit Interface to get Latest version of Application
 */

public interface ForceUpdateApi {

    /**
     *  Call to get latest Version for App
     *
     * @return Get ForceUpdateApiResponse  if works
     */

    @GET("api/v2/tools/PM_INFLIGHT_ANDROID")
    Call <ForceUpdateApiResponse> getAndroidVersion ();
}
