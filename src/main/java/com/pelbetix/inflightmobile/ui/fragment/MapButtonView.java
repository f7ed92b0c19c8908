/*
 * Lists map button sets, including location combined with connected or flying.
 */
package com.pelbetix.inflightmobile.ui.fragment;

public enum MapButtonView {
    SEARCH,
    LOCATION,
    CONNECTED,
    LOCATION_AND_CONNECTED,
    FLYING,
    LOCATION_AND_FLYING;
}
