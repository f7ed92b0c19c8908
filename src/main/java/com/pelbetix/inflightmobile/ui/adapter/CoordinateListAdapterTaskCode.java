/*
 * Actions a coordinate list row can ask its listener to carry out.
 */
package com.pelbetix.inflightmobile.ui.adapter;

public enum  CoordinateListAdapterTaskCode {
    DELETE_COORD,
    EDIT_COORD,
    SELECT_COORD
}
