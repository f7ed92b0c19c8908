package com.pelbetix.inflightmobile.flightplanning.interfaces;

/**
 * Indicates whether all the items in the recyclerview are enabled.
 */
public interface RecyclerViewItemEnabler {
    /**
     * One disabled item is enough to make this return false.
     */
    public boolean isAllItemsEnabled();
}
