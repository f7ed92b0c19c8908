/*
 * Keeps the map's right-hand button bar in step with a BaseMapViewModel through Android data
 * binding. Setting the view model registers for its property changes. Each change turns a property
 * id into a bit in mDirtyFlags and asks for a rebind. executeBindings then takes and clears those
 * bits, reads only the getters whose mask matches, and pushes the values to the views. Visibility,
 * the drone button background and click listeners are refreshed separately, so one property change
 * touches only the views that depend on it. All access to mDirtyFlags is guarded by synchronizing
 * on the binding.
 */
package com.pelbetix.inflightmobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.BaseMapViewModel;
import com.pelbetix.inflightmobile.ui.databinding.BindingAdapters;

/**
 * Binds the map button bar (search, go to my location, auto-pan toggle) to a
 * {@link BaseMapViewModel}.
 */
public class ViewRightBarBindingImpl extends ViewRightBarBinding  {

    /**
     * No included layouts are mapped, so mapBindings finds views only by their binding tags and by
     * the id table below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The table puts the view with id mapBtnTrail in slot 4 of the bindings array; the other
        // views are found by tag and fill slots 0 to 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mapBtnTrail, 4);
    }
    // listeners
    private OnClickListenerImpl mBaseMapViewModelOnGoToMyLocationClickedAndroidViewViewOnClickListener;
    /**
     * The three listeners are created the first time a rebind needs them and reused afterwards;
     * each later rebind only points them at the current view model.
     */
    private OnClickListenerImpl1 mBaseMapViewModelOnMapSearchClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mBaseMapViewModelOnToggleAutoPanAndroidViewViewOnClickListener;

