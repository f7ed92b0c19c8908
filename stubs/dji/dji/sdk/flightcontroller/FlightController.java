// Stand-in for the DJI Mobile SDK 4.x: the simulated aircraft's flight controller (position, flight state, motion in 100 ms steps on the main Looper, onboard-SDK port).
package dji.sdk.flightcontroller;

import android.os.Handler;
import android.os.Looper;

import dji.common.error.DJIError;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.FlightMode;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.flightcontroller.RemoteControllerFlightMode;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.CommonCallbacks;
import dji.keysdk.KeyManager;
import dji.sdk.base.BaseComponent;
import dji.sdk.products.Aircraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The simulated aircraft moves only while a motion (take-off, flight to a point, orbit, yaw,
 * go-home, landing) runs: each motion is a list of legs stepped every TICK_MS on the main Looper.
 * Every step publishes the state to the state callback and the KeyManager listeners.
 */
public class FlightController extends BaseComponent {

    public interface OnboardSDKDeviceDataCallback {
        void onReceive(byte[] data);
    }

    private static final long TICK_MS = 100;
    private static final double METRES_PER_DEGREE = 111320.0;
    private static final float TAKEOFF_ALTITUDE = 1.2f;
    private static final float VERTICAL_SPEED = 3f;
    private static final float HORIZONTAL_SPEED = 10f;
    private static final float GO_HOME_ALTITUDE = 30f;
    /** Battery percent used per second in the air. */
    private static final double DRAIN_PER_SECOND = 1.0 / 15.0;
    private static final int MAX_OSDK_DATA_LENGTH = 100;
    /** After touchdown the motors run this long before the aircraft reports it has landed. */
    private static final double MOTOR_STOP_SECONDS = 1.0;

    private final Aircraft aircraft;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Simulator simulator = new Simulator(this);
    private final String firmwareVersion;
    private final OnboardPayload payload;

    private double latitude;
    private double longitude;
    private float altitude;
    private double yaw;
    private float velocityX;
    private float velocityY;
    private float velocityZ;
    private boolean flying;
    private double homeLatitude;
    private double homeLongitude;
    private int satelliteCount = 14;
    private double chargeRemaining = 100.0;
    private int lowBatteryWarningThreshold = 30;
    private int seriousLowBatteryWarningThreshold = 10;
    private int maxFlightHeight = 500;
    private FlightMode flightMode = FlightMode.GPS_ATTI;

    private FlightControllerState.Callback stateCallback;
    private OnboardSDKDeviceDataCallback onboardSDKDeviceDataCallback;

    private final List<Leg> legs = new ArrayList<>();
    private CommonCallbacks.CompletionCallback motionDone;
    private boolean paused;
    private boolean tickScheduled;

    /** payloadSensors: null for no payload on the onboard-SDK port, else its sensors (see OnboardPayload). */
    public FlightController(Aircraft aircraft, double latitude, double longitude, String firmwareVersion, String payloadSensors) {
        this.aircraft = aircraft;
        this.latitude = latitude;
        this.longitude = longitude;
        this.homeLatitude = latitude;
        this.homeLongitude = longitude;
        this.firmwareVersion = firmwareVersion;
        this.payload = payloadSensors != null ? new OnboardPayload(aircraft, this, payloadSensors) : null;
    }

    /* ---------------- SDK members ---------------- */

    public FlightControllerState getState() {
        return new FlightControllerState(new LocationCoordinate3D(latitude, longitude, altitude),
                new LocationCoordinate2D(homeLatitude, homeLongitude), flightMode, flying,
                velocityX, velocityY, velocityZ, yaw, satelliteCount);
    }

