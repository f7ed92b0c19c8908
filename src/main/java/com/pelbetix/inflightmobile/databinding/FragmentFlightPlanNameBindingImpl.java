/*
 * Binds the flight plan name screen to a PlanningNameViewModel. It shows the model's name and
 * next-button state and writes the user's edits back to the model. Model changes set bits in
 * mDirtyFlags through onFieldChange; executeBindings takes and clears those bits and updates only
 * the matching views. An InverseBindingListener on the name field pushes typed text into
 * setNameInProgress. Bit 0x1 is the model reference, 0x2 the name text, 0x4 the next-button state,
 * and 0x8 a full invalidation.
 */
package com.pelbetix.inflightmobile.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelbetix.inflightmobile.R;

public class FragmentFlightPlanNameBindingImpl extends FragmentFlightPlanNameBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts here. Only the title is found by id; the other three views are found
        // through binding tags.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.idTitle, 3);
    }
    // listeners
    private OnClickListenerImpl mPlanningNameViewModelOnCompleteStepClickedAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener etFlightPlanNameandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Runs when the name field's text changes. Without a model the typed text is dropped and
        // nothing else happens.
        @Override
        public void onChange() {
            // Inverse of viewModel.nameInProgress
            //         is viewModel.setNameInProgress((String) text)
            java.lang.String text = android.databinding.adapters.TextViewBindingAdapter.getTextString(etFlightPlanName);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningNameViewModel viewModel = mPlanningNameViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModel.setNameInProgress(((java.lang.String) text));
            }
        }
    };

    public FragmentFlightPlanNameBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 the root layout, 1 the name field, 2 the next button, 3 the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentFlightPlanNameBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.pelbetix.inflightmobile.ui.view.HelveticaButton) bindings[2]
            , (android.support.constraint.ConstraintLayout) bindings[0]
            , (com.pelbetix.inflightmobile.ui.view.HelveticaEditText) bindings[1]
            , (com.pelbetix.inflightmobile.ui.view.HelveticaMedTextView) bindings[3]
            );
        // idTitle is mapped by id, so only the three tag-mapped views have their tags cleared.
        this.btnNext.setTag(null);
        this.clParentView.setTag(null);
        this.etFlightPlanName.setTag(null);
        setRootTag(root);
        // The 0x8 bit set through this call is the only bit that installs the text watcher, so the
        // watcher is attached on the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 matches every mask in executeBindings, so one pass rewrites the text, the
                // button state, the click listener and the watcher.
                mDirtyFlags = 0x8L;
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
        // Any variable id other than the one handled returns false.
        boolean variableSet = true;
        // 16 is the binding id of planningNameViewModel
        if (16 == variableId) {
            setPlanningNameViewModel((com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningNameViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPlanningNameViewModel(@Nullable com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningNameViewModel PlanningNameViewModel) {
        // Observation moves to the new model under local field 0. Bit 0x1 then rereads the text,
        // the enabled state and the click listener, but does not reinstall the text watcher,
        // because 0x1 & 0x8 is zero.
        updateRegistration(0, PlanningNameViewModel);
        this.mPlanningNameViewModel = PlanningNameViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePlanningNameViewModel((com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningNameViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 4 sets 0x6, which refreshes both the name text and the next-button state. Field id
     * 34 sets 0x4 and refreshes only the button state. Any other id returns false and requests no
     * rebind.
     */
    private boolean onChangePlanningNameViewModel(com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningNameViewModel PlanningNameViewModel, int fieldId) {
        // field id 0 means all properties changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x6L;
            }
            return true;
        }
        else if (fieldId == 34) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so changes made during the pass raise
        // new bits instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults for a null model: the button is disabled, the text is null and the click
        // listener is null.
        boolean nextEnabled = false;
        com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningNameViewModel viewModel = mPlanningNameViewModel;
        java.lang.String nameInProgress = null;
        android.view.View.OnClickListener planningNameViewModelOnCompleteStepClickedAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1 | 0x4 | 0x8: a new model, a button-state change or a full invalidation.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.nameNextEnabled
                        nextEnabled = viewModel.getNameNextEnabled();
                    }
            }
            // 0xb is 0x1 | 0x2 | 0x8: a new model, a name change or a full invalidation.
            if ((dirtyFlags & 0xbL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.nameInProgress
                        nameInProgress = viewModel.getNameInProgress();
                    }
            }
            // The listener depends only on the model reference, so no field id triggers this read;
            // setValue rebinds the reused instance.
            if ((dirtyFlags & 0x9L) != 0) {

                    if (viewModel != null) {
                        // read viewModel::onCompleteStepClicked
                        planningNameViewModelOnCompleteStepClickedAndroidViewViewOnClickListener = (((mPlanningNameViewModelOnCompleteStepClickedAndroidViewViewOnClickListener == null) ? (mPlanningNameViewModelOnCompleteStepClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mPlanningNameViewModelOnCompleteStepClickedAndroidViewViewOnClickListener).setValue(viewModel));
                    }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.btnNext.setEnabled(nextEnabled);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // A null listener, as with no model, detaches the next button's click handler.
            this.btnNext.setOnClickListener(planningNameViewModelOnCompleteStepClickedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etFlightPlanName, nameInProgress);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Registers etFlightPlanNameandroidTextAttrChanged to hear about text changes; the
            // three null arguments add no other callbacks.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etFlightPlanName, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etFlightPlanNameandroidTextAttrChanged);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningNameViewModel value;
        /**
         * Returns null for a null model so that setOnClickListener detaches the handler.
         */
        public OnClickListenerImpl setValue(com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningNameViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards next-button clicks to the model set by the last setValue.
            this.value.onCompleteStepClicked(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
