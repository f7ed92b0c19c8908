package com.pelbetix.inflightmobile.api;

import com.pelbetix.inflightmobile.api.interfaces.FlightMetadataApi;

/**
 * ApiUtils class contains the Client for retrofit API
 */

public class ApiUtils {

    private ApiUtils() {}

    /**
     * Each call has Retrofit build a new FlightMetadataApi implementation from the client
     * ApiClient returns.
     */
    public static FlightMetadataApi getFlightMetadataApi() {
        return ApiClient.getClient().create(FlightMetadataApi.class);
    }

    /**
     * Function to get Base URL: the system property "flightService.baseUrl", by default the
     * flight service host.
     * @return String baseUrl
     */
    public static String getBaseURL() {
        return System.getProperty("flightService.baseUrl", "https://www.flight-service.example/");
    }
}
