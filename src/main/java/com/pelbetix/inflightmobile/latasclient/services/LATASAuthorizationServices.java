/*
 * Retrofit calls for authorization: getAccessToken requests oauth/token with grant_type and scope
 * query parameters, and getPublishingTopic fetches a PublishingTopic from a URL the caller builds.
 */
package com.pelbetix.inflightmobile.latasclient.services;

import com.pelbetix.inflightmobile.latasclient.model.AuthorizationToken;
import com.pelbetix.inflightmobile.latasclient.model.PublishingTopic;
import com.pelbetix.inflightmobile.latasclient.util.ApiConstants;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface LATASAuthorizationServices {

    @GET(ApiConstants.Path.OAUTH_TOKEN)
    Call<AuthorizationToken> getAccessToken(@Query(ApiConstants.QueryKeys.GRANT_TYPE) String grantType, @Query(ApiConstants.QueryKeys.SCOPE) String scope);

    @GET
    Call<PublishingTopic> getPublishingTopic(@Url String url);

}
