/*
 * Binds the edit-orbit planning screen to a PlanningEditOrbitViewModel. It maps the inflated
 * layout's views, including two included sub-layouts, observes the view model, and pushes its
 * values into four buttons and the included bindings. Changes the view model reports set bits in
 * mDirtyFlags, and requestRebind schedules executeBindings. executeBindings takes and clears those
 * bits, reads only the properties whose bits are set, and writes only the views they affect. Bit
 * 0x1 stands for the view model reference and 0x80 for a full invalidation; every mask contains
 * both, so either one refreshes every view.
 */
package com.pelbetix.inflightmobile.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelbetix.inflightmobile.R;

public class FragmentEditOrbitPlanBindingImpl extends FragmentEditOrbitPlanBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eleven binding slots. For root index 0, the two included layouts are placed in slots 5
        // and 6, in the same order as the layout names and layout ids beside them.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, 
            new String[] {"view_initial_cl", "view_right_bar"},
            new int[] {5, 6},
            new int[] {R.layout.view_initial_cl, R.layout.view_right_bar});
        // These views are found by id rather than by binding tag and are mapped to slots 7 to 10.
        // executeBindings writes nothing to them; they are only handed to the base class.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mapview, 7);
        sViewsWithIds.put(R.id.orbitalDrawView, 8);
        sViewsWithIds.put(R.id.ivPrecisionLogo, 9);
        sViewsWithIds.put(R.id.guideline2, 10);
    }
    // views
    @Nullable
    private final com.pelbetix.inflightmobile.databinding.ViewInitialClBinding mboundView0;
    /**
     * Slot 0, the root layout of this screen; it is never null because the layout always has a
     * root.
     */
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView01;
    /**
     * The included bindings keep dirty flags of their own, so invalidateAll, hasPendingBindings,
     * setLifecycleOwner and executeBindings each forward to both of them.
     */
    @Nullable
    private final com.pelbetix.inflightmobile.databinding.ViewRightBarBinding mboundView02;
    // listeners
    private OnClickListenerImpl mPlanningEditOrbitViewModelOnDeleteClickAndroidViewViewOnClickListener;
    /**
     * Listener instances are created lazily in executeBindings and reused on later passes;
     * setValue rebinds each one to the current view model.
     */
    private OnClickListenerImpl1 mPlanningEditOrbitViewModelOnUndoclickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mPlanningEditOrbitViewModelOnDropActionClickedAndroidViewViewOnClickListener;

    /**
     * mapBindings walks the root view tree and fills an array of 11 objects indexed by slot, which
     * the private constructor then casts into typed fields.
     */
    public FragmentEditOrbitPlanBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentEditOrbitPlanBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields: only the view model, which
        // setPlanningEditOrbitViewModel registers as local field 0. Slots 1 to 4 hold the four
        // buttons.
        super(bindingComponent, root, 1
            , (com.pelbetix.inflightmobile.ui.view.HelveticaButton) bindings[3]
            , (com.pelbetix.inflightmobile.ui.view.HelveticaButton) bindings[1]
            , (com.pelbetix.inflightmobile.ui.view.HelveticaButton) bindings[4]
            , (com.pelbetix.inflightmobile.ui.view.HelveticaButton) bindings[2]
            , (android.support.constraint.Guideline) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (com.mapbox.mapboxsdk.maps.MapView) bindings[7]
            , (android.widget.FrameLayout) bindings[8]
            );
        // Clears the tags of the tag-mapped views now that the slot array holds them.
        this.btnDelete.setTag(null);
        this.btnDrop.setTag(null);
        this.btnSaveNFly.setTag(null);
        this.btnUndo.setTag(null);
        this.mboundView0 = (com.pelbetix.inflightmobile.databinding.ViewInitialClBinding) bindings[5];
        // Links the included binding to this one as its container.
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView01.setTag(null);
        this.mboundView02 = (com.pelbetix.inflightmobile.databinding.ViewRightBarBinding) bindings[6];
        setContainedBinding(this.mboundView02);
        // Stores this binding on the root view so that a later lookup on the same view can find
        // it.
        setRootTag(root);
        // Marks everything dirty so the first pass fills every view, even before a view model is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags instead of OR-ing them in; 0x80 alone matches every mask in
                // executeBindings, so one full pass rewrites all views.
                mDirtyFlags = 0x80L;
        }
        mboundView0.invalidateAll();
        mboundView02.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
        // 26 is the binding id of planningEditOrbitViewModel
        if (26 == variableId) {
            setPlanningEditOrbitViewModel((com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningEditOrbitViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPlanningEditOrbitViewModel(@Nullable com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningEditOrbitViewModel PlanningEditOrbitViewModel) {
        // Moves observation from any previous view model to this one under local field 0; this
        // model's change events come back through onFieldChange.
        updateRegistration(0, PlanningEditOrbitViewModel);
        this.mPlanningEditOrbitViewModel = PlanningEditOrbitViewModel;
        synchronized(this) {
            // Bit 0x1 matches every mask in executeBindings, so a new view model rereads all
            // properties and rebinds all listeners.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that the bindable property changed; requestRebind
        // then schedules executeBindings.
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarded to both included bindings so that they observe with the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        mboundView0.setLifecycleOwner(lifecycleOwner);
        mboundView02.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the view model, is observed. Any other id reports no change, so no
        // rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangePlanningEditOrbitViewModel((com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningEditOrbitViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Each known field id sets the dirty bits of the views that depend on it, and returning true
     * makes the base class schedule a rebind. Unknown ids return false and change nothing. Bits:
     * 0x2 drop visibility, 0x4 undo enabled, 0x8 edit-state visibility, 0x10 save-and-fly enabled,
     * 0x20 initial-state visibility.
     */
    private boolean onChangePlanningEditOrbitViewModel(com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningEditOrbitViewModel PlanningEditOrbitViewModel, int fieldId) {
        // field id 0 means all properties changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 22) {
            synchronized(this) {
                    // 0x2a is 0x02 | 0x08 | 0x20, so this one field refreshes the drop, edit-state
                    // and initial-state visibilities together.
                    mDirtyFlags |= 0x2aL;
            }
            return true;
        }
        else if (fieldId == 27) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 33) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock. Changes that arrive while views are
        // being written set fresh bits and cause another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults used when there is no view model: false for every visibility and enabled flag,
        // and null for the listeners, text and drawable. notShowInitialState is the one exception;
        // it is set to true below.
        boolean notShowInitialState = false;
        android.graphics.drawable.Drawable dropStateButtonDrawable = null;
        boolean showEditState = false;
        java.lang.String dropStateButtonText = null;
        boolean saveAndFlyEnabled = false;
        boolean showDropState = false;
        boolean undoEnabled = false;
        android.view.View.OnClickListener planningEditOrbitViewModelOnDeleteClickAndroidViewViewOnClickListener = null;
        com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningEditOrbitViewModel planningEditOrbitViewModel = mPlanningEditOrbitViewModel;
        android.view.View.OnClickListener planningEditOrbitViewModelOnUndoclickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener planningEditOrbitViewModelOnDropActionClickedAndroidViewViewOnClickListener = null;

        // 0xff covers every bit this binding uses. Reads are grouped by mask so that only
        // properties whose bits are set are fetched.
        if ((dirtyFlags & 0xffL) != 0) {


            // The three click handlers and the drop button's text and drawable are reread only on
            // bits 0x1 or 0x80; no field id sets a bit that reaches them.
            if ((dirtyFlags & 0x81L) != 0) {

                    if (planningEditOrbitViewModel != null) {
                        // read PlanningEditOrbitViewModel::onDeleteClick
                        planningEditOrbitViewModelOnDeleteClickAndroidViewViewOnClickListener = (((mPlanningEditOrbitViewModelOnDeleteClickAndroidViewViewOnClickListener == null) ? (mPlanningEditOrbitViewModelOnDeleteClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mPlanningEditOrbitViewModelOnDeleteClickAndroidViewViewOnClickListener).setValue(planningEditOrbitViewModel));
                        // read PlanningEditOrbitViewModel::onUndoclicked
                        planningEditOrbitViewModelOnUndoclickedAndroidViewViewOnClickListener = (((mPlanningEditOrbitViewModelOnUndoclickedAndroidViewViewOnClickListener == null) ? (mPlanningEditOrbitViewModelOnUndoclickedAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mPlanningEditOrbitViewModelOnUndoclickedAndroidViewViewOnClickListener).setValue(planningEditOrbitViewModel));
                        // read PlanningEditOrbitViewModel::onDropActionClicked
                        planningEditOrbitViewModelOnDropActionClickedAndroidViewViewOnClickListener = (((mPlanningEditOrbitViewModelOnDropActionClickedAndroidViewViewOnClickListener == null) ? (mPlanningEditOrbitViewModelOnDropActionClickedAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mPlanningEditOrbitViewModelOnDropActionClickedAndroidViewViewOnClickListener).setValue(planningEditOrbitViewModel));
                            // read PlanningEditOrbitViewModel.dropStateButtonDrawable
                        dropStateButtonDrawable = planningEditOrbitViewModel.getDropStateButtonDrawable();
                            // read PlanningEditOrbitViewModel.dropStateButtonText
                        dropStateButtonText = planningEditOrbitViewModel.getDropStateButtonText();
                    }
            }
            // Example: field id 27 sets 0x2. That bit matches 0x83 here and at the showDropState
            // write below, but no other mask, so only the drop button's visibility is rewritten.
            if (((dirtyFlags & 0x83L) != 0)) {

                    if (planningEditOrbitViewModel != null) {
                        // read PlanningEditOrbitViewModel.showDropState
                        showDropState = planningEditOrbitViewModel.isShowDropState();
                    }
            }
            if (((dirtyFlags & 0x85L) != 0)) {

                    if (planningEditOrbitViewModel != null) {
                        // read PlanningEditOrbitViewModel.undoEnabled
                        undoEnabled = planningEditOrbitViewModel.isUndoEnabled();
                    }
            }
            if (((dirtyFlags & 0x89L) != 0)) {

                    if (planningEditOrbitViewModel != null) {
                        // read PlanningEditOrbitViewModel.showEditState
                        showEditState = planningEditOrbitViewModel.isShowEditState();
                    }
            }
            if (((dirtyFlags & 0x91L) != 0)) {

                    if (planningEditOrbitViewModel != null) {
                        // read PlanningEditOrbitViewModel.saveAndFlyEnabled
                        saveAndFlyEnabled = planningEditOrbitViewModel.isSaveAndFlyEnabled();
                    }
            }
            if ((dirtyFlags & 0xa1L) != 0) {

                    // read !PlanningEditOrbitViewModel.showInitialState, true while there is no view model
                    notShowInitialState = (planningEditOrbitViewModel == null) || !planningEditOrbitViewModel.isShowInitialState();
            }
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (planningEditOrbitViewModel != null) {
                        // read PlanningEditOrbitViewModel.state
                        planningEditOrbitViewModel.getState();
                    }
            }
        }
        // The writes use the same masks as the reads above, so a view is touched only when a value
        // it shows may have changed. When the model is null, the null locals detach all three
        // click handlers.
        if ((dirtyFlags & 0x81L) != 0) {

            this.btnDelete.setOnClickListener(planningEditOrbitViewModelOnDeleteClickAndroidViewViewOnClickListener);
            android.databinding.adapters.TextViewBindingAdapter.setDrawableTop(this.btnDrop, dropStateButtonDrawable);
            this.btnDrop.setOnClickListener(planningEditOrbitViewModelOnDropActionClickedAndroidViewViewOnClickListener);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.btnDrop, dropStateButtonText);
            this.btnUndo.setOnClickListener(planningEditOrbitViewModelOnUndoclickedAndroidViewViewOnClickListener);
            // Both included layouts receive the same view model through their setBaseMapViewModel
            // setter.
            this.mboundView0.setBaseMapViewModel(planningEditOrbitViewModel);
            this.mboundView02.setBaseMapViewModel(planningEditOrbitViewModel);
        }
        // Delete and undo share showEditState for visibility; undo's enabled state is set
        // separately under mask 0x85.
        if ((dirtyFlags & 0x89L) != 0) {

            com.pelbetix.inflightmobile.ui.databinding.BindingAdapters.setVisible(this.btnDelete, showEditState);
            com.pelbetix.inflightmobile.ui.databinding.BindingAdapters.setVisible(this.btnUndo, showEditState);
        }
        if ((dirtyFlags & 0x83L) != 0) {

            com.pelbetix.inflightmobile.ui.databinding.BindingAdapters.setVisible(this.btnDrop, showDropState);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            this.btnSaveNFly.setEnabled(saveAndFlyEnabled);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            // With no view model, notShowInitialState is true, so this call gets true while the
            // other buttons' flags stay false.
            com.pelbetix.inflightmobile.ui.databinding.BindingAdapters.setVisible(this.btnSaveNFly, notShowInitialState);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            this.btnUndo.setEnabled(undoEnabled);
        }
        // The included bindings run after this binding has handed them the view model, so they
        // bind it in the same pass.
        executeBindingsOn(mboundView0);
        executeBindingsOn(mboundView02);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The view model that clicks are forwarded to; it is replaced on each rebind through
         * setValue.
         */
        private com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningEditOrbitViewModel value;
        /**
         * Returns this only for a non-null model. A null return lets executeBindings pass null to
         * setOnClickListener, which detaches the handler.
         */
        public OnClickListenerImpl setValue(com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningEditOrbitViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards the click and the clicked view to the delete handler of the model set by
            // the last setValue.
            this.value.onDeleteClick(view); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningEditOrbitViewModel value;
        public OnClickListenerImpl1 setValue(com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningEditOrbitViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards undo clicks to the model set by the last setValue.
            this.value.onUndoclicked(view); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningEditOrbitViewModel value;
        public OnClickListenerImpl2 setValue(com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningEditOrbitViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards drop clicks to the model set by the last setValue.
            this.value.onDropActionClicked(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
