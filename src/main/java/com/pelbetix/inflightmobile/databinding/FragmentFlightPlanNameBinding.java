/*
 * Declares the typed binding for the flight plan name layout. It exposes public handles to the
 * layout's button, root layout, name field and title, plus the bindable PlanningNameViewModel,
 * whose setter a subclass implements. The static inflate and bind methods create or attach that
 * binding and return it cast to this type, so callers work against this class.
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
import com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningNameViewModel;
import com.pelbetix.inflightmobile.ui.view.HelveticaButton;
import com.pelbetix.inflightmobile.ui.view.HelveticaEditText;
import com.pelbetix.inflightmobile.ui.view.HelveticaMedTextView;

public abstract class FragmentFlightPlanNameBinding extends ViewDataBinding {
  
    @NonNull
    public final HelveticaButton btnNext;
  
    @NonNull
    public final ConstraintLayout clParentView;
  
    @NonNull
    public final HelveticaEditText etFlightPlanName;
  
    @NonNull
    public final HelveticaMedTextView idTitle;
  
  /**
   * Read by getPlanningNameViewModel; the subclass setter is the code that writes it.
   */
  @Bindable
    protected PlanningNameViewModel mPlanningNameViewModel;

  protected FragmentFlightPlanNameBinding(Object _bindingComponent, View _root, int _localFieldCount
    , HelveticaButton btnNext
    , ConstraintLayout clParentView
    , HelveticaEditText etFlightPlanName
    , HelveticaMedTextView idTitle
    ) {
    // _localFieldCount is the number of observed objects that the base class keeps slots for.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNext = btnNext;
    this.clParentView = clParentView;
    this.etFlightPlanName = etFlightPlanName;
    this.idTitle = idTitle;
  }
  public abstract void setPlanningNameViewModel(@Nullable PlanningNameViewModel planningNameViewModel);
  @Nullable
  public PlanningNameViewModel getPlanningNameViewModel() {
    return mPlanningNameViewModel;
  }
  @NonNull
  public static FragmentFlightPlanNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToParent) {
    // Uses the application-wide default DataBindingComponent, which may be null.
    return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  /**
   * @param inflater The LayoutInflater used to inflate the View.
   * @param container If not null, this is the parent view to which the new view should be
   * attached to.
   * @param attachToParent Whether the newly inflated View should be attached to the container.
   * @param bindingComponent The DataBindingComponent used for data binding (or null).
   * @return The binding for the newly inflated layout.
   */
  @Deprecated
  @NonNull
  public static FragmentFlightPlanNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToParent, @Nullable Object bindingComponent) {
    // Inflates the fixed fragment_flight_plan_name layout and returns its binding. The cast holds
    // because that layout's binding extends this type.
    return (FragmentFlightPlanNameBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_flight_plan_name, container, attachToParent, bindingComponent);
  }
  @NonNull
  public static FragmentFlightPlanNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static FragmentFlightPlanNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy itself.
    return (FragmentFlightPlanNameBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_flight_plan_name, null, false, bindingComponent);
  }
  public static FragmentFlightPlanNameBinding bind(@NonNull View view) {
    // Attaches a binding to a view that was already inflated from this layout, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static FragmentFlightPlanNameBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The layout id tells the base class which binding class to build for this view.
    return (FragmentFlightPlanNameBinding)bind(bindingComponent, view, R.layout.fragment_flight_plan_name);
  }
}
