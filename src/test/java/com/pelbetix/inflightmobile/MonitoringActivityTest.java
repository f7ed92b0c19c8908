/*
 * Robolectric end-to-end tests that start the main MonitoringActivity through TestHost, connect
 * the aircraft by calling DJISDKManager directly, then drive plans, sliders, toolbox buttons and
 * dialogs while waitFor polls for the screen or controller state each step leads to. The activity
 * field set by start() is read by every helper, so each test calls start() first, and connect()
 * before here(), saveGridPlan() or addIncompleteFlight(), which read the aircraft's position.
 * Plans go through FlightApp's PlanController, and takeOffGrid() and flyOrbit() bundle whole
 * take-off sequences. One ReplacementServer on port 8089 serves the whole class, receiving the
 * analytics events read through eventsSince() and the uploaded flight log.
 */
package com.pelbetix.inflightmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.pelbetix.inflightmobile.TestHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.google.gson.JsonObject;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightcontrol.controller.MissionController;
import com.pelbetix.inflightmobile.flightcontrol.model.MissionStatus;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.CameraProperties;
import com.pelbetix.inflightmobile.flightplanning.controller.PlanController;
import com.pelbetix.inflightmobile.flightplanning.model.FlightProgress;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.ui.adapter.flightplans.FlightListAdapterTaskCode;
import com.pelbetix.inflightmobile.ui.adapter.incompleteflights.IncompleteFlightListAdapterTaskCode;
import com.pelbetix.inflightmobile.ui.fragment.MissionMapFragment;
import com.pelbetix.inflightmobile.ui.fragment.ToolboxFragment;
import com.pelbetix.inflightmobile.util.Utils;
import com.pelbetix.inflightmobile.util.enums.SurveyType;

import dji.sdk.sdkmanager.DJISDKManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ReplacementServer;

