/*
 * Lists the actions the incomplete-flight adapter reports to its listener.
 */
package com.pelbetix.inflightmobile.ui.adapter.incompleteflights;

public enum IncompleteFlightListAdapterTaskCode {
    FLY_PLAN,
    DELETE_PLAN,
    SELECT_ITEM,
    UNSELECT_ITEM
}
