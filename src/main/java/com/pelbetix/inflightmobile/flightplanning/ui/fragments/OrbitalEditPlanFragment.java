/*
 * Shows and edits a circular orbit (a centre point and a radius) on a Mapbox map and saves it as
 * the flight plan. The fragment reads a PlanningViewModel from its arguments and wraps it in a
 * PlanningEditOrbitViewModel that is bound to the layout. An OrbitalDrawController draws the orbit
 * and reports each change back through orbitChange. orbitChange validates the orbit, copies it
 * into the shared PlanningState and turns the save button on or off. Manual entry runs in a
 * separate activity under request code 25, and its result goes through previewPlan. Saving hands
 * the plan id back to the host activity and closes it.
 */
package com.pelbetix.inflightmobile.flightplanning.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.pelbetix.inflightmobile.ManualOrbitPlanActivity;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.databinding.FragmentEditOrbitPlanBinding;
import com.pelbetix.inflightmobile.flightplanning.interfaces.IPlanningFragment;
import com.pelbetix.inflightmobile.flightplanning.interfaces.StateObserver;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.flightplanning.state.PlanningState;
import com.pelbetix.inflightmobile.flightplanning.util.FlightPlanningUtils;
import com.pelbetix.inflightmobile.flightplanning.validator.DJIFlightPathValidator;
import com.pelbetix.inflightmobile.flightplanning.validator.FlightPathValidationStatus;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.BaseMapViewModel;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningEditOrbitViewModel;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningViewModel;
import com.pelbetix.inflightmobile.model.OrbitalViewAction;
import com.pelbetix.inflightmobile.ui.controller.AlertController;
import com.pelbetix.inflightmobile.ui.controller.OrbitalDrawController;
import com.pelbetix.inflightmobile.ui.view.BreadcrumbButton;
import com.pelbetix.inflightmobile.ui.view.HelveticaTextView;

/**
 * Controller for planning state orbital edit plan view.
 */
public class OrbitalEditPlanFragment extends BaseMapFragment implements OrbitalDrawController.OnOrbitDrawControllerListener, StateObserver<PlanningState>,IPlanningFragment,BaseMapViewModel.OnMapActionRequestListener {

    private static final String ARG_CENTER = "center";
    private static final String ARG_RADIUS = "radius";

    private OrbitalDrawController orbitalDrawController;
    private FragmentEditOrbitPlanBinding fragmentEditOrbitPlanBinding;
    private BreadcrumbButton breadcrumbButton;
    private PlanningViewModel planningViewModel;
    private PlanningEditOrbitViewModel planningEditOrbitViewModel;

