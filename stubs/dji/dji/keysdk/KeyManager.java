// Stand-in for the DJI Mobile SDK 4.x: key values computed from the simulated aircraft's state, answered over a simulated link; listeners hear the first value and changes.
package dji.keysdk;

import android.os.Handler;
import android.os.Looper;

import dji.common.error.DJIError;
import dji.common.flightcontroller.FlightControllerState;
import dji.keysdk.callback.GetCallback;
import dji.keysdk.callback.KeyListener;
import dji.keysdk.callback.SetCallback;
import dji.sdk.airlink.AirLink;
import dji.sdk.base.BaseProduct;
import dji.sdk.camera.Camera;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Values are read on the main thread and delivered there. Reads and the listeners' values come
 * over the aircraft's link, which is slower than the app's own code: a request made on another
 * thread is answered once that thread has finished the work it was doing (so whatever that work
 * posted to the main thread, such as the app's product-connection notice, is delivered first); a
 * request made on the main thread is answered after the current message. The link pushes each
 * listened key's value when it differs from the last one pushed since the product connected, so
 * a listener first hears the current value (old value null), then changes whenever the simulated
 * aircraft publishes its state; the home latitude and longitude always change together, as one
 * pair.
 */
public class KeyManager {
    private static final KeyManager INSTANCE = new KeyManager();
    /** A requesting thread has finished its work once seen waiting in this many 1 ms polls in a row (or after MAX_WAIT_MS). */
    private static final int IDLE_POLLS = 5;
    private static final long MAX_WAIT_MS = 5000;

    private final Map<DJIKey, List<KeyListener>> listeners = new LinkedHashMap<>();
    private final Map<DJIKey, Object> lastValues = new HashMap<>();
    private final ExecutorService link = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "dji-link");
            t.setDaemon(true);
            return t;
        }
    });

    public static KeyManager getInstance() {
        return INSTANCE;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Delivers the answer on the main thread once the requesting thread's current work is done. */
    private void overLink(final Runnable answer) {
        final Thread requester = Thread.currentThread();
        if (requester == Looper.getMainLooper().getThread()) {
            post(answer);
            return;
        }
        link.execute(new Runnable() {
            @Override
            public void run() {
                long end = System.currentTimeMillis() + MAX_WAIT_MS;
                int idle = 0;
                while (idle < IDLE_POLLS && System.currentTimeMillis() < end) {
                    Thread.State state = requester.getState();
                    boolean waiting = state == Thread.State.WAITING || state == Thread.State.TIMED_WAITING
                            || state == Thread.State.TERMINATED;
                    idle = waiting ? idle + 1 : 0;
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                post(answer);
            }
        });
    }

    public void getValue(final DJIKey key, final GetCallback callback) {
        overLink(new Runnable() {
            @Override
            public void run() {
                Object value = valueOf(key);
                if (value != null) {
                    callback.onSuccess(value);
                } else {
                    callback.onFailure(new DJIError("Key " + key + " is not available on the connected product"));
                }
            }
        });
    }

    public void setValue(final DJIKey key, final Object value, final SetCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                Aircraft aircraft = connectedAircraft();
                AirLink link = aircraft != null ? aircraft.getAirLink() : null;
                if (link != null && link.isLightbridgeLinkSupported()
                        && AirLinkKey.LIGHTBRIDGE_LINK.equals(key.getSubComponent())
                        && AirLinkKey.BANDWIDTH_ALLOCATION_FOR_LB_VIDEO_INPUT_PORT.equals(key.getParam())
                        && value instanceof Float && (Float) value >= 0f && (Float) value <= 1f) {
                    link.setLbVideoInputPortBandwidth((Float) value);
                    callback.onSuccess();
                    refreshValues();
                } else {
                    callback.onFailure(new DJIError("Key " + key + " cannot be set to " + value));
                }
            }
        });
    }

    public void addListener(final DJIKey key, KeyListener listener) {
        synchronized (listeners) {
            List<KeyListener> list = listeners.get(key);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(key, list);
            }
            list.add(listener);
        }
        overLink(new Runnable() {
            @Override
            public void run() {
                refreshValues();
            }
        });
    }

    public void removeListener(KeyListener listener) {
        synchronized (listeners) {
            for (List<KeyListener> list : listeners.values()) {
                list.remove(listener);
            }
        }
    }

    /** Listeners belong to one product connection: they are dropped when the product disconnects. */
    public void removeAllListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
        lastValues.clear();
    }

    /** Stand-in plumbing: called on the main thread whenever the simulated aircraft's state changed. */
    public void refreshValues() {
        Map<DJIKey, List<KeyListener>> snapshot = new LinkedHashMap<>();
        synchronized (listeners) {
            for (Map.Entry<DJIKey, List<KeyListener>> e : listeners.entrySet()) {
                snapshot.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
        }
        boolean homeChanged = false;
        Map<DJIKey, Object> values = new LinkedHashMap<>();
        for (DJIKey key : snapshot.keySet()) {
            Object value = valueOf(key);
            values.put(key, value);
            if (isHomeKey(key) && !same(lastValues.get(key), value)) {
                homeChanged = true;
            }
        }
        for (Map.Entry<DJIKey, Object> e : values.entrySet()) {
            DJIKey key = e.getKey();
            Object old = lastValues.get(key);
            if (same(old, e.getValue()) && !(homeChanged && isHomeKey(key))) continue;
            lastValues.put(key, e.getValue());
            for (KeyListener l : snapshot.get(key)) {
                l.onValueChange(old, e.getValue());
            }
        }
    }

    private static boolean isHomeKey(DJIKey key) {
        return FlightControllerKey.COMPONENT.equals(key.getComponent())
                && (FlightControllerKey.HOME_LOCATION_LATITUDE.equals(key.getParam())
                || FlightControllerKey.HOME_LOCATION_LONGITUDE.equals(key.getParam()));
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static Aircraft connectedAircraft() {
        BaseProduct product = DJISDKManager.getInstance().getProduct();
        return product instanceof Aircraft ? (Aircraft) product : null;
    }

    /** The current value of a key, boxed as the SDK reports it, or null when the product has none. */
    private Object valueOf(DJIKey key) {
        Aircraft aircraft = connectedAircraft();
        if (aircraft == null) return null;
        FlightController fc = aircraft.getFlightController();
        String p = key.getParam();
        switch (key.getComponent()) {
            case ProductKey.COMPONENT:
                return ProductKey.FIRMWARE_PACKAGE_VERSION.equals(p) ? aircraft.getFirmwarePackageVersion() : null;
            case BatteryKey.COMPONENT:
                return BatteryKey.CHARGE_REMAINING_IN_PERCENT.equals(p) ? Integer.valueOf(fc.getChargeRemainingInPercent()) : null;
            case RemoteControllerKey.COMPONENT:
                return RemoteControllerKey.FLIGHT_MODE_SWITCH_POSITION.equals(p) ? aircraft.getRemoteController().getFlightModeSwitchPosition() : null;
            case CameraKey.COMPONENT:
                return cameraValue(aircraft.getCamera(), p);
            case AirLinkKey.COMPONENT:
                return airLinkValue(aircraft.getAirLink(), key.getSubComponent(), p, fc.getState());
            case FlightControllerKey.COMPONENT:
                return flightControllerValue(fc, p);
            default:
                return null;
        }
    }

    private static Object cameraValue(Camera camera, String p) {
        if (camera == null) return null;
        switch (p) {
            case CameraKey.RECORDING_STATE:
                return camera.getRecordingState();
            case CameraKey.SDCARD_IS_INSERTED:
                return Boolean.valueOf(camera.isSDCardInserted());
            case CameraKey.SDCARD_IS_FULL:
                return Boolean.valueOf(camera.isSDCardFull());
            case CameraKey.SDCARD_IS_INVALID_FORMAT:
                return Boolean.valueOf(camera.isSDCardInvalidFormat());
            case CameraKey.LENS_INFORMATION:
                return camera.isInterchangeableLensSupported() ? camera.getLensName() : null;
            default:
                return null;
        }
    }

    private static Object airLinkValue(AirLink link, String subComponent, String p, FlightControllerState state) {
        if (link == null || !link.supports(subComponent)) return null;
        switch (p) {
            case AirLinkKey.DOWNLINK_SIGNAL_QUALITY:
            case AirLinkKey.UPLINK_SIGNAL_QUALITY:
                return Integer.valueOf(link.getSignalQuality(state));
            case AirLinkKey.BANDWIDTH_ALLOCATION_FOR_LB_VIDEO_INPUT_PORT:
                return Float.valueOf(link.getLbVideoInputPortBandwidth());
            default:
                return null;
        }
    }

    private static Object flightControllerValue(FlightController fc, String p) {
        FlightControllerState s = fc.getState();
        switch (p) {
            case FlightControllerKey.AIRCRAFT_LOCATION:
                return s.getAircraftLocation();
            case FlightControllerKey.HOME_LOCATION:
                return s.getHomeLocation();
            case FlightControllerKey.HOME_LOCATION_LATITUDE:
                return Double.valueOf(s.getHomeLocation() != null ? s.getHomeLocation().getLatitude() : Double.NaN);
            case FlightControllerKey.HOME_LOCATION_LONGITUDE:
                return Double.valueOf(s.getHomeLocation() != null ? s.getHomeLocation().getLongitude() : Double.NaN);
            case FlightControllerKey.ATTITUDE_YAW:
                return Double.valueOf(s.getYaw());
            case FlightControllerKey.GPS_SIGNAL_LEVEL:
                return s.getGPSSignalLevel();
            case FlightControllerKey.SATELLITE_COUNT:
                return Integer.valueOf(s.getSatelliteCount());
            case FlightControllerKey.SERIAL_NUMBER:
                return fc.getSerialNumber();
            case FlightControllerKey.FIRMWARE_VERSION:
                return fc.getFirmwareVersion();
            case FlightControllerKey.IS_FLYING:
                return Boolean.valueOf(s.isFlying());
            case FlightControllerKey.VELOCITY_X:
                return Float.valueOf(s.getVelocityX());
            case FlightControllerKey.VELOCITY_Y:
                return Float.valueOf(s.getVelocityY());
            case FlightControllerKey.VELOCITY_Z:
                return Float.valueOf(s.getVelocityZ());
            case FlightControllerKey.LOW_BATTERY_WARNING_THRESHOLD:
                return Integer.valueOf(fc.getLowBatteryWarningThreshold());
            case FlightControllerKey.SERIOUS_LOW_BATTERY_WARNING_THRESHOLD:
                return Integer.valueOf(fc.getSeriousLowBatteryWarningThreshold());
            default:
                return null;
        }
    }
}
