/*
 * Lets the user set the planned flight altitude and shows it. newInstance packs the shared
 * planning view model into the arguments, and onCreate unpacks it and wraps it in an altitude view
 * model that the binding displays. The altitude view model observes the planning view model only
 * while the fragment is resumed. The meters and feet buttons open a numeric dialog. The dialog
 * converts the entry to meters, clamps it between the minimum and the stored maximum, writes it
 * into the shared planning state and notifies observers. The fragment also builds its own
 * breadcrumb button and label.
 */
package com.pelbetix.inflightmobile.flightplanning.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.databinding.FragmentAltitudeBinding;
import com.pelbetix.inflightmobile.flightplanning.interfaces.IPlanningFragment;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningAltitudeViewModel;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningViewModel;
import com.pelbetix.inflightmobile.ui.view.BreadcrumbButton;
import com.pelbetix.inflightmobile.util.Constants;
import com.pelbetix.inflightmobile.util.ConversionUtils;
import com.pelbetix.inflightmobile.util.SharedPreferencesUtil;

public class AltitudeFragment extends Fragment implements IPlanningFragment {

    /**
     * Arguments key shared by newInstance, which writes the parcelable, and onCreate, which reads
     * it back.
     */
    private static final String INTENT_KEY_PLANNING_VIEW_MODEL = "INTENT_KEY_PLANNING_VIEW_MODEL";

    private FragmentAltitudeBinding fragmentAltitudeBinding;
    private PlanningViewModel planningViewModel;
    private PlanningAltitudeViewModel planningAltitudeViewModel;
    private BreadcrumbButton breadcrumbButton;

    public static AltitudeFragment newInstance(PlanningViewModel planningViewModel) {
        AltitudeFragment altitudeFragment = new AltitudeFragment();
        Bundle args = new Bundle();
        args.putParcelable(INTENT_KEY_PLANNING_VIEW_MODEL, planningViewModel);
        altitudeFragment.setArguments(args);
        return altitudeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this argument both view models stay null. onResume, onPause and the dialog all
        // use planningViewModel, so the fragment must be created through newInstance.
        if (getArguments() != null && getArguments().getParcelable(INTENT_KEY_PLANNING_VIEW_MODEL) != null) {
            planningViewModel = getArguments().getParcelable(INTENT_KEY_PLANNING_VIEW_MODEL);
            // The altitude view model is built over the same planning view model that the dialog
            // later writes to, so it can reflect new altitudes.
            planningAltitudeViewModel = new PlanningAltitudeViewModel(planningViewModel);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentAltitudeBinding = FragmentAltitudeBinding.inflate(inflater, container, false);
        // The layout binds to the altitude view model. It is null if onCreate found no argument.
        fragmentAltitudeBinding.setPlanningAltitudeViewModel(planningAltitudeViewModel);

        return fragmentAltitudeBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One listener class serves both buttons and tells them apart by view id.
        fragmentAltitudeBinding.ibMeters.setOnClickListener(new OnAltitudeEditClickListener());
        fragmentAltitudeBinding.ibFeet.setOnClickListener(new OnAltitudeEditClickListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means notifyObservers only reaches the
        // altitude view model while this screen is visible.
        planningViewModel.registerObserver(planningAltitudeViewModel);
    }

    @Override
    public void onPause() {
        super.onPause();
        planningViewModel.unregisterObserver(planningAltitudeViewModel);
    }

    @Override
    public BreadcrumbButton getBreadCrumbButton() {
        // Inflates a new button on every call, with no parent, and overwrites the field with the
        // latest one.
        breadcrumbButton = (BreadcrumbButton) LayoutInflater.from(FlightApp.getInstance()).inflate(R.layout.planning_breadcrumb_button, null);
        breadcrumbButton.setText(getBreadcrumbString());
        return breadcrumbButton;
    }

    @Override
    public String getBreadcrumbString() {
        return FlightApp.getInstance().getString(R.string.set_altitude);
    }

    public class OnAltitudeEditClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Any other view id does nothing.
            switch (view.getId()) {
                case R.id.ibFeet:
                    promptForFlightAlt(false);
                    break;
                case R.id.ibMeters:
                    promptForFlightAlt(true);
                    break;
            }
        }
    }

    /**
     * Prompts the user for the flight altitude in either meters or feet. It will handle the conversion
     * and store the value internally.
     *
     * @param isMeters If true, we are editing metric altitudes
     */
    public void promptForFlightAlt(final boolean isMeters) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The maximum is read from preferences each time the dialog opens and is treated as
        // meters. Entries are converted to meters before being compared with it.
        final float MAX_ALTITUDE = SharedPreferencesUtil.getMaxFlightHeight();
        builder.setTitle(R.string.flight_plan_prompt_title_altitude);

        final EditText etAltitude;
        etAltitude = new EditText(getContext());
        etAltitude.setHint(R.string.flight_alt_hint);
        // A plain number class allows digits only. Together with the length filter, this keeps
        // parseInt to small non-negative integers.
        etAltitude.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The character limit is the digit count of the maximum in the chosen unit. For example, a
        // maximum of 120 allows 3 characters for meters, and a feet conversion that truncates to
        // 1640 allows 4. The limit does not stop 999 being typed, so the clamp below is still
        // needed.
        int digits = isMeters ? String.valueOf((int) MAX_ALTITUDE).length() : String.valueOf((int) ConversionUtils.metersToFeet(MAX_ALTITUDE)).length();
        etAltitude.setFilters(new InputFilter[]{new InputFilter.LengthFilter(digits)});
        builder.setView(etAltitude);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty input leaves the stored altitude unchanged and sends no notification, but
                // the dialog is still dismissed.
                if (!TextUtils.isEmpty(etAltitude.getText())) {
                    double altitudeToUse;
                    // Get the text entry value as an integer
                    altitudeToUse = Integer.parseInt(etAltitude.getText().toString());
                    // If the altitude is not in meters, convert to meters.
                    if (!isMeters) {
                        // Converting first means both clamp limits below are compared in meters,
                        // whichever button opened the dialog.
                        altitudeToUse = ConversionUtils.feetToMeters(altitudeToUse);
                    }
                    // If altitude is below the minimum, set to the minimum
                    if (altitudeToUse < Constants.MIN_ALTITUDE_METERS) {
                        planningViewModel.getPlanningState().setAltitude(Constants.MIN_ALTITUDE_METERS);
                        // If the user is entering values above the max, set that height max.
                    } else if (altitudeToUse > MAX_ALTITUDE) {
                        planningViewModel.getPlanningState().setAltitude(MAX_ALTITUDE);
                    } else {
                        planningViewModel.getPlanningState().setAltitude(altitudeToUse);
                    }
                    // Sent only after the altitude is written, so observers read the new value.
                    planningViewModel.notifyObservers();
                }
                dialog.dismiss();
            }
        });
        // Cancel closes the dialog without touching the planning state.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
}
