package com.pelbetix.inflightmobile.ui.adapter.flightplans;

/**
 * Actions the adapter reports. Every code except UNSELECT_ITEM carries the flight ID as a boxed
 * int. UNSELECT_ITEM carries null.
 */
public enum FlightListAdapterTaskCode {

    /** Fly a flight plan.  Property object is the flight ID.  */
    FLY_PLAN,
    /** Display details and edit a the flight plan.  Property object is the flight ID. */
    EDIT_PLAN,
    /** Display options pertaining to this flight plan.  Property object is the flight ID. */
    PLAN_OPTIONS,
    /** Indicate the cursor item has been selected.  Property object is the flight ID. */
    SELECT_ITEM,
    /** Indicate the cursor item position has been unselected.  No property object passed. */
    UNSELECT_ITEM
}
