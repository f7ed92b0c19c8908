package com.pelbetix.inflightmobile.ui.fragment;

/**
 * This interface is used for a listener wrapper around actions that are taken
 * within the Top Toolbar in InFlight. Actions taken should result in changes
 * in model and visual state based on their values.
 *
 */
public interface TopToolbarFragmentListener {

    public enum Code {
        QUAD_CONNECT,
        QUAD_DISCONNECT,
        HAMBURGER_PRESSED,
        QUICK_SETTINGS_PRESSED,
        CANCEL_PRESSED,
        PLAN_NAME_EDIT,
        PLAN_ALTITUDE_EDIT,
        TAKE_OFF_SCREEN_PLAN_CANCELED,
        ADVANCED_PRESSED,
        INIT_SETUP_DRAWER
    }

    /**
     * TopToolbarFragment always passes null data and sends only QUAD_CONNECT, QUAD_DISCONNECT and
     * TAKE_OFF_SCREEN_PLAN_CANCELED.
     */
    public void handleTopToolbarAction(Code code, Object data);

}
