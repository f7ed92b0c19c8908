/*
 * Lets the user draw or edit a survey polygon on a map, rotate its transects, check it and save it
 * as a flight plan. The PlanningViewModel passed in the arguments holds a PlanningState with the
 * area of interest, the flight parameters and the transect angle, and a PlanningEditGridViewModel
 * built from it drives the screen state and the side controls. Polygon edits, parameter and state
 * changes, manual entry results and map readiness all lead to onPolygonChange, which stores the
 * area, runs both validation stages, draws example transects and enables or disables the save
 * button. Observers are registered in onResume and removed in onPause, and a successful save
 * finishes the host activity with the plan id.
 */
package com.pelbetix.inflightmobile.flightplanning.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.pelbetix.inflightmobile.ManualGridPlanActivity;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.databinding.FragmentSingleGridPlanBinding;
import com.pelbetix.inflightmobile.flightcontrol.controller.CameraController;
import com.pelbetix.inflightmobile.flightplanning.controller.PlanController;
import com.pelbetix.inflightmobile.flightplanning.db.DBParseHelper;
import com.pelbetix.inflightmobile.flightplanning.interfaces.IPlanningFragment;
import com.pelbetix.inflightmobile.flightplanning.interfaces.StateObserver;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.flightplanning.state.PlanningState;
import com.pelbetix.inflightmobile.flightplanning.transectrotation.OnTransectRotation;
import com.pelbetix.inflightmobile.flightplanning.transectrotation.TransectRotation;
import com.pelbetix.inflightmobile.flightplanning.util.FlightPlanningUtils;
import com.pelbetix.inflightmobile.flightplanning.validator.DJIFlightPathValidator;
import com.pelbetix.inflightmobile.flightplanning.validator.FlightPathValidationStatus;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.BaseMapViewModel;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningEditGridViewModel;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningViewModel;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.model.FlightAreaValidationStatus;
import com.pelbetix.inflightmobile.ui.controller.AlertController;
import com.pelbetix.inflightmobile.ui.controller.PolygonDrawController;
import com.pelbetix.inflightmobile.ui.view.BreadcrumbButton;
import com.pelbetix.inflightmobile.ui.view.PolygonDrawView;
import com.pelbetix.inflightmobile.ui.view.RotateView;
import com.pelbetix.inflightmobile.util.GeoUtils;
import com.pelbetix.inflightmobile.util.MixPanelUtil;

import java.util.List;

/**
 * This fragment handle new drawing on map or edit drawing on map from Edit draw view button
 */
