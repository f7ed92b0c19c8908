// Stand-in for the Mapbox Maps SDK 5.x (renderer): a camera change, resolved against a map.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public interface CameraUpdate {

    /** The camera this update leads to on the given map (its current camera and view size). */
    CameraPosition getCameraPosition(MapboxMap mapboxMap);
}
