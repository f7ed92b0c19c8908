/*
 * Shows the thermal section of the advanced flight-plan settings by inflating a fixed layout.
 * getInstance stores the given FlightPlanParams under "flight_plan_param" for the base fragment.
 * The user-default callback and onResume add no behaviour of their own.
 */
package com.pelbetix.inflightmobile.flightplanning.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;

public class ThermalSettingsFragment extends AdvanceSettingBaseFragment {
    private static final String TAG = ThermalSettingsFragment.class.getName();

    public static ThermalSettingsFragment getInstance(FlightPlanParams flightPlanParams) {
        Bundle args = new Bundle();
        args.putParcelable("flight_plan_param", flightPlanParams);
        ThermalSettingsFragment completeSettingsFragment = new ThermalSettingsFragment();
        completeSettingsFragment.setArguments(args);
        return completeSettingsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means that layout_* attributes on the layout's root view
        // have no parent to apply to.
        return inflater.inflate(R.layout.fragment_thermal_setting, null);
    }

    @Override
    public void onUserDefaultTriggered(final boolean userDefault) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
