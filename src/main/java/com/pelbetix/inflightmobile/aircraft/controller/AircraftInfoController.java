/*
 * Tracks the connected DJI product and turns connection and aircraft-info changes into observer
 * callbacks, diagnostic updates, payload control switches and LATAS telemetry pushes. The three
 * on...Changed entry points first notify the IConnectionObservers registered for the event. A
 * product change then rebuilds the diagnostic groups and hooks the payload data callback. An info
 * change stores the new AircraftInfo and maps the event to an AircraftDiagnosticEvent, which every
 * group and UI listener receives. The singleton's aircraftInfo, diagnostics list, payload object
 * and listener lists are shared by all of these paths, and setupDiagnostics must run before any
 * payload status arrives because managePHControl changes the groups it creates.
 */
package com.pelbetix.inflightmobile.aircraft.controller;

import android.support.annotation.Nullable;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.aircraft.diagnostics.event.AircraftDiagnosticEvent;
import com.pelbetix.inflightmobile.aircraft.diagnostics.event.DiagnosticEventHandler;
import com.pelbetix.inflightmobile.aircraft.diagnostics.event.DiagnosticUIListener;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.AircraftDiagnosticCode;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.diagnosticgroup.AircraftDiagnosticGroup;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.diagnosticgroup.BatteryDiagnostics;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.diagnosticgroup.CameraDiagnostics;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.diagnosticgroup.FirmwareDiagnostics;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.diagnosticgroup.FlightControllerDiagnostics;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.diagnosticgroup.PelbeTixPayloadDiagnostics;
import com.pelbetix.inflightmobile.aircraft.model.AircraftInfo;
import com.pelbetix.inflightmobile.aircraft.model.DJIAircraftInfo;
import com.pelbetix.inflightmobile.aircraft.model.FirmwareVersion;
import com.pelbetix.inflightmobile.aircraft.model.TelemetryData;
import com.pelbetix.inflightmobile.aircraft.payload.PHPayload;
import com.pelbetix.inflightmobile.aircraft.payload.model.PHPayloadStatus;
import com.pelbetix.inflightmobile.aircraft.payload.model.PelbeTixPayloadStatusCode;
import com.pelbetix.inflightmobile.aircraft.payload.util.DTMUtils;
import com.pelbetix.inflightmobile.connectivity.ConnectivityEvent;
import com.pelbetix.inflightmobile.connectivity.interfaces.IConnectionObserver;
import com.pelbetix.inflightmobile.flightcontrol.controller.MissionController;
import com.pelbetix.inflightmobile.latasclient.controller.LATASController;
import com.pelbetix.inflightmobile.latasclient.model.Drone;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.util.SDKUtils;

import dji.common.error.DJIError;
import dji.common.flightcontroller.simulator.InitializationData;
import dji.common.model.LocationCoordinate2D;
import dji.common.product.Model;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseProduct;
import dji.sdk.camera.Camera;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.WeakHashMap;

/**
 * This class is the logical controller for all things related to aircraft
 * status changes. It is also the central place for accessing the DJI product
 * instance.
 *
 * This class is also responsible for most of the diagnostics.
 */
public class AircraftInfoController implements DiagnosticEventHandler {

    /**
     * Log tag passed to every FlightLogger call in this class.
     */
    private static final String TAG = "AircraftInfoCtrl";

    /**
     * Returned by checkForCompatibilityDialog for MAVIC_PRO and INSPIRE_2 aircraft; every other
     * model yields null.
     */
    public enum CompatWarn {
        MAVIC_SUPPORT,
        INSPIRE_2_SUPPORT
    }

    /**
     * Built once in the constructor and reused across reconnections; it parses payload data
     * packets, tracks whether a payload and its sensor info were seen, and sends the version
     * request.
     */
    private PHPayload mPayload;

    private FirmwareVersion currentFirmwareVersion;
    private FirmwareVersion supportedFirmwareVersion;

    /**
     * Written by handleAircraftInfoChange and read by the getters; volatile so a write on one
     * thread is seen by readers on others. It is null until the first info change, and a null
     * argument sets it back to null.
     */
    @Nullable
    private volatile AircraftInfo aircraftInfo;

