/*
 * Binds a BaseMapViewModel to the four views of the initial-state panel, using a bit mask to
 * re-apply only what changed. A new model set through setBaseMapViewModel, or a property-change
 * callback from the registered model through onFieldChange, sets bits in mDirtyFlags and leads to
 * a rebind. executeBindings then takes and clears the mask under a lock and reads only the model
 * getters whose masks match. It pushes those values into text, a start drawable, visibility and
 * click listeners. The listeners are three reused stubs that forward clicks to the current model.
 */
package com.pelbetix.inflightmobile.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelbetix.inflightmobile.flightplanning.viewmodel.BaseMapViewModel;

public class ViewInitialClBindingImpl extends ViewInitialClBinding  {

    /**
     * With no included layouts and no extra id map, mapBindings fills the array only from the
     * layout's binding-tagged views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // variables
    private OnClickListenerImpl2 mBaseMapViewModelOnFirstChoiceClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mBaseMapViewModelOnInitialStateSearchClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl mBaseMapViewModelOnManualEntryClickedAndroidViewViewOnClickListener;

    public ViewInitialClBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 4 matches the indices 0 to 3 that the private constructor reads back.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ViewInitialClBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 0 is the container, 1 the first-choice button, 2 search and 3 manual entry; the 1
        // means only local field 0, the model, is observed.
        super(bindingComponent, root, 1
            , (com.pelbetix.inflightmobile.ui.view.HelveticaButton) bindings[1]
            , (com.pelbetix.inflightmobile.ui.view.HelveticaButton) bindings[2]
            , (android.support.constraint.ConstraintLayout) bindings[0]
            , (com.pelbetix.inflightmobile.ui.view.HelveticaTextView) bindings[3]
            );
        // Clears the binding tags once the views are mapped, and setRootTag then ties this binding
        // to the root view.
        this.btnFirstChoice.setTag(null);
        this.btnSearch.setTag(null);
        this.clInitialContainer.setTag(null);
        this.tvManualEntry.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, because 0x20 is part of every mask in
                // executeBindings and already forces a full refresh.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, even one with no matching view update, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than 12 returns false, so the caller can tell this binding has no such
        // variable.
        if (12 == variableId) {
            setBaseMapViewModel((BaseMapViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setBaseMapViewModel(@Nullable BaseMapViewModel BaseMapViewModel) {
        // Moves observation on local field 0 to the new model before it is stored, so its later
        // property changes reach onFieldChange.
        updateRegistration(0, BaseMapViewModel);
        this.mBaseMapViewModel = BaseMapViewModel;
        synchronized(this) {
            // Bit 0x1 is in every read mask (0x21, 0x23, 0x25, 0x29, 0x31), so replacing the model
            // refreshes every view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is registered, so every other id is ignored and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeBaseMapViewModel((BaseMapViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps model property ids to bits: 0 sets 0x1 like a full model change, 33 and 22 set 0x2, 21
     * sets 0x4 and 15 sets 0x8. Returning true asks the base to rebind, and unknown ids return
     * false.
     */
    private boolean onChangeBaseMapViewModel(BaseMapViewModel BaseMapViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == 33) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        if (fieldId == 22) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        if (fieldId == 21) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        if (fieldId == 15) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and zeroed together under the lock; changes that arrive while views
        // are updated set fresh bits for the next pass and are not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading the field once keeps the whole pass on one model even if the setter runs
        // meanwhile.
        com.pelbetix.inflightmobile.flightplanning.viewmodel.BaseMapViewModel baseMapViewModel = mBaseMapViewModel;
        java.lang.String baseMapViewModelInitialStateTopButtonText = null;
        android.view.View.OnClickListener baseMapViewModelOnFirstChoiceClickAndroidViewViewOnClickListener = null;
        android.graphics.drawable.Drawable baseMapViewModelInitialStateTopButtonDrawable = null;
        android.view.View.OnClickListener baseMapViewModelOnInitialStateSearchClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener baseMapViewModelOnManualEntryClickedAndroidViewViewOnClickListener = null;
        boolean baseMapViewModelShowInitialState = false;

