// Stand-in for the Mapbox Maps SDK 5.x (renderer): describes a marker to add.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class MarkerOptions {

    private LatLng position;
    private Icon icon;

    public MarkerOptions icon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /** A new marker with these options; the map adds it. */
    public Marker getMarker() {
        return new Marker(position, icon);
    }
}
