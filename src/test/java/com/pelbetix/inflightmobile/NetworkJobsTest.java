/*
 * Drives the app's network-backed jobs end to end against a local ReplacementServer and an MQTT
 * broker, with Robolectric running the Android side. setUp points every endpoint the app reads at
 * the server before each test, and tearDown stops it. Each test schedules or triggers real app
 * code. It then runs that code with runScheduledJob, or waits with waitFor until the server's
 * recorded state or the subscribed MQTT packets show the expected result. waitFor and idleFor keep
 * pumping the main looper while background threads work, so callbacks posted to the main thread
 * still run during a wait.
 */
package com.pelbetix.inflightmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;
import com.google.gson.JsonObject;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;
import com.mixpanel.android.mpmetrics.MPConfig;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.api.forceupdate.presenter.ForceUpdatePresenter;
import com.pelbetix.inflightmobile.api.job.MapDownloadJob;
import com.pelbetix.inflightmobile.api.job.UploadFlightMetadataJob;
import com.pelbetix.inflightmobile.api.model.FlightMetadata;
import com.pelbetix.inflightmobile.api.model.PHFile;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.latasclient.controller.LATASController;
import com.pelbetix.inflightmobile.latasclient.interfaces.LatasUpdateListener;
import com.pelbetix.inflightmobile.latasclient.model.Drone;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.mapdownload.util.MapDownloadUtils;
import com.pelbetix.inflightmobile.util.SharedPreferencesUtil;
import com.pelbetix.inflightmobile.util.parsers.GeoJsonParser;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import dji.sdk.sdkmanager.DJISDKManager;
import stubs.server.ReplacementServer;