    /**
     * The view model travels as a Parcelable under "INTENT_KEY_PLANNING_VIEW_MODEL", and onCreate
     * reads it back under that same key.
     */
    public static OrbitalEditPlanFragment newInstance(PlanningViewModel planningViewModel) {
        OrbitalEditPlanFragment fragment = new OrbitalEditPlanFragment();
        Bundle args = new Bundle();
        args.putParcelable("INTENT_KEY_PLANNING_VIEW_MODEL",planningViewModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the argument is missing, both view models stay null. onCreateView, onResume and
        // mapBoxReady use them without a check, so the fragment must be created through
        // newInstance.
        if (getArguments() != null &&
                getArguments().getParcelable("INTENT_KEY_PLANNING_VIEW_MODEL") != null) {
            planningViewModel = getArguments().getParcelable("INTENT_KEY_PLANNING_VIEW_MODEL");
            planningEditOrbitViewModel = new PlanningEditOrbitViewModel(planningViewModel);
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding gets the edit view model before initViews runs, so layout expressions can
        // read it as soon as the views exist.
        fragmentEditOrbitPlanBinding = FragmentEditOrbitPlanBinding.inflate(inflater, container, false);
        fragmentEditOrbitPlanBinding.setPlanningEditOrbitViewModel(planningEditOrbitViewModel);
        // initViews creates orbitalDrawController here. mapBoxReady and the undo, edit and delete
        // handlers rely on it.
        initViews(planningEditOrbitViewModel,fragmentEditOrbitPlanBinding.getRoot(), savedInstanceState);
        fragmentEditOrbitPlanBinding.btnSaveNFly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                onSaveClick();
            }
        });
        return fragmentEditOrbitPlanBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means that planning-state changes and map
        // action requests reach this fragment only while it is resumed.
        planningViewModel.registerObserver(this);
        planningEditOrbitViewModel.registerMapActionRequestListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        planningViewModel.unregisterObserver(this);
        planningEditOrbitViewModel.unregisterMapActionRequestListener();
    }

    @Override
    public void mapBoxReady(MapboxMap mapboxMap) {
        orbitalDrawController.setMap(mapboxMap);
        // Once the map exists, any orbit already held in PlanningState is redrawn. If that state
        // has no centroid or no radius, nothing is drawn.
        previewPlan(planningViewModel.getPlanningState().getCentroid(),planningViewModel.getPlanningState().getRadius());
    }

    @Override
    public void onUndoButtonClick () {
        if (orbitalDrawController != null) {
            orbitalDrawController.onUndoAction();
        }
    }

    /**
     * The values are written into PlanningState first, because hasOrbitParams reads them back from
     * there.
     */
    private void previewPlan(LatLng centroid, double radius) {
        planningViewModel.getPlanningState().setCentroid(centroid);
        planningViewModel.getPlanningState().setRadius(radius);
        onParamsChanged(planningViewModel.getPlanningState().getFlightPlanParams());
        // The edit view model moves to state 2 and the orbit is drawn only when the draw
        // controller exists and both a centroid and a real radius are present.
        if (null != orbitalDrawController && hasOrbitParams()) {
            planningEditOrbitViewModel.setState(2);
            orbitalDrawController.showOrbitOnMap(centroid,radius);
        }
    }

    @Override
    public void initViews (BaseMapViewModel baseMapViewModel,View rootView, Bundle savedInstanceState) {
        // The base class sets up the map view first, and the draw controller is then attached to
        // that mMapView.
        super.initViews(baseMapViewModel,rootView,savedInstanceState);
        FrameLayout flDrawOrbital = rootView.findViewById(R.id.orbitalDrawView);
        orbitalDrawController = new OrbitalDrawController(getActivity(), flDrawOrbital, this);
        orbitalDrawController.onCreateController(mMapView);
    }

    @Override
    public void saveFlightPlan() {
        passOrbitPlan(false);
    }

    /**
     * The result is set and the activity finished only when PlanningState.saveFlightPlan returns
     * true. The intent carries "flight_id" and an "upload" flag, which is true from saveNFlyPlan
     * and false from saveFlightPlan.
     */
    private void passOrbitPlan (boolean uploadAndSend) {
        if (planningViewModel.getPlanningState().saveFlightPlan()) {
            Intent intent = new Intent();
            intent.putExtra("flight_id", planningViewModel.getPlanningState().getFlightPlanID());
            intent.putExtra("upload", uploadAndSend);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void saveNFlyPlan() {
        passOrbitPlan(true);
    }

    public void onEditActionClick () {
        if (orbitalDrawController != null) {
            orbitalDrawController.onEditAction();
        }
    }

    @Override
    public void onDeleteClick () {
        if (orbitalDrawController != null) {
            orbitalDrawController.onDeleteAction();
        }
        planningEditOrbitViewModel.setState(1);
    }

    @Override
    public void onEditState () {
        // The static alert is hidden before the draw controller switches to editing, so old
        // validation text does not stay on screen.
        alertController.hideStatic();
        onEditActionClick();
    }

    @Override
    public void onDropState () {
        // Save stays disabled while the user is asked to drop an orbit. orbitChange turns it back
        // on only after a validation that does not fail.
        setBtnSaveNFlyEnable(false);
        alertController.showStatic(getResources().getString(R.string.fp_validation_drop_orbit), AlertController.Type.GUIDE);
    }

    @Override
    public void onManualEntryClicked () {
        startManualEditing();
    }

    @Override
    public void onInitialStateSearchClicked () {
        planningEditOrbitViewModel.setState(1);
        startSearchActivity();
    }

    @Override
    public void onMapSearchClicked () {
        startSearchActivity();
    }

    private void showHelpDialog () {
        View inflate = View.inflate(getContext(), R.layout.dialog_help_orbital, null);
        HelveticaTextView btnGotoManual = inflate.findViewById(R.id.btnGotoManual);
        ImageView ibClose = inflate.findViewById(R.id.ibClose);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(inflate);
        final AlertDialog dialog = builder.create();

        // The dialog window is made transparent so that only the inflated help layout's own
        // background shows.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        btnGotoManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // The manual-entry activity is started before the dialog is dismissed, and its
                // result comes back to onActivityResult under request code 25.
                startManualEditing();
                dialog.dismiss();
            }
        });

        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 25 matches startManualEditing. The centre is read under the key "cetroid".
        // A missing radius defaults to Double.MIN_VALUE, which hasOrbitParams treats as unset, so
        // that result updates PlanningState but draws nothing.
        if(requestCode == 25 && resultCode == Activity.RESULT_OK && data != null) {
            previewPlan((LatLng) data.getParcelableExtra("cetroid"), data.getDoubleExtra("radius", Double.MIN_VALUE));
        }
    }

    /**
     * Launch the manual orbit entry screen.
     */
    private void startManualEditing () {
        Intent intent = new Intent(getActivity(), ManualOrbitPlanActivity.class);
        startActivityForResult(intent, 25);
    }

    @Override
    public void orbitChange (LatLng location, double radius) {
        // A null location is ignored completely: nothing is validated and save and undo are left
        // as they were.
        if (location != null) {
            // A new validator is built on every change, using the aircraft currently known to
            // AircraftInfoController.
            DJIFlightPathValidator flightPathValidator = new DJIFlightPathValidator(getActivity(), AircraftInfoController.getInstance().getAircraftInstance());
            FlightPathValidationStatus status = flightPathValidator.validateOrbit(location, radius, planningViewModel.getPlanningState().getFlightPlanParams());
            // The undo state is refreshed before the pass/fail branch, so it is updated even when
            // validation fails.
            setUndoEnable(orbitalDrawController.canUndo());
            // On FAIL the validator's message is shown as an error, save is disabled, and
            // PlanningState keeps its previous orbit.
            if (status.getResult() == FlightPathValidationStatus.Result.FAIL) {
                alertController.showStatic(status.getMessage(), AlertController.Type.ERROR);
                setBtnSaveNFlyEnable(false);
            } else {
                // The info text uses the radius passed to this callback. The state below, however,
                // takes its centre and radius in meters from the controller's current
                // OrbitalViewAction.
                String info = new FlightPlanningUtils(getContext()).getPlanningInfoStringForSingleOrbit(radius, status.getEstimatedTime());
                OrbitalViewAction orbitalPlan = orbitalDrawController.getOrbitalPlan();
                planningViewModel.getPlanningState().setRadius(orbitalPlan.getRadiusInMeters());
                planningViewModel.getPlanningState().setCentroid(orbitalPlan.getCenter());

                alertController.showStatic(info, AlertController.Type.INFO);
                setBtnSaveNFlyEnable(true);
            }
        }
    }

    @Override
    public void setUndoEnable (boolean enable) {
        planningEditOrbitViewModel.setUndoEnabled(enable);
    }

    @Override
    public void onStateChange(PlanningState state) {
        onParamsChanged(state.getFlightPlanParams());
    }

    private boolean hasOrbitParams() {
        // Double.MIN_VALUE marks "no radius" here, so a radius of 0 still counts as set. For
        // example, radius 0 with a non-null centroid returns true.
        boolean hasRadius = !(planningViewModel.getPlanningState().getRadius() == Double.MIN_VALUE);
        boolean hasCentroid = planningViewModel.getPlanningState().getCentroid() != null;
        return hasRadius && hasCentroid;
    }

    @Override
    public void onParamsChanged(FlightPlanParams flightPlanParams) {

    }

    @Override
    public BreadcrumbButton getBreadCrumbButton(){
        // A new button is inflated on every call, with the application context and no parent, and
        // the field keeps only the most recent one.
        breadcrumbButton =  (BreadcrumbButton) LayoutInflater.from(FlightApp.getInstance()).inflate(R.layout.planning_breadcrumb_button, null);
        breadcrumbButton.setText(getBreadcrumbString());
        return breadcrumbButton;
    }

    @Override
    public String getBreadcrumbString(){
        return FlightApp.getInstance().getString(R.string.set_cp);
    }
}
