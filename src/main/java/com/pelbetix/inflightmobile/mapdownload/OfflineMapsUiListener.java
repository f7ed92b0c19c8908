/*
 * Callbacks that report a refreshed offline region list or a finished region action.
 */
package com.pelbetix.inflightmobile.mapdownload;

public interface OfflineMapsUiListener {
    enum Action {
        CREATE,
        DELETE
    }
    void onOfflineRegionsUpdated();
    void onOfflineRegionActionComplete(Action action, Object data);
}
