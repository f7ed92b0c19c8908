// Stand-in for the Mapbox Maps SDK 5.x (renderer): a point marker with an icon.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker extends Annotation {

    private LatLng position;
    private Icon icon;

    Marker(LatLng position, Icon icon) {
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Public with exactly a LatLng parameter: ObjectAnimator finds it by reflection ("position"). */
    public void setPosition(LatLng position) {
        this.position = position;
    }

    public Icon getIcon() {
        return icon;
    }
}
