package com.pelbetix.inflightmobile.flightplanning.interfaces;

import com.pelbetix.inflightmobile.ui.view.BreadcrumbButton;

/**
 * Interface that each main planning fragment must implement. 
 */

public interface IPlanningFragment {
    /**
     * Each planning fragment supplies both its breadcrumb label and button.
     */
    public String getBreadcrumbString();
    public BreadcrumbButton getBreadCrumbButton();
}
