// Stand-in for the Mapbox Maps SDK 5.x (renderer): the location layer plugin, keeps its mode, draws nothing.
package com.mapbox.mapboxsdk.plugins.locationlayer;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.services.android.telemetry.location.LocationEngine;

public final class LocationLayerPlugin {

    private final MapboxMap mapboxMap;
    private final LocationEngine locationEngine;
    private int mode;
    private boolean started;

    public LocationLayerPlugin(MapView mapView, MapboxMap mapboxMap, LocationEngine locationEngine) {
        this.mapboxMap = mapboxMap;
        this.locationEngine = locationEngine;
    }

    public void setLocationLayerEnabled(int locationLayerMode) {
        mode = locationLayerMode;
    }

    public void onStart() {
        started = true;
    }

    public void onStop() {
        started = false;
    }
}
