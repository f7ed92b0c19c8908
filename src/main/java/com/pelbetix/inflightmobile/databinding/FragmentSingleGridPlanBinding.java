/*
 * Declares the typed view holder for the fragment_single_grid_plan layout, with one final field
 * per view that the code uses and a bindable PlanningEditGridViewModel that drives them. The
 * static inflate and bind methods call ViewDataBinding.inflateInternal or bind with that layout's
 * resource and cast the result back to this type. The concrete subclass fills the view fields
 * through the protected constructor. Callers then pass a model to setPlanningEditGridViewModel,
 * and the subclass turns the model's properties into view state.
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
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.mapbox.mapboxsdk.maps.MapView;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningEditGridViewModel;
import com.pelbetix.inflightmobile.ui.view.HelveticaButton;
import com.pelbetix.inflightmobile.ui.view.HelveticaRadioButton;
import com.pelbetix.inflightmobile.ui.view.PolygonDrawView;
import com.pelbetix.inflightmobile.ui.view.RotateView;

public abstract class FragmentSingleGridPlanBinding extends android.databinding.ViewDataBinding {

    /**
     * Read by getPlanningEditGridViewModel and written by the subclass's setter. It stays null
     * until a model is set, and the getter then returns null.
     */
    @Bindable
    protected PlanningEditGridViewModel mPlanningEditGridViewModel;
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
    public final PolygonDrawView polygonDrawView;
    @NonNull
    public final HelveticaRadioButton rbEdit;
    @NonNull
    public final HelveticaRadioButton rbRotate;
    @NonNull
    public final RadioGroup rgGridEdit;
    @NonNull
    public final RotateView rotateViewTransect;

    /**
     * The base class records the root and the number of observed local fields, and then each view
     * the subclass found is stored in its matching field.
     */
    protected FragmentSingleGridPlanBinding(Object _bindingComponent, View _root, int _localFieldCount, HelveticaButton btnDelete, HelveticaButton btnDrop, HelveticaButton btnSaveNFly, HelveticaButton btnUndo, Guideline guideline2, ImageView ivPrecisionLogo, MapView mapview, PolygonDrawView polygonDrawView, HelveticaRadioButton rbEdit, HelveticaRadioButton rbRotate, RadioGroup rgGridEdit, RotateView rotateViewTransect) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnDelete = btnDelete;
        this.btnDrop = btnDrop;
        this.btnSaveNFly = btnSaveNFly;
        this.btnUndo = btnUndo;
        this.guideline2 = guideline2;
        this.ivPrecisionLogo = ivPrecisionLogo;
        this.mapview = mapview;
        this.polygonDrawView = polygonDrawView;
        this.rbEdit = rbEdit;
        this.rbRotate = rbRotate;
        this.rgGridEdit = rgGridEdit;
        this.rotateViewTransect = rotateViewTransect;
    }

    /**
     * Implementations must register for the model's change events and schedule a rebind rather
     * than update the views at once.
     */
    public abstract void setPlanningEditGridViewModel(@Nullable PlanningEditGridViewModel PlanningEditGridViewModel);

    @Nullable
    public PlanningEditGridViewModel getPlanningEditGridViewModel() {
        return mPlanningEditGridViewModel;
    }

    /**
     * Uses the default binding component. With attachToRoot false, root only supplies layout
     * parameters and the caller must add the returned view itself.
     */
    @NonNull
    public static FragmentSingleGridPlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates fragment_single_grid_plan and casts the result, which works because that layout's
     * binding class extends this one.
     */
    @Deprecated
    @NonNull
    public static FragmentSingleGridPlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (FragmentSingleGridPlanBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_single_grid_plan, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent and without attaching, so no container supplies layout parameters to
     * the returned root.
     */
    @NonNull
    public static FragmentSingleGridPlanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentSingleGridPlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (FragmentSingleGridPlanBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_single_grid_plan, null, false, bindingComponent);
    }
    /**
     * Wraps a view already inflated from fragment_single_grid_plan, using the default binding
     * component.
     */
    public static FragmentSingleGridPlanBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Looks up the binding for the view under this layout's resource id and casts it to this type.
     */
    @Deprecated
    public static FragmentSingleGridPlanBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (FragmentSingleGridPlanBinding)bind(bindingComponent, view, R.layout.fragment_single_grid_plan);
    }
}
