/*
 * Robolectric tests that run the main MonitoringActivity against a simulated aircraft chosen
 * through "dji.sim.*" system properties. Each test first calls connect with a model name. That
 * starts the screen through TestHost, starts the product connection and waits until the aircraft
 * has a location and the disconnect button shows. Helpers then save and fly a grid plan, open the
 * diagnostics dialog or tap the camera feed, and the tests check the views, the mission state and
 * the AircraftInfoController. The properties and the controller outlive a single test, so tearDown
 * resets them and stops the screen after every test.
 */
package com.pelbetix.inflightmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.pelbetix.inflightmobile.TestHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.PointF;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.aircraft.model.AircraftInfo;
import com.pelbetix.inflightmobile.aircraft.payload.util.PHPayloadUtils;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightcontrol.controller.MissionController;
import com.pelbetix.inflightmobile.flightcontrol.controller.PelbeTixPayloadController;
import com.pelbetix.inflightmobile.flightplanning.controller.PlanController;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.ui.adapter.flightplans.FlightListAdapterTaskCode;
import com.pelbetix.inflightmobile.ui.fragment.ToolboxFragment;
import com.pelbetix.inflightmobile.ui.fragment.ToolboxFragmentListener;
import com.pelbetix.inflightmobile.util.ConversionUtils;
import com.pelbetix.inflightmobile.util.enums.SurveyType;

