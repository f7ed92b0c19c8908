/*
 * Creates Retrofit services for the LATAS API, and each call builds its own OkHttp client and
 * Retrofit instance. The two createService overloads and retrofit() fill an ordered header map and
 * pass it to build. build adds the shared JSON and version headers, then installs an interceptor
 * that writes every entry onto each outgoing request.
 */
package com.pelbetix.inflightmobile.latasclient.apiclient;

import com.pelbetix.inflightmobile.api.ApiClient;
import com.pelbetix.inflightmobile.latasclient.controller.LATASController;
import com.pelbetix.inflightmobile.latasclient.util.ApiConstants;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the LATAS REST services on the API host of LATASController.hostData. Every request
 * carries the JSON and version headers; the token call adds the client credentials, the others
 * the bearer token.
 */
public class ServiceGenerator {

    private ServiceGenerator() {}

    /**
     * Headers for the token request. The LinkedHashMap keeps this order, with the shared headers
     * following.
     */
    public static <S> S createService(Class<S> serviceClass, String clientId, String clientSecret) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put(ApiConstants.HeaderParameters.CLIENT_ID, clientId);
        headers.put(ApiConstants.HeaderParameters.CLIENT_SECRET, clientSecret);
        return build(headers).create(serviceClass);
    }

    /**
     * Each call builds a new client, so a changed token takes effect only through a service
     * created again here.
     */
    public static <S> S createService(Class<S> serviceClass, String accessToken) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put(ApiConstants.HeaderParameters.AUTHORIZATION, "Bearer " + accessToken);
        return build(headers).create(serviceClass);
    }

    /**
     * Carries only the shared JSON and version headers, with no credentials or token.
     */
    public static Retrofit retrofit() {
        return build(new LinkedHashMap<String, String>());
    }

    /**
     * Adds to the caller's map in place. In the interceptor, header() replaces any header of the
     * same name already on the request, so these values override ones a service method declares.
     */
    private static Retrofit build(final Map<String, String> headers) {
        headers.put(ApiConstants.HeaderParameters.ACCEPT, ApiConstants.Values.APPLICATION_JSON);
        headers.put(ApiConstants.HeaderParameters.ACCEPT_VERSION, ApiConstants.Values.VERSION_1_0);
        headers.put(ApiConstants.HeaderParameters.CONTENT_TYPE, ApiConstants.Values.APPLICATION_JSON);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request.Builder request = chain.request().newBuilder();
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    request.header(header.getKey(), header.getValue());
                }
                return chain.proceed(request.build());
            }
        }).build();
        // The host is read at build time, so services created before a host change keep the old
        // base URL.
        return new Retrofit.Builder()
                .baseUrl(LATASController.getInstance().hostData.getApiHostname())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ApiClient.MAIN_THREAD)
                .build();
    }
}
