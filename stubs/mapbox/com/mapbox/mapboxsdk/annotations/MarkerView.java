// Stand-in for the Mapbox Maps SDK 5.x (renderer): a marker drawn as a view (anchor, rotation).
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerView extends Marker {

    private final float anchorU;
    private final float anchorV;
    private float rotation;

    MarkerView(LatLng position, Icon icon, float anchorU, float anchorV, float rotation) {
        super(position, icon);
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        this.rotation = rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
