/*
 * Mutable holder for one camera manual-mode entry: a name, an int icon value, a string of values,
 * a position and a clickable flag. It has no logic of its own; each getter returns what its setter
 * last stored.
 */
package com.pelbetix.inflightmobile.flightplanning.model;

public class CameraManualModesSettings {
    private String modesName;
    private int modesIcon;
    private String modesValues;
    private int modesPosition;
    /**
     * Starts true, so an entry counts as clickable until setClickableTrue(false) is called.
     */
    private boolean isClickableTrue = true;

    public boolean isClickableTrue() {
        return isClickableTrue;
    }

    public void setClickableTrue(boolean clickableTrue) {
        isClickableTrue = clickableTrue;
    }

    public String getModesName() {
        return modesName;
    }

    public void setModesName(String modesName) {
        this.modesName = modesName;
    }

    public int getModesIcon() {
        return modesIcon;
    }

    public void setModesIcon(int modesIcon) {
        this.modesIcon = modesIcon;
    }

    public String getModesValues() {
        return modesValues;
    }

    public void setModesValues(String modesValues) {
        this.modesValues = modesValues;
    }

    public int getModesPosition() {
        return modesPosition;
    }

    public void setModesPosition(int modesPosition) {
        this.modesPosition = modesPosition;
    }
}
