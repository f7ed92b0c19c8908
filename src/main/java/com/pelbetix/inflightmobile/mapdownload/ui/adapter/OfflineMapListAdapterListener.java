/*
 * Callback that receives row actions from the offline map list adapter.
 */
package com.pelbetix.inflightmobile.mapdownload.ui.adapter;

public interface OfflineMapListAdapterListener {
    void onAdapterButtonPressed(OfflineMapListAdapterTaskCode taskCode, Object data);
}
