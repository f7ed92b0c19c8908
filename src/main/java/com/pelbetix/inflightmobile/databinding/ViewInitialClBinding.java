/*
 * Binding base for the view_initial_cl layout: it holds the four laid-out views and the
 * BaseMapViewModel variable. Its static inflate and bind factories hand the layout id to
 * ViewDataBinding, which builds the concrete binding. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). ViewInitialClBindingImpl supplies the setter and the
 * change tracking.
 */
package com.pelbetix.inflightmobile.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.BaseMapViewModel;
import com.pelbetix.inflightmobile.ui.view.HelveticaButton;
import com.pelbetix.inflightmobile.ui.view.HelveticaTextView;

public abstract class ViewInitialClBinding extends ViewDataBinding {

    @NonNull
    public final HelveticaButton btnFirstChoice;

    @NonNull
    public final HelveticaButton btnSearch;

    @NonNull
    public final ConstraintLayout clInitialContainer;

    @NonNull
    public final HelveticaTextView tvManualEntry;

    /**
     * Written only by the subclass setter, so the getter returns null until a model has been set.
     */
    @Bindable
    protected BaseMapViewModel mBaseMapViewModel;

    /**
     * The views arrive already found in the inflated tree, and _localFieldCount tells the base how
     * many observable fields it watches; the subclass passes 1.
     */
    protected ViewInitialClBinding(Object _bindingComponent, View _root, int _localFieldCount,
        HelveticaButton btnFirstChoice, HelveticaButton btnSearch, ConstraintLayout clInitialContainer,
        HelveticaTextView tvManualEntry) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnFirstChoice = btnFirstChoice;
        this.btnSearch = btnSearch;
        this.clInitialContainer = clInitialContainer;
        this.tvManualEntry = tvManualEntry;
    }

    /**
     * The implementation must also register the model for change callbacks and schedule a rebind,
     * not just store it.
     */
    public abstract void setBaseMapViewModel(@Nullable BaseMapViewModel baseMapViewModel);

    @Nullable
    public BaseMapViewModel getBaseMapViewModel() {
        return mBaseMapViewModel;
    }

    @NonNull
    public static ViewInitialClBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ViewInitialClBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Inflates without a parent and unattached; the cast holds because this layout id maps to
        // this binding type.
        return (ViewInitialClBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_initial_cl, null, false, bindingComponent);
    }

    @NonNull
    public static ViewInitialClBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToParent) {
        return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ViewInitialClBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToParent,
            @Nullable Object bindingComponent) {
        // With attachToParent true the inflated tree is added to root, and the binding is still
        // returned.
        return (ViewInitialClBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_initial_cl, root, attachToParent, bindingComponent);
    }

    public static ViewInitialClBinding bind(@NonNull View v) {
        return bind(v, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewInitialClBinding bind(@NonNull View v, @Nullable Object bindingComponent) {
        // The view must be the root of a view_initial_cl layout for the cast to succeed.
        return (ViewInitialClBinding)bind(bindingComponent, v, R.layout.view_initial_cl);
    }
}