    /**
     * Kept alongside the list so managePHControl and getDiagnosticAtIndex can switch between the
     * payload and camera groups; both are null until setupDiagnostics first runs, and
     * clearDiagnostics does not reset them.
     */
    private PelbeTixPayloadDiagnostics payloadDiagnostics;
    private CameraDiagnostics cameraDiagnostics;
    /**
     * After setupDiagnostics the order is camera, payload, firmware, flight controller, battery,
     * which getDiagnosticAtIndex depends on.
     */
    private List<AircraftDiagnosticGroup> diagnostics;
    private final List<DiagnosticUIListener> diagnosticListeners;

    private static AircraftInfoController instance;

    /**
     * Creates the controller on the first call; the second null check inside the lock stops a
     * thread that waited on the lock from building a second instance.
     */
    public static AircraftInfoController getInstance() {
        if (instance == null) {
            synchronized(AircraftInfoController.class) {
                if (instance == null) {
                    instance = new AircraftInfoController();
                }
            }
        }

        return instance;
    }
    /*****************************************************************
     *  AircraftInfoController management
     *****************************************************************/

    private AircraftInfoController() {
        // The observers field initializer has already run here, so the map exists; each event gets
        // a weak-keyed set, so an observer referenced nowhere else drops out without being
        // unregistered. Pre-filling every event lets the observer methods call
        // observers.get(event) without a null check.
        for (ConnectivityEvent event: ConnectivityEvent.values()) {
            observers.put(event, Collections.newSetFromMap(new WeakHashMap<IConnectionObserver, Boolean>()));
        }
        
        diagnostics = new ArrayList<>();
        diagnosticListeners = new ArrayList<>();
        mPayload = new PHPayload();
    }

    /**
     * Null means either the SDK has no product or it reports not connected, so callers treat null
     * as disconnected.
     */
    public BaseProduct getProductInstance() {
        BaseProduct product = DJISDKManager.getInstance().getProduct();
        if (product != null && product .isConnected()) {
            return product;
        }
        return null;
    }

    public boolean isProductConnected() {
        return getProductInstance() != null;
    }

    /**
     * The instanceof test in isAircraftConnected runs before the cast, so the cast only happens
     * when the product was an Aircraft at that check.
     */
    public Aircraft getAircraftInstance() {
        if (isAircraftConnected()) {
            return (Aircraft) getProductInstance();
        } else {
            return null;
        }
    }

    public boolean isAircraftConnected() {
        return getProductInstance() != null && getProductInstance() instanceof Aircraft;
    }

    public boolean isRemoteControllerAvailable() {
        return (isAircraftConnected() && getAircraftInstance().getRemoteController() != null);
    }

    /**
     * This method is responsible for clearing up anything that needs cleaning
     * up, then also calls the methods that will recreate the state.
     */
    private void handleProductConnectionChange() {
        FlightLogger.i(TAG, "Handling connection change: "
                + (isProductConnected() ? "connected" : "disconnected"));
        // Diagnostics are cleared on both connect and disconnect, and rebuilt only on connect, so
        // a disconnected product leaves an empty list.
        clearDiagnostics();
        if (isProductConnected()) {
            setupDiagnostics();
            // Runs after setupDiagnostics so the payload and camera groups exist before the
            // payload callback can touch them.
            fetchPHPayloadInfo();
        }
    }