/** The network jobs against the replacement server (loopback, free port) and mosquitto on 127.0.0.1:1883. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    /**
     * Three corners of a small field; FIELD.get(0) and FIELD.get(2) are opposite corners, so a box
     * built from just those two also covers the middle point.
     */
    private static final List<LatLng> FIELD = Arrays.asList(new LatLng(37.422, -122.084),
            new LatLng(37.422, -122.082), new LatLng(37.420, -122.082));
    private ReplacementServer server;
    private FlightApp app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take a free port; the client id and secret given here are the
        // same pair startLatas writes into the app's metadata.
        server = new ReplacementServer(0, "inflight-local", "local-secret");
        // The flight service and Cognito get the URL with a trailing slash, while the LATAS API
        // host and the S3 endpoint get it with an empty path.
        System.setProperty("flightService.baseUrl", server.url("/"));
        System.setProperty("latas.apiHostname", server.url(""));
        System.setProperty("latas.dataHostname", "127.0.0.1");
        System.setProperty("latas.mqtt.tls", "false");
        System.setProperty("aws.s3.endpoint", server.url(""));
        System.setProperty("aws.cognito.endpoint", server.url("/"));
        app = FlightApp.getInstance();
        // Mixpanel's track, engage and decide endpoints are moved onto the server, where
        // analyticsEventsReachTheLocalEndpoint reads the received events.
        MPConfig.getInstance(app).setEventsEndpoint(server.url("/track?ip=1"));
        MPConfig.getInstance(app).setPeopleEndpoint(server.url("/engage"));
        MPConfig.getInstance(app).setDecideEndpoint(server.url("/decide"));
    }

    @After
    public void tearDown() {
        // One test also stops the server partway through, so after that test stop runs a second
        // time here.
        server.stop();
    }

    @Test
    public void forceUpdateCheckChoosesDialogFromVersionTable() {
        // The first version passed to setTool decides a forced update and the second a recommended
        // one. If the first is above the app's version the result is forceUpdate. If only the
        // second is above, the result is recommend. If neither is above, no callback arrives at
        // all. Appending "9" lengthens the last part, so 2.4.2 becomes 2.4.29 and compares newer.
        List<String> shown = Collections.synchronizedList(new ArrayList<>());
        ForceUpdatePresenter presenter = new ForceUpdatePresenter((response, type) -> shown.add(type));
        String current = com.pelbetix.inflightmobile.util.Utils.getCurrentVersion();
        server.setTool("PM_INFLIGHT_ANDROID", current + "9", current + "9");
        presenter.getApiResponseForVersion();
        waitFor(() -> shown.size() == 1);
        server.setTool("PM_INFLIGHT_ANDROID", "0", current + "9");
        presenter.getApiResponseForVersion();
        waitFor(() -> shown.size() == 2);
        server.setTool("PM_INFLIGHT_ANDROID", current, current + "9");
        presenter.getApiResponseForVersion();
        waitFor(() -> shown.size() == 3);
        // Parts compare as numbers: 2.10.0 is newer than the app's 2.4.2.
        server.setTool("PM_INFLIGHT_ANDROID", "2.10.0", "2.10.0");
        presenter.getApiResponseForVersion();
        waitFor(() -> shown.size() == 4);
        // With both versions equal to the app's nothing is shown, so instead of waiting for a
        // count this call gets a fixed 500 ms for any stray callback before the list is checked.
        server.setTool("PM_INFLIGHT_ANDROID", current, current);
        presenter.getApiResponseForVersion();
        idleFor(500);
        assertEquals(Arrays.asList("forceUpdate", "recommend", "recommend", "forceUpdate"), shown);
    }

    @Test
    public void flightMetadataJobUploadsRecord() throws Exception {
        FlightMetadata<PHFile> metadata = new FlightMetadata<>("area");
        metadata.setPlanName("North field");
        // The bounds GeoJSON is built from FIELD; the assertions below read back only the plan
        // name and the first survey file's name from the stored JSON.
        metadata.setBoundsGeojson(new GeoJsonParser().toGeoJsonBounds(FIELD));
        metadata.addSurveyFile(new PHFile("DJI_0001.jpg", 4096));
        metadata.setEndTime(new Date());
        // Scheduling only queues a request with the job library; runScheduledJob then executes it
        // and hands back the job's result.
        UploadFlightMetadataJob.scheduleJob(metadata);
        assertEquals(Job.Result.SUCCESS, runScheduledJob(UploadFlightMetadataJob.TAG));
        JsonObject stored = server.flightMetadata().get(0);
        assertEquals("North field", stored.get("planName").getAsString());
        assertEquals("DJI_0001.jpg", stored.getAsJsonArray("surveyFiles").get(0).getAsJsonObject().get("filename").getAsString());
    }

    @Test
    public void flightMetadataJobFailsOnRefusedBodyAndReschedulesWithoutNetwork() throws Exception {
        FlightMetadata<PHFile> metadata = new FlightMetadata<>("area");
        metadata.setEndTime(new Date(0)); // ends before it starts: the server refuses it
        UploadFlightMetadataJob.scheduleJob(metadata);
        // The refused upload yields FAILURE and leaves the server's record list empty.
        assertEquals(Job.Result.FAILURE, runScheduledJob(UploadFlightMetadataJob.TAG));
        assertTrue(server.flightMetadata().isEmpty());
        // With the server stopped, even a valid record cannot be delivered, and the job answers
        // RESCHEDULE rather than FAILURE, so only the unreachable case asks for a retry.
        server.stop();
        metadata.setEndTime(new Date());
        UploadFlightMetadataJob.scheduleJob(metadata);
        assertEquals(Job.Result.RESCHEDULE, runScheduledJob(UploadFlightMetadataJob.TAG));
    }

    @Test
    public void mapDownloadJobDownloadsRegionListedInOfflineMaps() throws Exception {
        // The params carry the name "North field"; that name, not the location "Mountain View", is
        // what the downloaded region's metadata yields at the end.
        FlightPlan plan = new FlightPlan(FIELD, "Mountain View", new FlightPlanParams("North field", 60), 100);
        LatLngBounds bounds = new LatLngBounds.Builder().include(FIELD.get(0)).include(FIELD.get(2)).build();
        // The region covers FIELD's box from zoom 14 to 18 at pixel ratio 1, in the style the app
        // uses for offline maps.
        MapDownloadJob.scheduleJob(new OfflineTilePyramidRegionDefinition(SharedPreferencesUtil.getMapStyleForOffline(),
                bounds, 14, 18, 1f), plan);
        assertEquals(Job.Result.SUCCESS, runScheduledJob(MapDownloadJob.TAG));
        // The finished download is announced as notification id 1 with the app's finished message.
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(app.getString(R.string.notification_map_download_finished_message),
                shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString());
        // Swiping the finished notification away keeps the downloaded region.
        shadowOf(nm).getNotification(1).deleteIntent.send();
        // Idling the main looper lets the delete intent's receiver run before the manager activity
        // reads the regions.
        shadowOf(Looper.getMainLooper()).idle();
        OfflineMapManagerActivity activity = Robolectric.setupActivity(OfflineMapManagerActivity.class);
        ListView list = activity.findViewById(R.id.offline_maps_regions_list);
        // The region list fills asynchronously, so the test waits for a first row instead of
        // reading the adapter at once.
        waitFor(() -> list.getAdapter().getCount() > 0);
        OfflineRegion region = (OfflineRegion) list.getAdapter().getItem(0);
        assertEquals("North field", MapDownloadUtils.getFlightNameFromMetadata(region.getMetadata()));
    }

    @Test
    public void airspaceReportingRegistersDroneAndPublishesFlight() throws Exception {
        // A separate MQTT client subscribes to every telemetry topic and collects each payload as
        // UTF-8 text; messages arrive on the client's thread, hence the synchronized list.
        MqttClient subscriber = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), null);
        subscriber.connect();
        List<String> packets = Collections.synchronizedList(new ArrayList<>());
        subscriber.subscribe("telemetry/#", (topic, message) -> packets.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
        LatasUpdateListener latas = startLatas();
        latas.serialModelNumberAvailable("SN-1", "Phantom 4");
        latas.updateConnectivity(app, true);
        waitFor(() -> connectionState() == 5); // connected to MQTT
        latas.updateMissionProgress(LATASController.TAKE_OFF);
        // Nine updates at 30 m and a tenth at 0 m must together yield two packets, the FIRST and
        // one OK, before the mission is completed.
        for (int i = 0; i < 10; i++) {
            latas.updateAircraftTelemetry(drone(i < 9 ? 30 : 0));
        }
        waitFor(() -> packets.size() == 2);
        // Completing the mission adds a third packet, which must be LAST.
        latas.updateMissionProgress(LATASController.MISSION_COMPLETED);
        waitFor(() -> packets.size() == 3);
        subscriber.disconnect();
        // Passing the packet as the message prints the payload when a check fails; the first
        // packet carries id 1001 beside its FIRST status.
        assertTrue(packets.get(0), packets.get(0).contains("\"status\":\"FIRST\"") && packets.get(0).contains("\"id\":1001"));
        assertTrue(packets.get(1), packets.get(1).contains("\"status\":\"OK\""));
        assertTrue(packets.get(2), packets.get(2).contains("\"status\":\"LAST\""));
    }

    /** A flight from the main screen: once the aircraft is back on the ground, the last packet is LAST. */
    @Test
    public void aFlightFromTheMainScreenEndsWithALastPacket() throws Exception {
        MqttClient subscriber = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), null);
        subscriber.connect();
        List<String> packets = Collections.synchronizedList(new ArrayList<>());
        subscriber.subscribe("telemetry/#", (topic, message) -> packets.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
        System.setProperty("mapbox.events.url", "http://127.0.0.1:9/");
        MonitoringActivity activity = TestHost.startMain();
        LatasUpdateListener latas = startLatas();
        try {
            DJISDKManager.getInstance().startConnectionToProduct();
            // The disconnect button turning visible is what the test takes as the product being
            // connected after startConnectionToProduct.
            TestHost.waitFor(() -> activity.findViewById(R.id.toolbar_top_disconnectButton).getVisibility() == View.VISIBLE);
            latas.updateConnectivity(app, true);
            TestHost.waitFor(() -> connectionState() == 5); // connected to MQTT
            // Take-off goes through the bottom toolbar button and its slider, and landing is only
            // slid once telemetry reports more than 1 m altitude.
            TestHost.slide(activity, R.id.toolbar_bottom_quad_button_takeoff, R.id.main_slider_takeoff, true);
            TestHost.waitFor(() -> AircraftInfoController.getInstance().getAircraftInfo().getTelemetry().getAltitude() > 1);
            TestHost.slide(activity, R.id.toolbar_bottom_quad_button_land, R.id.main_slider_land, false);
            // Only the newest packet is checked, so earlier packets may have any status as long as
            // the stream ends with LAST.
            TestHost.waitFor(() -> !packets.isEmpty() && packets.get(packets.size() - 1).contains("\"status\":\"LAST\""));
        } finally {
            // Disconnecting and stopping the main activity in finally runs even when a wait times
            // out, so neither outlives the test.
            subscriber.disconnect();
            TestHost.stopMain();
        }
    }

    @Test
    public void expiredTokenIsRefreshed() throws Exception {
        LatasUpdateListener latas = startLatas();
        latas.serialModelNumberAvailable("SN-2", "Mavic");
        latas.updateConnectivity(app, true);
        waitFor(() -> connectionState() == 5);
        // Once the first drone is registered the server expires its tokens; registering SN-3 then
        // needs a new token, so the server ends with two drones and exactly two issued tokens, the
        // original and one refresh.
        server.expireTokens();
        latas.serialModelNumberAvailable("SN-3", "Mavic");
        waitFor(() -> server.drones().size() == 2);
        assertEquals(2, server.tokensIssued());
    }

    @Test
    public void flightLogIsUploadedToS3AtEndOfFlight() throws Exception {
        // Robolectric only records started services, so after stopLog the test takes the next
        // started intent and runs it by building TransferService with it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.initAWS();
        FlightLogger.makeFlightLog("North field");
        FlightLogger.fi("Test", "waypoint 1 reached");
        FlightLogger.stopLog("photos: 1");
        Intent upload = shadowOf(app).getNextStartedService();
        Robolectric.buildService(TransferService.class, upload).create().startCommand(0, 1);
        waitFor(() -> !server.objectKeys().isEmpty());
        String key = server.objectKeys().get(0);
        // The key is bucket, flight-logs, installation id, then the plan name lowercased without
        // spaces, so "North field" gives northfield_ followed by a suffix.
        assertTrue(key, key.startsWith("flight-logs-bucket/flight-logs/" + SharedPreferencesUtil.getInstallationId() + "/northfield_"));
        // The key is split into bucket and object name to fetch the body; the log opens with the
        // summary passed to stopLog and still holds the logged waypoint line.
        String log = new String(server.object("flight-logs-bucket", key.substring("flight-logs-bucket/".length())), StandardCharsets.UTF_8);
        assertTrue(log, log.startsWith("Flight summary\nphotos: 1\n") && log.contains("waypoint 1 reached"));
    }

    @Test
    public void analyticsEventsReachTheLocalEndpoint() {
        // Nothing is tracked in this test, so AppStarted must already be in the app's queue; flush
        // sends the queue to the track endpoint set in setUp.
        MixpanelAPI.getInstance(app, "YOUR_MIXPANEL_TOKEN").flush();
        waitFor(() -> server.events().stream().anyMatch(e -> e.get("event").getAsString().equals("AppStarted")));
    }

    // ---- helpers ----

    /** Runs the scheduled job with the tag the way the job library does, off the main thread. */
    private Job.Result runScheduledJob(String tag) {
        // Takes the first request scheduled under the tag; with none scheduled, iterator().next()
        // throws and the test errors.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        JobProxy.Common common = new JobProxy.Common(Robolectric.setupService(PlatformJobService.class), new JobCat(tag), request.getJobId());
        JobRequest pending = common.getPendingRequest(true, true);
        AtomicReference<Job.Result> result = new AtomicReference<>();
        // The job runs on its own thread while waitFor keeps idling the main looper, so anything
        // the job posts to the main thread can complete; the AtomicReference carries the result
        // back.
        new Thread(() -> result.set(common.executeJobRequest(pending, null))).start();
        waitFor(() -> result.get() != null);
        return result.get();
    }

    private LatasUpdateListener startLatas() throws Exception {
        // Clearing the controller singleton by reflection makes getInstance build a fresh
        // LATASController for this test instead of reusing an earlier one.
        Field instance = LATASController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Binding to MqttService is answered with the binder of a Robolectric-created service,
        // giving the controller's MQTT client a live service.
        MqttService mqtt = Robolectric.setupService(MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), mqtt.onBind(new Intent()));
        // Writes the same client id and secret the server was created with into the app package's
        // metadata before the controller is initialized.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("<CLIENT_ID>", "inflight-local");
        metaData.putString("<CLIENT_SECRET>", "local-secret");
        // Initialization comes only after the binding and metadata are in place; the returned
        // listener is what the tests feed serials, connectivity, mission progress and telemetry.
        LATASController.getInstance().initializeController(app, true, "America");
        return LATASController.getInstance().getLatasUpdateListener();
    }

    private static Drone drone(double alt) {
        // A fixed position inside FIELD's box, since 37.421 lies between 37.420 and 37.422 and
        // -122.083 between -122.084 and -122.082; only the altitude varies.
        Drone drone = new Drone();
        drone.setLat(37.421);
        drone.setLon(-122.083);
        drone.setAlt(alt);
        return drone;
    }

    private static int connectionState() {
        try {
            // Reads the private static connection state, which the tests treat as connected to
            // MQTT at 5; a reflection failure becomes an AssertionError so the test fails.
            Field state = LATASController.class.getDeclaredField("latasConnectionState");
            state.setAccessible(true);
            return state.getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls for at most 15 seconds; a condition already true returns at once without idling,
        // and a timeout fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Between checks about 20 ms pass, with the main looper idled at least once.
            idleFor(20);
        }
    }

    private static void idleFor(long ms) {
        // The do-while idles the main looper at least once even for 0 ms, then sleeps 10 ms per
        // round so background threads make progress; an interrupt becomes an AssertionError.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
