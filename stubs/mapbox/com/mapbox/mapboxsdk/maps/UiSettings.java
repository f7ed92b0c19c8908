// Stand-in for the Mapbox Maps SDK 5.x (renderer): the map's gesture, logo and attribution settings (kept, nothing is drawn).
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {

    private boolean logoEnabled = true;
    private int logoGravity;
    private final int[] logoMargins = new int[4];
    private boolean attributionEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;

    UiSettings() {
    }

    /**
     * Each setter here only stores its value and nothing reads it, whereas the SDK applies it to
     * the logo, the attribution and gesture handling.
     */
    public void setLogoEnabled(boolean enabled) {
        logoEnabled = enabled;
    }

    public void setLogoGravity(int gravity) {
        logoGravity = gravity;
    }

    public void setLogoMargins(int left, int top, int right, int bottom) {
        logoMargins[0] = left;
        logoMargins[1] = top;
        logoMargins[2] = right;
        logoMargins[3] = bottom;
    }

    public void setAttributionEnabled(boolean enabled) {
        attributionEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
        tiltGesturesEnabled = enabled;
        zoomGesturesEnabled = enabled;
        scrollGesturesEnabled = enabled;
    }
}
