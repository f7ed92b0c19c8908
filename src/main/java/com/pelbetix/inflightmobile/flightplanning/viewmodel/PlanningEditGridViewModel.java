/*
 * Backs the grid-editing map screen: it gives the base map model the draw-area label and icon,
 * tracks whether undo is available, and keeps one edit mode, EDIT or ROTATE. Radio-button check
 * events set the mode. Data binding shows the mode through two derived booleans. Each mode change
 * is then passed to a weakly held listener, which must implement OnEditMapActionRequestListener.
 */
package com.pelbetix.inflightmobile.flightplanning.viewmodel;

import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.application.FlightApp;

import java.lang.ref.WeakReference;

public class PlanningEditGridViewModel extends BaseMapViewModel {

    public static final int EDIT = 0;
    public static final int ROTATE = 1;

    @EditType
    private int editType;
    private boolean undoEnabled;

    public PlanningEditGridViewModel(PlanningViewModel planningViewModel) {
        super(planningViewModel);
        // Starts in EDIT so the edit button binds as checked; the call also raises the change
        // notification, which the field's default of 0 alone would not.
        setEditType(EDIT);
    }

    @Override
    public void onDropActionClicked(View v) {
        super.onDropActionClicked(v);
    }

    @Override
    public String getInitialStateTopButtonText() {
        return FlightApp.getInstance().getString(R.string.draw_area);
    }

    @Override
    public Drawable getInitialStateTopButtonDrawable() {
        return ContextCompat.getDrawable(FlightApp.getInstance(), R.drawable.draw_area_button_icon_selector);
    }

    @Override
    public String getDropStateButtonText() {
        return FlightApp.getInstance().getString(R.string.fp_draw);
    }

    @Override
    public Drawable getDropStateButtonDrawable() {
        return ContextCompat.getDrawable(FlightApp.getInstance(), R.drawable.draw_area_button_icon_selector);
    }

    @Bindable
    public boolean isUndoEnabled() {
        return undoEnabled;
    }

    public void setUndoEnabled(boolean undoEnabled) {
        this.undoEnabled = undoEnabled;
        // Raises the binding change notification only after the field is stored, so observers read
        // the new value.
        notifyPropertyChanged(7);
    }

    public void onCheckChanged(View v, boolean isChecked) {
        int id = v.getId();
        switch (id) {
            case R.id.rbEdit:
                // Only the newly checked button acts and unchecked events are ignored, so moving
                // from edit to rotate yields one setEditType(ROTATE) and one onRotateChecked call.
                if (isChecked) {
                    setEditType(EDIT);

                    // The cast assumes the registered listener implements
                    // OnEditMapActionRequestListener; a cleared or collected reference skips the
                    // callback.
                    if (mapActionRequestListenerReference.get() != null) {
                        ((OnEditMapActionRequestListener) mapActionRequestListenerReference.get()).onEditChecked();
                    }
                }
                break;
            case R.id.rbRotate:
                if (isChecked) {
                    setEditType(ROTATE);

                    if (mapActionRequestListenerReference.get() != null) {
                        ((OnEditMapActionRequestListener) mapActionRequestListenerReference.get()).onRotateChecked();
                    }
                }
                break;
        }
    }

    /**
     * Recomputed whenever editType changes: after setEditType(ROTATE) this returns false and
     * getRotatechecked returns true.
     */
    @Bindable({"editType"})
    public boolean getEditChecked() {
        return (editType == EDIT);
    }

    @Bindable({"editType"})
    public boolean getRotatechecked() {
        return (editType == ROTATE);
    }

    @EditType
    @Bindable
    public int getEditType() {
        return editType;
    }

    public void setEditType(@EditType int editType) {
        this.editType = editType;
        notifyPropertyChanged(18);
    }

    public void registerMapActionRequestListener(OnEditMapActionRequestListener listener) {
        super.registerMapActionRequestListener(listener);
        // Holds the listener only weakly, so the caller must keep its own reference for callbacks
        // to keep arriving.
        mapActionRequestListenerReference = new WeakReference<>(listener);
    }

    @Override
    public void unregisterMapActionRequestListener() {
        // After clearing, onCheckChanged still updates editType but sends no listener callbacks.
        mapActionRequestListenerReference.clear();
    }

    public interface OnEditMapActionRequestListener extends BaseMapViewModel.OnMapActionRequestListener {
        void onEditChecked();
        void onRotateChecked();
    }

    public @interface EditType {
    }
}