    private void handleAircraftInfoChange(AircraftInfo aircraftInfo, ConnectivityEvent event) {
        // Stored before the null test, so a null argument clears the info and skips the switch; an
        // event with no case here changes only the stored info.
        this.aircraftInfo = aircraftInfo;

        if (this.aircraftInfo != null) {
            switch(event) {
                case SD_CARD_AVAILABLE:
                    this.handleDiagnosticEvent(new AircraftDiagnosticEvent<>(AircraftDiagnosticCode.SD_CARD_INSERTED, aircraftInfo.getCameraInfo().isSdCardInsterted()));
                    break;

                case SD_FORMAT:
                    this.handleDiagnosticEvent(new AircraftDiagnosticEvent<>(AircraftDiagnosticCode.SD_CARD_FORMAT, aircraftInfo.getCameraInfo().isSdCardFormatted()));
                    break;

                case SD_FULL_STATE:
                    this.handleDiagnosticEvent(new AircraftDiagnosticEvent<>(AircraftDiagnosticCode.IS_SD_CARD_FULL, aircraftInfo.getCameraInfo().isSdCardFull()));
                    break;

                case BATTERY_LEVEL:
                    this.handleDiagnosticEvent(new AircraftDiagnosticEvent<>(AircraftDiagnosticCode.BATTERY_SUFFICIENT, aircraftInfo.getBattery()));
                    break;

                case GPS_SIGNAL:
                    this.handleDiagnosticEvent(new AircraftDiagnosticEvent<>(AircraftDiagnosticCode.GPS_STRENGTH, aircraftInfo.getTelemetry().getGpsSignalStrengthPercent()));
                    break;

                case SATELLITE_COUNT:
                    this.handleDiagnosticEvent(new AircraftDiagnosticEvent<>(AircraftDiagnosticCode.GPS_SATELLITE_COUNT, aircraftInfo.getTelemetry().getGpsSatellites()));
                    break;

                case CAMERA_INFORMATION:
                    // Unlike the other cases this reads the live SDK instance, so the event
                    // carries true only when an aircraft is connected and has a camera.
                    Aircraft aircraft = this.getAircraftInstance();
                    Camera camera = aircraft != null ? aircraft.getCamera() : null;
                    this.handleDiagnosticEvent(new AircraftDiagnosticEvent<>(AircraftDiagnosticCode.CAMERA_CONNECTED, camera != null));
                    break;

                case FIRMWARE_VERSION:
                    // Two events are sent so the firmware group receives both the current and the
                    // supported version.
                    this.handleDiagnosticEvent(new AircraftDiagnosticEvent<>(AircraftDiagnosticCode.FIRMWARE_EVENT_CURRENT_VERSION, aircraftInfo.getFirmwareVersion()));
                    this.handleDiagnosticEvent(new AircraftDiagnosticEvent<>(AircraftDiagnosticCode.FIRMWARE_EVENT_SUPPORTED_VERSION, aircraftInfo.getSupportedFirmware()));

                    break;

                case FLIGHT_SWITCH_POSITION:
                    this.handleDiagnosticEvent(new AircraftDiagnosticEvent<>(AircraftDiagnosticCode.RC_MODE_CHANGE, aircraftInfo.canUseAutomatedControl()));
                    break;

                case DRONE_LOCATION:
                    // Location updates go to LATAS rather than the diagnostic groups.
                    pushTelemetryDataToLatas(aircraftInfo.getTelemetry(), aircraftInfo.getBattery());
                    break;
            }
        }
    }

    /***********************************************************************
     * Diagnostics
     ***********************************************************************/
    /**
     * Creates a new set of diagnostic groups that monitor different parts of
     * the aircraft. This is done whenever a product connects.
     */
    private void setupDiagnostics() {
        // Clearing first keeps repeated calls from adding duplicate groups.
        clearDiagnostics();
        cameraDiagnostics = new CameraDiagnostics();
        diagnostics.add(cameraDiagnostics);

        payloadDiagnostics = new PelbeTixPayloadDiagnostics();
        // The payload group starts hidden; managePHControl shows it once a payload with sensor
        // info is detected.
        payloadDiagnostics.setVisible(false);
        diagnostics.add(payloadDiagnostics);

        diagnostics.add(new FirmwareDiagnostics());
        diagnostics.add(new FlightControllerDiagnostics());
        diagnostics.add(new BatteryDiagnostics());
    }

    private void clearDiagnostics() {
        if (diagnostics != null) {
            // The old list is emptied before being replaced, so a caller still holding it from
            // getDiagnostics sees it empty rather than stale.
            diagnostics.clear();
        }

        diagnostics = new ArrayList<>();
    }

