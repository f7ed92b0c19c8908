/*
 * Callback contract a toolbar host implements to receive each button press as one Code value.
 */
package com.pelbetix.inflightmobile.ui.fragment;

public interface BottomToolbarFragmentListener {
    public static enum Code {
        QUAD_CONNECT,
        QUAD_DISCONNECT,
        QUAD_ARM,
        QUAD_DISARM,
        QUAD_TAKE_OFF,
        QUAD_LAND_NOW,
        QUAD_RTL,
        PLAN_START,
        PLAN_SAVE,
        ONBOARDING_CONNECT,
        ONBOARDING_TAKEOFF,
        ONBOARDING_FLY,
        PAUSE_MISSION,
        SETTINGS_DIALOG,
        OPEN_QUICK_SETTINGS
    }

    /**
     * The bottom toolbar fragment calls this only with a non-null code.
     */
    public void HandleBottomToolbarAction(Code btn);
}