        // 0x3f covers all six bits that the masks below test.
        if ((dirtyFlags & 0x3fL) != 0) {



                // With a null model every read is skipped, so views get null text and drawable,
                // null listeners and false visibility.
                if ((dirtyFlags & 0x29L) != 0 && baseMapViewModel != null) {
                    // read baseMapViewModel.initialStateTopButtonText
                    baseMapViewModelInitialStateTopButtonText = baseMapViewModel.getInitialStateTopButtonText();
                }
                if ((dirtyFlags & 0x21L) != 0 && baseMapViewModel != null) {
                    // read baseMapViewModel::onFirstChoiceClick
                    baseMapViewModelOnFirstChoiceClickAndroidViewViewOnClickListener = (((mBaseMapViewModelOnFirstChoiceClickAndroidViewViewOnClickListener == null) ? (mBaseMapViewModelOnFirstChoiceClickAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mBaseMapViewModelOnFirstChoiceClickAndroidViewViewOnClickListener).setValue(baseMapViewModel));
                }
                if ((dirtyFlags & 0x25L) != 0 && baseMapViewModel != null) {
                    // read baseMapViewModel.initialStateTopButtonDrawable
                    baseMapViewModelInitialStateTopButtonDrawable = baseMapViewModel.getInitialStateTopButtonDrawable();
                }
                if ((dirtyFlags & 0x31L) != 0 && baseMapViewModel != null) {
                    // read baseMapViewModel.state
                    baseMapViewModel.getState();
                }
                if ((dirtyFlags & 0x21L) != 0 && baseMapViewModel != null) {
                    // read baseMapViewModel::onInitialStateSearchClicked
                    baseMapViewModelOnInitialStateSearchClickedAndroidViewViewOnClickListener = (((mBaseMapViewModelOnInitialStateSearchClickedAndroidViewViewOnClickListener == null) ? (mBaseMapViewModelOnInitialStateSearchClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mBaseMapViewModelOnInitialStateSearchClickedAndroidViewViewOnClickListener).setValue(baseMapViewModel));
                }
                if ((dirtyFlags & 0x21L) != 0 && baseMapViewModel != null) {
                    // read baseMapViewModel::onManualEntryClicked
                    baseMapViewModelOnManualEntryClickedAndroidViewViewOnClickListener = (((mBaseMapViewModelOnManualEntryClickedAndroidViewViewOnClickListener == null) ? (mBaseMapViewModelOnManualEntryClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mBaseMapViewModelOnManualEntryClickedAndroidViewViewOnClickListener).setValue(baseMapViewModel));
                }
                if ((dirtyFlags & 0x23L) != 0 && baseMapViewModel != null) {
                    // read baseMapViewModel.showInitialState
                    baseMapViewModelShowInitialState = baseMapViewModel.isShowInitialState();
                }
        }
        // Example: a change with property id 21 sets only 0x4, and 0x4 & 0x25 is nonzero while 0x4
        // & 0x29, 0x21 and 0x23 are zero, so only the drawable is re-applied.
        if ((dirtyFlags & 0x25L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setDrawableStart(this.btnFirstChoice, baseMapViewModelInitialStateTopButtonDrawable);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.btnFirstChoice, baseMapViewModelInitialStateTopButtonText);
        }
        // Listeners depend only on which model is bound, so they are reset only on a new model
        // (0x1) or a full invalidate (0x20).
        if ((dirtyFlags & 0x21L) != 0) {

            this.btnFirstChoice.setOnClickListener(baseMapViewModelOnFirstChoiceClickAndroidViewViewOnClickListener);
            this.btnSearch.setOnClickListener(baseMapViewModelOnInitialStateSearchClickedAndroidViewViewOnClickListener);
            this.tvManualEntry.setOnClickListener(baseMapViewModelOnManualEntryClickedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            // The container's visibility follows showInitialState, which property ids 33 and 22
            // (bit 0x2) also refresh.
            com.pelbetix.inflightmobile.ui.databinding.BindingAdapters.setVisible(this.clInitialContainer, baseMapViewModelShowInitialState);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private BaseMapViewModel value;
        public OnClickListenerImpl setValue(BaseMapViewModel value) {
            this.value = value;
            // Returning null for a null model makes the view get no listener instead of a stub
            // whose onClick would fail.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The clicked view is passed through to the model's handler.
            this.value.onManualEntryClicked(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private BaseMapViewModel value;
        public OnClickListenerImpl1 setValue(BaseMapViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onInitialStateSearchClicked(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private BaseMapViewModel value;
        public OnClickListenerImpl2 setValue(BaseMapViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onFirstChoiceClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
