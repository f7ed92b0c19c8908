/*
 * Lists five named left-side views, plus NONE.
 */
package com.pelbetix.inflightmobile.ui.fragment;

public enum LeftSideView {
    QUAD_CONNECTED,
    FLIGHT_PLANNING,
    AREA_PRE_INIT,
    EDITING_AREA,
    ROTATING_PATH,
    NONE;
}
