/*
 * Concrete binding for the flight planning layout: it maps six views with ids plus the root into a
 * seven-slot array, stores them in the base fields and keeps dirty bits guarded by this object's
 * lock. invalidateAll and a whole-object change of the view model set bits and ask for a rebind;
 * executeBindings takes and clears them, after which hasPendingBindings reports false. The view
 * model reaches the binding through setVariable with id 24 or the setter.
 */
package com.pelbetix.inflightmobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningViewModel;
import com.pelbetix.inflightmobile.ui.view.NonSwipeableViewPager;

public class ActivityFlightPlanningBindingImpl extends ActivityFlightPlanningBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Maps each view id to its slot in the array from mapBindings; slot 0 is kept for the root
        // layout, which has no entry here.
        sViewsWithIds.put(R.id.breadcrumbRadioGroup, 1);
        sViewsWithIds.put(R.id.ibClose, 2);
        sViewsWithIds.put(R.id.btnAdvanced, 3);
        sViewsWithIds.put(R.id.toolbarGuideline, 4);
        sViewsWithIds.put(R.id.vDivider, 5);
        sViewsWithIds.put(R.id.fragmentPager, 6);
    }
    /**
     * Starts with every bit set; the constructor replaces this with 0x2 through invalidateAll.
     */
    private long mDirtyFlags = -1L;
    public ActivityFlightPlanningBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root in slot 0 and the six views listed in sViewsWithIds in slots 1 to
        // 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityFlightPlanningBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is tracked, the view model, which onFieldChange handles as case 0.
        super(bindingComponent, root, 1
            , (android.widget.RadioGroup) bindings[1]
            , (android.widget.Button) bindings[3]
            , (com.pelbetix.inflightmobile.ui.view.NonSwipeableViewPager) bindings[6]
            , (android.widget.ImageButton) bindings[2]
            , (android.support.constraint.ConstraintLayout) bindings[0]
            , (android.support.constraint.Guideline) bindings[4]
            , (android.view.View) bindings[5]
            );
        // Removes the root view's tag now that the views are mapped; setRootTag then records this
        // binding on the root.
        this.planningRoot.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests the first rebind.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Worked case: after construction the flags are 0x2; a later whole-model change
                // ORs in 0x1, giving 0x3, and executeBindings returns them to 0.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock as the writers so a bit set on another thread is seen.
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
        // Any id but 24 leaves the binding unchanged and returns false, so the caller can tell the
        // variable does not belong to this layout.
        if (24 == variableId) {
            setPlanningActivityViewModel((com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    @Override
    public void setPlanningActivityViewModel(@Nullable PlanningViewModel ViewModel) {
        this.mPlanningActivityViewModel = ViewModel;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the view model; any other id is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangePlanningActivityViewModel((PlanningViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangePlanningActivityViewModel(PlanningViewModel ViewModel, int fieldId) {
        // field id 0 stands for a change of the whole object
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true tells the base class the change needs a rebind.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags in one locked step, so a change arriving after this point
        // sets a fresh bit instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
