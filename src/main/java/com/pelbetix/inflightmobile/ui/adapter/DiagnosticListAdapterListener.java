package com.pelbetix.inflightmobile.ui.adapter;

/**
 * Receives row clicks. The object is the row position among visible groups.
 */
public interface DiagnosticListAdapterListener {
    void onAdapterButtonPressed(DiagnosticListTaskCode task, Object object);
}
