// Stand-in for the Mapbox Maps SDK 5.x (renderer): the SDK entry point, keeping context and token.
package com.mapbox.mapboxsdk;

import android.content.Context;

import com.mapbox.services.android.telemetry.MapboxTelemetry;

/**
 * getInstance also initialises the served MapboxTelemetry, which the app configures right after
 * (it needs the telemetry service declared in the manifest). Telemetry sends a turnstile event
 * to its events host even while disabled; the system property "mapbox.events.url" (default: none,
 * so the library's own host) points it elsewhere through the library's staging-server preferences.
 */
public final class Mapbox {

    public static final String EVENTS_URL_PROPERTY = "mapbox.events.url";

    private static Mapbox instance;

    private final Context context;
    private final String accessToken;

    private Mapbox(Context context, String accessToken) {
        this.context = context;
        this.accessToken = accessToken;
    }

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new Mapbox(appContext, accessToken);
            String eventsUrl = System.getProperty(EVENTS_URL_PROPERTY);
            if (eventsUrl != null) {
                appContext.getSharedPreferences("MapboxSharedPreferences", Context.MODE_PRIVATE).edit()
                        .putString("mapboxTelemetryStagingUrl", eventsUrl)
                        .putString("mapboxTelemetryStagingAccessToken", accessToken)
                        .apply();
            }
            try {
                MapboxTelemetry.getInstance().initialize(appContext, accessToken, "MapboxEventsAndroid/5.5.1",
                        "mapbox-maps-android", "5.5.1");
            } catch (Exception exception) {
                // the map works without telemetry
            }
        }
        return instance;
    }
}
