// Stand-in for the Mapbox Maps SDK 5.x (renderer): something drawn on a map (marker, polygon, polyline).
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.maps.MapboxMap;

/** Knows the map it is on, so remove() takes it off; removing again does nothing. */
public abstract class Annotation {

    private MapboxMap mapboxMap;

    /** Called by the map when the annotation is added (the map) or taken off (null). */
    public void setMapboxMap(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    public void remove() {
        if (mapboxMap != null) {
            mapboxMap.removeAnnotation(this);
        }
    }
}