    public ViewRightBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 5 sizes the bindings array to match the five slots the private constructor
        // reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ViewRightBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, which is only the view model at local
        // field id 0. The casts fix the slot order: 0 is the container, 1 the search button, 2 the
        // location button, 3 the drone location button and 4 the trail button.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[0]
            , (AppCompatButton) bindings[3]
            , (AppCompatButton) bindings[2]
            , (AppCompatButton) bindings[1]
            , (AppCompatButton) bindings[4]
            );
        // Clearing the tags that mapBindings used to find these four views leaves their tags free
        // for other code.
        this.mainContainerMapButtons.setTag(null);
        this.mapBtnDroneLocation.setTag(null);
        this.mapBtnLocation.setTag(null);
        this.mapBtnSearch.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass binds every view, even before a view model is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x100 is part of every mask in executeBindings, so
                // the next pass refreshes all views, and a view with no model gets false or null.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 12 is the only variable this binding accepts. For any other id it returns false and
        // leaves state unchanged, so the caller can tell the variable was not handled.
        if (12 == variableId) {
            setBaseMapViewModel((BaseMapViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBaseMapViewModel(@Nullable BaseMapViewModel BaseMapViewModel) {
        // This moves the change listener to the new view model, or drops it when the model is
        // null. The model's property changes then reach onFieldChange with local field id 0.
        updateRegistration(0, BaseMapViewModel);
        this.mBaseMapViewModel = BaseMapViewModel;
        synchronized(this) {
            // Bit 0x1 appears in every mask, so a new view model rebinds all views and listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBaseMapViewModel((BaseMapViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Property ids map to dirty bits: 0 to 0x1, 3 to 0x2, 9 and 19 to 0x4, 13 and 23 to 0x8, 25
     * and 31 to 0x10. For example, id 23 sets 0x8. The next executeBindings then matches only
     * masks 0x109 and 0x1ff, so it re-reads getAutoPanDrawable and resets just the drone button
     * background. Any unlisted id returns false and marks nothing.
     */
    private boolean onChangeBaseMapViewModel(BaseMapViewModel BaseMapViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 23) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock. A change that arrives during binding
        // therefore sets fresh bits for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean droneLocationAvailable = false;
        boolean rightControlsVisible = false;
        Drawable autoPanDrawable = null;
        boolean userLocationAvailable = false;
        BaseMapViewModel BaseMapViewModel = mBaseMapViewModel;
        View.OnClickListener androidViewViewOnClickListenerGoToMyLocationClicked = null;
        View.OnClickListener androidViewViewOnClickListenerMapSearchClicked = null;
        View.OnClickListener androidViewViewOnClickListenerToggleAutoPan = null;

        // 0x1ff covers every bit that is set anywhere, including the full-refresh bit 0x100.
        if ((dirtyFlags & 0x1ffL) != 0) {

                // With no view model, every local keeps its default. The steps below then pass
                // false visibility, a null background and null listeners.
                if (BaseMapViewModel != null) {
                    if ((dirtyFlags & 0x103L) != 0) {
                        // read BaseMapViewModel.rightControlsVisible
                        rightControlsVisible = BaseMapViewModel.isRightControlsVisible();
                    }
                    if ((dirtyFlags & 0x105L) != 0) {
                        // read BaseMapViewModel.userLocationAvailable
                        userLocationAvailable = BaseMapViewModel.isUserLocationAvailable();
                    }
                    if ((dirtyFlags & 0x109L) != 0) {
                        // read BaseMapViewModel.autoPanDrawable
                        autoPanDrawable = BaseMapViewModel.getAutoPanDrawable();
                    }
                    if ((dirtyFlags & 0x121L) != 0) {
                        // read BaseMapViewModel.userLatLng
                        BaseMapViewModel.getUserLatLng();
                    }
                    // The listeners depend only on which model object is bound, so they are
                    // rebuilt only for bit 0x1 or 0x100.
                    if ((dirtyFlags & 0x101L) != 0) {
                        // reuse the cached listeners, creating them on first use
                        if (mBaseMapViewModelOnGoToMyLocationClickedAndroidViewViewOnClickListener == null) {
                            mBaseMapViewModelOnGoToMyLocationClickedAndroidViewViewOnClickListener = new OnClickListenerImpl();
                        }
                        // setValue returns the listener itself here because the model is known to
                        // be non-null.
                        androidViewViewOnClickListenerGoToMyLocationClicked = mBaseMapViewModelOnGoToMyLocationClickedAndroidViewViewOnClickListener.setValue(BaseMapViewModel);
                        if (mBaseMapViewModelOnMapSearchClickedAndroidViewViewOnClickListener == null) {
                            mBaseMapViewModelOnMapSearchClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                        }
                        androidViewViewOnClickListenerMapSearchClicked = mBaseMapViewModelOnMapSearchClickedAndroidViewViewOnClickListener.setValue(BaseMapViewModel);
                        if (mBaseMapViewModelOnToggleAutoPanAndroidViewViewOnClickListener == null) {
                            mBaseMapViewModelOnToggleAutoPanAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                        }
                        androidViewViewOnClickListenerToggleAutoPan = mBaseMapViewModelOnToggleAutoPanAndroidViewViewOnClickListener.setValue(BaseMapViewModel);
                    }
                    if ((dirtyFlags & 0x111L) != 0) {
                        // read BaseMapViewModel.droneLocationAvailable
                        droneLocationAvailable = BaseMapViewModel.isDroneLocationAvailable();
                    }
                    if ((dirtyFlags & 0x181L) != 0) {
                        // read BaseMapViewModel.droneLatLng
                        BaseMapViewModel.getDroneLatLng();
                    }
                    if ((dirtyFlags & 0x141L) != 0) {
                        // read BaseMapViewModel.autoPanEnabled
                        BaseMapViewModel.isAutoPanEnabled();
                    }
                }
        }
        // Each view update repeats the mask used for its getter above. When a bit is set but the
        // model is null, the view therefore receives the default value.
        if ((dirtyFlags & 0x103L) != 0) {

            BindingAdapters.setVisible(this.mainContainerMapButtons, rightControlsVisible);
        }
        if ((dirtyFlags & 0x109L) != 0) {

            // The auto-pan drawable is applied to the drone location button, and that same button
            // gets the toggle-auto-pan listener below.
            ViewBindingAdapter.setBackground(this.mapBtnDroneLocation, autoPanDrawable);
        }
        if ((dirtyFlags & 0x101L) != 0) {

            this.mapBtnDroneLocation.setOnClickListener(androidViewViewOnClickListenerToggleAutoPan);
            this.mapBtnLocation.setOnClickListener(androidViewViewOnClickListenerGoToMyLocationClicked);
            this.mapBtnSearch.setOnClickListener(androidViewViewOnClickListenerMapSearchClicked);
        }
        if ((dirtyFlags & 0x111L) != 0) {

            BindingAdapters.setVisible(this.mapBtnDroneLocation, droneLocationAvailable);
        }
        if ((dirtyFlags & 0x105L) != 0) {

            BindingAdapters.setVisible(this.mapBtnLocation, userLocationAvailable);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener{
        private BaseMapViewModel value;
        /**
         * setValue returns null for a null model, so a view bound through it would get no click
         * listener rather than one with no target.
         */
        public OnClickListenerImpl setValue(BaseMapViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            value.onGoToMyLocationClicked(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements View.OnClickListener{
        private BaseMapViewModel value;
        public OnClickListenerImpl1 setValue(BaseMapViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            value.onMapSearchClicked(arg0);
        }
    }
    public static class OnClickListenerImpl2 implements View.OnClickListener{
        private BaseMapViewModel value;
        public OnClickListenerImpl2 setValue(BaseMapViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            value.onToggleAutoPan(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
