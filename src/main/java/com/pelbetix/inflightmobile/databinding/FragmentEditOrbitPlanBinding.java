/*
 * Declares the view references and view-model slot for the edit-orbit planning layout, together
 * with static factories that inflate or bind that layout and cast the result to this type. The
 * constructor only copies the views it is handed. Subclasses implement the model setter, and the
 * getter returns the protected field.
 */
package com.pelbetix.inflightmobile.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mapbox.mapboxsdk.maps.MapView;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningEditOrbitViewModel;
import com.pelbetix.inflightmobile.ui.view.HelveticaButton;

public abstract class FragmentEditOrbitPlanBinding extends ViewDataBinding {
    // views
    @NonNull
    public final HelveticaButton btnDelete;
    @NonNull
    public final HelveticaButton btnDrop;
    @NonNull
    public final HelveticaButton btnSaveNFly;
    @NonNull
    public final HelveticaButton btnUndo;
    @NonNull
    public final Guideline guideline2;
    @NonNull
    public final ImageView ivPrecisionLogo;
    @NonNull
    public final MapView mapview;
    @NonNull
    public final FrameLayout orbitalDrawView;
    // variables
    @Bindable
    protected PlanningEditOrbitViewModel mPlanningEditOrbitViewModel;

    protected FragmentEditOrbitPlanBinding(Object _bindingComponent, View _root, int _localFieldCount
        , HelveticaButton btnDelete
        , HelveticaButton btnDrop
        , HelveticaButton btnSaveNFly
        , HelveticaButton btnUndo
        , Guideline guideline2
        , ImageView ivPrecisionLogo
        , MapView mapview
        , FrameLayout orbitalDrawView
    ) {
        // _localFieldCount sizes the base class's table of observed fields; the view arguments
        // arrive already located by the caller.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnDelete = btnDelete;
        this.btnDrop = btnDrop;
        this.btnSaveNFly = btnSaveNFly;
        this.btnUndo = btnUndo;
        this.guideline2 = guideline2;
        this.ivPrecisionLogo = ivPrecisionLogo;
        this.mapview = mapview;
        this.orbitalDrawView = orbitalDrawView;
    }
    public abstract void setPlanningEditOrbitViewModel(@Nullable PlanningEditOrbitViewModel planningEditOrbitViewModel);
    @Nullable
    public PlanningEditOrbitViewModel getPlanningEditOrbitViewModel() {
        return mPlanningEditOrbitViewModel;
    }

    @NonNull
    public static FragmentEditOrbitPlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // This form uses the default binding component, while the deprecated overload lets a
        // caller pass its own.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentEditOrbitPlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates R.layout.fragment_edit_orbit_plan under root; with attachToRoot false, root
        // only supplies layout parameters.
        return (FragmentEditOrbitPlanBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_edit_orbit_plan, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentEditOrbitPlanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentEditOrbitPlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Passes a null parent and false, so the returned tree is detached and gets no parent
        // layout parameters.
        return (FragmentEditOrbitPlanBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_edit_orbit_plan, null, false, bindingComponent);
    }
    public static FragmentEditOrbitPlanBinding bind(@NonNull View view) {
        // Binds a view already inflated from this layout instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentEditOrbitPlanBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The cast expects the view to have been inflated from fragment_edit_orbit_plan.
        return (FragmentEditOrbitPlanBinding)bind(bindingComponent, view, R.layout.fragment_edit_orbit_plan);
    }
}
