/*
 * Connects the single-grid planning screen's views to a PlanningEditGridViewModel. The constructor
 * maps the inflated layout into the view fields and two included bindings, and changes are
 * recorded as bits in mDirtyFlags. setPlanningEditGridViewModel and the model's property callbacks
 * (through onFieldChange) set those bits. executeBindings later reads and clears them, fetches
 * only the properties whose bits are set, and applies them to visibility, enabled state, text,
 * drawables, radio checks and click listeners. The included layouts receive the same model and are
 * invalidated, rebound and given the lifecycle owner together with this binding.
 */
package com.pelbetix.inflightmobile.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningEditGridViewModel;
import com.pelbetix.inflightmobile.ui.databinding.BindingAdapters;

public class FragmentSingleGridPlanBindingImpl extends FragmentSingleGridPlanBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are fifteen binding slots in all. Index 0 is the root ConstraintLayout, which
        // holds the two included layouts placed in slots 8 and 9.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(0, 
            new String[] {"view_initial_cl", "view_right_bar"},
            new int[] {8, 9},
            new int[] {com.pelbetix.inflightmobile.R.layout.view_initial_cl,
                com.pelbetix.inflightmobile.R.layout.view_right_bar});
        // Views found only by id take slots 10 to 14, while slots 1 to 7 hold the views whose
        // attributes are bound, as the constructor's casts show.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.pelbetix.inflightmobile.R.id.mapview, 10);
        sViewsWithIds.put(com.pelbetix.inflightmobile.R.id.polygonDrawView, 11);
        sViewsWithIds.put(com.pelbetix.inflightmobile.R.id.rotateViewTransect, 12);
        sViewsWithIds.put(com.pelbetix.inflightmobile.R.id.ivPrecisionLogo, 13);
        sViewsWithIds.put(com.pelbetix.inflightmobile.R.id.guideline2, 14);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView01;
    /**
     * Binding of the included view_initial_cl layout in slot 8. It receives this screen's model as
     * its base map view model.
     */
    @Nullable
    private final com.pelbetix.inflightmobile.databinding.ViewInitialClBinding mboundView0;
    /**
     * Binding of the included view_right_bar layout in slot 9, which is invalidated, rebound and
     * given the model together with mboundView0.
     */
    @Nullable
    private final com.pelbetix.inflightmobile.databinding.ViewRightBarBinding mboundView02;
    // variables
    private com.pelbetix.inflightmobile.databinding.FragmentSingleGridPlanBindingImpl.OnCheckedChangeListenerImpl mPlanningEditGridViewModelOnCheckChangedAndroidWidgetCompoundButtonOnCheckedChangeListener;
    /**
     * Each listener object is created once and cached in one of these fields. Later rebinds only
     * change the model it forwards to.
     */
    private com.pelbetix.inflightmobile.databinding.FragmentSingleGridPlanBindingImpl.OnClickListenerImpl mPlanningEditGridViewModelOnDeleteClickAndroidViewViewOnClickListener;
    private com.pelbetix.inflightmobile.databinding.FragmentSingleGridPlanBindingImpl.OnClickListenerImpl2 mPlanningEditGridViewModelOnDropActionClickedAndroidViewViewOnClickListener;
    private com.pelbetix.inflightmobile.databinding.FragmentSingleGridPlanBindingImpl.OnClickListenerImpl1 mPlanningEditGridViewModelOnUndoclickedAndroidViewViewOnClickListener;

    /**
     * mapBindings walks the root view and fills a 15-entry array indexed as in the static block,
     * and the private constructor then unpacks it.
     */
    public FragmentSingleGridPlanBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentSingleGridPlanBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the count of observed local fields, because only slot 0 (the view model) is
        // registered for change events.
        super(bindingComponent, root, 1
            , (com.pelbetix.inflightmobile.ui.view.HelveticaButton) bindings[3]
            , (com.pelbetix.inflightmobile.ui.view.HelveticaButton) bindings[1]
            , (com.pelbetix.inflightmobile.ui.view.HelveticaButton) bindings[7]
            , (com.pelbetix.inflightmobile.ui.view.HelveticaButton) bindings[2]
            , (android.support.constraint.Guideline) bindings[14]
            , (android.widget.ImageView) bindings[13]
            , (com.mapbox.mapboxsdk.maps.MapView) bindings[10]
            , (com.pelbetix.inflightmobile.ui.view.PolygonDrawView) bindings[11]
            , (com.pelbetix.inflightmobile.ui.view.HelveticaRadioButton) bindings[5]
            , (com.pelbetix.inflightmobile.ui.view.HelveticaRadioButton) bindings[6]
            , (android.widget.RadioGroup) bindings[4]
            , (com.pelbetix.inflightmobile.ui.view.RotateView) bindings[12]
            );
        // Clears the tags on the bound views now that each one is held in a field. Views 10 to 14
        // were found by id and are not touched.
        this.btnDelete.setTag(null);
        this.btnDrop.setTag(null);
        this.btnSaveNFly.setTag(null);
        this.btnUndo.setTag(null);
        this.mboundView0 = (com.pelbetix.inflightmobile.databinding.ViewInitialClBinding) bindings[8];
        // Links the included binding to this one, so its rebinds are driven from this binding.
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView01.setTag(null);
        this.mboundView02 = (com.pelbetix.inflightmobile.databinding.ViewRightBarBinding) bindings[9];
        setContainedBinding(this.mboundView02);
        this.rbEdit.setTag(null);
        this.rbRotate.setTag(null);
        this.rgGridEdit.setTag(null);
        // Stores this binding on the root view so it can be retrieved from that view later.
        setRootTag(root);
        // Marks everything dirty so that the first executeBindings applies every model property to
        // the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags instead of ORing into them, which also overwrites the
                // all-ones start value. Bit 0x400 is part of every mask in executeBindings, so
                // every block runs on the next pass.
                mDirtyFlags = 0x400L;
        }
        mboundView0.invalidateAll();
        mboundView02.invalidateAll();
        // Schedules executeBindings instead of running it now. The included bindings were
        // invalidated first, so they rebind in the same pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks this binding's own bits under the lock first and then each included binding.
            // Pending work in any of them returns true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        if (mboundView02.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 32 is accepted here. Any other id leaves the binding unchanged and
        // returns false.
        if (32 == variableId) {
            setPlanningEditGridViewModel((PlanningEditGridViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPlanningEditGridViewModel(@Nullable PlanningEditGridViewModel PlanningEditGridViewModel) {
        // Moves the change listener in local slot 0 from the previous model to this one, so
        // onFieldChange receives the new model's property events.
        updateRegistration(0, PlanningEditGridViewModel);
        this.mPlanningEditGridViewModel = PlanningEditGridViewModel;
        synchronized(this) {
            // Bit 0x1 is part of every mask tested in executeBindings, so a new model refreshes
            // every bound view and listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(32);
        // Notifies observers of this binding about id 32, then schedules a rebind instead of
        // executing it immediately.
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so the included bindings follow the same lifecycle as this one.
        mboundView0.setLifecycleOwner(lifecycleOwner);
        mboundView02.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0, the registered view model, is the only one. A true result tells the
        // framework that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangePlanningEditGridViewModel((PlanningEditGridViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangePlanningEditGridViewModel(PlanningEditGridViewModel PlanningEditGridViewModel, int fieldId) {
        // Maps the model's property ids to dirty bits. fieldId 0 reports a change to the whole
        // model, so it sets bit 0x1, which every output group includes.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 27) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 22) {
            // One property can feed several outputs. 0x8a is 0x80 | 0x08 | 0x02, so this id causes
            // showSaveAndFly (mask 0x481), showEditState (0x409) and showDropState (0x403) to be
            // read again.
            synchronized(this) {
                    mDirtyFlags |= 0x8aL;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 18) {
            synchronized(this) {
                    // 0x30 sets both 0x10 and 0x20, so the edit and rotate radio checks (masks
                    // 0x411 and 0x421) refresh together.
                    mDirtyFlags |= 0x30L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 33) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // Property ids not listed return false, so changes to other model properties do not cause
        // a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies the flags and clears them under the lock. A change that arrives during this
            // pass sets new bits and causes another rebind, so it is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These start values remain when the model is null: null text, drawable and listeners, and
        // false flags. For a null model only showSaveAndFly later becomes true.
        android.graphics.drawable.Drawable dropStateButtonDrawable = null;
        java.lang.String dropStateButtonText = null;
        boolean showSaveAndFly = false;
        boolean showDropState = false;
        com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningEditGridViewModel planningEditGridViewModel = mPlanningEditGridViewModel;
        boolean undoEnabled = false;
        boolean saveAndFlyEnabled = false;
        boolean rotatechecked = false;
        boolean editChecked = false;
        boolean showEditState = false;

        com.pelbetix.inflightmobile.databinding.FragmentSingleGridPlanBindingImpl.OnClickListenerImpl planningEditGridViewModelOnDeleteClickAndroidViewViewOnClickListener = null;
        com.pelbetix.inflightmobile.databinding.FragmentSingleGridPlanBindingImpl.OnCheckedChangeListenerImpl planningEditGridViewModelOnCheckChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = null;
        com.pelbetix.inflightmobile.databinding.FragmentSingleGridPlanBindingImpl.OnClickListenerImpl1 planningEditGridViewModelOnUndoclickedAndroidViewViewOnClickListener = null;
        com.pelbetix.inflightmobile.databinding.FragmentSingleGridPlanBindingImpl.OnClickListenerImpl2 planningEditGridViewModelOnDropActionClickedAndroidViewViewOnClickListener = null;

        // 0x7ff covers bits 0 to 10, which are all the bits this class sets, so a pass with
        // nothing dirty skips every model read.
        if ((dirtyFlags & 0x7ffL) != 0) {

            // A property is read only when its block's mask overlaps the snapshot. For example, a
            // change that sets only 0x2 matches 0x403 here, so showDropState is read and only
            // btnDrop's visibility is updated below.
            if ((dirtyFlags & 0x403L) != 0) {

                    // With a null model the flag keeps its false default.
                    if (planningEditGridViewModel != null) {
                        // read PlanningEditGridViewModel.showDropState
                        showDropState = planningEditGridViewModel.isShowDropState();
                    }
            }
            if ((dirtyFlags & 0x409L) != 0) {

                    if (planningEditGridViewModel != null) {
                        // read PlanningEditGridViewModel.showEditState
                        showEditState = planningEditGridViewModel.isShowEditState();
                    }
            }
            if ((dirtyFlags & 0x411L) != 0) {

                    if (planningEditGridViewModel != null) {
                        // read PlanningEditGridViewModel.editChecked
                        editChecked = planningEditGridViewModel.getEditChecked();
                    }
            }
            if ((dirtyFlags & 0x501L) != 0) {

                    if (planningEditGridViewModel != null) {
                        // read PlanningEditGridViewModel.state
                        planningEditGridViewModel.getState();
                    }
            }
            if ((dirtyFlags & 0x441L) != 0) {

                    if (planningEditGridViewModel != null) {
                        // read PlanningEditGridViewModel.saveAndFlyEnabled
                        saveAndFlyEnabled = planningEditGridViewModel.isSaveAndFlyEnabled();
                    }
            }
            if ((dirtyFlags & 0x405L) != 0) {

                    if (planningEditGridViewModel != null) {
                        // read PlanningEditGridViewModel.undoEnabled
                        undoEnabled = planningEditGridViewModel.isUndoEnabled();
                    }
            }
            // Besides the model bit 0x1 and the full-invalidate bit 0x400, mask 0x401 has no
            // property bit. The drop text, the drawable and all four listeners therefore refresh
            // only when the model is replaced, changed as a whole, or fully invalidated.
            if ((dirtyFlags & 0x401L) != 0) {

                    if (planningEditGridViewModel != null) {
                        // read PlanningEditGridViewModel.dropStateButtonDrawable
                        dropStateButtonDrawable = planningEditGridViewModel.getDropStateButtonDrawable();
                    }
                    if (planningEditGridViewModel != null) {
                        // read PlanningEditGridViewModel.dropStateButtonText
                        dropStateButtonText = planningEditGridViewModel.getDropStateButtonText();
                    }
                    if (planningEditGridViewModel != null) {
                        // read PlanningEditGridViewModel::onDeleteClick
                        if (mPlanningEditGridViewModelOnDeleteClickAndroidViewViewOnClickListener == null) {
                            mPlanningEditGridViewModelOnDeleteClickAndroidViewViewOnClickListener = new com.pelbetix.inflightmobile.databinding.FragmentSingleGridPlanBindingImpl.OnClickListenerImpl();
                        }
                        planningEditGridViewModelOnDeleteClickAndroidViewViewOnClickListener = mPlanningEditGridViewModelOnDeleteClickAndroidViewViewOnClickListener.setValue(planningEditGridViewModel);
                    }
                    if (planningEditGridViewModel != null) {
                        // read PlanningEditGridViewModel::onCheckChanged
                        planningEditGridViewModelOnCheckChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = (mPlanningEditGridViewModelOnCheckChangedAndroidWidgetCompoundButtonOnCheckedChangeListener == null) ? (mPlanningEditGridViewModelOnCheckChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = new OnCheckedChangeListenerImpl()) : mPlanningEditGridViewModelOnCheckChangedAndroidWidgetCompoundButtonOnCheckedChangeListener;
                        planningEditGridViewModelOnCheckChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = planningEditGridViewModelOnCheckChangedAndroidWidgetCompoundButtonOnCheckedChangeListener.setValue(planningEditGridViewModel);
                    }
                    if (planningEditGridViewModel != null) {
                        // read PlanningEditGridViewModel::onUndoclicked
                        planningEditGridViewModelOnUndoclickedAndroidViewViewOnClickListener = (mPlanningEditGridViewModelOnUndoclickedAndroidViewViewOnClickListener == null) ? (mPlanningEditGridViewModelOnUndoclickedAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mPlanningEditGridViewModelOnUndoclickedAndroidViewViewOnClickListener;
                        planningEditGridViewModelOnUndoclickedAndroidViewViewOnClickListener = planningEditGridViewModelOnUndoclickedAndroidViewViewOnClickListener.setValue(planningEditGridViewModel);
                    }
                    if (planningEditGridViewModel != null) {
                        // read PlanningEditGridViewModel::onDropActionClicked
                        planningEditGridViewModelOnDropActionClickedAndroidViewViewOnClickListener = (mPlanningEditGridViewModelOnDropActionClickedAndroidViewViewOnClickListener == null) ? (mPlanningEditGridViewModelOnDropActionClickedAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mPlanningEditGridViewModelOnDropActionClickedAndroidViewViewOnClickListener;
                        planningEditGridViewModelOnDropActionClickedAndroidViewViewOnClickListener = planningEditGridViewModelOnDropActionClickedAndroidViewViewOnClickListener.setValue(planningEditGridViewModel);
                    }
            }
            if ((dirtyFlags & 0x601L) != 0) {

                    if (planningEditGridViewModel != null) {
                        // read PlanningEditGridViewModel.editType
                        planningEditGridViewModel.getEditType();
                    }
            }
            // Bit 0x80 is set by fieldIds 22 and 33 in onChangePlanningEditGridViewModel.
            if ((dirtyFlags & 0x481L) != 0) {

                    // Save & Fly is shown unless the view model is in its initial state
                    showSaveAndFly = (planningEditGridViewModel != null) ? !planningEditGridViewModel.isShowInitialState() : true;
            }
            if ((dirtyFlags & 0x421L) != 0) {

                    if (planningEditGridViewModel != null) {
                        // read PlanningEditGridViewModel.rotatechecked
                        rotatechecked = planningEditGridViewModel.getRotatechecked();
                    }
            }
        }
        if ((dirtyFlags & 0x409L) != 0) {

            // The delete button, the undo button and the edit radio group share showEditState, so
            // they become visible or hidden together.
            BindingAdapters.setVisible(this.btnDelete, showEditState);
            BindingAdapters.setVisible(this.btnUndo, showEditState);
            BindingAdapters.setVisible(this.rgGridEdit, showEditState);
        }
        if ((dirtyFlags & 0x401L) != 0) {

            // All listeners are null when the model is null, so these calls also remove any
            // earlier handlers from the views.
            this.btnDelete.setOnClickListener(planningEditGridViewModelOnDeleteClickAndroidViewViewOnClickListener);
            android.databinding.adapters.TextViewBindingAdapter.setDrawableTop(this.btnDrop, dropStateButtonDrawable);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.btnDrop, dropStateButtonText);
            this.btnDrop.setOnClickListener(planningEditGridViewModelOnDropActionClickedAndroidViewViewOnClickListener);
            this.btnUndo.setOnClickListener(planningEditGridViewModelOnUndoclickedAndroidViewViewOnClickListener);
            // Both included layouts receive this screen's model, under the same 0x401 condition as
            // the listeners.
            this.mboundView0.setBaseMapViewModel(planningEditGridViewModel);
            this.mboundView02.setBaseMapViewModel(planningEditGridViewModel);
                // Because the inverse listener is null, checking a radio button reaches the model
                // only through onCheckChanged. Nothing is written back into editChecked or
                // rotatechecked.
                android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.rbEdit, (android.widget.CompoundButton.OnCheckedChangeListener)planningEditGridViewModelOnCheckChangedAndroidWidgetCompoundButtonOnCheckedChangeListener, (android.databinding.InverseBindingListener)null);
                android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.rbRotate, (android.widget.CompoundButton.OnCheckedChangeListener)planningEditGridViewModelOnCheckChangedAndroidWidgetCompoundButtonOnCheckedChangeListener, (android.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x403L) != 0) {

            // btnDrop's visibility depends only on bit 0x2 and the model bits.
            BindingAdapters.setVisible(this.btnDrop, showDropState);
        }
        if ((dirtyFlags & 0x441L) != 0) {

            // Save & Fly's enabled state and its visibility are driven separately: bit 0x40 drives
            // this line and bit 0x80 drives the one below.
            this.btnSaveNFly.setEnabled(saveAndFlyEnabled);
        }
        if ((dirtyFlags & 0x481L) != 0) {

            BindingAdapters.setVisible(this.btnSaveNFly, showSaveAndFly);
        }
        if ((dirtyFlags & 0x405L) != 0) {

            // Bit 0x4, set by fieldId 7, reaches this line through mask 0x405.
            this.btnUndo.setEnabled(undoEnabled);
        }
        if ((dirtyFlags & 0x411L) != 0) {

                // This runs after the listeners are set above. If both are dirty in the same pass,
                // a check change made here reaches the current model's onCheckChanged.
                android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rbEdit, editChecked);
        }
        if ((dirtyFlags & 0x421L) != 0) {

                // Refreshed by bit 0x20, which fieldIds 1 and 18 set.
                android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rbRotate, rotatechecked);
        }
        // The included bindings run last, after this binding has given them the model, so they
        // read it in the same pass.
        executeBindingsOn(mboundView0);
        executeBindingsOn(mboundView02);
    }
    // Listener Stub Implementations
    public static class OnCheckedChangeListenerImpl implements android.widget.CompoundButton.OnCheckedChangeListener{
        /**
         * The model that events are forwarded to. It is replaced on each pass that refreshes the
         * listeners.
         */
        private PlanningEditGridViewModel value;
        public OnCheckedChangeListenerImpl setValue(PlanningEditGridViewModel value) {
            this.value = value;
            // Returns null for a null model, so the caller sets no listener instead of one whose
            // value is null.
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
            // Forwards the button and its new state unchanged. The same instance serves rbEdit and
            // rbRotate, so the model receives buttonView to tell which one changed.
            this.value.onCheckChanged(buttonView, isChecked); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private PlanningEditGridViewModel value;
        public OnClickListenerImpl1 setValue(PlanningEditGridViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards clicks on btnUndo to the model's onUndoclicked.
            this.value.onUndoclicked(view); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private PlanningEditGridViewModel value;
        public OnClickListenerImpl2 setValue(PlanningEditGridViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards clicks on btnDrop, where this listener is set, to onDropActionClicked.
            this.value.onDropActionClicked(view); 
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private PlanningEditGridViewModel value;
        public OnClickListenerImpl setValue(PlanningEditGridViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards clicks on btnDelete to the model's onDeleteClick.
            this.value.onDeleteClick(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
