/*
 * Binds a planning-altitude view model to an altitude screen made of a vertical seek bar, meter
 * and feet readouts, a limit indicator, resolution labels and a next button. When a model property
 * changes, a bit is set in mDirtyFlags, a mask guarded by this object's lock. requestRebind then
 * leads to executeBindings, which snapshots and clears the mask and refreshes only the views whose
 * mask test matches. Feedback also runs the other way: moving the seek bar writes its progress
 * into the model through an inverse listener. The constructor must call invalidateAll so that the
 * first pass sets every view and attaches that listener.
 */
package com.pelbetix.inflightmobile.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelbetix.inflightmobile.R;

public class FragmentAltitudeBindingImpl extends FragmentAltitudeBinding {

    /**
     * sIncludes is null because there are no included layouts, so every view is mapped directly
     * from this root.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the layout ids of views that executeBindings never touches to their slots, 9 to 16,
        // in the bindings array; slots 0 to 8 hold the root and the views that receive values.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.verticalDivider, 9);
        sViewsWithIds.put(R.id.tvTitle, 10);
        sViewsWithIds.put(R.id.tvSubTitle, 11);
        sViewsWithIds.put(R.id.tvStaticMeters, 12);
        sViewsWithIds.put(R.id.ibMeters, 13);
        sViewsWithIds.put(R.id.vDivider, 14);
        sViewsWithIds.put(R.id.tvStaticFeet, 15);
        sViewsWithIds.put(R.id.ibFeet, 16);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    // variables
    private com.pelbetix.inflightmobile.databinding.FragmentAltitudeBindingImpl.OnClickListenerImpl onCompleteStepClickListener;
    // listeners
    private android.databinding.InverseBindingListener sbAltitudeProgressAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of PlanningAltitudeViewModel.altitudeProgress
            //         is planningAltitudeViewModel.setAltitudeProgress((int) sbAltitude.getProgress())
            int progressJavaLangObjectNull = -1;
            // localize variables for thread safety
            // planningAltitudeViewModel != null
            boolean planningAltitudeViewModelJavaLangObjectNull = false;
            // planningAltitudeViewModel
            com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningAltitudeViewModel planningAltitudeViewModel = mPlanningAltitudeViewModel;
            // sbAltitude.getProgress()
            progressJavaLangObjectNull = sbAltitude.getProgress();
            // planningAltitudeViewModel != null
            planningAltitudeViewModelJavaLangObjectNull = (planningAltitudeViewModel) != (null);



            // With no model attached, the moved progress is dropped and nothing is written back.
            if (planningAltitudeViewModelJavaLangObjectNull) {
                planningAltitudeViewModel.setAltitudeProgress((int) progressJavaLangObjectNull);
            }
        }
    };

    public FragmentAltitudeBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes 17 slots, one per index 0 to 16 used in the constructor below, for mapBindings to
        // fill from the root view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentAltitudeBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed fields: only the view model, registered at local field
        // id 0 in setPlanningAltitudeViewModel.
        super(bindingComponent, root, 1
            , (com.pelbetix.inflightmobile.ui.view.HelveticaButton) bindings[7]
            , (android.widget.ImageButton) bindings[16]
            , (android.widget.ImageButton) bindings[13]
            , (com.pelbetix.inflightmobile.ui.view.VerticalSeekBar) bindings[1]
            , (com.pelbetix.inflightmobile.ui.view.HelveticaTextView) bindings[2]
            , (com.pelbetix.inflightmobile.ui.view.HelveticaTextView) bindings[3]
            , (com.pelbetix.inflightmobile.ui.view.HelveticaTextView) bindings[8]
            , (com.pelbetix.inflightmobile.ui.view.HelveticaTextView) bindings[5]
            , (com.pelbetix.inflightmobile.ui.view.HelveticaTextView) bindings[6]
            , (com.pelbetix.inflightmobile.ui.view.HelveticaTextView) bindings[15]
            , (com.pelbetix.inflightmobile.ui.view.HelveticaTextView) bindings[12]
            , (com.pelbetix.inflightmobile.ui.view.HelveticaTextView) bindings[4]
            , (com.pelbetix.inflightmobile.ui.view.HelveticaTextView) bindings[11]
            , (com.pelbetix.inflightmobile.ui.view.HelveticaMedTextView) bindings[10]
            , (android.view.View) bindings[14]
            , (android.support.constraint.Guideline) bindings[9]
            );
        // Tags on the bound views are reset to null after lookup, and setRootTag then ties the
        // root view to this binding.
        this.btnNext.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.sbAltitude.setTag(null);
        this.tvAltMeters.setTag(null);
        this.tvFeet.setTag(null);
        this.tvHeightLimitIndicator.setTag(null);
        this.tvResolution.setTag(null);
        this.tvStaticCm.setTag(null);
        this.tvStaticRes.setTag(null);
        setRootTag(root);
        // Required so the first pass refreshes every view and attaches the seek bar listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs: 0x80 is part of every mask tested in
                // executeBindings, so this bit alone refreshes every view, and it is the only bit
                // that attaches the seek bar listener.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks only this binding's own mask, since there are no included bindings to
            // consult.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 14 is handled; any other id returns false, so the caller learns that
        // this layout has no such variable.
        if (14 == variableId) {
            setPlanningAltitudeViewModel((com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningAltitudeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPlanningAltitudeViewModel(@Nullable com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningAltitudeViewModel PlanningAltitudeViewModel) {
        // Moves observation to the new model in slot 0 so its property changes reach
        // onFieldChange; passing null just drops the old model.
        updateRegistration(0, PlanningAltitudeViewModel);
        this.mPlanningAltitudeViewModel = PlanningAltitudeViewModel;
        synchronized(this) {
            // Bit 0x1 is in every mask except the listener-only 0x80, so a new model refreshes all
            // model-driven views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field id 0 is the only observed slot, matching the registration in
                // setPlanningAltitudeViewModel.
                return onChangePlanningAltitudeViewModel((com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningAltitudeViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangePlanningAltitudeViewModel(com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningAltitudeViewModel PlanningAltitudeViewModel, int fieldId) {
        // Maps each property id to one dirty bit so only the views that read that property
        // refresh. For example, fieldId 6 sets 0x4, and among the masks only 0x85 holds that bit,
        // so only tvAltMeters is rewritten. Unknown ids return false and mark nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 20) {
            // marks every property-dependent binding dirty
            synchronized(this) {
                    // 0x7e covers bits 0x2 to 0x40. Bit 0x2 is set only here and is what mask 0x83
                    // adds to 0x81, so sbAltitude's progress is pushed only on this id, a new
                    // model or a full invalidation.
                    mDirtyFlags |= 0x7eL;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so changes arriving mid-pass set fresh bits for
            // the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int maxAltitude = 0;
        boolean showResolution = false;
        java.lang.String altitudeStringMeters = null;
        boolean showIndicator = false;
        int progress = 0;
        com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningAltitudeViewModel planningAltitudeViewModel = mPlanningAltitudeViewModel;
        java.lang.String resolutionUnitLabel = null;
        com.pelbetix.inflightmobile.databinding.FragmentAltitudeBindingImpl.OnClickListenerImpl onCompleteStepClickListener = null;
        android.text.SpannableString maxMinIndicatorString = null;
        java.lang.String altitudeStringFeet = null;
        java.lang.String resolutionString = null;

        // With a null model every local keeps its default (0, false or null), and those defaults
        // are still pushed to the views below.
        if ((dirtyFlags & 0xffL) != 0) {

            if ((dirtyFlags & 0x91L) != 0) {

                if (planningAltitudeViewModel != null) {
                    // read planningAltitudeViewModel.resolutionString
                    resolutionString = planningAltitudeViewModel.getResolutionString();
                }
            }
            if ((dirtyFlags & 0x85L) != 0) {

                if (planningAltitudeViewModel != null) {
                    // read planningAltitudeViewModel.altitudeStringMeters
                    altitudeStringMeters = planningAltitudeViewModel.getAltitudeStringMeters();
                }
            }
            if ((dirtyFlags & 0x89L) != 0) {

                if (planningAltitudeViewModel != null) {
                    // read planningAltitudeViewModel.altitudeStringFeet
                    altitudeStringFeet = planningAltitudeViewModel.getAltitudeStringFeet();
                }
            }
            // Only bit 0x1 or 0x80 matches here, so the listener, seek bar max, unit label and
            // resolution visibility follow a whole-model change, not single property
            // notifications.
            if ((dirtyFlags & 0x81L) != 0) {

                if (planningAltitudeViewModel != null) {
                    // read planningAltitudeViewModel.getResolutionUnitLabel()
                    resolutionUnitLabel = planningAltitudeViewModel.getResolutionUnitLabel();

                    // reuse the cached click listener, creating it on first use
                    if (this.onCompleteStepClickListener == null) {
                        this.onCompleteStepClickListener = new OnClickListenerImpl();
                    }
                    // setValue returns null only for a null model, which this branch excludes, so
                    // btnNext gets the listener; with no model the local stays null and the
                    // button's listener is cleared.
                    onCompleteStepClickListener = this.onCompleteStepClickListener.setValue(planningAltitudeViewModel);

                    // read planningAltitudeViewModel.showResolution
                    showResolution = planningAltitudeViewModel.getShowResolution();
                    // read planningAltitudeViewModel.maxAltitude
                    maxAltitude = planningAltitudeViewModel.getMaxAltitude();
                }
            }
            if ((dirtyFlags & 0xc1L) != 0) {

                if (planningAltitudeViewModel != null) {
                    // read planningAltitudeViewModel.showLimitIndicator
                    showIndicator = planningAltitudeViewModel.getShowLimitIndicator();
                }
            }
            if ((dirtyFlags & 0x83L) != 0) {

                if (planningAltitudeViewModel != null) {
                    // read planningAltitudeViewModel.altitudeProgress
                    progress = planningAltitudeViewModel.getAltitudeProgress();
                }
            }
            if ((dirtyFlags & 0xa1L) != 0) {

                if (planningAltitudeViewModel != null) {
                    // read planningAltitudeViewModel.maxMinIndicatorString
                    maxMinIndicatorString = planningAltitudeViewModel.getMaxMinIndicatorString();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x81L) != 0) {

            this.btnNext.setOnClickListener(onCompleteStepClickListener);
            // Whenever this block runs, the progress block below runs too, so the new max is in
            // place before progress is applied and an old, smaller max cannot clamp it.
            this.sbAltitude.setMax(maxAltitude);
            com.pelbetix.inflightmobile.ui.databinding.BindingAdapters.setVisible(this.tvResolution, showResolution);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvStaticCm, resolutionUnitLabel);
            com.pelbetix.inflightmobile.ui.databinding.BindingAdapters.setVisible(this.tvStaticCm, showResolution);
            com.pelbetix.inflightmobile.ui.databinding.BindingAdapters.setVisible(this.tvStaticRes, showResolution);
        }
        if ((dirtyFlags & 0x83L) != 0) {

            android.databinding.adapters.SeekBarBindingAdapter.setProgress(this.sbAltitude, progress);
        }
        // Attached only in a pass following invalidateAll, since no other path sets 0x80.
        if ((dirtyFlags & 0x80L) != 0) {

            android.databinding.adapters.SeekBarBindingAdapter.setOnSeekBarChangeListener(this.sbAltitude, (android.databinding.adapters.SeekBarBindingAdapter.OnStartTrackingTouch)null, (android.databinding.adapters.SeekBarBindingAdapter.OnStopTrackingTouch)null, (android.databinding.adapters.SeekBarBindingAdapter.OnProgressChanged)null, sbAltitudeProgressAttrChanged);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvAltMeters, altitudeStringMeters);
        }
        if ((dirtyFlags & 0x89L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvFeet, altitudeStringFeet);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvHeightLimitIndicator, maxMinIndicatorString);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            com.pelbetix.inflightmobile.ui.databinding.BindingAdapters.setVisible(this.tvHeightLimitIndicator, showIndicator);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvResolution, resolutionString);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningAltitudeViewModel value;
        public com.pelbetix.inflightmobile.databinding.FragmentAltitudeBindingImpl.OnClickListenerImpl setValue(com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningAltitudeViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCompleteStepClicked(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