/**
 * Each job runs through MonitoringActivity as SplashActivity starts it. Aircraft jobs run behind the
 * DJI registration check, which the stand-in always refuses: the test then connects the product
 * itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MonitoringActivityTest {

    static {
        // Runs once when the class loads, before the @BeforeClass server start and every test.
        TestHost.localHosts();
    }

    /**
     * Set by start() and read by every helper below, so a helper called before start() finds it
     * null.
     */
    private MonitoringActivity activity;
    /**
     * Looked up on each call from the current FlightApp instance rather than kept in a field.
     */
    private PlanController plans() { return FlightApp.getInstance().getPlanController(); }

    private MonitoringActivity start() {
        return activity = TestHost.startMain();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, stopping the main activity that start()
        // opened through TestHost.
        TestHost.stopMain();
    }

    private void connect() {
        // The connection is started by hand; waitFor returns only once the aircraft is connected,
        // its info carries a telemetry position and the Disconnect button shows, which here() and
        // the flight helpers rely on.
        DJISDKManager.getInstance().startConnectionToProduct();
        waitFor(() -> AircraftInfoController.getInstance().isAircraftConnected()
                && AircraftInfoController.getInstance().getAircraftInfo() != null
                && AircraftInfoController.getInstance().getAircraftInfo().getTelemetry().getLatLng() != null
                && activity.findViewById(R.id.toolbar_top_disconnectButton).getVisibility() == View.VISIBLE);
    }

    /** Taps Disconnect and waits for the Connect toolbar. */
    private void disconnect() {
        activity.findViewById(R.id.toolbar_top_disconnectButton).performClick();
        waitFor(() -> activity.findViewById(R.id.toolbar_top_connectButton).getVisibility() == View.VISIBLE);
    }

    private LatLng here() {
        // Needs connect() first, which waits until every link of this chain is non-null.
        return AircraftInfoController.getInstance().getAircraftInfo().getTelemetry().getLatLng();
    }

    private int saveGridPlan() {
        LatLng c = here();
        // Half the square's side in degrees: the area spans 0.002° each way around the aircraft,
        // about 222 m from south to north.
        double d = 0.001;
        plans().createNewFlightPlan(SurveyType.SINGLE_GRID);
        plans().setName("grid");
        // The corners go south-west, south-east, north-east, north-west, wrapped in an ArrayList
        // rather than passed as the fixed-size Arrays.asList view.
        plans().setAreaOfInterest(new ArrayList<>(Arrays.asList(new LatLng(c.getLatitude() - d, c.getLongitude() - d),
                new LatLng(c.getLatitude() - d, c.getLongitude() + d), new LatLng(c.getLatitude() + d, c.getLongitude() + d),
                new LatLng(c.getLatitude() + d, c.getLongitude() - d))));
        assertTrue(plans().saveFlightPlan());
        // The saved plan becomes the active one, so its id is the one the toolbox buttons take.
        return plans().getActiveFlightPlan().getId();
    }

    private ToolboxFragment toolbox() {
        // Found by container id; the cast fails if a different fragment sits there.
        return (ToolboxFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container_toolbox);
    }

    private MissionMapFragment map() {
        return (MissionMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container_map);
    }

    private String topProgress() {
        return ((TextView) activity.findViewById(R.id.progress_mission)).getText().toString();
    }

    private String elapsed() {
        return ((TextView) activity.findViewById(R.id.time_elapsed)).getText().toString();
    }

    private String alertText() {
        return ((TextView) activity.findViewById(R.id.main_alert_panel_text)).getText().toString();
    }

    /**
     * Connects, sends the saved grid plan to FLY_PLAN, drags the take-off slider once the upload
     * enables it, and returns once the flying toolbar shows.
     */
    private void takeOffGrid() {
        connect();
        toolbox().onAdapterButtonPressed(FlightListAdapterTaskCode.FLY_PLAN, saveGridPlan());
        View slider = TestHost.showSlider(activity, R.id.toolbar_bottom_quad_button_takeoff, R.id.main_slider_takeoff);
        // While the plan uploads, the slider steps through its waiting frames.
        Set<Object> frames = new HashSet<>();
        waitFor(() -> {
            // loadIndex is read by reflection on each poll; collecting distinct values means
            // frames.size() > 1 only if the waiting animation advanced at least once before the
            // slider was enabled.
            frames.add(ReflectionHelpers.getField(slider, "loadIndex"));
            return slider.isEnabled();
        });
        assertTrue(frames.size() > 1);
        TestHost.drag(slider, true);
        // The flying toolbar replaces take-off and shows the pause control.
        waitFor(() -> activity.findViewById(R.id.pause_resume_flight).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_bottom_quad_button_takeoff).getVisibility());
    }

    @Test
    public void registrationIsRefusedAndConnectingShowsTheAircraftUntilDisconnect() {
        start();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // waitFor only waits for some toast to appear; its text must then start with the
        // registration error.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Registration error"));
        // Controls that need a flight, a position or a debug build start hidden.
        for (int id : new int[]{R.id.pause_resume_flight, R.id.mapBtnLocation, R.id.mapBtnDroneLocation, R.id.mapBtnTrail,
                R.id.toolbox_simulator_container, R.id.toolbox_simulator_divider}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        connect();
        // While connected the Connect button is gone; disconnect() then waits for it to come back.
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_top_connectButton).getVisibility());
        disconnect();
        // After Disconnect the controller no longer reports the aircraft as connected.
        assertFalse(AircraftInfoController.getInstance().isAircraftConnected());
        // Unregistered, Connect shows the guide again instead of connecting.
        activity.findViewById(R.id.toolbar_top_connectButton).performClick();
        assertEquals(HowToConnectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void takeOffSliderUploadsAndStartsGridMission() {
        start();
        takeOffGrid();
        // The mission controller marks a mission in flight right after the take-off slider.
        assertTrue(MissionController.getInstance().getAircraftStatus().flyingMission);
        // The clock counts from take-off; progress counts the transect points reached.
        waitFor(() -> elapsed().equals("00:02"));
        // Progress leaves 0% once a transect point is reached and must read as a whole percentage.
        waitFor(() -> !topProgress().equals("0%"));
        assertTrue(topProgress(), topProgress().matches("\\d+%"));
    }

    /**
     * Flies without a plan: take off, land, take off again, then return home; the take-off button
     * reappearing is how the test knows the first landing finished.
     */
    @Test
    public void landNowAndReturnToHomeWorkOnTheFlightAfterALandedVideoFlight() {
        start();
        connect();
        TestHost.slide(activity, R.id.toolbar_bottom_quad_button_takeoff, R.id.main_slider_takeoff, true);
        // isFlying in the telemetry is the signal that take-off went through before the next
        // slider is used.
        waitFor(() -> AircraftInfoController.getInstance().getAircraftInfo().getTelemetry().isFlying());
        TestHost.slide(activity, R.id.toolbar_bottom_quad_button_land, R.id.main_slider_land, false);
        waitFor(() -> activity.findViewById(R.id.toolbar_bottom_quad_button_takeoff).getVisibility() == View.VISIBLE);
        TestHost.slide(activity, R.id.toolbar_bottom_quad_button_takeoff, R.id.main_slider_takeoff, true);
        waitFor(() -> AircraftInfoController.getInstance().getAircraftInfo().getTelemetry().isFlying());
        TestHost.slide(activity, R.id.toolbar_bottom_quad_button_rtl, R.id.main_slider_rtl, false);
        waitFor(() -> alertText().equals(activity.getString(R.string.alert_rth)));
    }

    @Test
    public void landNowSliderReachesFlightController() {
        start();
        takeOffGrid();
        TestHost.slide(activity, R.id.toolbar_bottom_quad_button_land, R.id.main_slider_land, false);
        // The alert panel showing the emergency-landing text shows the command got through during
        // the grid mission.
        waitFor(() -> alertText().equals(activity.getString(R.string.alert_emergency_land)));
    }

    @Test
    public void returnToHomeSliderReachesFlightController() {
        start();
        takeOffGrid();
        TestHost.slide(activity, R.id.toolbar_bottom_quad_button_rtl, R.id.main_slider_rtl, false);
        waitFor(() -> alertText().equals(activity.getString(R.string.alert_rth)));
    }

    @Test
    public void orbitPlanFliesToItsFinish() {
        start();
        connect();
        flyOrbit();
    }

    /** Flies an orbit plan to its landing; returns the time flown as the screen showed take-off and landing. */
    private long flyOrbit() {
        // The orbit's centre lies 0.0005° north of the aircraft, about 55 m, with a 30 m radius.
        LatLng c = here();
        plans().createNewFlightPlan(SurveyType.SINGLE_ORBIT);
        plans().setName("orbit");
        plans().setCentroid(new LatLng(c.getLatitude() + 0.0005, c.getLongitude()));
        plans().setRadius(30);
        assertTrue(plans().saveOrbitalFlightPlan());
        toolbox().onAdapterButtonPressed(FlightListAdapterTaskCode.FLY_PLAN, plans().getActiveFlightPlan().getId());
        TestHost.slide(activity, R.id.toolbar_bottom_quad_button_takeoff, R.id.main_slider_takeoff, true);
        waitFor(() -> activity.findViewById(R.id.pause_resume_flight).getVisibility() == View.VISIBLE);
        // Timing starts when the pause control appears, the screen's sign of take-off.
        long takeoff = SystemClock.elapsedRealtime();
        // The progress text reads the capturing status while the orbit is flown.
        waitFor(() -> topProgress().equals(Utils.getMissionStatusString(MissionStatus.CAPTURING)));
        // After the orbit the timeline flies home and lands, and the screen offers take-off again.
        waitFor(() -> activity.findViewById(R.id.toolbar_bottom_quad_button_takeoff).getVisibility() == View.VISIBLE);
        // Milliseconds from that take-off sign to the take-off button's return after landing.
        return SystemClock.elapsedRealtime() - takeoff;
    }

    @Test
    public void aFlightEndsWithItsLogUploaded() throws Exception {
        // Both AWS endpoints point at the class's server before the activity starts, so the log
        // upload and its Cognito request reach it.
        System.setProperty("aws.s3.endpoint", server.url(""));
        System.setProperty("aws.cognito.endpoint", server.url("/"));
        // External storage is reported as mounted for the whole flight.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            start();
            connect();
            long flown = flyOrbit();
            Intent upload;
            // Takes started services one by one, skipping any other service, until the
            // TransferService start appears; running out (null) fails with "no log upload".
            do assertNotNull("no log upload", upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            while (!upload.getComponent().getClassName().equals(TransferService.class.getName()));
            // Robolectric only records a service start, so the service is built here and given
            // that intent to run the upload.
            Robolectric.buildService(TransferService.class, upload).create().startCommand(0, 1);
            waitFor(() -> !server.objectKeys().isEmpty());
            String key = server.objectKeys().get(0);
            assertTrue(key, key.startsWith("flight-logs-bucket/flight-logs/"));
            // The object is fetched by bucket name and the key with the bucket prefix cut off.
            String log = new String(server.object("flight-logs-bucket", key.substring("flight-logs-bucket/".length())), StandardCharsets.UTF_8);
            assertTrue(log, log.startsWith("Flight summary\n\nFlight Plan Name : orbit\nDrone Model : Phantom 4 Pro"));
            // The summary holds the aircraft, its camera, the flight's time and the home it went back to.
            assertTrue(log, log.contains("\nDrone Name : Phantom 4 Pro\nDJI Firmware version : 1.0.0\n"));
            assertTrue(log, log.contains("\nCamera info : Phantom 4 Pro Camera\nCamera focal length : 8.8\n"));
            // The mission time is the orbit's as flown (its take-off and landing each seen within 100 ms).
            Matcher time = Pattern.compile("\nTotal mission time : (\\d\\d):(\\d\\d)\nHome location latitude : 45.5017\n").matcher(log);
            assertTrue(log, time.find());
            // Minutes and seconds become seconds: "01:05" gives 65.
            long seconds = Long.parseLong(time.group(1)) * 60 + Long.parseLong(time.group(2));
            // Whole-second division with 100 ms slack on each side: for flown = 65050 ms it
            // accepts 64950/1000 = 64 up to 65149/1000 = 65.
            assertTrue(flown + log, seconds >= (flown - 100) / 1000 && seconds <= (flown + 99) / 1000);
        } finally {
            // Runs even on failure, so these JVM-wide properties stop naming the server's URL once
            // this test ends.
            System.setProperty("aws.s3.endpoint", "http://127.0.0.1:9/");
            System.setProperty("aws.cognito.endpoint", "http://127.0.0.1:9/");
        }
    }

    @Test
    public void missionShowsTheForegroundNotificationUntilItsEnd() {
        start();
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        takeOffGrid();
        // While the grid mission flies exactly one notification is posted.
        assertEquals(1, shadowOf(notifications).size());
        TestHost.slide(activity, R.id.toolbar_bottom_quad_button_land, R.id.main_slider_land, false);
        waitFor(() -> activity.findViewById(R.id.toolbar_bottom_quad_button_takeoff).getVisibility() == View.VISIBLE);
        // After the landing none is left.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void disconnectingEndsTheFlightAndDropsThePlan() {
        start();
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        takeOffGrid();
        // (past the camera's setup, whose preset reaches the camera 2 s after take-off)
        waitFor(() -> elapsed().equals("00:04"));
        disconnect();
        // The flight ends as a landing ends it: log closed, notification removed, clock stopped.
        assertFalse(FlightLogger.isLogActive());
        assertEquals(0, shadowOf(notifications).size());
        String stopped = elapsed();
        // Three seconds of main-looper time pass without any change to the clock text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(stopped, elapsed());
        // A plan prepared on the ground, here still uploading, is dropped too: take-off on the next connection
        // starts a video flight.
        connect();
        toolbox().onAdapterButtonPressed(FlightListAdapterTaskCode.FLY_PLAN, saveGridPlan());
        // The slider is still disabled, so the plan is mid-upload when disconnect() runs.
        assertFalse(activity.findViewById(R.id.main_slider_takeoff).isEnabled());
        disconnect();
        connect();
        TestHost.slide(activity, R.id.toolbar_bottom_quad_button_takeoff, R.id.main_slider_takeoff, true);
        // The record icon on the top toolbar is what marks this take-off as a video flight.
        waitFor(() -> activity.findViewById(R.id.toolbar_top_quad_health_record_icon).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPlanCancelledDuringItsUploadLeavesAVideoFlightWithoutIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start();
        connect();
        int planId = saveGridPlan();
        // The same active plan is renamed and saved again, so planId now names "cancelled", the
        // name the analytics check looks for.
        plans().setName("cancelled");
        assertTrue(plans().saveFlightPlan());
        toolbox().onAdapterButtonPressed(FlightListAdapterTaskCode.FLY_PLAN, planId);
        assertFalse(activity.findViewById(R.id.main_slider_takeoff).isEnabled());
        // The close button is tapped while the slider is still disabled, mid-upload.
        activity.findViewById(R.id.closeImageView).performClick();
        // Take-off is free again and starts a video flight; neither its log nor its events name the plan.
        TestHost.slide(activity, R.id.toolbar_bottom_quad_button_takeoff, R.id.main_slider_takeoff, true);
        waitFor(() -> activity.findViewById(R.id.toolbar_top_quad_health_record_icon).getVisibility() == View.VISIBLE);
        TestHost.slide(activity, R.id.toolbar_bottom_quad_button_land, R.id.main_slider_land, false);
        waitFor(() -> !FlightLogger.isLogActive());
        // Exactly one log file may sit in the app's Flight-Logs folder, the video flight's own.
        File[] logs = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/Flight-Logs").listFiles();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        // The plan name line reads null because no plan flew.
        assertTrue(log, log.startsWith("Flight summary\n\nFlight Plan Name : null\n"));
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(activity, "YOUR_MIXPANEL_TOKEN");
        waitFor(() -> { // a flush that reaches the analytics thread before the event sends nothing: ask again
            mixpanel.flush();
            // Events are read from the renamed plan's Fly event on, until a landed event has
            // arrived at the server.
            return eventsSince("Sidebar.Fly(cancelled, waypoints)").stream().anyMatch(e -> e.startsWith("Mission.Landed"));
        });
        List<String> since = eventsSince("Sidebar.Fly(cancelled, waypoints)");
        // All four flight events follow the Fly event without a plan name; a named one would read
        // e.g. "Mission.Takeoff(cancelled)" and fail this check.
        assertTrue(since.toString(), since.containsAll(Arrays.asList("Mission.TapTakeoff()", "Mission.Takeoff()", "Mission.LandNow()", "Mission.Landed()")));
    }

    /** The analytics events sent from the first one given on, each as its name, plan and progress: "Name(plan, waypoints)". */
    private static List<String> eventsSince(String first) {
        List<String> since = new ArrayList<>();
        for (JsonObject e : server.events()) {
            // Entries without an event name are skipped; an entry with one must also carry a
            // properties object.
            if (!e.has("event")) continue;
            JsonObject props = e.getAsJsonObject("properties");
            // E.g. Sidebar.Fly with Plan Name "cancelled" and Waypoints Total gives
            // "Sidebar.Fly(cancelled, waypoints)"; Mission.Takeoff with neither gives
            // "Mission.Takeoff()".
            String event = e.get("event").getAsString() + "(" + (props.has("Plan Name") ? props.get("Plan Name").getAsString() : "")
                    + (props.has("Waypoints Total") ? ", waypoints" : "") + ")";
            // Collecting starts at the first exact match of first and then keeps every later
            // event, repeats included, so earlier tests' events are skipped; with no match the
            // list stays empty.
            if (!since.isEmpty() || event.equals(first)) since.add(event);
        }
        return since;
    }

    @Test
    public void recordingAndMarkingAFrameCountsTheFrame() {
        start();
        connect();
        TestHost.slide(activity, R.id.toolbar_bottom_quad_button_takeoff, R.id.main_slider_takeoff, true);
        // Take-off without a plan; the test waits for the record button to show before tapping it.
        waitFor(() -> activity.findViewById(R.id.btn_record_video).isShown());
        activity.findViewById(R.id.btn_record_video).performClick();
        waitFor(() -> activity.findViewById(R.id.btn_mark_frame).isEnabled());
        activity.findViewById(R.id.btn_mark_frame).performClick();
        // The progress text now counts marked frames, here 1.
        waitFor(() -> topProgress().equals("1"));
        // The clock counts the recording's time.
        waitFor(() -> elapsed().equals("00:02"));
    }

    @Test
    public void selectingAPlanPreviewsItOnTheMap() {
        start();
        connect();
        toolbox().onAdapterButtonPressed(FlightListAdapterTaskCode.SELECT_ITEM, saveGridPlan());
        // mMap is the fragment's map; selecting draws one polygon for the plan, and unselecting
        // with no id removes it.
        assertEquals(1, map().mMap.getPolygons().size());
        toolbox().onAdapterButtonPressed(FlightListAdapterTaskCode.UNSELECT_ITEM, null);
        assertEquals(0, map().mMap.getPolygons().size());
    }

    private int planListCount() {
        ListView list = activity.findViewById(R.id.toolbox_flight_plans_list);
        // -1 when the list has no adapter yet, which keeps that case apart from an empty list.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void deletingAndDuplicatingAPlanChangeThePlanList() {
        start();
        connect();
        int id = saveGridPlan();
        toolbox().onAdapterButtonPressed(FlightListAdapterTaskCode.PLAN_OPTIONS, id);
        // Option 1 of the plan menu duplicates the plan, giving two entries.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(2, planListCount());
        // A plan with incomplete flights is deleted, with them, only once confirmed.
        addIncompleteFlight(id);
        toolbox().onAdapterButtonPressed(FlightListAdapterTaskCode.PLAN_OPTIONS, id);
        // Option 0 asks to delete; with an incomplete flight recorded it opens a confirmation
        // instead of deleting.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.monitoring_plan_delete_incomplete), shadowOf(confirm).getMessage().toString());
        // Nothing is deleted before the positive button is pressed.
        assertEquals(2, planListCount());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the deletion's main-looper work before the list is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, planListCount());
        // The plan's incomplete flight goes with it.
        assertEquals(0, plans().getAllFlightProgressAsCursor().getCount());
        // The copy has none: it goes at once.
        toolbox().onAdapterButtonPressed(FlightListAdapterTaskCode.PLAN_OPTIONS,
                (int) ((ListView) activity.findViewById(R.id.toolbox_flight_plans_list)).getAdapter().getItemId(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(0, planListCount());
    }

    @Test
    public void importingAKmlFileAddsAPlan() {
        start();
        Robolectric.setupContentProvider(TestHost.DocumentProvider.class, "docs");
        Uri uri = Uri.parse("content://docs/field.kml");
        // A KML polygon, 0.002° square, whose ring of four corners closes on its first point.
        String kml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>"
                + "<Placemark><name>field</name><Polygon><outerBoundaryIs><LinearRing><coordinates>"
                + "-93.001,45.001,0 -92.999,45.001,0 -92.999,44.999,0 -93.001,44.999,0 -93.001,45.001,0"
                + "</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark></Document></kml>";
        // The resolver hands out this stream when the URI is opened.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(kml.getBytes()));
        activity.findViewById(R.id.toolbox_flight_plans_button_import).performClick();
        // The import button starts a document picker for a result; the test answers it with the
        // KML's URI.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> planListCount() == 1);
        // One coordinate tuple a line, in a file whose name holds "dat"
        Uri data = Uri.parse("content://docs/field_data.kml");
        // Replacing " -9" with a line break before each later tuple puts one coordinate tuple per
        // line.
        shadowOf(activity.getContentResolver()).registerInputStream(data, new ByteArrayInputStream(kml.replace(" -9", "\n-9").getBytes()));
        activity.findViewById(R.id.toolbox_flight_plans_button_import).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(data));
        waitFor(() -> planListCount() == 2);
    }

    /** Records an incomplete flight of the plan over six transect points, stopped after the second. */
    private List<LatLng> addIncompleteFlight(int planId) {
        LatLng c = here();
        List<LatLng> transects = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // A zigzag: in steps of 0.001° the points are (0,0), (0,1), (1,1), (1,0), (2,0), (2,1)
            // as (north, east) offsets from the aircraft.
            transects.add(new LatLng(c.getLatitude() + 0.001 * (i / 2), c.getLongitude() + 0.001 * ((i + 1) / 2 % 2)));
        }
        // 2 is the number of points already reached; the camera properties are built from null
        // settings.
        plans().addMissionProgress(new FlightProgress(plans().getFlightPlanForId(planId), 2,
                CameraProperties.makeCameraPropsFromSettings(null, null, null), transects));
        return transects;
    }

    @Test
    public void resumingAnIncompleteFlightStartsFromItsSavedProgress() {
        start();
        connect();
        List<LatLng> transects = addIncompleteFlight(saveGridPlan());
        Cursor cursor = plans().getAllFlightProgressAsCursor();
        assertTrue(cursor.moveToFirst());
        // The incomplete flight's _id from the first progress row, not the plan's id, goes to this
        // FLY_PLAN.
        toolbox().onAdapterButtonPressed(IncompleteFlightListAdapterTaskCode.FLY_PLAN, cursor.getInt(cursor.getColumnIndex("_id")));
        // Six points less the two reached leave 4 waypoints, and the first is transects[2], where
        // the flight stopped.
        assertEquals(4, MissionController.getInstance().getMission().getWaypointCount());
        assertEquals(transects.get(2).getLatitude(), MissionController.getInstance().getMission().getWaypointList().get(0).coordinate.getLatitude(), 1e-9);
        TestHost.slide(activity, R.id.toolbar_bottom_quad_button_takeoff, R.id.main_slider_takeoff, true);
        // Flying the remaining passes to the end removes the incomplete flight.
        waitFor(() -> plans().getAllFlightProgressAsCursor().getCount() == 0);
    }

    @Test
    public void diagnosticsDialogListsTheAircraftGroups() {
        start();
        connect();
        // Tapping the settings area opens the diagnostics dialog, found by tag in the framework
        // fragment manager rather than the support one.
        activity.findViewById(R.id.settings_background).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.getFragmentManager().findFragmentByTag("DiagnosticsDialog").getView().findViewById(R.id.frag_diagnostics_list_main);
        // Its list shows four aircraft groups.
        assertEquals(4, list.getAdapter().getCount());
    }

    // The replacement server takes the analytics at the manifest's endpoint all through the class (a refused send
    // would hold back the analytics queue for minutes) and the flight log's upload.
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before the first test and stopped after the last, so every test of the
        // class shares one server.
        server = new ReplacementServer(8089, "inflight-local", "local-secret");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
