/*
 * Backs the orbit-drawing map screen: it gives the base map model the orbit labels for its initial
 * and drop states, using one icon selector for both. It shows the right-side controls from
 * construction on, and keeps an undo flag that data binding observes through isUndoEnabled.
 */
package com.pelbetix.inflightmobile.flightplanning.viewmodel;

import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.application.FlightApp;

public class PlanningEditOrbitViewModel extends BaseMapViewModel {

    private boolean undoEnabled;

    public PlanningEditOrbitViewModel(PlanningViewModel planningViewModel) {
        super(planningViewModel);
        // Made visible at construction, before any view binds to this model.
        setRightControlsVisible(true);
    }

    @Override
    public void onDropActionClicked(View v) {
        super.onDropActionClicked(v);
    }

    @Override
    public String getInitialStateTopButtonText() {
        return FlightApp.getInstance().getString(R.string.start_draw_orbit);
    }

    @Override
    public Drawable getInitialStateTopButtonDrawable() {
        return ContextCompat.getDrawable(FlightApp.getInstance(), R.drawable.draw_orbit_button_icon_selector);
    }

    @Override
    public String getDropStateButtonText() {
        return FlightApp.getInstance().getString(R.string.drop);
    }

    @Override
    public Drawable getDropStateButtonDrawable() {
        return ContextCompat.getDrawable(FlightApp.getInstance(), R.drawable.draw_orbit_button_icon_selector);
    }

    @Bindable
    public boolean isUndoEnabled() {
        return undoEnabled;
    }

    public void setUndoEnabled(boolean undoEnabled) {
        this.undoEnabled = undoEnabled;
        // Notifies binding observers after storing the flag, so bound views pick up the new state.
        notifyPropertyChanged(7);
    }
}
