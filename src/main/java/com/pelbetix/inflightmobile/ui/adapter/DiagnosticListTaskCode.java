package com.pelbetix.inflightmobile.ui.adapter;

/**
 * Actions a diagnostic row reports to its listener.
 */
public enum DiagnosticListTaskCode {
    SELECT_GROUP,
}
