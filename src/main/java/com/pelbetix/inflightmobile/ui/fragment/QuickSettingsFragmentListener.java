/*
 * Callback for quick settings actions; Code names the action, Data any value.
 */
package com.pelbetix.inflightmobile.ui.fragment;

public interface QuickSettingsFragmentListener {

    enum Code {VOICE_ALERTS, MEASUREMENT_UNITS, MAP_LAYERS, CLOSE}

    void handleQuickSettingsAction(QuickSettingsFragmentListener.Code Code, Object Data);

}
