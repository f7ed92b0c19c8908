// Stand-in for the Mapbox Maps SDK 5.x (renderer): describes a view marker to add.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerViewOptions {

    private LatLng position;
    private Icon icon;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private float rotation;
    private MarkerView marker;

    public MarkerViewOptions icon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public MarkerViewOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerViewOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerViewOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    /** One marker per options object, the one the map adds. */
    public MarkerView getMarker() {
        if (marker == null) {
            marker = new MarkerView(position, icon, anchorU, anchorV, rotation);
        }
        return marker;
    }
}