public class EditSingleGridFragment extends BaseMapFragment implements PolygonDrawController.PolygonDrawControllerListener,
        OnTransectRotation, PlanningEditGridViewModel.OnEditMapActionRequestListener, StateObserver<PlanningState>, IPlanningFragment {
    private static final String TAG = "EditSingleGridFrag";
    private FragmentSingleGridPlanBinding fragmentSingleGridPlanNewBinding;
    private PlanningEditGridViewModel planningEditGridViewModel;
    private PlanningViewModel planningViewModel;

    /**
     * Created in initViews; the null checks in other methods cover calls that arrive before the
     * view exists.
     */
    public PolygonDrawController polygonDrawController;
    private TransectRotation transectRotation;
    /**
     * Only ever set to true, the first time a valid path needs more than one flight, so the
     * multiple-flights warning toast appears once per fragment instance.
     */
    private boolean needsMultipleFlights = false;

    public EditSingleGridFragment() {
        // Required empty public constructor
    }

    /**
     * The view model travels as a parcelable argument, and onCreate reads it back under the same
     * key, so the two keys must match.
     */
    public static EditSingleGridFragment newInstance(PlanningViewModel planningViewModel) {
        EditSingleGridFragment fragment = new EditSingleGridFragment();

        Bundle args = new Bundle();
        args.putParcelable("INTENT_KEY_PLANNING_VIEW_MODEL", planningViewModel);
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the argument is missing both view models stay null, and later lifecycle methods use
        // them without checks, so the fragment must be created through newInstance.
        if (getArguments() != null && getArguments().getParcelable("INTENT_KEY_PLANNING_VIEW_MODEL") != null) {
            planningViewModel = getArguments().getParcelable("INTENT_KEY_PLANNING_VIEW_MODEL");
            planningEditGridViewModel = new PlanningEditGridViewModel(planningViewModel);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragmentSingleGridPlanNewBinding = FragmentSingleGridPlanBinding.inflate(inflater, container, false);
        fragmentSingleGridPlanNewBinding.setPlanningEditGridViewModel(planningEditGridViewModel);

        // Wires the polygon and rotation controllers onto the inflated root; this must happen
        // before any map callback uses polygonDrawController.
        initViews(planningEditGridViewModel, fragmentSingleGridPlanNewBinding.getRoot(), savedInstanceState);

        fragmentSingleGridPlanNewBinding.btnSaveNFly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });

        return fragmentSingleGridPlanNewBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the calls in onPause, so this fragment gets state changes and map action
        // requests only while it is resumed.
        planningViewModel.registerObserver(this);
        planningEditGridViewModel.registerMapActionRequestListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        planningViewModel.unregisterObserver(this);
        planningEditGridViewModel.unregisterMapActionRequestListener();
    }

    @Override
    public void initViews(BaseMapViewModel viewModel, View parentView, Bundle savedInstanceState) {
        super.initViews(viewModel, parentView, savedInstanceState);
        PolygonDrawView polygonDrawView = (PolygonDrawView) parentView.findViewById(R.id.polygonDrawView);
        polygonDrawController = new PolygonDrawController(mMapView, polygonDrawView, this);
        polygonDrawController.onCreate();

        RotateView rotateViewTransect = parentView.findViewById(R.id.rotateViewTransect);
        // The rotation control starts at the angle already stored in the state, so a reopened plan
        // shows its saved rotation.
        transectRotation = new TransectRotation(rotateViewTransect, this, planningViewModel.getPlanningState().getTransectAngle());
    }

    @Override
    public void mapBoxReady(MapboxMap mapboxMap) {
        // The controller must have the map before any shape is drawn, which is why an existing
        // area is loaded here and not in initViews.
        polygonDrawController.setMap(mapboxMap);
        if (hasAOI()) {
            handleExistingPlanData(planningViewModel.getPlanningState());
        }
    }

    @Override
    public void onDeleteClick() {
        onDeletePlan();
    }

    @Override
    public void onDropState() {
        alertController.showStatic(FlightApp.getInstance().getString(R.string.fp_validation_drop_polygon), AlertController.Type.GUIDE);
    }

    @Override
    public void onManualEntryClicked() {
        // Request code 24 must match the check in onActivityResult; the encoded area is sent only
        // when one exists, so for a new plan the manual entry screen gets just the parameters.
        Intent intent = new Intent(getActivity(), ManualGridPlanActivity.class);

        FlightPlanParams data = planningViewModel.getPlanningState().getFlightPlanParams();
        intent.putExtra("flight_plan_param", data);
        List<LatLng> aoi = planningViewModel.getPlanningState().getAOI();
        if (aoi != null) {
            intent.putExtra("coordinates", DBParseHelper.encodeCoords(aoi));
        }

        startActivityForResult(intent, 24);
    }

    @Override
    public void onEditState() {
        // Resets the shape first; startEditState then reloads the stored area, if any, as an
        // editable shape.
        polygonDrawController.initShape(null);
        alertController.hideStatic();
        startEditState();
    }

    private void onDeletePlan() {
        // Returns the screen to state 1 and edit type 0, removes the drawn shape, hides the
        // rotation view and keeps the map flat and north-up.
        planningEditGridViewModel.setState(1);
        planningEditGridViewModel.setEditType(0);
        polygonDrawController.clearShape();
        if (transectRotation != null){
            transectRotation.disableTransectRotation();
        }
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
    }

    @Override
    public void onUndoButtonClick() {
        polygonDrawController.undo();
    }

    @Override
    public void onInitialStateSearchClicked() {
        // Searching from the initial screen moves it to state 1 before the search activity opens.
        planningEditGridViewModel.setState(1);
        startSearchActivity();
    }

    @Override
    public void onMapSearchClicked() {
        startSearchActivity();
    }

    @Override
    public void onParamsChanged(FlightPlanParams flightPlanParams) {
        // The argument is not used: validation reruns on the stored area so that transects and
        // messages match the new parameters, and nothing happens while there is no area.
        if (hasAOI()) {
            List<LatLng> pointsList = planningViewModel.getPlanningState().getAOI();
            onPolygonChange(pointsList);
        }
    }

    @Override
    public void polygonChange(List<LatLng> polygonPoints) {
        onPolygonChange(polygonPoints);
    }

    @Override
    public void setUndoEnable(boolean enable) {
        planningEditGridViewModel.setUndoEnabled(enable);
    }

    @Override
    public FlightPlanParams fetchParams() {
        return planningViewModel.getPlanningState().getFlightPlanParams();
    }

    /**
     * Initiate edit mode for an existing survey area.
     */
    private void startEditState() {

        // Loads the stored area into the controller as an editable shape and centers the map on it
        // with the standard map margin.
        if (mMap != null) {
            if (hasAOI()) {
                if (polygonDrawController != null) {
                    List<LatLng> pointsList = planningViewModel.getPlanningState().getAOI();
                    polygonDrawController.reInitShape(pointsList);
                    centerOnSurveyArea(pointsList, getResources().getDimension(R.dimen.margin_map), null);
                }
            }
        }
        // Undo is only ever enabled here, never disabled, so an earlier enabled state is kept.
        if (polygonDrawController != null && polygonDrawController.canUndo()) {
            planningEditGridViewModel.setUndoEnabled(true);
        }

        if (transectRotation != null && transectRotation.isTransectRotationViewVisible()) {
            transectRotation.disableTransectRotation();
        }

        // Shows the side controls and turns off rotate and tilt, keeping the map north-up and flat
        // while the user edits.
        planningEditGridViewModel.setRightControlsVisible(true);

        if (mMap != null) {
            mMap.getUiSettings().setRotateGesturesEnabled(false);
            mMap.getUiSettings().setTiltGesturesEnabled(false);
        }
    }

    @Override
    public void transectRotated(int angle) {
        // A rotation is ignored while there is no area or no parameters; otherwise the new angle
        // is stored in the state before the controller refreshes the polygon info.
        if (planningViewModel.getPlanningState().getAOI() != null && planningViewModel.getPlanningState().getFlightPlanParams() != null) {
            planningViewModel.getPlanningState().setTransectAngle(angle);
            polygonDrawController.updatePolygonInfo(false);
        }
    }

    @Override
    public void transectRotationVisibilityChange(boolean show) {
        // Every map gesture is off while the rotation view is shown; when it hides, all gestures
        // come back on, including the rotate and tilt that edit state turned off.
        mMap.getUiSettings().setAllGesturesEnabled(!show);
    }

    /**
     * Called by the polygon controller when its underlying state has been changed.
     *
     * @param pointsList The updated polygon
     */
    public void onPolygonChange(List<LatLng> pointsList) {

        // A null or empty polygon, or a missing controller, only disables saving; the stored area
        // is left unchanged in that case.
        if (pointsList != null && !pointsList.isEmpty() && polygonDrawController != null) {
            planningViewModel.getPlanningState().setAOI(pointsList);

            // The area in acres feeds both the parameter check and the info text shown to the
            // user.
            double areaInAcres = GeoUtils.getAreaInAcres(pointsList);

            // First stage: the parameters are checked against the area, and a failure shows its
            // message, disables saving and removes any drawn transects.
            FlightAreaValidationStatus status = PlanController.validateParams(planningViewModel.getPlanningState().getFlightPlanParams(), areaInAcres);
            if (!status.isValid()) {
                alertController.showStatic(status.getMessage(), status.getAlertType());
                setBtnSaveNFlyEnable(false);
                polygonDrawController.clearTransects();
            } else {
                // Second stage: example transects built from the polygon and parameters are
                // checked by the path validator for the current aircraft, and a FAIL reuses the
                // first status object to show an error.
                List<LatLng> exampleTransects = FlightApp.getInstance().getPlanController().getExampleTransects(pointsList, planningViewModel.getPlanningState().getFlightPlanParams());
                FlightPathValidationStatus flightPathValidationStatus = new DJIFlightPathValidator(getActivity(), AircraftInfoController.getInstance().getAircraftInstance())
                        .validate(exampleTransects, planningViewModel.getPlanningState().getFlightPlanParams());
                if (flightPathValidationStatus.getResult() == FlightPathValidationStatus.Result.FAIL) {
                    status.setAlertType(AlertController.Type.ERROR);
                    status.setMessage(flightPathValidationStatus.getMessage());
                    alertController.showStatic(status.getMessage(), status.getAlertType());
                    setBtnSaveNFlyEnable(false);
                    polygonDrawController.clearTransects();
                } else {
                    polygonDrawController.setAltitude(planningViewModel.getPlanningState().getAltitude());
                    String planningInfo;
                    // The ground resolution comes from the current aircraft's camera at the
                    // planned altitude and is shown in the info text.
                    double gsd = new CameraController().getCameraPropertiesForAircraft(AircraftInfoController.getInstance().getAircraftInstance()).getResolutionInCM(planningViewModel.getPlanningState().getAltitude());
                    FlightPlanningUtils utils = new FlightPlanningUtils(getContext());
                    // A WARN result draws the transects in the warning color and reports the
                    // estimated number of flights; a pass uses the default color and reports the
                    // estimated time.
                    if (flightPathValidationStatus.getResult() == FlightPathValidationStatus.Result.WARN) {
                        polygonDrawController.drawExampleTransects(exampleTransects, ContextCompat.getColor(getContext(), R.color.transect_warn));
                        planningInfo = utils.getPlanningInfoStringForMultipleFlights(areaInAcres, flightPathValidationStatus.getEstimatedFlights(), gsd);
                    } else {
                        polygonDrawController.drawExampleTransects(exampleTransects);
                        planningInfo = utils.getPlanningInfoStringForSingleFlight(areaInAcres, flightPathValidationStatus.getEstimatedTime(), gsd);
                    }

                    alertController.showStatic(planningInfo, AlertController.Type.INFO);
                    if (!needsMultipleFlights && flightPathValidationStatus.getEstimatedFlights() > 1) {
                        alertController.showTextAlert(getResources().getString(R.string.flight_plan_needs_multiple_flights), AlertController.Type.WARN, AlertController.Duration.SHORT);
                        needsMultipleFlights = true;
                    }
                    // Saving is enabled for both pass and warn results; only the two failure paths
                    // above disable it.
                    setBtnSaveNFlyEnable(true);
                }
            }
        } else {
            setBtnSaveNFlyEnable(false);
        }
    }

    private void startRotationState() {
        // Only works when an area exists: it hides the side controls, disables undo, toggles the
        // rotation view, centers with the rotation margin and clears the vertex markers.
        if (hasAOI()) {
            planningEditGridViewModel.setRightControlsVisible(false);
            planningEditGridViewModel.setUndoEnabled(false);
            transectRotation.toggleTransectRotationView();
            List<LatLng> pointsList = planningViewModel.getPlanningState().getAOI();
            centerOnSurveyArea(pointsList, getResources().getDimension(R.dimen.margin_transect_rotation), null);
            polygonDrawController.clearMarkerPoints();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of -1 is Activity.RESULT_OK; the parsed area is stored even when it is
        // empty, but it is redrawn only when it has points.
        if(requestCode == 24 && resultCode == -1 && data!=null) {
            String positionstring = data.getStringExtra("coordinates");
            List<LatLng> coords = DBParseHelper.parseCoords(positionstring);
            planningViewModel.getPlanningState().setAOI(coords);

            if (!coords.isEmpty()) {
                handleExistingPlanData(planningViewModel.getPlanningState());
            }
        }
    }

    /**
     * Loads the survey area of the given state and draws it on the map.
     *
     * @param flightPlanParameters The state holding the survey area.
     */
    private void handleExistingPlanData(PlanningState flightPlanParameters) {
        FlightLogger.d(TAG, "Handling existing data:");
        // Both callers pass the fragment's own state, so this stores the area it already holds;
        // state 2 marks that a shape exists.
        planningViewModel.getPlanningState().setAOI(flightPlanParameters.getAOI());
        planningEditGridViewModel.setState(2);

        // Validation and the transect drawing run before the shape itself is drawn.
        onParamsChanged(planningViewModel.getPlanningState().getFlightPlanParams());
        // Draw the flight plan shape on the map.
        if (polygonDrawController != null) {
            polygonDrawController.initShape(hasAOI() ? flightPlanParameters.getAOI() : null);
        }
    }

    @Override
    public void saveFlightPlan() {
        // Both save actions log their own event first and then save only when an area exists, with
        // no feedback when there is none.
        MixPanelUtil.getInstance().logMPEvent(MixPanelUtil.Events.PLAN_SAVE_AND_RETURN, null, null, false, true);
        if (hasAOI()) {
            commitFlightPlan(false);
        }
    }

    @Override
    public void saveNFlyPlan() {
        MixPanelUtil.getInstance().logMPEvent(MixPanelUtil.Events.PLAN_SAVE_AND_FLY, null, null, false, true);
        if (hasAOI()) {
            commitFlightPlan(true);
        }
    }

    public void commitFlightPlan(boolean fly) {
        // The activity returns RESULT_OK with the plan id and an upload flag only when the save
        // succeeds; a failed save leaves the screen open.
        if (planningViewModel.getPlanningState().saveFlightPlan()) {
            Intent intent = new Intent();
            intent.putExtra("flight_id", planningViewModel.getPlanningState().getFlightPlanID());
            intent.putExtra("upload", fly);
            getActivity().setResult(-1, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onEditChecked() {
        startEditState();
    }

    @Override
    public void onRotateChecked() {
        startRotationState();
    }

    @Override
    public BreadcrumbButton getBreadCrumbButton() {
        // The button is inflated from the application context with no parent and always gets the
        // same draw-area label.
        BreadcrumbButton btBreadcrumbButton = (BreadcrumbButton) LayoutInflater.from(FlightApp.getInstance()).inflate(R.layout.planning_breadcrumb_button, null);
        btBreadcrumbButton.setText(getBreadcrumbString());
        return btBreadcrumbButton;
    }

    @Override
    public String getBreadcrumbString() {
        return FlightApp.getInstance().getString(R.string.draw_aoi);
    }

    /**
     * Convenience methods for determining if this fragment has a survey area.
     *
     * @return True if it does, false otherwise.
     */
    private boolean hasAOI() {
        List<LatLng> aoi = planningViewModel.getPlanningState().getAOI();
        return aoi != null && !aoi.isEmpty();
    }

    @Override
    public void onStateChange(PlanningState planningState) {
        // Any change in the shared state reruns validation and redraws the transects through
        // onParamsChanged.
        onParamsChanged(planningState.getFlightPlanParams());
    }
}
