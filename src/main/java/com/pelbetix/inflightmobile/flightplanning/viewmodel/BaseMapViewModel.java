/*
 * Data-binding view model for the map step of flight planning. It holds a three-value state that
 * moves INITIAL → DROP → EDIT through the click handlers, with delete returning to DROP. Bound
 * getters that depend on "state", "userLatLng", "droneLatLng" or "autoPanEnabled" are refreshed by
 * the matching setter's notifyPropertyChanged. Map actions are forwarded to a listener held
 * through a WeakReference, and each handler skips the call when that reference is empty. The
 * button text and drawable getters return null and an empty string here.
 */
package com.pelbetix.inflightmobile.flightplanning.viewmodel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.BR;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightplanning.interfaces.IPlanningStepViewModel;

import java.lang.ref.WeakReference;

public class BaseMapViewModel extends BaseObservable implements IPlanningStepViewModel {

    public @interface State{}
    public static final int INITIAL_STATE = 0;
    public static final int DROP_STATE = 1;
    public static final int EDIT_STATE = 2;

    private @State int state;
    /**
     * This stays null until registerMapActionRequestListener runs, so any click handler or
     * unregister called before then throws a NullPointerException.
     */
    protected WeakReference<OnMapActionRequestListener> mapActionRequestListenerReference;
    private LatLng userLatLng;
    private LatLng droneLocation;
    private boolean autoPanEnabled;
    private boolean rightControlsVisible;
    private boolean saveAndFlyEnabled;
    protected PlanningViewModel planningViewModel;

    public BaseMapViewModel(PlanningViewModel planningViewModel){
        this.planningViewModel = planningViewModel;
        // Goes through the setter, so the INITIAL visibility is notified even though no binding is
        // attached yet.
        setState(INITIAL_STATE);
    }

    /**
     *  _______________
     *  Exposed APIs
     *  ---------------
     */

    @Bindable
    public boolean isSaveAndFlyEnabled() {
        return saveAndFlyEnabled;
    }

    public void setSaveAndFlyEnabled(boolean saveAndFlyEnabled) {
        this.saveAndFlyEnabled = saveAndFlyEnabled;
        notifyPropertyChanged(BR.saveAndFlyEnabled);
    }

    public void onGoToMyLocationClicked(View view){
        if(mapActionRequestListenerReference.get() != null){
            mapActionRequestListenerReference.get().onGoToMyLocationClick();
        }

    }

    public void onFirstChoiceClick(View view){
        // The state changes before the listener check, so the bound view groups switch even when
        // the listener has been collected.
        setState(DROP_STATE);
        if(mapActionRequestListenerReference.get() != null){
            mapActionRequestListenerReference.get().onDropState();
        }
    }

    public void onDropActionClicked(View view){
        setState(EDIT_STATE);
        if(mapActionRequestListenerReference.get() != null){
            mapActionRequestListenerReference.get().onEditState();
        }
    }

    public void onDeleteClick(View view) {
        // Delete goes back to DROP and calls the listener in a fixed order: onDeleteClick first,
        // then onDropState.
        setState(DROP_STATE);
        if (mapActionRequestListenerReference.get() != null) {
            mapActionRequestListenerReference.get().onDeleteClick();
            mapActionRequestListenerReference.get().onDropState();
        }
    }

    /**
     * Undo, manual entry and both search handlers only forward to the listener and leave the state
     * unchanged.
     */
    public void onUndoclicked(View view){
        if(mapActionRequestListenerReference.get() != null){
            mapActionRequestListenerReference.get().onUndoClick();
        }
    }

    public void onManualEntryClicked(View view){
        if(mapActionRequestListenerReference.get() != null){
            mapActionRequestListenerReference.get().onManualEntryClicked();
        }
    }

    public void onInitialStateSearchClicked(View view){
        if(mapActionRequestListenerReference.get() != null){
            mapActionRequestListenerReference.get().onInitialStateSearchClicked();
        }
    }

    public void onMapSearchClicked(View view){
        if(mapActionRequestListenerReference.get() != null){
            mapActionRequestListenerReference.get().onMapSearchClicked();
        }
    }

    /**
     * @return the current state of the flight plan. This value is tied to the visibility bindings of all view groups shown or hidden in the state of the view
     */
    @Bindable
    public @State int getState() {
        return state;
    }

    public void setState(@State int state) {
        this.state = state;
        notifyPropertyChanged(BR.state);
    }

