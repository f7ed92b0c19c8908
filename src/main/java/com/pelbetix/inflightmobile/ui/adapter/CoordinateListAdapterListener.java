/*
 * Callback through which a coordinate list row reports an action and its payload.
 */
package com.pelbetix.inflightmobile.ui.adapter;

public interface CoordinateListAdapterListener {
    void onAdapterButtonPressed(CoordinateListAdapterTaskCode task, Object object);
}
