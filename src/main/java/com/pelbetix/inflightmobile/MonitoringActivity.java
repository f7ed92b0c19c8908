/*
 * Runs the main flight screen. onCreate wires singleton controllers, six fragments and three
 * confirmation sliders, and each fragment callback is routed by a switch on its code to the plan,
 * mission, execution, video or camera controller. Flight state lives in a few fields that the flow
 * moves through in order: choosing a plan runs prepareFlight, the take-off slider starts the
 * flight, the TAKEOFF action sets the modes and starts the clock and the log summary, and a
 * LANDING action or a disconnect runs endFlight, which writes the log. Grid and video flights
 * report through the fp-prefixed callbacks, and orbits through forwarders that reach the same
 * code. onDestroy stops the clock and undoes the listener registrations and the service binding
 * made in onCreate.
 */
package com.pelbetix.inflightmobile;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannedString;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.aircraft.model.AircraftInfo;
import com.pelbetix.inflightmobile.api.forceupdate.ForceUpdateDialog;
import com.pelbetix.inflightmobile.api.forceupdate.interfaceforceupdateview.ForceUpdateView;
import com.pelbetix.inflightmobile.api.forceupdate.model.ForceUpdateApiResponse;
import com.pelbetix.inflightmobile.api.forceupdate.presenter.ForceUpdatePresenter;
import com.pelbetix.inflightmobile.api.job.MapDownloadJob;
import com.pelbetix.inflightmobile.api.model.PHFile;
import com.pelbetix.inflightmobile.api.model.VideoFile;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.connectivity.ConnectivityEvent;
import com.pelbetix.inflightmobile.connectivity.DJIConnectivityService;
import com.pelbetix.inflightmobile.connectivity.interfaces.IConnectionObserver;
import com.pelbetix.inflightmobile.flightcontrol.controller.ExecutionController;
import com.pelbetix.inflightmobile.flightcontrol.controller.MissionController;
import com.pelbetix.inflightmobile.flightcontrol.controller.VideoController;
import com.pelbetix.inflightmobile.flightcontrol.enums.CameraOperation;
import com.pelbetix.inflightmobile.flightcontrol.interfaces.CameraStateListener;
import com.pelbetix.inflightmobile.flightcontrol.interfaces.FlightPackageListener;
import com.pelbetix.inflightmobile.flightcontrol.interfaces.IMissionObserver;
import com.pelbetix.inflightmobile.flightcontrol.interfaces.IMissionView;
import com.pelbetix.inflightmobile.flightcontrol.model.MissionAction;
import com.pelbetix.inflightmobile.flightcontrol.model.MissionStatus;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.CameraProperties;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.SensorProperties;
import com.pelbetix.inflightmobile.flightplanning.controller.PlanController;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.flightplanning.model.FlightProgress;
import com.pelbetix.inflightmobile.flightplanning.ui.activities.PlanningActivity;
import com.pelbetix.inflightmobile.latasclient.controller.LATASController;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.mapdownload.util.MapDownloadUtils;
import com.pelbetix.inflightmobile.ui.controller.AlertController;
import com.pelbetix.inflightmobile.ui.fragment.BottomToolbarFragment;
import com.pelbetix.inflightmobile.ui.fragment.BottomToolbarFragmentListener;
import com.pelbetix.inflightmobile.ui.fragment.CameraFeedFragment;
import com.pelbetix.inflightmobile.ui.fragment.CameraFeedFragmentListener;
import com.pelbetix.inflightmobile.ui.fragment.DiagnosticsDialogFragment;
import com.pelbetix.inflightmobile.ui.fragment.MissionMapFragment;
import com.pelbetix.inflightmobile.ui.fragment.QuickSettingsFragment;
import com.pelbetix.inflightmobile.ui.fragment.QuickSettingsFragmentListener;
import com.pelbetix.inflightmobile.ui.fragment.ToolboxFragment;
import com.pelbetix.inflightmobile.ui.fragment.ToolboxFragmentListener;
import com.pelbetix.inflightmobile.ui.fragment.TopToolbarFragment;
import com.pelbetix.inflightmobile.ui.fragment.TopToolbarFragmentListener;
import com.pelbetix.inflightmobile.ui.view.QuadLandNowSliderView;
import com.pelbetix.inflightmobile.ui.view.QuadRTLSliderView;
import com.pelbetix.inflightmobile.ui.view.QuadTakeoffSliderView;
import com.pelbetix.inflightmobile.ui.view.TouchableWrapper;
import com.pelbetix.inflightmobile.util.FPCDialogUtils;
import com.pelbetix.inflightmobile.util.FileUtil;
import com.pelbetix.inflightmobile.util.FlightPlanIO;
import com.pelbetix.inflightmobile.util.GeoUtils;
import com.pelbetix.inflightmobile.util.MixPanelUtil;
import com.pelbetix.inflightmobile.util.RateUs;
import com.pelbetix.inflightmobile.util.SharedPreferencesUtil;
import com.pelbetix.inflightmobile.util.enums.SurveyType;
import com.pelbetix.inflightmobile.viewmodel.MissionSummaryViewModel;

import dji.sdk.sdkmanager.DJISDKManager;

import java.util.List;
import java.util.Locale;

/**
 * The main screen. It hosts the map, toolbars, camera feed, toolbox drawer and quick settings,
 * binds the connectivity service, and passes every fragment and controller callback on to the
 * controller that handles it.
 */