    /**
     * @return whether or not the initial state view group should be displayed
     */
    @Bindable({"state"})
    public boolean isShowInitialState() {
        // Along with the two getters below, this is declared dependent on "state", so the single
        // notify in setState refreshes all three visibilities.
        return state == INITIAL_STATE;
    }

    /**
     * @return whether or not the drop state view group should be shown
     */
    @Bindable({"state"})
    public boolean isShowDropState() {
        return state == DROP_STATE;
    }

    /**
     * @return whether or not the edit state view group should be shown
     */
    @Bindable({"state"})
    public boolean isShowEditState() {
        return state == EDIT_STATE;
    }

    @Bindable
    public boolean isAutoPanEnabled() {
        return autoPanEnabled;
    }

    public void setAutoPanEnabled(boolean autoPanEnabled) {
        this.autoPanEnabled = autoPanEnabled;
        notifyPropertyChanged(BR.autoPanEnabled);
    }

    @Bindable
    public boolean isRightControlsVisible() {
        return rightControlsVisible;
    }

    public void setRightControlsVisible(boolean rightControlsVisible) {
        this.rightControlsVisible = rightControlsVisible;
        notifyPropertyChanged(BR.rightControlsVisible);
    }

    @Bindable({"userLatLng"})
    public boolean isUserLocationAvailable() {
        // Depends on "userLatLng", so setUserLatLng refreshes it; a null location means
        // unavailable.
        return userLatLng != null;
    }

    @Bindable
    public LatLng getUserLatLng() {
        return userLatLng;
    }

    public void setUserLatLng(LatLng userLatLng) {
        this.userLatLng = userLatLng;
        notifyPropertyChanged(BR.userLatLng);
    }

    @Bindable({"droneLatLng"})
    public boolean isDroneLocationAvailable() {
        // The binding property is droneLatLng, named after the getter, while the field is
        // droneLocation. setDroneLatLng notifies under that property name.
        return droneLocation != null;
    }

    @Bindable
    public LatLng getDroneLatLng() {
        return droneLocation;
    }

    public void setDroneLatLng(LatLng droneLocation) {
        this.droneLocation = droneLocation;
        notifyPropertyChanged(BR.droneLatLng);
    }

    @Bindable({"autoPanEnabled"})
    public Drawable getAutoPanDrawable(){
        // Reads the drawable from the application context on each evaluation. Because it depends
        // on "autoPanEnabled", it refreshes whenever setAutoPanEnabled notifies.
        if(autoPanEnabled) {
            return ContextCompat.getDrawable(FlightApp.getInstance(), R.drawable.autopan_active);
        }           else
            return ContextCompat.getDrawable(FlightApp.getInstance(), R.drawable.autopan_inactive);
    }

    public void onToggleAutoPan(View view){
        // Goes through the setter, so both the flag and the drawable bound to it are refreshed.
        setAutoPanEnabled(!autoPanEnabled);
    }


    @Override
    public void onCompleteStepClicked(View view) {
        // Shows only a short toast; unlike the altitude step, it does not advance the planning
        // step.
        Toast.makeText(FlightApp.getInstance(), "Save and Fly clicked", Toast.LENGTH_SHORT).show();
    }

    public void registerMapActionRequestListener(OnMapActionRequestListener mapActionRequestListener){
        // Each call replaces any earlier listener with a new weak reference.
        mapActionRequestListenerReference = new WeakReference<>(mapActionRequestListener);
    }

    public void unregisterMapActionRequestListener(){
        // clear() keeps the reference object, so handlers called afterwards see get() == null and
        // do nothing.
        mapActionRequestListenerReference.clear();
    }

    @Bindable
    public Drawable getDropStateButtonDrawable(){
        return null;
    }

    @Bindable
    public String getDropStateButtonText(){
        return "";
    }

    @Bindable
    public Drawable getInitialStateTopButtonDrawable(){
        return null;
    }

    @Bindable
    public String getInitialStateTopButtonText(){
        return "";
    }


    /**
     *  _______________
     *  Callbacks
     *  ---------------
     */

    public interface OnMapActionRequestListener{

        void onDeleteClick();

        void onUndoClick();

        void onDropState();

        void onEditState();

        void onGoToMyLocationClick();

        void onManualEntryClicked();

        void onInitialStateSearchClicked();

        void onMapSearchClicked();
    }

}