    public CompatWarn checkForCompatibilityDialog() {
        Aircraft drone = getAircraftInstance();
        // Null when no aircraft is connected, it reports no model, or the model needs no warning.
        if (drone == null) return null;

        Model product = drone.getModel();

        if (product == null) return null;

        switch (product) {
            case MAVIC_PRO:
                return CompatWarn.MAVIC_SUPPORT;
            case INSPIRE_2:
                return CompatWarn.INSPIRE_2_SUPPORT;
        }

        return null;
    }

    /***********************************************************************
     * PelbeTix Payload
     ***********************************************************************/

    /** Listens for onboard SDK data from the payload and requests its version. */
    private void fetchPHPayloadInfo() {
        FlightLogger.i(TAG, "Fetching PH payload info");
        Aircraft aircraft = getAircraftInstance();
        if (aircraft != null && aircraft.getFlightController() != null) {
            // The callback is registered before the version request is sent so the reply is not
            // missed.
            aircraft.getFlightController().setOnboardSDKDeviceDataCallback(new FlightController.OnboardSDKDeviceDataCallback() {
                @Override
                public void onReceive(byte[] data) {

                    FlightLogger.fd(TAG, "Got OSDK data: " + DTMUtils.dtmToString(data) + "/length:" + data.length);

                    // Each non-empty packet is parsed, fed to every diagnostic group as
                    // PH_PAYLOAD_STATUS, then used to decide payload control with retry on.
                    if (mPayload != null && data.length > 0) {
                        PHPayloadStatus status = mPayload.parseDTM(data);
                        handleDiagnosticEvent(new AircraftDiagnosticEvent<>(AircraftDiagnosticCode.PH_PAYLOAD_STATUS, status));
                        managePHControl(status, true);
                    }
                }
            });

            mPayload.sendCommandInformationPayloadVersion();
            FlightLogger.i(TAG, "Setup payload response");
        }
    }

    private void managePHControl(PHPayloadStatus status, boolean retry) {
        // A null or IGNORE status changes nothing and notifies no listener.
        if (status != null) {
            if (status.getStatusCode() != PelbeTixPayloadStatusCode.IGNORE) {

                // With a detected payload that has sensor info, the mission controller gets
                // payload control and the payload group takes the camera group's place; otherwise
                // control is dropped and the camera group is shown.
                if (mPayload.isPayloadDetected() && mPayload.hasSensorInfo()) {
                    MissionController.getInstance().switchPHControl(true, mPayload);
                    payloadDiagnostics.setVisible(true);
                    cameraDiagnostics.setVisible(false);
                } else {
                    // The payload version isn't available yet, so ask for it again
                    if (retry && !mPayload.isPayloadDetected()) {
                        // Because the data callback always passes retry as true, every status that
                        // arrives before the payload is detected sends the version request again.
                        mPayload.sendCommandInformationPayloadVersion();
                    }

                    MissionController.getInstance().switchPHControl(false, null);
                    cameraDiagnostics.setVisible(true);
                    payloadDiagnostics.setVisible(false);
                }

                // Listeners are told after visibility changes so a redraw picks up which group is
                // shown.
                for (DiagnosticUIListener diagnosticListener: diagnosticListeners) {
                    diagnosticListener.onDiagnosticsUpdated();
                }
            }
        }
    }

