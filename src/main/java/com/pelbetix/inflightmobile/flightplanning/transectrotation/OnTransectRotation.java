/*
 * Callbacks reporting a transect angle change and changes to the control's visibility.
 */
package com.pelbetix.inflightmobile.flightplanning.transectrotation;

public interface OnTransectRotation {
    public void transectRotated(int transectAngle);

    public void transectRotationVisibilityChange(boolean isVisible);
}
