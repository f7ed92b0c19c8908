/*
 * Contract the toolbox fragment uses to pass actions to its host, where each Code names an action
 * and the object carries an optional payload, such as a selected item, or null.
 */
package com.pelbetix.inflightmobile.ui.fragment;

public interface ToolboxFragmentListener {
    enum Code {
        MAIN_MENU,
        FLIGHT_PLANS,
        PLAN_INFO,
        EDIT_PLAN,
        FLY_PLAN,
        CREATE_PLAN,
        SELECT_PLAN,
        DESELECT_PLAN,
        PLAN_OPTIONS,
        INCOMPLETE_FLIGHTS,
        INCOMPLETE_FLIGHT_INFO,
        FLY_INCOMPLETE,
        DELETE_INCOMPLETE,
        SELECT_INCOMPLETE,
        DESELECT_INCOMPLETE,
        FLIGHT_HISTORY,
        SIMULATOR,
        DATAMAPPER,
        SETTINGS,
        IMPORT_PLAN
    }

    void HandleToolboxAction(Code code, Object object);
}
