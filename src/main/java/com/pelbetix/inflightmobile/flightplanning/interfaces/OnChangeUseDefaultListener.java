/*
 * Callback interface that receives one boolean through userDefaultSelection.
 */
package com.pelbetix.inflightmobile.flightplanning.interfaces;

public interface OnChangeUseDefaultListener {
    public void userDefaultSelection(boolean selection);
}