    private void pushTelemetryDataToLatas(TelemetryData telemetryData, int intBatteryPercent) {
        try {
            // Nothing is sent until both latitude and longitude are known.
            if (telemetryData.getLat() != null && telemetryData.getLon() != null) {
                // Ground speed is the length of the horizontal velocity; X 3 and Y 4 give 5, which
                // becomes 5 × 2.2369 ≈ 11.18 below.
                double totalGroundSpeed = Math.hypot(telemetryData.getVelocityX(), telemetryData.getVelocityY());

                totalGroundSpeed = Math.abs(totalGroundSpeed);

                final Drone drone = new Drone();
                drone.setLat(telemetryData.getLat());
                drone.setLon(telemetryData.getLon());
                // Altitude is scaled by 3.281, so 100 becomes 328.1.
                drone.setAlt(telemetryData.getAltitude() * 3.281);
                drone.setTrack(telemetryData.getActualHeading());
                // A battery percent of 0, or no connected aircraft, leaves the drone's battery
                // unset.
                if (getAircraftInstance() != null && intBatteryPercent != 0) {
                    drone.setBattery((double) intBatteryPercent);
                }
                drone.setSpeed(totalGroundSpeed * 2.2369);
                drone.setTimestampGps(getTimeStamp());
                // A runtime failure anywhere in building or sending this update is caught below
                // and logged, so it does not reach the caller of onAircraftInfoChanged.
                LATASController.getInstance().getLatasUpdateListener().updateAircraftTelemetry(drone);
            }
        } catch (RuntimeException e) {
            FlightLogger.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    private String getTimeStamp() {
        Calendar currentTime = Calendar.getInstance();
        // A new formatter per call; the pattern prints milliseconds then the literal text 000Z, so
        // 123 ms ends as .123000Z, six fractional digits in UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = sdf.format(currentTime.getTime());
        return date;
    }

    /**
     * Returns the live list, which is emptied and replaced on each connection change.
     */
    public List<AircraftDiagnosticGroup> getDiagnostics() {
        return diagnostics;
    }

    public void addDiagnosticListener(DiagnosticUIListener listener) {
        // No duplicate check; a listener added twice is notified twice per update, and one remove
        // call drops one copy.
        diagnosticListeners.add(listener);
    }

    public void removeDiagnosticListener(DiagnosticUIListener listener) {
        diagnosticListeners.remove(listener);
    }

    /**
     * Index 0 gives whichever of the payload or camera group is active, using the same test as
     * managePHControl. Any other index skips both, returning list element index + 1: index 1 gives
     * element 2 (firmware), index 3 gives element 4 (battery), and index 4 throws
     * IndexOutOfBoundsException.
     */
    public AircraftDiagnosticGroup getDiagnosticAtIndex(int index) {
        if (index == 0) {
            if (mPayload.isPayloadDetected() && mPayload.hasSensorInfo()) {
                return payloadDiagnostics;
            }
            else {
                return cameraDiagnostics;
            }
        }
        else {
            return diagnostics.get(index + 1);
        }
    }

    @Override
    public void handleDiagnosticEvent(AircraftDiagnosticEvent event) {
        // Every group receives every event and decides itself whether the code concerns it;
        // listeners are then notified once per event even if no group changed.
        for (AircraftDiagnosticGroup diagnosticGroup: diagnostics) {
            diagnosticGroup.handleDiagnosticEvent(event);
        }
        for (DiagnosticUIListener diagnosticListener: diagnosticListeners) {
            diagnosticListener.onDiagnosticsUpdated();
        }
    }

    public boolean canUseAutomatedControl() {
        // False when no info has been received.
        return aircraftInfo != null && aircraftInfo.canUseAutomatedControl();
    }

    /**
     * Determine whether the current DJI aircraft supports interval waypoint capture.
     *
     * @return boolean indicating waypoint capture support
     */
    public boolean isIntervalWaypointCaptureSupported() {
        // Only DJIAircraftInfo supplies the flight-controller firmware and model the check needs;
        // any other info, or none, gives false.
        if (aircraftInfo != null && aircraftInfo instanceof DJIAircraftInfo) {
            FirmwareVersion firmwareVersion = ((DJIAircraftInfo)aircraftInfo).getFCFirmwareVersion();
            return SDKUtils.isWaypointCaptureSupported(((DJIAircraftInfo)aircraftInfo).getModel(), firmwareVersion);
        }

        return false;
    }

    public boolean isOnboardDistanceCaptureSupported() {
        if (aircraftInfo != null && aircraftInfo instanceof DJIAircraftInfo) {
            FirmwareVersion firmwareVersion = ((DJIAircraftInfo)aircraftInfo).getFCFirmwareVersion();
            return SDKUtils.isOnboardDistanceCaptureSupported(((DJIAircraftInfo)aircraftInfo).getModel(), firmwareVersion);
        }

        return false;
    }

    /***********************************************************************
     * State change observers
     ***********************************************************************/

    public void onProductConnectivityChanged() {
        // Observers run before diagnostics are rebuilt, so during their callback the groups still
        // reflect the previous connection state.
        notifyObserversOfEvent(ConnectivityEvent.PRODUCT_CONNECTION);
        handleProductConnectionChange();
    }

    public void onComponentConnectivityChanged() {
        // Component changes only reach observers; diagnostics and payload handling are left alone.
        notifyObserversOfEvent(ConnectivityEvent.COMPONENT_CONNECTION);
    }

    public void onAircraftInfoChanged(AircraftInfo aircraftInfo, ConnectivityEvent event) {
        // Observers are notified before the new info is stored, so getAircraftInfo inside their
        // callback still returns the previous value.
        notifyObserversOfEvent(event);
        handleAircraftInfoChange(aircraftInfo, event);
    }

    public PHPayloadStatus getPayloadStatus() {
        return mPayload.getPayloadStatus();
    }

    @Nullable
    public AircraftInfo getAircraftInfo() {
        return aircraftInfo;
    }

    public boolean hasAircraftInfo() {
        return aircraftInfo != null;
    }

    public boolean isSimulatorActive() {
        Aircraft aircraft = getAircraftInstance();
        // False when the aircraft, its flight controller or its simulator is missing.
        if (aircraft != null && aircraft.getFlightController() != null && aircraft.getFlightController().getSimulator() != null) {
            return aircraft.getFlightController().getSimulator().isSimulatorActive();
        }

        return false;

    }

    /**
     * Returns a message for the UI at once; whether the start or stop succeeded is only logged in
     * the completion callbacks. When starting, latLng must not be null.
     */
    public String toggleSimulator(boolean isSimulatorStart, LatLng latLng) {
        String textToSet = "";
        Aircraft aircraftInstance = getAircraftInstance();
        if (aircraftInstance != null && aircraftInstance.getFlightController() != null) {
            FlightController controller = aircraftInstance.getFlightController();
            if (isSimulatorStart) {
                controller.getSimulator().start(InitializationData.createInstance(new LocationCoordinate2D(latLng.getLatitude(), latLng.getLongitude()), 10, 10), new CommonCallbacks.CompletionCallback() {

                    @Override
                    public void onResult(DJIError djiError) {
                        if (djiError == null) {
                            FlightLogger.i(TAG, "Simulator successfully started.");
                        } else {
                            FlightLogger.e(TAG, "Simulator start error: " + djiError.getDescription());
                        }
                    }

                });
                textToSet = "Simulator start request sent.";
            } else {
                controller.getSimulator().stop(new CommonCallbacks.CompletionCallback() {

                    @Override
                    public void onResult(DJIError djiError) {
                        if (djiError == null) {
                            FlightLogger.i(TAG, "Simulator successfully stopped.");
                        } else {
                            FlightLogger.e(TAG, "Simulator stop error: " + djiError.getDescription());
                        }
                    }

                });

                textToSet = "Simulator stop request sent.";
            }
        } else {
            textToSet = "Aircraft or flight controller is null. Cannot change simulator state.";
        }

        return textToSet;
    }

    /***********************************************
     * Observer Pattern implementation
     ***********************************************/

    private HashMap<ConnectivityEvent, Set<IConnectionObserver>> observers = new HashMap<>();

    /**
     * With no events given the observer is registered for every event; each event keeps a set, so
     * registering the same observer twice for one event leaves one entry.
     */
    public void registerObserverForEvents(IConnectionObserver newObserver, ConnectivityEvent... events) {
        if (events.length > 0) {
            for (ConnectivityEvent event: events) {
                observers.get(event).add(newObserver);
            }
        }
        else {
            for (ConnectivityEvent event: ConnectivityEvent.values()) {
                observers.get(event).add(newObserver);
            }
        }
    }

    public void unregisterObserver(IConnectionObserver observer) {
        // Removes the observer from every event's set, whichever events it registered for.
        for (ConnectivityEvent event: ConnectivityEvent.values()) {
            observers.get(event).remove(observer);
        }
    }

    private void notifyObserversOfEvent(ConnectivityEvent event) {

        // Every event, connection events included, is delivered through onAircraftInfoChanged;
        // observers already dropped from the weak sets are not called.
        for (IConnectionObserver observer : observers.get(event)) {
            observer.onAircraftInfoChanged(event);
        }
    }
}