    public void setStateCallback(final FlightControllerState.Callback callback) {
        // Updates reach the callback once, posted right after it is set, and after that only when
        // publish runs (each motion step, a pause, a stop or a placement on the ground). The SDK
        // sends state at a steady 10 Hz, but here a hovering or grounded aircraft sends nothing.
        stateCallback = callback;
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (stateCallback == callback) callback.onUpdate(getState());
                }
            });
        }
    }

    public Simulator getSimulator() {
        return simulator;
    }

    public void getMaxFlightHeight(final CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This always answers with the stored maxFlightHeight, which starts at 500 and is
                // not changed anywhere in this class. The SDK instead reports the height limit set
                // on the aircraft.
                callback.onSuccess(maxFlightHeight);
            }
        });
    }

    public void getRCSwitchFlightModeMapping(final CommonCallbacks.CompletionCallbackWith<RemoteControllerFlightMode[]> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(aircraft.getRemoteController().getSwitchMapping());
            }
        });
    }

    public void setOnboardSDKDeviceDataCallback(OnboardSDKDeviceDataCallback callback) {
        onboardSDKDeviceDataCallback = callback;
    }

    /** Data goes to the payload on the onboard-SDK port, if the aircraft carries one; otherwise nothing answers. */
    public void sendDataToOnboardSDKDevice(byte[] data, CommonCallbacks.CompletionCallback callback) {
        if (data == null || data.length > MAX_OSDK_DATA_LENGTH) {
            result(callback, new DJIError("Onboard SDK data must be 0 to " + MAX_OSDK_DATA_LENGTH + " bytes"));
        } else {
            result(callback, null);
            if (payload != null) payload.receive(data.clone());
        }
    }

    public void startTakeoff(CommonCallbacks.CompletionCallback callback) {
        result(callback, takeOff(null));
    }

    public void startLanding(CommonCallbacks.CompletionCallback callback) {
        if (!flying) {
            result(callback, new DJIError("The aircraft is not flying"));
            return;
        }
        startMotion(FlightMode.AUTO_LANDING, null, landLeg());
        result(callback, null);
    }

    public void startGoHome(CommonCallbacks.CompletionCallback callback) {
        result(callback, goHome(null));
    }

    /* ---------------- stand-in plumbing used by missions, keys and the simulator ---------------- */

    /** Takes off to 1.2 m; done is called once there. Returns the refusal, if any. */
    public DJIError takeOff(CommonCallbacks.CompletionCallback done) {
        if (flying) return new DJIError("The aircraft is already flying");
        if (getChargeRemainingInPercent() <= seriousLowBatteryWarningThreshold) return new DJIError("Battery too low to take off");
        homeLatitude = latitude;
        homeLongitude = longitude;
        flying = true;
        startMotion(FlightMode.AUTO_TAKEOFF, done, verticalLeg(TAKEOFF_ALTITUDE));
        return null;
    }

    /** Climbs above GO_HOME_ALTITUDE if lower, flies home and lands; done is called on the ground. */
    public DJIError goHome(CommonCallbacks.CompletionCallback done) {
        if (!flying) return new DJIError("The aircraft is not flying");
        startMotion(FlightMode.GO_HOME, done, verticalLeg(Math.max(altitude, GO_HOME_ALTITUDE)),
                flyLeg(homeLatitude, homeLongitude, Float.NaN, HORIZONTAL_SPEED), landLeg());
        return null;
    }

    /** Flies straight to the point (NaN latitude/longitude: stay; NaN altitude: keep it). */
    public void flyTo(double lat, double lon, float alt, float speed, CommonCallbacks.CompletionCallback done) {
        DJIError error = checkAirborne();
        if (error == null && !Float.isNaN(alt) && (alt < 0 || alt > maxFlightHeight)) {
            error = new DJIError("Altitude " + alt + " m is outside 0.." + maxFlightHeight + " m");
        }
        if (error != null) {
            result(done, error);
            return;
        }
        startMotion(FlightMode.GPS_WAYPOINT, done, flyLeg(lat, lon, alt, speed > 0 ? speed : HORIZONTAL_SPEED));
    }

    /** Flies to the nearest point of the circle at the altitude, then turns the given degrees around the centre facing it. */
    public void orbit(final double centreLat, final double centreLon, final double radius, float alt,
                      final float degreesPerSecond, final float degrees, CommonCallbacks.CompletionCallback done) {
        DJIError error = checkAirborne();
        if (error != null) {
            result(done, error);
            return;
        }
        double bearing = Math.toDegrees(Math.atan2(eastOf(centreLat, centreLon), northOf(centreLat)));
        double startLat = centreLat + radius * Math.cos(Math.toRadians(bearing)) / METRES_PER_DEGREE;
        double startLon = centreLon + radius * Math.sin(Math.toRadians(bearing)) / (METRES_PER_DEGREE * Math.cos(Math.toRadians(centreLat)));
        Leg circle = new Leg() {
            private double angle = Double.NaN;
            private double turned;

            @Override
            boolean step(double dt) {
                if (Double.isNaN(angle)) {
                    angle = Math.toDegrees(Math.atan2(eastOf(centreLat, centreLon), northOf(centreLat)));
                }
                double delta = Math.min(degreesPerSecond * dt, degrees - turned);
                turned += delta;
                angle += delta;
                latitude = centreLat + radius * Math.cos(Math.toRadians(angle)) / METRES_PER_DEGREE;
                longitude = centreLon + radius * Math.sin(Math.toRadians(angle)) / (METRES_PER_DEGREE * Math.cos(Math.toRadians(centreLat)));
                yaw = normalise(angle + 180);
                return turned >= degrees;
            }
        };
        startMotion(FlightMode.GPS_HOT_POINT, done, flyLeg(startLat, startLon, alt, HORIZONTAL_SPEED), circle);
    }

    /** Turns the aircraft by the given degrees (positive = clockwise). */
    public void rotateYaw(final float degrees, final float degreesPerSecond, CommonCallbacks.CompletionCallback done) {
        DJIError error = checkAirborne();
        if (error != null || degreesPerSecond <= 0) {
            result(done, error != null ? error : new DJIError("Yaw speed must be positive"));
            return;
        }
        startMotion(FlightMode.GPS_ATTI, done, new Leg() {
            private double turned;

            @Override
            boolean step(double dt) {
                double delta = Math.min(degreesPerSecond * dt, Math.abs(degrees) - turned);
                turned += delta;
                yaw = normalise(yaw + Math.signum(degrees) * delta);
                return turned >= Math.abs(degrees);
            }
        });
    }

    /** Holds the aircraft in place (true) or lets the current motion go on (false). */
    public void setMotionPaused(boolean pause) {
        if (paused == pause) return;
        paused = pause;
        if (pause) {
            velocityX = velocityY = velocityZ = 0f;
            publish();
        } else {
            schedule();
        }
    }

    /** Drops the current motion without calling its completion; the aircraft hovers. */
    public void stopMotion() {
        legs.clear();
        motionDone = null;
        paused = false;
        velocityX = velocityY = velocityZ = 0f;
        flightMode = FlightMode.GPS_ATTI;
        publish();
    }

    void placeOnGround(double lat, double lon, int satellites) {
        latitude = lat;
        longitude = lon;
        homeLatitude = lat;
        homeLongitude = lon;
        if (satellites > 0) satelliteCount = satellites;
        publish();
    }

    public int getChargeRemainingInPercent() {
        return (int) Math.ceil(chargeRemaining);
    }

    public int getLowBatteryWarningThreshold() {
        return lowBatteryWarningThreshold;
    }

    public int getSeriousLowBatteryWarningThreshold() {
        return seriousLowBatteryWarningThreshold;
    }

    public String getSerialNumber() {
        return String.format("SIM%02d%08X", aircraft.getModel().ordinal(), aircraft.getModel().name().hashCode());
    }

    public OnboardSDKDeviceDataCallback getOnboardSDKDeviceDataCallback() {
        return onboardSDKDeviceDataCallback;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /* ---------------- motion ---------------- */

    private abstract static class Leg {
        /** Advances dt seconds; true when the leg is complete. */
        abstract boolean step(double dt);
    }

    private DJIError checkAirborne() {
        return flying && altitude > 0 ? null : new DJIError("The aircraft is not flying");
    }

    private void startMotion(FlightMode mode, CommonCallbacks.CompletionCallback done, Leg... newLegs) {
        CommonCallbacks.CompletionCallback interrupted = motionDone;
        legs.clear();
        legs.addAll(Arrays.asList(newLegs));
        motionDone = done;
        paused = false;
        flightMode = mode;
        schedule();
        if (interrupted != null) {
            interrupted.onResult(new DJIError("Interrupted by a new flight command"));
        }
    }

    private void schedule() {
        if (!tickScheduled && !legs.isEmpty() && !paused) {
            tickScheduled = true;
            handler.postDelayed(tick, TICK_MS);
        }
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            tickScheduled = false;
            if (legs.isEmpty() || paused) return;
            double dt = TICK_MS / 1000.0;
            double lat0 = latitude;
            double lon0 = longitude;
            float alt0 = altitude;
            if (legs.get(0).step(dt)) {
                legs.remove(0);
            }
            velocityX = (float) ((latitude - lat0) * METRES_PER_DEGREE / dt);
            velocityY = (float) ((longitude - lon0) * METRES_PER_DEGREE * Math.cos(Math.toRadians(latitude)) / dt);
            velocityZ = (float) (-(altitude - alt0) / dt);
            if (flying) {
                // Charge drops only on these motion steps, so an aircraft hovering with no motion
                // running keeps its charge. A real aircraft's battery drains for as long as it is
                // in the air.
                chargeRemaining = Math.max(0, chargeRemaining - dt * DRAIN_PER_SECOND);
            }
            CommonCallbacks.CompletionCallback done = null;
            if (legs.isEmpty()) {
                velocityX = velocityY = velocityZ = 0f;
                flightMode = FlightMode.GPS_ATTI;
                done = motionDone;
                motionDone = null;
            } else {
                schedule();
            }
            publish();
            if (done != null) {
                done.onResult(null);
            }
        }
    };

    private Leg verticalLeg(final float targetAltitude) {
        return flyLeg(Double.NaN, Double.NaN, targetAltitude, HORIZONTAL_SPEED);
    }

    /** Descends to altitude 0, where the motors run down (still flying, on the ground) before it has landed. */
    private Leg landLeg() {
        return new Leg() {
            private double onGround;

            @Override
            boolean step(double dt) {
                flightMode = FlightMode.AUTO_LANDING;
                if (climbTowards(0f, dt) && (onGround += dt) >= MOTOR_STOP_SECONDS) {
                    flying = false;
                    return true;
                }
                return false;
            }
        };
    }

    private Leg flyLeg(final double lat, final double lon, final float alt, final float speed) {
        return new Leg() {
            @Override
            boolean step(double dt) {
                boolean vertical = Float.isNaN(alt) || climbTowards(alt, dt);
                boolean horizontal = Double.isNaN(lat) || Double.isNaN(lon) || moveTowards(lat, lon, speed * dt);
                return vertical && horizontal;
            }
        };
    }

    private boolean climbTowards(float target, double dt) {
        float stepLength = (float) (VERTICAL_SPEED * dt);
        if (Math.abs(target - altitude) <= stepLength) {
            altitude = target;
            return true;
        }
        altitude += Math.signum(target - altitude) * stepLength;
        return false;
    }

    private boolean moveTowards(double lat, double lon, double stepLength) {
        double north = -northOf(lat);
        double east = -eastOf(lat, lon);
        double distance = Math.hypot(north, east);
        if (distance <= stepLength) {
            latitude = lat;
            longitude = lon;
            return true;
        }
        yaw = normalise(Math.toDegrees(Math.atan2(east, north)));
        latitude += north / distance * stepLength / METRES_PER_DEGREE;
        longitude += east / distance * stepLength / (METRES_PER_DEGREE * Math.cos(Math.toRadians(latitude)));
        return false;
    }

    /** Metres north of the given latitude. */
    private double northOf(double lat) {
        return (latitude - lat) * METRES_PER_DEGREE;
    }

    /** Metres east of the given point. */
    private double eastOf(double lat, double lon) {
        return (longitude - lon) * METRES_PER_DEGREE * Math.cos(Math.toRadians(lat));
    }

    private static double normalise(double degrees) {
        double d = degrees % 360;
        if (d > 180) d -= 360;
        if (d <= -180) d += 360;
        return d;
    }

    private void publish() {
        if (stateCallback != null) {
            stateCallback.onUpdate(getState());
        }
        KeyManager.getInstance().refreshValues();
        aircraft.publishDiagnostics();
    }

    private void result(final CommonCallbacks.CompletionCallback callback, final DJIError error) {
        if (callback == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(error);
            }
        });
    }
}
