/*
 * Binding for the activity_flight_planning layout: it holds a final reference to each view with an
 * id, plus the PlanningViewModel bound to the layout. Callers get an instance from the static
 * inflate methods, which create the views from R.layout.activity_flight_planning, or from bind,
 * which wraps a view tree already built from that layout. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the ones that take one. The view model setter is
 * abstract, so storing the model is left to the concrete subclass.
 */
package com.pelbetix.inflightmobile.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningViewModel;
import com.pelbetix.inflightmobile.ui.view.NonSwipeableViewPager;

public abstract class ActivityFlightPlanningBinding extends ViewDataBinding {
    /**
     * Model last passed to the subclass setter; null until one is set, and returned as is by the
     * getter.
     */
    @Bindable
    protected PlanningViewModel mPlanningActivityViewModel;
    @NonNull
    public final RadioGroup breadcrumbRadioGroup;
    @NonNull
    public final Button btnAdvanced;
    @NonNull
    public final NonSwipeableViewPager fragmentPager;
    @NonNull
    public final ImageButton ibClose;
    @NonNull
    public final ConstraintLayout planningRoot;
    @NonNull
    public final Guideline toolbarGuideline;
    @NonNull
    public final View vDivider;
    /**
     * Each view argument goes to the final field of the same name, so the views are fixed for the
     * binding's life; _localFieldCount is how many observable fields the base class tracks.
     */
    protected ActivityFlightPlanningBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RadioGroup breadcrumbRadioGroup, Button btnAdvanced, NonSwipeableViewPager fragmentPager,
            ImageButton ibClose, ConstraintLayout planningRoot, Guideline toolbarGuideline,
            View vDivider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.breadcrumbRadioGroup = breadcrumbRadioGroup;
        this.btnAdvanced = btnAdvanced;
        this.fragmentPager = fragmentPager;
        this.ibClose = ibClose;
        this.planningRoot = planningRoot;
        this.toolbarGuideline = toolbarGuideline;
        this.vDivider = vDivider;
    }
    public abstract void setPlanningActivityViewModel(@Nullable PlanningViewModel planningActivityViewModel);
    @Nullable
    public PlanningViewModel getPlanningActivityViewModel() {
        return mPlanningActivityViewModel;
    }

    /**
     * attachToRoot is passed through: true adds the inflated views to root, false only uses root
     * for layout params.
     */
    @NonNull
    public static ActivityFlightPlanningBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Deprecated overload with an explicit component; the generic result of inflateInternal is
     * cast to this binding type.
     */
    @Deprecated
    @NonNull
    public static ActivityFlightPlanningBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityFlightPlanningBinding)inflateInternal(inflater, R.layout.activity_flight_planning, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, so the views are attached nowhere and no parent layout params
     * apply.
     */
    @NonNull
    public static ActivityFlightPlanningBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityFlightPlanningBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ActivityFlightPlanningBinding)inflateInternal(inflater, R.layout.activity_flight_planning, null, false, component);
    }
    /**
     * Wraps a view already inflated from activity_flight_planning instead of creating new views.
     */
    public static ActivityFlightPlanningBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityFlightPlanningBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityFlightPlanningBinding)bind(component, view, R.layout.activity_flight_planning);
    }
}
