/*
 * Kinds of row action the offline map list adapter reports.
 */
package com.pelbetix.inflightmobile.mapdownload.ui.adapter;

public enum OfflineMapListAdapterTaskCode {
    SELECT_REGION,
    DELETE_REGION
}
