package com.pelbetix.inflightmobile.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the flight service, built on ApiUtils.getBaseURL() with a Gson converter. It
 * is built again when the base URL setting changes.
 */
public class ApiClient {

    /**
     * Callbacks run on the main thread, as Retrofit does on an Android device.
     */
    public static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private static Retrofit retrofit = null;

    private ApiClient() {}

    public static synchronized Retrofit getClient() {
        String baseUrl = ApiUtils.getBaseURL();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(MAIN_THREAD)
                    .build();
        }
        return retrofit;
    }
}
