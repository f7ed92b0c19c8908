package com.pelbetix.inflightmobile.ui.adapter.incompleteflights;

/**
 * Callback interface for passing data from the Adapter to the containing UI
 */
public interface IncompleteFlightListAdapterListener {
    /**
     * data is the row's _id for FLY_PLAN, DELETE_PLAN and SELECT_ITEM, and null for UNSELECT_ITEM.
     */
    void onAdapterButtonPressed(IncompleteFlightListAdapterTaskCode taskCode, Object data);
}
