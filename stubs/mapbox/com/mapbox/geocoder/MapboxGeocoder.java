// Stand-in for the old Mapbox geocoder client (com.mapbox.geocoder), on retrofit 2.0.0-beta2.
package com.mapbox.geocoder;

import com.google.gson.Gson;
import com.mapbox.geocoder.service.models.GeocoderResponse;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit.Call;
import retrofit.Converter;
import retrofit.Response;
import retrofit.Retrofit;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Forward geocoding: place search by name.
 *
 * Contract with the geocoding server (stubs/server, ReplacementServer):
 *   GET {base}/geocoding/v5/mapbox.places/{query}.json?access_token={token}
 *   200 -> {"features":[{"place_name":"..","text":"..","center":[lon,lat]}, ...]}
 *   ({query} is URL-path-encoded; no match -> "features":[]).
 * {base} is the system property "mapbox.geocoder.baseUrl", default https://api.mapbox.com
 * (tests and runs point it at a loopback server).
 */
public class MapboxGeocoder {

    public static final String BASE_URL_PROPERTY = "mapbox.geocoder.baseUrl";
    public static final String DEFAULT_BASE_URL = "https://api.mapbox.com";

    private static final String DATASET = "mapbox.places";

    private final String accessToken;
    private final String location;

    private MapboxGeocoder(String accessToken, String location) {
        this.accessToken = accessToken;
        this.location = location;
    }

    interface GeocodingService {
        @GET("geocoding/v5/{dataset}/{query}.json")
        Call<GeocoderResponse> getFeatures(@Path("dataset") String dataset, @Path("query") String query,
                                           @Query("access_token") String accessToken);
    }

    /** Runs the request on the calling thread. */
    public Response<GeocoderResponse> execute() throws IOException {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(new GsonConverterFactory())
                .build();
        return retrofit.create(GeocodingService.class).getFeatures(DATASET, location, accessToken).execute();
    }

    public static class Builder {

        private String accessToken;
        private String location;

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        /** The place name to search for. */
        public Builder setLocation(String location) {
            this.location = location;
            return this;
        }

        public MapboxGeocoder build() {
            return new MapboxGeocoder(accessToken, location);
        }
    }

    /** Reads JSON response bodies with Gson (beta2 has no Gson converter built in). */
    private static final class GsonConverterFactory extends Converter.Factory {

        private final Gson gson = new Gson();

        @Override
        public Converter<ResponseBody, ?> fromResponseBody(final Type type, Annotation[] annotations) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    try {
                        return gson.fromJson(body.charStream(), type);
                    } finally {
                        body.close();
                    }
                }
            };
        }
    }
}
