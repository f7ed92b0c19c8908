/*
 * Exercises connection, camera control and mission execution through the app's own classes without
 * starting an activity. bind() registers a recording observer on AircraftInfoController, sets up
 * DJIConnectivityService under Robolectric, and waits for any toast as the registration answer.
 * connect() then starts the product connection and waits for three connectivity events before a
 * test uses the aircraft. A local waitFor advances the main looper in 200 ms steps, and the
 * collected events are read from a thread-safe list.
 */
package com.pelbetix.inflightmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.connectivity.ConnectivityEvent;
import com.pelbetix.inflightmobile.connectivity.DJIConnectivityService;
import com.pelbetix.inflightmobile.connectivity.interfaces.IConnectionObserver;
import com.pelbetix.inflightmobile.flightcontrol.controller.CameraController;
import com.pelbetix.inflightmobile.flightcontrol.controller.ExecutionController;
import com.pelbetix.inflightmobile.flightcontrol.interfaces.IMissionObserver;
import com.pelbetix.inflightmobile.flightcontrol.model.MissionAction;
import com.pelbetix.inflightmobile.flightplanning.controller.PlanController;
import com.pelbetix.inflightmobile.flightplanning.model.FlightProgress;
import com.pelbetix.inflightmobile.util.enums.SurveyType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import dji.common.camera.SettingsDefinitions;
import dji.sdk.sdkmanager.DJISDKManager;

/** The aircraft jobs through the project's own classes, behind the refused DJI registration. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DjiAircraftTest {

    static {
        // Runs at class load, before any test, so code that reads these four endpoint properties
        // sees the loopback value set here.
        for (String key : new String[]{"flightService.baseUrl", "aws.cognito.endpoint", "aws.s3.endpoint", "mapbox.events.url"}) {
            System.setProperty(key, "http://127.0.0.1:9/");
        }
    }

    /**
     * Copy-on-write, so observers can add events on other threads while the test's wait condition
     * reads the list.
     */
    private final List<ConnectivityEvent> events = new CopyOnWriteArrayList<>();
    private final IConnectionObserver observer = events::add;

    /**
     * Runs up to seconds × 5 rounds of 200 ms of looper time, so 20 gives 100 rounds, or 20 s. The
     * 5 ms real sleep gives background threads a chance to run. The final assert checks the
     * condition once more and fails with a message if it still does not hold.
     */
    private static void waitFor(BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds * 5 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Binds the connectivity service as FlightApp does and waits for the registration answer. */
    private void bind() {
        Application app = RuntimeEnvironment.getApplication();
        // The observer is registered before the service binds, so events sent during binding are
        // recorded.
        AircraftInfoController.getInstance().registerObserverForEvents(observer);
        DJIConnectivityService service = Robolectric.setupService(DJIConnectivityService.class);
        service.registerWithAircraftInfoController();
        service.onBind(new Intent(app, DJIConnectivityService.class));
        // Any toast counts as the registration answer, whether success or error.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5);
    }

    private void connect() {
        bind();
        DJISDKManager.getInstance().startConnectionToProduct();
        // All three events must arrive: the product connection, a location and the flight-mode
        // switch position.
        waitFor(() -> events.contains(ConnectivityEvent.PRODUCT_CONNECTION) && events.contains(ConnectivityEvent.DRONE_LOCATION)
                && events.contains(ConnectivityEvent.FLIGHT_SWITCH_POSITION), 20);
    }

    @Test
    public void bindingShowsTheRegistrationErrorAndConnectsNothing() {
        bind();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Registration error: "));
        // Lets 2 s of looper time pass after the error, so a connection that started late would
        // still show in the events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(events.contains(ConnectivityEvent.PRODUCT_CONNECTION));
    }

    @Test
    public void connectingAnnouncesTheAircraftReadyForAutomatedFlight() {
        connect();
        assertTrue(AircraftInfoController.getInstance().isAircraftConnected());
        assertTrue(AircraftInfoController.getInstance().canUseAutomatedControl());
    }

    @Test
    public void cameraSettingReadsBack() {
        connect();
        CameraController camera = new CameraController();
        camera.setShutterSpeed(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1000);
        // Asks the camera for the shutter value. The answer arrives later, so getShutterValues is
        // polled until it reads "1/1000".
        camera.getShutterValue();
        waitFor(() -> "1/1000".equals(camera.getShutterValues()), 2);
    }

    @Test
    public void orbitPlanFliesToItsFinishAndLands() {
        connect();
        PlanController plans = FlightApp.getInstance().getPlanController();
        LatLng here = AircraftInfoController.getInstance().getAircraftInfo().getTelemetry().getLatLng();
        plans.createNewFlightPlan(SurveyType.SINGLE_ORBIT);
        plans.setName("orbit");
        // The orbit centre lies 0.0005 degrees north of the aircraft, about 56 m (0.0005 × 111195
        // m), and has a 30 m radius.
        plans.setCentroid(new LatLng(here.getLatitude() + 0.0005, here.getLongitude()));
        plans.setRadius(30);
        assertTrue(plans.saveOrbitalFlightPlan());
        plans.setActiveFlightPlan(plans.getActiveFlightPlan());

        List<MissionAction> actions = new CopyOnWriteArrayList<>();
        // Records every mission action in order. Progress updates are ignored.
        IMissionObserver missionObserver = new IMissionObserver() {
            @Override
            public void handleMissionAction(MissionAction action, Object data) {
                actions.add(action);
            }

            @Override
            public void updateMissionProgress(FlightProgress progress) {
            }
        };
        ExecutionController execution = ExecutionController.getInstance();
        execution.registerMissionObserver(missionObserver);
        // The mission is set up from the active plan before it is started.
        execution.setUpMission(plans.getActiveFlightPlan());
        execution.startMission();
        // Allows up to 600 s of looper time for the orbit to reach FINISH_PATH.
        waitFor(() -> actions.contains(MissionAction.FINISH_PATH), 600);
        // The first action recorded must be the takeoff.
        assertEquals(MissionAction.TAKEOFF, actions.get(0));
        // After the path finishes, the aircraft must be on the ground within 5 s.
        waitFor(() -> !AircraftInfoController.getInstance().getAircraftInfo().getTelemetry().isFlying(), 5);
    }
}