import dji.common.mission.waypoint.WaypointMissionState;
import dji.common.flightcontroller.RemoteControllerFlightMode;
import dji.keysdk.KeyManager;
import dji.sdk.mission.MissionControl;
import dji.sdk.sdkmanager.DJISDKManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The aircraft-side jobs on MonitoringActivity, behind the refused DJI registration (the test connects the product). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AircraftJobsTest {

    static {
        // Runs once when the class loads, before any test starts the activity.
        TestHost.localHosts();
    }

    /**
     * Set only by connect, so every test and helper that touches a view needs connect to have run
     * first.
     */
    private MonitoringActivity activity;
    private final AircraftInfoController aic = AircraftInfoController.getInstance();

    /** Starts the main screen with the aircraft of the given model connected. */
    private void connect(String model) {
        // Set before the activity starts and the connection begins, and cleared again in tearDown,
        // so one test's model does not carry over into the next.
        System.setProperty("dji.sim.model", model);
        activity = TestHost.startMain();
        DJISDKManager.getInstance().startConnectionToProduct();
        // All four conditions are awaited so that callers such as slideToTakeOffGrid can read the
        // aircraft's LatLng without meeting null, and can use the toolbars once they are live.
        waitFor(() -> aic.isAircraftConnected() && aic.getAircraftInfo() != null && aic.getAircraftInfo().getTelemetry().getLatLng() != null
                && activity.findViewById(R.id.toolbar_top_disconnectButton).getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() {
        // Switches PH control off while the activity is still running, before the payload property
        // that can enable it is cleared.
        MissionController.getInstance().switchPHControl(false, null);
        // Clears every simulator property that any test here sets, including those that only some
        // tests use.
        for (String key : new String[]{"dji.sim.model", "dji.sim.firmware", "dji.sim.fcFirmware", "dji.sim.payload"}) {
            System.clearProperty(key);
        }
        TestHost.stopMain();
    }

    /**
     * Casts the view, so the id must name a TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Saves a grid around the aircraft, chooses it in the toolbox and slides to take off. */
    private void slideToTakeOffGrid() {
        PlanController plans = FlightApp.getInstance().getPlanController();
        LatLng c = aic.getAircraftInfo().getTelemetry().getLatLng();
        // A half-side of 0.001 degrees makes a square 0.002 degrees across, about 222 m
        // north-south (0.002 × 111195 m).
        double d = 0.001;
        plans.createNewFlightPlan(SurveyType.SINGLE_GRID);
        plans.setName("grid");
        // Corners are listed in ring order: south-west, south-east, north-east, north-west.
        plans.setAreaOfInterest(new ArrayList<>(Arrays.asList(new LatLng(c.getLatitude() - d, c.getLongitude() - d),
                new LatLng(c.getLatitude() - d, c.getLongitude() + d), new LatLng(c.getLatitude() + d, c.getLongitude() + d),
                new LatLng(c.getLatitude() + d, c.getLongitude() - d))));
        // The save has to succeed, because the plan's id passed to the toolbox below comes from
        // the saved active plan.
        assertTrue(plans.saveFlightPlan());
        toolbox().onAdapterButtonPressed(FlightListAdapterTaskCode.FLY_PLAN, plans.getActiveFlightPlan().getId());
        TestHost.slide(activity, R.id.toolbar_bottom_quad_button_takeoff, R.id.main_slider_takeoff, true);
    }

    private void takeOffGrid() {
        slideToTakeOffGrid();
        // The pause/resume control appearing is the sign that the mission is running, which the
        // pause and capture tests build on.
        waitFor(() -> activity.findViewById(R.id.pause_resume_flight).getVisibility() == View.VISIBLE);
    }

    /** Ticks the autofocus box, then taps the feed at (10, 20); returns the overlay that shows the focus reticle. */
    private ViewGroup turnOnAutofocusAndTapFeed() {
        activity.findViewById(R.id.btn_toggle_autofocus).performClick();
        ViewGroup graphics = activity.findViewById(R.id.frag_camera_feed_graphics_container);
        // Uses the arguments (downTime, eventTime, action, x, y, metaState) of MotionEvent.obtain.
        // Only a DOWN event is sent, with no UP.
        graphics.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        // Runs the work the tap posted to the main looper, so the reticle has been added or not by
        // the time the caller counts children.
        shadowOf(Looper.getMainLooper()).idle();
        return graphics;
    }

    private ToolboxFragment toolbox() {
        return (ToolboxFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container_toolbox);
    }

    private WaypointMissionState missionState() {
        // Reads the state straight from the SDK's waypoint operator rather than from the app's own
        // controllers.
        return MissionControl.getInstance().getWaypointMissionOperator().getCurrentState();
    }

    @Test
    public void topToolbarShowsBatteryAndHomeDistance() {
        connect("PHANTOM_4_PRO");
        AircraftInfo info = aic.getAircraftInfo();
        // The battery view must read the battery value followed by "%", for example 87 becomes
        // "87%".
        waitFor(() -> text(R.id.toolbar_top_quad_health_battery_text).equals(info.getBattery() + "%"));
        // Formats the expected text with the same ConversionUtils call and format string, so the
        // test checks the wiring, not the unit conversion.
        waitFor(() -> text(R.id.text_from_home).equals(
                ConversionUtils.getDistanceString(R.string.quad_home_format, info.getTelemetry().getHomeDistance(), activity)));
    }

    @Test
    public void mavicProWarnsAndAnotherSwitchPositionBlocksAutomatedFlight() {
        connect("MAVIC_PRO");
        // The Mavic compatibility dialog is checked right after connect, without waiting, so it
        // has to be up once the connection wait ends.
        assertEquals(activity.getString(R.string.monitoring_compat_mavic), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The simulated switch stands on P, the third position of the Mavic's switch; the pilot moves it to A.
        waitFor(aic::canUseAutomatedControl);
        // Writes the simulated remote controller's selectedMode field directly, and refreshValues
        // then pushes the new switch position to key listeners.
        ReflectionHelpers.setField(aic.getAircraftInstance().getRemoteController(), "selectedMode", RemoteControllerFlightMode.A);
        KeyManager.getInstance().refreshValues();
        waitFor(() -> !aic.canUseAutomatedControl());
        // The plan is saved and the slide is made even though automated control is refused.
        slideToTakeOffGrid();
        // The refusal shows as the RC-mode alert, and the mission is left at READY_TO_EXECUTE, so
        // execution never started.
        assertEquals(activity.getString(R.string.ad_group_title_rcmode_Fail), text(R.id.main_alert_panel_text));
        assertEquals(WaypointMissionState.READY_TO_EXECUTE, missionState());
    }

    /** Opens the diagnostics dialog from the main screen; returns its list. */
    private ListView diagnostics() {
        activity.findViewById(R.id.settings_background).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog sits in the framework fragment manager, not the support one used for the
        // toolbox, under the tag "DiagnosticsDialog".
        return activity.getFragmentManager().findFragmentByTag("DiagnosticsDialog").getView().findViewById(R.id.frag_diagnostics_list_main);
    }

    /** The text of one view (name or status) of a row of the diagnostics list. */
    private static String text(ListView list, int row, int id) {
        // Passing null as the convert view makes the adapter build a fresh row, so the text
        // reflects the adapter's current data rather than a recycled view.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** The Firmware row passes for the firmware the app supports for the model and warns for another. */
    @Test
    public void diagnosticsCompareTheAircraftFirmwareWithTheSupportedOne() {
        System.setProperty("dji.sim.firmware", "01.05.0600");
        connect("PHANTOM_4_PRO");
        ListView list = diagnostics();
        waitFor(() -> text(list, 1, R.id.view_diagnostic_li_status).equals(activity.getString(R.string.ad_status_ok)));
        // The flight controller's firmware (here the package's) is too old for onboard capture.
        assertFalse(aic.isOnboardDistanceCaptureSupported());
        System.setProperty("dji.sim.firmware", "01.04.0700");
        System.setProperty("dji.sim.fcFirmware", "3.2.10.0");
        // Reconnects on the same running activity, so the diagnostics list already open has to
        // refresh itself for the wait below to pass.
        DJISDKManager.getInstance().startConnectionToProduct();
        waitFor(() -> text(list, 1, R.id.view_diagnostic_li_status).equals(activity.getString(R.string.ad_fw_advisory)));
        // A Phantom 4 Pro captures by distance onboard, but not by interval.
        assertTrue(aic.isOnboardDistanceCaptureSupported());
        assertFalse(aic.isIntervalWaypointCaptureSupported());
    }

    /** The simulated aircraft carries a PelbeTix payload with a Sequoia sensor on its onboard SDK port. */
    @Test
    public void detectedPayloadTakesOverCaptureUntilReturnToHome() {
        // Must be set before connect, like the model.
        System.setProperty("dji.sim.payload", "1VB");
        connect("MATRICE_210");
        // Once the payload is detected, the mission controller's active camera controller becomes
        // the payload's.
        waitFor(() -> MissionController.getInstance().getActiveCameraController() instanceof PelbeTixPayloadController);
        // The payload's firmware row comes first in the diagnostics list.
        assertEquals(activity.getString(R.string.ad_pelbetix_payload_title_fw), text(diagnostics(), 0, R.id.view_diagnostic_li_name));
        assertEquals(PHPayloadUtils.PART_NUM_SEQUOIA, aic.getPayloadStatus().getSensorPartNumber());
        takeOffGrid();
        waitFor(aic.getPayloadStatus()::isCapturing);
        // Home is read before return-to-home starts, so that the landing spot can be compared with
        // it.
        LatLng home = aic.getAircraftInfo().getTelemetry().getHomeLatLng();
        TestHost.slide(activity, R.id.toolbar_bottom_quad_button_rtl, R.id.main_slider_rtl, false);
        waitFor(() -> !aic.getPayloadStatus().isCapturing() && !aic.getAircraftInfo().getTelemetry().isFlying());
        // After landing, the aircraft must be within 0.5 m of that home point.
        assertEquals(0, home.distanceTo(aic.getAircraftInfo().getTelemetry().getLatLng()), 0.5);
    }

    @Test
    public void simulatorToggleStartsAndStopsTheSimulator() {
        connect("PHANTOM_4_PRO");
        // The same toolbox code both starts and stops the simulator. The first press is answered
        // with a toast at once, while the active flag changes later.
        toolbox().onButtonPressed(ToolboxFragmentListener.Code.SIMULATOR, null);
        assertEquals("Simulator start request sent.", ShadowToast.getTextOfLatestToast());
        waitFor(aic::isSimulatorActive);
        toolbox().onButtonPressed(ToolboxFragmentListener.Code.SIMULATOR, null);
        waitFor(() -> !aic.isSimulatorActive());
    }

    @Test
    public void pauseButtonHoldsAndResumesTheGridMission() {
        connect("PHANTOM_4_PRO");
        takeOffGrid();
        // Each click is followed by an idle so that the click's posted work reaches the mission
        // operator before the state is read.
        activity.findViewById(R.id.pause_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WaypointMissionState.EXECUTION_PAUSED, missionState());
        activity.findViewById(R.id.pause_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WaypointMissionState.EXECUTING, missionState());
    }

    @Test
    public void gridMissionPhotosReachTheSavedFlightMetadataAndItsLog() throws Exception {
        // Mounts the shadow external storage, since the flight log is read below from the external
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        connect("PHANTOM_4_PRO");
        takeOffGrid();
        // Advances the main looper by a minute so that the mission flies long enough for the log's
        // total time, checked later, to reach 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        TestHost.slide(activity, R.id.toolbar_bottom_quad_button_land, R.id.main_slider_land, false);
        PlanController plans = FlightApp.getInstance().getPlanController();
        // Exactly one flight progress record must exist once landing completes.
        waitFor(() -> plans.getAllFlightProgressAsCursor().getCount() == 1);
        Cursor cursor = plans.getAllFlightProgressAsCursor();
        assertTrue(cursor.moveToFirst());
        // Column 0 of the cursor is used as the progress id.
        String metadata = new Gson().toJson(plans.getFlightProgressForId(cursor.getInt(0)).getMetadata());
        assertTrue(metadata, metadata.contains("\"DJI_0001.JPG\""));
        // Waits for the logger to finish before reading the file, so the summary is complete.
        waitFor(() -> !FlightLogger.isLogActive());
        File[] logs = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/Flight-Logs").listFiles();
        // A single flight must have produced exactly one log file.
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        assertTrue(log, log.startsWith("Flight summary\n\nFlight Plan Name : grid\n"));
        // The summary measures the plan's transects (a 220 m square's) and the flight's speed over them in
        // the flight's time, which held a minute in the air.
        Matcher summary = Pattern.compile("\nAverage drone speed : (.+)\nTransects length : ([1-9][0-9]{3,}\\.[0-9]+)\nTotal mission time : (\\d\\d):(\\d\\d)\n").matcher(log);
        // The length group demands at least four digits before the point, so at least 1000 m of
        // transects.
        assertTrue(log, summary.find());
        // Converts "mm:ss" to seconds, for example "01:06" gives 66.
        long seconds = Long.parseLong(summary.group(3)) * 60 + Long.parseLong(summary.group(4));
        assertTrue(log, seconds >= 60);
        // The speed takes the time to the millisecond; the log shows it in whole seconds.
        double speed = Double.parseDouble(summary.group(1)), length = Double.parseDouble(summary.group(2));
        // If the true time t lies in [seconds, seconds+1), the speed length/t lies in
        // (length/(seconds+1), length/seconds]. For example, 1320 m with "01:06" must give a speed
        // above 19.70 and at most 20.00.
        assertTrue(log, speed <= length / seconds && speed > length / (seconds + 1));
    }

    @Test
    public void tapOnTheFeedFocusesTheCameraWhenAutofocusIsOn() {
        connect("PHANTOM_4_PRO");
        ViewGroup graphics = turnOnAutofocusAndTapFeed();
        // One child means the focus reticle was added to the overlay.
        assertEquals(1, graphics.getChildCount());
        // The simulated camera keeps the focus point it was given, as a fraction of the feed view.
        View feed = activity.findViewById(R.id.live_feed_texture_view);
        // Reads the focus point that the simulated camera stored, by reflection.
        PointF target = (PointF) ReflectionHelpers.getField(aic.getAircraftInstance().getCamera(), "focusTarget");
        // The tap's x over the feed's width, for example 10 / 1000 px = 0.01.
        assertEquals(10f / feed.getWidth(), target.x, 1e-6f);
        assertEquals(20f / feed.getHeight(), target.y, 1e-6f);
    }

    @Test
    public void fixedFocusCameraIgnoresFeedTaps() {
        connect("PHANTOM_4");
        ViewGroup graphics = turnOnAutofocusAndTapFeed();
        // On this model the same tap adds no reticle.
        assertEquals(0, graphics.getChildCount());
    }
}
