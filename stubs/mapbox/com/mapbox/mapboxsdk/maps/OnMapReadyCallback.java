// Stand-in for the Mapbox Maps SDK 5.x (renderer): told when a MapView's map is ready.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {

    void onMapReady(MapboxMap mapboxMap);
}
