/*
 * Shows the naming step of the planning flow and supplies its breadcrumb label. The
 * PlanningViewModel from the arguments is wrapped in a PlanningNameViewModel that is bound to the
 * layout. While resumed, both this fragment and the name view model observe the shared state, so a
 * name change updates the breadcrumb text. The breadcrumb shows the plan name unless it is empty
 * or equals the default name, in which case a prompt string appears instead.
 */
package com.pelbetix.inflightmobile.flightplanning.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.databinding.FragmentFlightPlanNameBinding;
import com.pelbetix.inflightmobile.flightplanning.interfaces.IPlanningFragment;
import com.pelbetix.inflightmobile.flightplanning.interfaces.StateObserver;
import com.pelbetix.inflightmobile.flightplanning.state.PlanningState;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningNameViewModel;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningViewModel;
import com.pelbetix.inflightmobile.ui.view.BreadcrumbButton;

public class FlightPlanNameFragment extends Fragment implements IPlanningFragment, StateObserver<PlanningState> {
    private FragmentFlightPlanNameBinding fragmentFlightPlanNameNewBinding;
    private PlanningViewModel planningViewModel;
    private PlanningNameViewModel planningNameViewModel;

    private BreadcrumbButton breadcrumbButton;

    public FlightPlanNameFragment() {
        // Required empty public constructor
    }

    public static FlightPlanNameFragment newInstance(PlanningViewModel planningViewModel) {
        FlightPlanNameFragment newFragment = new FlightPlanNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("INTENT_KEY_PLANNING_VIEW_MODEL", planningViewModel);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragmentFlightPlanNameNewBinding = FragmentFlightPlanNameBinding.inflate(inflater, container, false);
        // The view models are created here, so each new view builds a fresh PlanningNameViewModel;
        // when the argument is missing they stay null and onResume fails.
        if (getArguments() != null && getArguments().getParcelable("INTENT_KEY_PLANNING_VIEW_MODEL") != null) {
            planningViewModel = getArguments().getParcelable("INTENT_KEY_PLANNING_VIEW_MODEL");
            planningNameViewModel = new PlanningNameViewModel(planningViewModel);
            fragmentFlightPlanNameNewBinding.setPlanningNameViewModel(planningNameViewModel);
        }

        return fragmentFlightPlanNameNewBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment and the name view model are registered together and removed together in
        // onPause.
        planningViewModel.registerObserver(this);
        planningViewModel.registerObserver(planningNameViewModel);
    }

    @Override
    public void onPause() {
        super.onPause();
        planningViewModel.unregisterObserver(this);
        planningViewModel.unregisterObserver(planningNameViewModel);
    }

    @Override
    public BreadcrumbButton getBreadCrumbButton() {
        // The field keeps the latest button so onStateChange can relabel it; each call inflates a
        // new one, so only the most recent button is updated.
        breadcrumbButton = (BreadcrumbButton) LayoutInflater.from(FlightApp.getInstance()).
                inflate(R.layout.planning_breadcrumb_button, null);
        breadcrumbButton.setText(getBreadcrumbString());
        return breadcrumbButton;
    }

    @Override
    public String getBreadcrumbString() {
        String name = null;
        if (planningViewModel != null) {
            name = planningViewModel.getPlanningState().getFlightPlanName();
        }

        // An empty name, the default name or a missing view model all fall back to the prompt
        // asking the user to name the plan.
        if (TextUtils.isEmpty(name) || name.equals(FlightApp.getInstance().getString(R.string.flight_name_default))) {
            name = FlightApp.getInstance().getString(R.string.name_your_flt_plan);
        }

        return name;
    }

    @Override
    public void onStateChange(PlanningState planningState) {
        // Relies on getBreadCrumbButton having been called before the first state change, since it
        // writes to the stored button.
        breadcrumbButton.setText(getBreadcrumbString());
    }
}
