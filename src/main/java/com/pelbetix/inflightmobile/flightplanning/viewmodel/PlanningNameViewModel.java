/*
 * Drives the flight-plan naming step: the name lives in the shared PlanningState owned by
 * PlanningViewModel, not here, and edits write straight into it. Data binding reads the name and a
 * derived Next-enabled flag. Completing the step either shows an error toast for an empty name or
 * advances the shared step index and logs an analytics event.
 */
package com.pelbetix.inflightmobile.flightplanning.viewmodel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightplanning.interfaces.IPlanningStepViewModel;
import com.pelbetix.inflightmobile.flightplanning.interfaces.StateObserver;
import com.pelbetix.inflightmobile.flightplanning.state.PlanningState;
import com.pelbetix.inflightmobile.util.MixPanelUtil;

public class PlanningNameViewModel extends BaseObservable implements IPlanningStepViewModel, StateObserver<PlanningState> {

    private PlanningViewModel planningViewModel;

    public PlanningNameViewModel(PlanningViewModel planningViewModel) {
        this.planningViewModel = planningViewModel;
        // Fires the initial change notification so bound views read the name already stored in the
        // state.
        onStateChange(planningViewModel.planningState);
    }

    @Bindable
    public String getNameInProgress() {
        return planningViewModel.getPlanningState().getFlightPlanName();
    }

    public void setNameInProgress(String name) {
        planningViewModel.getPlanningState().setFlightPlanName(name);
        notifyPropertyChanged(4);
    }

    /**
     * Recomputed with nameInProgress; null and empty names both disable it.
     */
    @Bindable({"nameInProgress"})
    public boolean getNameNextEnabled() {
        return !TextUtils.isEmpty(planningViewModel.getPlanningState().getFlightPlanName());
    }

    @Override
    public void onCompleteStepClicked(View v) {
        if (TextUtils.isEmpty(planningViewModel.getPlanningState().getFlightPlanName())) {
            Toast.makeText(FlightApp.getInstance(), R.string.error_empty_flight_name, Toast.LENGTH_SHORT).show();
        } else {
            // Advancing notifies every registered state observer before the event is logged.
            planningViewModel.goToNextStep();
            MixPanelUtil.getInstance().logMPEvent(MixPanelUtil.Events.PLAN_SET_NAME, null, null, false, true);
        }
    }

    @Override
    public void onStateChange(PlanningState state) {
        notifyPropertyChanged(4);
    }
}