public class MonitoringActivity extends AppCompatActivity implements ToolboxFragmentListener,
        TouchableWrapper.MapInteractionListener, TopToolbarFragmentListener, BottomToolbarFragmentListener,
        CameraFeedFragmentListener, QuickSettingsFragmentListener, IConnectionObserver, CameraStateListener,
        FlightPackageListener, IMissionView, IMissionObserver, ForceUpdateView {

    /**
     * Log tag for the toolbar and toolbox actions that reach a switch's default branch.
     */
    private static final String TAG = "MonitoringActivity";
    /**
     * These request codes are matched in onActivityResult alongside the planning and search codes,
     * so each of them must differ from the others.
     */
    private static final int REQ_SETTINGS = 27;
    private static final int REQ_IMPORT = 28;

    /**
     * Plan and alert controllers come from the application object, and the mission and execution
     * controllers are singletons. videoController is the only controller that this activity
     * creates itself.
     */
    private PlanController planController;
    private AlertController alertController;
    private MissionController missionController;
    private ExecutionController executionController;
    private VideoController videoController;

    /**
     * Created in onCreate and attached with one synchronous transaction, so these fields are
     * non-null for every callback that follows.
     */
    private MissionMapFragment missionMap;
    private TopToolbarFragment topToolbar;
    private BottomToolbarFragment bottomToolbar;
    private CameraFeedFragment cameraFeed;
    private ToolboxFragment toolbox;
    private QuickSettingsFragment quickSettings;

    private DrawerLayout drawer;
    private View quickSettingsContainer;
    private QuadTakeoffSliderView takeoffSlider;
    private QuadRTLSliderView rtlSlider;
    private QuadLandNowSliderView landSlider;

    /**
     * The last modes requested through setModes. onStart reapplies them, the flight checks compare
     * bottomMode with FLYING and FLYING_MANUAL, and progress updates are shown only while topMode
     * is GRID_FLIGHT.
     */
    private TopToolbarFragment.Mode topMode = TopToolbarFragment.Mode.CONNECT;
    private BottomToolbarFragment.Mode bottomMode = BottomToolbarFragment.Mode.CONNECT;
    /** Survey type of the prepared plan; 0 when none is prepared (take-off then starts a video flight). */
    private int activeType;
    /**
     * Orbit flights flip this flag directly when the pause button is pressed. Grid and video
     * flights set it from the MISSION_PAUSE and MISSION_RESUME callbacks, and endFlight clears it.
     */
    private boolean paused;
    /** The flight log's summary, begun at take-off (the drone's name arrives through a callback). */
    private MissionSummaryViewModel summary;
    /**
     * Take-off in wall-clock milliseconds. The summary records it as the start time and adds the
     * measured duration to it to get the end time.
     */
    private long takeoffTime;
    /** The take-off on the clock of time_elapsed, which measures the flight. */
    private long takeoffElapsed;
    /** time_elapsed counts from clockStart: take-off for missions, the recording's start in a video flight. */
    private long clockStart;
    /**
     * Handler on the main looper, so each tick touches the view on the UI thread.
     */
    private final Handler clock = new Handler(Looper.getMainLooper());
    private final Runnable clockTick = new Runnable() {
        // Writes the time since clockStart, then reposts itself one second later. The chain keeps
        // running until removeCallbacks stops it.
        @Override
        public void run() {
            ((TextView) findViewById(R.id.time_elapsed)).setText(formatElapsed(SystemClock.elapsedRealtime() - clockStart));
            clock.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set first, because the view lookups below read from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitoring);
        FlightApp app = FlightApp.getInstance();
        planController = app.getPlanController();
        // The alert controller is bound to this activity and the application's text-to-speech
        // before any callback can use it.
        alertController = app.getAlertController().initController(this, app.getTextToSpeech());
        app.initAWS();
        // The application object is the ServiceConnection. BIND_AUTO_CREATE starts the service if
        // it isn't already running, and onDestroy unbinds the same connection.
        bindService(new Intent(this, DJIConnectivityService.class), app, BIND_AUTO_CREATE);

        missionController = MissionController.getInstance();
        executionController = ExecutionController.getInstance();
        videoController = new VideoController();
        // Every registration here is undone in onDestroy. Until then, grid and video callbacks
        // arrive through FlightPackageListener and orbit callbacks through the mission view and
        // observer.
        missionController.fpregisterFlightPackageListener(this);
        videoController.fpregisterFlightPackageListener(this);
        executionController.registerMissionView(this);
        executionController.registerMissionObserver(this);
        // Only these six events reach onAircraftInfoChanged, and its switch has a case for each of
        // them.
        AircraftInfoController.getInstance().registerObserverForEvents(this, ConnectivityEvent.PRODUCT_CONNECTION,
                ConnectivityEvent.BATTERY_LEVEL, ConnectivityEvent.DRONE_LOCATION, ConnectivityEvent.HOME_LOCATION,
                ConnectivityEvent.FLYING_STATE, ConnectivityEvent.SERIAL_NUMBER);

        // The map sits inside a TouchableWrapper so a drag on it reports onMapInteraction.
        ViewGroup mapFrame = findViewById(R.id.main_map_frame);
        // The container is taken out of the frame and put inside the wrapper. It keeps its id, so
        // the map fragment can still be placed into it by id below.
        View mapContainer = findViewById(R.id.main_container_map);
        mapFrame.removeView(mapContainer);
        TouchableWrapper wrapper = new TouchableWrapper(this);
        wrapper.addView(mapContainer);
        mapFrame.addView(wrapper);

        missionMap = MissionMapFragment.newInstance();
        topToolbar = TopToolbarFragment.newInstance(this);
        bottomToolbar = BottomToolbarFragment.newInstance(this);
        cameraFeed = CameraFeedFragment.newInstance(this);
        toolbox = ToolboxFragment.newInstance(this, this, planController);
        quickSettings = QuickSettingsFragment.newInstance(this, this);
        // commitNow runs the transaction at once rather than posting it, so the fragments are
        // attached before the listener registration and the drawer setup that follow.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container_map, missionMap)
                .replace(R.id.main_container_top_toolbar, topToolbar)
                .replace(R.id.main_container_bottom_toolbar, bottomToolbar)
                .replace(R.id.main_container_camera_feed, cameraFeed)
                .replace(R.id.main_container_toolbox, toolbox)
                .replace(R.id.main_container_quick_settings, quickSettings)
                .commitNow();
        // Camera results go to handleCameraOperationComplete. Each product connection registers
        // the listener again.
        missionController.getDJICameraController().registerListener(this);

        drawer = findViewById(R.id.main_drawer);
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Each time the drawer opens, the toolbox goes back to its plan lists.
                toolbox.switchView(ToolboxFragment.ToolboxView.OPEN_DRAWER);
            }
        });
        findViewById(R.id.main_button_toolbox).setOnClickListener(v -> drawer.openDrawer(GravityCompat.START));
        // The chosen place returns to onActivityResult under the search request code, where the
        // map camera moves to it.
        findViewById(R.id.main_button_search).setOnClickListener(v ->
                startActivityForResult(new Intent(this, SearchActivity.class), SearchActivity.SEARCH_REQUEST_CODE));
        quickSettingsContainer = findViewById(R.id.main_container_quick_settings);

        takeoffSlider = findViewById(R.id.main_slider_takeoff);
        rtlSlider = findViewById(R.id.main_slider_rtl);
        landSlider = findViewById(R.id.main_slider_land);
        // A finished slide starts the flight that prepareFlight set up. With a plan prepared and
        // no automated control, only an alert is shown. An orbit starts through the execution
        // controller. Any other type runs a grid mission when it is SINGLE_GRID and otherwise a
        // video flight; an activeType of 0 therefore flies as a video flight.
        takeoffSlider.setOnSlideListener(() -> {
            // The sliders are hidden before anything starts, so they disappear even when the start
            // only ends in an alert.
            hideSliders();
            if (activeType != 0 && !AircraftInfoController.getInstance().canUseAutomatedControl()) {
                alertController.showAlert(getString(R.string.ad_group_title_rcmode_Fail), AlertController.Type.ERROR, AlertController.Duration.LONG);
            } else if (activeType == SurveyType.SINGLE_ORBIT) {
                executionController.startMission();
            } else {
                // Orbits start their flight log in ExecutionController.setUpMission; grid and video flights here.
                FlightLogger.makeFlightLog(activeType == 0 ? "video" : planController.getActiveFlightPlan().getParams().getName());
                if (activeType == SurveyType.SINGLE_GRID) missionController.startMissionTakeoff(); else videoController.startFlight();
            }
        });
        // Return-home and land-now both follow the same split: orbits go through the execution
        // controller, and grid and video flights through the mission controller.
        rtlSlider.setOnSlideListener(() -> {
            hideSliders();
            logEvent(MixPanelUtil.Events.MISSION_GO_HOME);
            if (activeType == SurveyType.SINGLE_ORBIT) executionController.goHome(); else missionController.quadRTL();
        });
        landSlider.setOnSlideListener(() -> {
            hideSliders();
            logEvent(MixPanelUtil.Events.MISSION_LAND_NOW);
            if (activeType == SurveyType.SINGLE_ORBIT) executionController.landNow(); else missionController.tryLandingDrone();
        });

        // LATAS starts with the on/off setting and the region saved in shared preferences.
        LATASController.getInstance().initializeController(this, SharedPreferencesUtil.isLATASServiceOn(), SharedPreferencesUtil.getLATASRegion());
        RateUs.appLaunched(this);
        // The version check answers later through showForceUpdateDialog.
        new ForceUpdatePresenter(this).getApiResponseForVersion();
    }

    @Override
    protected void onStart() {
        // By this point the fragments' views exist, so setModes can show the remembered modes.
        super.onStart();
        // The fragment views exist from here on, so the remembered modes can be applied.
        setModes(topMode, bottomMode);
    }

    @Override
    protected void onDestroy() {
        // The clock goes first, so no pending tick writes to the view after the activity is gone.
        clock.removeCallbacks(clockTick);
        AircraftInfoController.getInstance().unregisterObserver(this);
        missionController.fpunregisterFlightPackageListener(this);
        videoController.fpunregisterFlightPackageListener(this);
        executionController.unregisterMissionView(this);
        executionController.unregisterMissionObserver(this);
        // Passing null leaves the camera controller with no listener pointing at this activity.
        missionController.getDJICameraController().registerListener(null);
        LATASController.getInstance().close();
        // Matches the bindService call in onCreate, using the same connection object.
        unbindService(FlightApp.getInstance());
        super.onDestroy();
    }

    /**
     * Both fields are updated at once on the calling thread, and the fragments are updated on the
     * UI thread. Callers on any thread see the latest modes in topMode and bottomMode, even before
     * the toolbars show them.
     */
    private void setModes(final TopToolbarFragment.Mode top, final BottomToolbarFragment.Mode bottom) {
        topMode = top;
        bottomMode = bottom;
        runOnUiThread(() -> {
            topToolbar.setMode(top);
            bottomToolbar.setMode(bottom);
        });
    }

    private void hideSliders() {
        takeoffSlider.setVisibility(View.GONE);
        rtlSlider.setVisibility(View.GONE);
        landSlider.setVisibility(View.GONE);
    }

    /**
     * Keeps at most one slider visible. Tapping the button of the slider that is showing hides all
     * three. Tapping another button hides the others and shows that one.
     */
    private void toggleSlider(View slider) {
        boolean show = slider.getVisibility() != View.VISIBLE;
        hideSliders();
        slider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The top toolbar's height in pixels, handed to previewFlightPlan. It is 0 before the first
     * layout.
     */
    private int topPx() {
        return findViewById(R.id.main_container_top_toolbar).getHeight();
    }

    /**
     * Called after each plan or progress change, so the drawer lists reflect the stored plans and
     * incomplete flights.
     */
    private void refreshPlans() {
        toolbox.switchView(ToolboxFragment.ToolboxView.OPEN_DRAWER);
        toolbox.refreshFlightPlanAdapter();
        toolbox.refreshIncFlightPlanAdapter();
    }

    /**
     * A null flightId with a survey type creates a new plan, and an id with a null type edits an
     * existing one. The result comes back to onActivityResult under the planning request id.
     */
    private void startPlanning(Integer flightId, Integer surveyType) {
        startActivityForResult(PlanningActivity.getStartingIntent(this, flightId, surveyType), PlanningActivity.PLANNING_REQUEST_ID);
    }

    private void flyPlan(int flightId) {
        // The plan must be loaded first, because prepareFlight reads the active plan, waypoint
        // mission and capture parameters from the plan controller.
        planController.loadFlightPlan(flightId);
        prepareFlight(planController.getActiveFlightPlan(), null);
    }

    /** Grid plans are uploaded now and take-off waits for UPLOAD_COMPLETE; orbits are scheduled on the timeline. */
    private void prepareFlight(FlightPlan plan, FlightProgress progress) {
        // Set before anything else, because the sliders, logEvent and flightSummary decide what to
        // do from this value.
        activeType = plan.getType();
        if (activeType == SurveyType.SINGLE_ORBIT) {
            executionController.setUpMission(plan);
        } else {
            // For grid plans, take-off stays disabled until the UPLOAD_COMPLETE callback enables
            // the slider again. Orbits leave it as it is.
            takeoffSlider.setEnabled(false);
            // A null progress flies the plan from its start, and a progress resumes the incomplete
            // flight it records.
            if (progress == null) {
                missionController.setMission(plan, planController.getWaypointMission(), planController.getCaptureParams());
            } else {
                missionController.setMission(progress, planController.getWaypointMission(), planController.getCaptureParams());
            }
            // Runs after setMission, since it works on the mission just set.
            missionController.prepareMission();
        }
        drawer.closeDrawers();
        setModes(TopToolbarFragment.Mode.TAKEOFF_SCREEN, BottomToolbarFragment.Mode.QUAD_CONTROL);
        // The plan, or the remaining part of it, is shown below the top toolbar.
        missionMap.previewFlightPlan(plan, progress, topPx());
    }

    private void logEvent(MixPanelUtil.Events event) {
        // A video flight's events carry no plan: the plan controller still holds the last plan chosen.
        boolean video = activeType == 0 && event.toString().startsWith("Mission.");
        MixPanelUtil.getInstance().logMPEvent(event, video ? null : planController.getActiveFlightPlan(),
                video ? null : missionController.getMissionProgress(), cameraFeed.isCondensed(), true);
    }

    private String formatElapsed(long millis) {
        // Integer division truncates, so 125300 ms becomes 125 s and shows as "02:05". Minutes are
        // not capped: 3723 s shows as "62:03".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void startClock() {
        // The time starts at the moment of the call, not at an earlier take-off.
        clockStart = SystemClock.elapsedRealtime();
        // Removing any pending tick first keeps a single chain of ticks running. The direct run
        // shows "00:00" at once.
        clock.removeCallbacks(clockTick);
        clockTick.run();
    }

    private void deletePlan(int planId) {
        logEvent(MixPanelUtil.Events.SIDEBAR_DELETE_PLAN);
        planController.deleteFlightPlan(planId);
        // The map may be previewing the deleted plan, so its display is cleared.
        missionMap.setFlightDisplay(null);
        refreshPlans();
    }

    private void createPlan(MixPanelUtil.Events event) {
        logEvent(event);
        // The dialog hands back the chosen survey type, which starts planning a new plan of that
        // type.
        new FPCDialogUtils(this, surveyType -> startPlanning(null, surveyType)).showFPCDialog();
    }

    /** Drops the prepared plan: the next take-off starts a video flight unless a plan is chosen again. */
    private void dropPlan() {
        if (activeType == SurveyType.SINGLE_ORBIT) {
            // Each flight type is cleared in the controller that set it up. For grid and video, a
            // running upload is cancelled before the mission is cleared.
            executionController.clearMission();
        } else {
            missionController.handleUploadCancel();
            missionController.clearMission();
        }
        activeType = 0;
        hideSliders();
        // Undoes the disabling that prepareFlight applies to grid plans.
        takeoffSlider.setEnabled(true);
        missionMap.setFlightDisplay(null);
    }

    private void endFlight() {
        // This must run before activeType is reset, so the landing event still carries the flown
        // plan.
        logEvent(MixPanelUtil.Events.MISSION_LANDED);
        // The elapsed time stops at the landing and keeps its last value on screen.
        clock.removeCallbacks(clockTick);
        paused = false;
        setModes(TopToolbarFragment.Mode.QUAD_ACTIVE, BottomToolbarFragment.Mode.QUAD_CONTROL);
        // The map's flight trail, started at take-off, is cleared for the next flight.
        missionMap.resetTrail();
        LATASController.getInstance().getLatasUpdateListener().updateMissionProgress(LATASController.MISSION_COMPLETED);
        // flightSummary reads activeType, so it also has to run before the reset below.
        FlightLogger.stopLog(flightSummary());
        // The prepared plan is flown: the next take-off starts a video flight unless a plan is chosen again.
        activeType = 0;
        if (FlightApp.getInstance().hasConnectivityService()) FlightApp.getInstance().getConnectivityService().onMissionEndEvent();
    }

    /** The flight log's summary: the plan flown, the aircraft and its camera, the flight's times, and where it and its home are. */
    private String flightSummary() {
        // Relies on the summary that the TAKEOFF action created. Each record is made only when its
        // source is known: a null aircraft info skips the firmware, camera name and both
        // locations.
        AircraftInfoController aic = AircraftInfoController.getInstance();
        FlightPlan plan = activeType == 0 ? null : planController.getActiveFlightPlan();
        summary.setFlightPlanName(plan == null ? null : plan.getParams().getName());
        summary.recordSdkVersion();
        if (aic.getAircraftInstance() != null) summary.recordDroneModel();
        AircraftInfo info = aic.getAircraftInfo();
        if (info != null && info.getFirmwareVersion() != null) summary.recordDroneFirmwareVersion(info.getFirmwareVersion().toString());
        if (info != null) summary.recordCameraName(info.getCameraInfo().getCameraName());
        SensorProperties sensor = missionController.getSensorPropertiesForAircraft();
        // Only sensors that are CameraProperties have a focal length to record.
        if (sensor instanceof CameraProperties) summary.recordCameraFocalLength(String.valueOf(((CameraProperties) sensor).getFocalLength()));
        if (plan != null && activeType == SurveyType.SINGLE_GRID) {
            // The grid's length is the sum of the distances between consecutive transect points.
            // Points A, B and C give d(A,B) plus d(B,C), and fewer than two points give 0.
            List<LatLng> transects = planController.getTransectsForFlightPlan(plan);
            double length = 0;
            for (int i = 1; i < transects.size(); i++) length += GeoUtils.distanceLatLng(transects.get(i - 1), transects.get(i));
            summary.recordTransectsLength(length);
        }
        // Measured on the monotonic clock, so a wall-clock change during the flight leaves the
        // duration intact. With 90000 ms, the mission time reads "01:30" and the end time is the
        // take-off time plus 90000.
        long duration = SystemClock.elapsedRealtime() - takeoffElapsed;
        summary.recordMissionTime(new SpannedString(formatElapsed(duration)));
        summary.recordMissionEndTime(takeoffTime + duration);
        LatLng at = info == null ? null : info.getTelemetry().getLatLng();
        LatLng home = info == null ? null : info.getTelemetry().getHomeLatLng();
        if (at != null) summary.recordDroneLocation(at.getLatitude(), at.getLongitude(), (float) info.getTelemetry().getAltitude());
        if (home != null) summary.recordHomeLocation(home.getLatitude(), home.getLongitude());
        return summary.getMissionLog();
    }

    private void scheduleMapDownload(FlightPlan plan) {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        if (plan.getType() == SurveyType.SINGLE_ORBIT) {
            // Two corners, at bearings 315 and 135, at radius times √2 from the centre, span the
            // square that encloses the orbit. A 100 m radius puts each corner about 141 m away,
            // which is 100 m out along each axis.
            double corner = plan.getParams().getRadius() * Math.sqrt(2.0);
            bounds.include(GeoUtils.destPoint(plan.getCentroid(), 315.0, corner));
            bounds.include(GeoUtils.destPoint(plan.getCentroid(), 135.0, corner));
        } else {
            // For other plans, the bounds are the smallest box that holds every plan coordinate.
            for (LatLng point : plan.getCoords()) {
                bounds.include(point);
            }
        }
        // Map tiles for the area are queued for offline use, at the offline style and zoom range
        // and the screen's pixel density.
        MapDownloadJob.scheduleJob(new OfflineTilePyramidRegionDefinition(SharedPreferencesUtil.getMapStyleForOffline(),
                bounds.build(), MapDownloadUtils.OFFLINE_REGION_MIN_ZOOM, MapDownloadUtils.OFFLINE_REGION_MAX_ZOOM,
                getResources().getDisplayMetrics().density), plan);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored for every request.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case PlanningActivity.PLANNING_REQUEST_ID:
                // -1 is read when the extra is missing.
                int flightId = data.getIntExtra(PlanningActivity.INTENT_KEY_FLIGHT_ID, -1);
                refreshPlans();
                // Every saved plan gets its map area queued for download. A plan saved with the
                // upload flag is also prepared for flight at once.
                scheduleMapDownload(planController.getFlightPlanForId(flightId));
                if (data.getBooleanExtra(PlanningActivity.INTENT_KEY_UPLOAD, false)) {
                    flyPlan(flightId);
                }
                break;
            case REQ_SETTINGS:
                // Of the settings, only a change of map layers needs the map restyled here.
                if (getString(R.string.pref_key_map_layers).equals(data.getStringExtra(SettingsActivity.SETTING_CHANGED_KEY_EXTRA))) {
                    missionMap.setMapStyle();
                }
                break;
            case REQ_IMPORT:
                // The import runs asynchronously. Success logs the event and refreshes the lists,
                // and failure shows the error's message in a toast.
                FlightPlanIO.importFlightPlan(data.getData()).subscribe(() -> {
                            logEvent(MixPanelUtil.Events.PLAN_IMPORT);
                            refreshPlans();
                        },
                        e -> Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show());
                break;
            case SearchActivity.SEARCH_REQUEST_CODE:
                // A missing coordinate is read as 0.
                missionMap.setCameraFocus(new LatLng(data.getDoubleExtra(SearchActivity.INTENT_KEY_LAT, 0),
                        data.getDoubleExtra(SearchActivity.INTENT_KEY_LNG, 0)));
                break;
        }
    }

    /*
     * Fragment listeners
     */

    @Override
    public void onMapInteraction() {
        // Any touch on the map turns auto-pan off.
        missionMap.setAutoPan(false);
    }

    @Override
    public void handleTopToolbarAction(TopToolbarFragmentListener.Code code, Object data) {
        switch (code) {
            case QUAD_CONNECT:
                // The SDK connects to a product only once the app is registered; until then the guide shows how to connect.
                if (DJISDKManager.getInstance().hasSDKRegistered()) {
                    DJISDKManager.getInstance().startConnectionToProduct();
                } else {
                    startActivity(new Intent(this, HowToConnectActivity.class));
                }
                break;
            case QUAD_DISCONNECT:
                // The SDK drops the product and reports it through onProductDisconnect.
                DJISDKManager.getInstance().stopConnectionToProduct();
                break;
            case TAKE_OFF_SCREEN_PLAN_CANCELED:
                // Cancelling at the take-off screen drops the prepared plan and returns to the
                // connected controls.
                dropPlan();
                setModes(TopToolbarFragment.Mode.QUAD_ACTIVE, BottomToolbarFragment.Mode.QUAD_CONTROL);
                break;
            default:
                FlightLogger.i(TAG, "Top toolbar action not handled: " + code);
                break;
        }
    }

    @Override
    public void HandleBottomToolbarAction(BottomToolbarFragmentListener.Code btn) {
        switch (btn) {
            case QUAD_TAKE_OFF:
                // The button only shows or hides the slider. The take-off itself happens when the
                // slide completes.
                logEvent(MixPanelUtil.Events.MISSION_TAP_TAKEOFF_BTN);
                toggleSlider(takeoffSlider);
                break;
            case QUAD_RTL:
                toggleSlider(rtlSlider);
                break;
            case QUAD_LAND_NOW:
                toggleSlider(landSlider);
                break;
            case PAUSE_MISSION:
                // The event is chosen from the state before the change. Orbits flip paused here.
                // Grid and video flights leave the flag to the MISSION_PAUSE and MISSION_RESUME
                // callbacks.
                logEvent(paused ? MixPanelUtil.Events.MISSION_RESUME : MixPanelUtil.Events.MISSION_PAUSE);
                if (activeType == SurveyType.SINGLE_ORBIT) {
                    if (paused) executionController.resumeMission(); else executionController.pauseMission();
                    paused = !paused;
                } else if (paused) {
                    missionController.resumeMission();
                } else {
                    missionController.pauseMission();
                }
                break;
            case OPEN_QUICK_SETTINGS:
                quickSettingsContainer.setVisibility(View.VISIBLE);
                // The container's visibility and the fragment's active flag are set together, and
                // CLOSE reverses both.
                quickSettings.setIsActive(true);
                break;
            case SETTINGS_DIALOG:
                DiagnosticsDialogFragment.newInstance().show(getFragmentManager(), DiagnosticsDialogFragment.TAG);
                break;
            case PLAN_START:
                createPlan(MixPanelUtil.Events.MAIN_SCREEN_CREATE_PLAN);
                break;
            default:
                FlightLogger.i(TAG, "Bottom toolbar action not handled: " + btn);
                break;
        }
    }

    @Override
    public void handleCameraControlsAction(CameraFeedFragmentListener.Code code, Object params) {
        switch (code) {
            case VIDEO_RECORD_START:
                videoController.startCapture();
                break;
            case VIDEO_RECORD_STOP:
                videoController.stopCapture();
                break;
            case VIDEO_MARK_FRAME:
                // The number returned by markFrame is shown on the top toolbar.
                topToolbar.updateFrameCount(videoController.markFrame());
                break;
            case AUTOFOCUS_TOGGLE:
                // The params are cast by code: a Boolean for the autofocus switch, a PointF for a
                // touch on the feed.
                missionController.getDJICameraController().setCanUserFocus((Boolean) params);
                break;
            case FEED_TOUCH_AUTOFOCUS:
                missionController.getDJICameraController().setFocusTarget((PointF) params);
                break;
        }
    }

    @Override
    public void handleQuickSettingsAction(QuickSettingsFragmentListener.Code Code, Object Data) {
        switch (Code) {
            case CLOSE:
                quickSettingsContainer.setVisibility(View.GONE);
                quickSettings.setIsActive(false);
                break;
            case MAP_LAYERS:
                missionMap.setMapStyle();
                break;
            case MEASUREMENT_UNITS:
                // Shows the home distance again, so it appears in the newly chosen units.
                AircraftInfo info = AircraftInfoController.getInstance().getAircraftInfo();
                if (info != null) {
                    topToolbar.updateQuadHealth(info.getTelemetry().getHomeDistance());
                }
                break;
        }
    }

    @Override
    public void HandleToolboxAction(ToolboxFragmentListener.Code code, Object object) {
        switch (code) {
            case FLY_PLAN:
                flyPlan((Integer) object);
                // Logged after flyPlan, so the event carries the plan that was just made active.
                logEvent(MixPanelUtil.Events.SIDEBAR_FLY_PLAN);
                break;
            case FLY_INCOMPLETE:
                // The incomplete flight is loaded first, and its progress then supplies both the
                // plan and the point to resume from.
                planController.loadIncompleteFlightPlan((Integer) object);
                FlightProgress progress = planController.getCurrentFlightProgress();
                prepareFlight(progress.getFlightPlan(), progress);
                logEvent(MixPanelUtil.Events.SIDEBAR_RESUME_INCOMPLETE_PLAN);
                break;
            case EDIT_PLAN:
                // The plan controller is marked as updating before planning opens on the existing
                // plan.
                planController.setUpdating(true);
                logEvent(MixPanelUtil.Events.SIDEBAR_EDIT_PLAN);
                startPlanning((Integer) object, null);
                break;
            case CREATE_PLAN:
                createPlan(MixPanelUtil.Events.SIDEBAR_CREATE_PLAN);
                break;
            case PLAN_OPTIONS:
                final int planId = (Integer) object;
                // The chosen item index picks the action: 0 deletes, 1 duplicates, 2 shares.
                new AlertDialog.Builder(this).setItems(new CharSequence[]{getString(R.string.monitoring_plan_delete),
                        getString(R.string.monitoring_plan_duplicate), getString(R.string.monitoring_plan_share)}, (dialog, which) -> {
                    if (which == 0 && planController.flightPlanHasFlightProgressPlans(planId)) {
                        // Its incomplete flights are deleted with the plan: ask first.
                        new AlertDialog.Builder(this).setMessage(R.string.monitoring_plan_delete_incomplete)
                                .setNegativeButton(android.R.string.cancel, null)
                                .setPositiveButton(R.string.monitoring_plan_delete, (confirm, button) -> deletePlan(planId)).show();
                    } else if (which == 0) {
                        deletePlan(planId);
                    } else if (which == 1) {
                        logEvent(MixPanelUtil.Events.SIDEBAR_COPY_PLAN);
                        planController.duplicateFlight(planId);
                    } else {
                        FlightPlanIO.shareFlightPlan(planController.getFlightPlanForId(planId));
                    }
                    // Runs after every choice, including when deletion is still waiting on the
                    // confirm dialog. Confirming then refreshes again through deletePlan.
                    refreshPlans();
                }).show();
                break;
            case DELETE_INCOMPLETE:
                planController.deleteFlightProgress((Integer) object);
                missionMap.setFlightDisplay(null);
                refreshPlans();
                break;
            case SELECT_PLAN:
                missionMap.previewFlightPlan(planController.getFlightPlanForId((Integer) object), null, topPx());
                break;
            case SELECT_INCOMPLETE:
                FlightProgress selected = planController.getFlightProgressForId((Integer) object);
                missionMap.previewFlightPlan(selected.getFlightPlan(), selected, topPx());
                break;
            case DESELECT_PLAN:
            case DESELECT_INCOMPLETE:
                missionMap.setFlightDisplay(null);
                break;
            case IMPORT_PLAN:
                startActivityForResult(FileUtil.getFileChooserIntent(), REQ_IMPORT);
                break;
            case SIMULATOR:
                AircraftInfoController aic = AircraftInfoController.getInstance();
                AircraftInfo simInfo = aic.getAircraftInfo();
                // The simulator needs the drone's position. Each tap switches it to the opposite
                // of its current state at that position, and the toast shows the controller's
                // returned message.
                if (simInfo != null && simInfo.getTelemetry().getLatLng() != null) {
                    Toast.makeText(this, aic.toggleSimulator(!aic.isSimulatorActive(), simInfo.getTelemetry().getLatLng()), Toast.LENGTH_SHORT).show();
                }
                break;
            case SETTINGS:
                startActivityForResult(new Intent(this, SettingsActivity.class), REQ_SETTINGS);
                break;
            case DATAMAPPER:
                // the link's target is not in the app: only the visit is recorded
                MixPanelUtil.getInstance().logMPEvent(MixPanelUtil.Events.APP_DATAMAPPER_GET_STARTED, null, null, false, true);
                break;
            default:
                // The panel switches need nothing here.
                FlightLogger.i(TAG, "Toolbox action: " + code);
                break;
        }
    }

    /*
     * Aircraft and camera callbacks
     */

    @Override
    public void onAircraftInfoChanged(ConnectivityEvent event) {
        AircraftInfoController aic = AircraftInfoController.getInstance();
        AircraftInfo info = aic.getAircraftInfo();
        switch (event) {
            case PRODUCT_CONNECTION:
                // Both controllers receive the aircraft instance on connect and on disconnect
                // alike.
                planController.setAircraft(aic.getAircraftInstance());
                missionController.updateAircraft(aic.getAircraftInstance());
                if (aic.isAircraftConnected()) {
                    AircraftInfoController.CompatWarn warn = aic.checkForCompatibilityDialog();
                    // The dialog is built on the UI thread, and its text follows the kind of
                    // warning returned.
                    if (warn != null) runOnUiThread(() -> new AlertDialog.Builder(this).setPositiveButton(android.R.string.ok, null).setMessage(
                            warn == AircraftInfoController.CompatWarn.MAVIC_SUPPORT ? R.string.monitoring_compat_mavic : R.string.monitoring_compat_inspire_2).show());
                    setModes(TopToolbarFragment.Mode.QUAD_ACTIVE, BottomToolbarFragment.Mode.QUAD_CONTROL);
                    cameraFeed.startLiveFeed();
                    // The camera listener is registered again on each connection.
                    missionController.getDJICameraController().registerListener(this);
                } else {
                    // A disconnect (Disconnect or a lost link) leaves nothing of the flight for the next connection:
                    // a flight ends as a landing ends it (its clock with it) and the prepared plan is dropped.
                    runOnUiThread(() -> {
                        // endFlight must come first. It is gated on the flying mode, which the
                        // setModes below replaces, and it needs the plan for its summary before
                        // dropPlan clears it.
                        if (bottomMode == BottomToolbarFragment.Mode.FLYING || bottomMode == BottomToolbarFragment.Mode.FLYING_MANUAL) endFlight();
                        dropPlan();
                        setModes(TopToolbarFragment.Mode.CONNECT, BottomToolbarFragment.Mode.CONNECT);
                    });
                }
                break;
            case BATTERY_LEVEL:
                topToolbar.updateQuadBattery(info);
                break;
            case DRONE_LOCATION:
            case HOME_LOCATION:
                if (info != null) {
                    topToolbar.updateQuadHealth(info.getTelemetry().getHomeDistance());
                }
                break;
            case FLYING_STATE:
                boolean inFlight = bottomMode == BottomToolbarFragment.Mode.FLYING || bottomMode == BottomToolbarFragment.Mode.FLYING_MANUAL;
                // Only a change to not-flying while the screen is in a flying mode counts as a
                // landing. Any other flying-state change is ignored.
                if (info != null && !info.getTelemetry().isFlying() && inFlight) {
                    // Every landing resets the mission controller for the next flight; its LANDING ends the flight.
                    missionController.handleDroneLanding();
                }
                break;
            case SERIAL_NUMBER:
                if (info != null) {
                    // LATAS receives the drone's serial number and name once they are known.
                    LATASController.getInstance().getLatasUpdateListener().serialModelNumberAvailable(info.getSerialNumber(), info.getName());
                }
                break;
        }
    }

    @Override
    public void handleCameraOperationComplete(CameraOperation op, boolean success, Object result) {
        // Every operation first updates the feed and the top toolbar, whatever its outcome.
        cameraFeed.processCameraEvent(op, success, result);
        topToolbar.processCameraEvent(op, success);
        switch (op) {
            case PHOTO_SAVED:
                missionController.onPhotoFileSaved((PHFile) result);
                break;
            case VIDEO_SAVED:
                videoController.onVideoFileSaved((VideoFile) result);
                break;
            case VIDEO_START:
                videoController.onStartRecording(success);
                // In a video flight, the clock starts only when recording actually begins, not at
                // take-off.
                if (success) startClock();
                break;
            case VIDEO_STOP:
                videoController.onStopRecording(success);
                if (success) clock.removeCallbacks(clockTick);
                break;
        }
    }

    @Override
    public void showForceUpdateDialog(ForceUpdateApiResponse forceUpdateApiResponse, String dialogType) {
        if ("forceUpdate".equals(dialogType)) {
            // "forceUpdate" shows the minimum-version dialog. Every other type shows the
            // recommended-update dialog with the latest version.
            ForceUpdateDialog.forceUpdateDialog(this, forceUpdateApiResponse.getTool().getMinVersion());
        } else {
            ForceUpdateDialog.recommendedUpdateDialog(this, forceUpdateApiResponse.getTool().getLatestVersion());
        }
    }

    /*
     * Mission callbacks: grid and video flights through FlightPackageListener, orbits through
     * IMissionObserver and IMissionView. They may arrive on any thread.
     */

    @Override
    public void fphandleMissionAction(final MissionAction action, final Object data) {
        // Each action is handled on the UI thread, since it may arrive on any thread.
        runOnUiThread(() -> {
            switch (action) {
                case TAKEOFF:
                    // For TAKEOFF, the data is the flight's survey type.
                    int type = (Integer) data;
                    if (type == SurveyType.VIDEO_FLIGHT) {
                        // A video flight is flown by hand, with the full-size feed and its camera
                        // controls.
                        setModes(TopToolbarFragment.Mode.VIDEO_FLIGHT, BottomToolbarFragment.Mode.FLYING_MANUAL);
                        cameraFeed.setCondensed(false);
                        cameraFeed.showCameraControls(true);
                    } else {
                        setModes(type == SurveyType.SINGLE_ORBIT ? TopToolbarFragment.Mode.ORBIT_FLIGHT : TopToolbarFragment.Mode.GRID_FLIGHT,
                                BottomToolbarFragment.Mode.FLYING);
                    }
                    missionMap.startTrail();
                    logEvent(MixPanelUtil.Events.MISSION_TAKEOFF_SUCCESSFUL);
                    // The wall clock dates the log, and the monotonic clock measures the flight's
                    // duration.
                    takeoffTime = System.currentTimeMillis();
                    takeoffElapsed = SystemClock.elapsedRealtime();
                    // Each take-off begins a new summary, which endFlight later completes.
                    summary = new MissionSummaryViewModel(AircraftInfoController.getInstance().getAircraftInstance());
                    summary.recordMissionStartTime(takeoffTime);
                    summary.recordDroneName();
                    // Mission clocks start at take-off. A video flight waits for VIDEO_START.
                    if (type != SurveyType.VIDEO_FLIGHT) startClock();
                    if (FlightApp.getInstance().hasConnectivityService()) FlightApp.getInstance().getConnectivityService().onMissionStartEvent();
                    LATASController.getInstance().getLatasUpdateListener().updateMissionProgress(LATASController.TAKE_OFF);
                    break;
                case UPLOAD_TICK:
                    // The slider has its upload frames from its first draw, which follows its first layout.
                    if (takeoffSlider.getHeight() > 0) takeoffSlider.onUploadTimerTick();
                    break;
                case UPLOAD_COMPLETE:
                    takeoffSlider.setEnabled(true);
                    break;
                case UPLOAD_FAILED:
                    alertController.showAlert((String) data, AlertController.Type.ERROR, AlertController.Duration.LONG);
                    break;
                case FINISH_PATH:
                    // Only a non-null progress is saved as an incomplete flight.
                    if (data != null) {
                        planController.addMissionProgress((FlightProgress) data);
                    }
                    break;
                case MISSION_COMPLETE:
                    logEvent(MixPanelUtil.Events.MISSION_COMPLETE);
                    break;
                case LANDING:
                    endFlight();
                    break;
                case MISSION_PAUSE:
                case MISSION_RESUME:
                    // The flag changes only when the data is null. Actions that carry data leave
                    // paused as it was.
                    if (data == null) {
                        paused = action == MissionAction.MISSION_PAUSE;
                    }
                    break;
            }
        });
    }

    @Override
    public void fphandleMessage(String message) {
        alertController.showAlert(message, AlertController.Type.INFO, AlertController.Duration.SHORT);
    }

    @Override
    public void fphandleAlertMessage(String message) {
        alertController.showAlert(message, AlertController.Type.ERROR, AlertController.Duration.LONG);
    }

    @Override
    public void fpupdateMissionProgress(final FlightProgress progress) {
        // Transect points reached out of the plan's, as the incomplete-flights list counts them.
        if (progress == null || topMode != TopToolbarFragment.Mode.GRID_FLIGHT) return;
        // The progress is the reached point plus one, over the number of transect points,
        // truncated. Point index 4 of 20 gives (5 / 20) × 100 = 25, and 2 of 3 gives 66.
        final int percent = (int) (((double) (progress.getStartWaypoint() + 1) / (double) progress.getTransects().size()) * 100);
        runOnUiThread(() -> ((TextView) findViewById(R.id.progress_mission)).setText(getString(R.string.incomplete_flight_progress_format, percent)));
    }

    @Override
    public void fpupdateMissionStatus(MissionStatus status) {
        // The status is passed to the toolbar on the calling thread.
        topToolbar.updateMissionStatus(status);
    }

    @Override
    public void fpdeleteFromIncompleteFlightPlanList(final int nFlightPlanIndex) {
        runOnUiThread(() -> {
            // The progress is deleted and the lists refreshed together on the UI thread.
            planController.deleteFlightProgress(nFlightPlanIndex);
            refreshPlans();
        });
    }

    @Override
    public void handleMissionAction(MissionAction action, Object data) {
        // Orbit callbacks from the execution controller reuse the grid and video handlers, so both
        // flight kinds share one set of screen updates.
        fphandleMissionAction(action, data);
    }

    @Override
    public void updateMissionProgress(FlightProgress progress) {
        fpupdateMissionProgress(progress);
    }

    @Override
    public void updateMissionStatus(MissionStatus missionStatus) {
        fpupdateMissionStatus(missionStatus);
    }

    @Override
    public void handleMessage(String message) {
        fphandleMessage(message);
    }

    @Override
    public void handleAlertMessage(String message) {
        fphandleAlertMessage(message);
    }
}
