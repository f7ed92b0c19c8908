package com.pelbetix.inflightmobile.flightplanning.interfaces;

import android.view.View;

/**
 * Interface that defines the behaviour of a viewmodel, which controls a view of a step in the
 * flight planning process.
 */

public interface IPlanningStepViewModel {
    /**
     * Receives the clicked View, matching the Android click handler signature.
     */
    public void onCompleteStepClicked(View view);
}
