// Stand-in for the DJI Mobile SDK 4.x: load, upload (one waypoint per 50 ms) and fly a waypoint mission on the simulated aircraft.
package dji.sdk.mission.waypoint;

import android.os.Handler;
import android.os.Looper;

import dji.common.error.DJIError;
import dji.common.mission.waypoint.Waypoint;
import dji.common.mission.waypoint.WaypointExecutionProgress;
import dji.common.mission.waypoint.WaypointMission;
import dji.common.mission.waypoint.WaypointMissionExecutionEvent;
import dji.common.mission.waypoint.WaypointMissionFinishedAction;
import dji.common.mission.waypoint.WaypointMissionState;
import dji.common.mission.waypoint.WaypointMissionUploadEvent;
import dji.common.mission.waypoint.WaypointUploadProgress;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WaypointMissionOperator {
    private static final long UPLOAD_MS_PER_WAYPOINT = 50;
    private static final int MAX_WAYPOINTS = 99;
    private static final float MAX_SPEED = 15f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<WaypointMissionOperatorListener> listeners = new CopyOnWriteArrayList<>();
    private WaypointMission loadedMission;
    /**
     * The operator starts at READY_TO_UPLOAD even when no aircraft is connected, whereas the SDK
     * reports DISCONNECTED in that case.
     */
    private WaypointMissionState state = WaypointMissionState.READY_TO_UPLOAD;
    private int run;

    public void addListener(WaypointMissionOperatorListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(WaypointMissionOperatorListener listener) {
        listeners.remove(listener);
    }

    public WaypointMissionState getCurrentState() {
        return state;
    }

    public WaypointMission getLoadedMission() {
        return loadedMission;
    }

    public DJIError loadMission(WaypointMission mission) {
        if (state == WaypointMissionState.EXECUTING || state == WaypointMissionState.EXECUTION_PAUSED) {
            return new DJIError("A mission is running");
        }
        if (mission == null) return new DJIError("No mission given");
        if (mission.getWaypointCount() < 2 || mission.getWaypointCount() > MAX_WAYPOINTS) {
            return new DJIError("A mission needs 2.." + MAX_WAYPOINTS + " waypoints, not " + mission.getWaypointCount());
        }
        if (mission.getAutoFlightSpeed() <= 0 || mission.getAutoFlightSpeed() > MAX_SPEED || mission.getAutoFlightSpeed() > mission.getMaxFlightSpeed()) {
            return new DJIError("Auto flight speed " + mission.getAutoFlightSpeed() + " m/s is not allowed");
        }
        for (Waypoint w : mission.getWaypointList()) {
            if (w.altitude < -200 || w.altitude > 500) return new DJIError("Waypoint altitude " + w.altitude + " m is outside -200..500 m");
        }
        loadedMission = mission;
        state = WaypointMissionState.READY_TO_UPLOAD;
        return null;
    }

    public void uploadMission(CommonCallbacks.CompletionCallback callback) {
        if (loadedMission == null || state != WaypointMissionState.READY_TO_UPLOAD) {
            result(callback, new DJIError("No mission is loaded to upload"));
            return;
        }
        if (flightController() == null) {
            result(callback, new DJIError("No aircraft is connected"));
            return;
        }
        state = WaypointMissionState.UPLOADING;
        result(callback, null);
        final int count = loadedMission.getWaypointCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            // Upload is simulated with a fixed 50 ms per waypoint and sends nothing to the
            // aircraft, unlike the SDK, which transfers the mission over the radio link.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (state != WaypointMissionState.UPLOADING) return;
                    if (index == count - 1) state = WaypointMissionState.READY_TO_EXECUTE;
                    WaypointMissionUploadEvent event = new WaypointMissionUploadEvent(state, new WaypointUploadProgress(true, index, count));
                    for (WaypointMissionOperatorListener l : listeners) l.onUploadUpdate(event);
                }
            }, (i + 1) * UPLOAD_MS_PER_WAYPOINT);
        }
    }

    public void startMission(CommonCallbacks.CompletionCallback callback) {
        final FlightController fc = flightController();
        if (state != WaypointMissionState.READY_TO_EXECUTE || fc == null) {
            result(callback, new DJIError("No uploaded mission is ready to execute"));
            return;
        }
        // The stub flies the waypoints in list order with plain flyTo calls, taking off first if
        // grounded, and ignores heading, waypoint actions and path mode; the SDK's mission carries
        // those settings out.
        if (!fc.getState().isFlying()) {
            DJIError error = fc.takeOff(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError error) {
                    if (error != null) finish(error);
                    else flyTo(fc, 0);
                }
            });
            if (error != null) {
                result(callback, error);
                return;
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    flyTo(fc, 0);
                }
            });
        }
        state = WaypointMissionState.EXECUTING;
        result(callback, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (WaypointMissionOperatorListener l : listeners) l.onExecutionStart();
            }
        });
    }

    /**
     * Pause and resume exist here, but there is no stopMission or downloadMission, both of which
     * the SDK offers.
     */
    public void pauseMission(CommonCallbacks.CompletionCallback callback) {
        FlightController fc = flightController();
        if (state != WaypointMissionState.EXECUTING || fc == null) {
            result(callback, new DJIError("No mission is executing"));
            return;
        }
        state = WaypointMissionState.EXECUTION_PAUSED;
        fc.setMotionPaused(true);
        result(callback, null);
    }

    public void resumeMission(CommonCallbacks.CompletionCallback callback) {
        FlightController fc = flightController();
        if (state != WaypointMissionState.EXECUTION_PAUSED || fc == null) {
            result(callback, new DJIError("No mission is paused"));
            return;
        }
        state = WaypointMissionState.EXECUTING;
        fc.setMotionPaused(false);
        result(callback, null);
    }

    /** Stand-in plumbing: a newly connected product has no mission loaded or running. */
    public void reset() {
        loadedMission = null;
        state = WaypointMissionState.READY_TO_UPLOAD;
    }

    private void flyTo(final FlightController fc, final int index) {
        if (state != WaypointMissionState.EXECUTING && state != WaypointMissionState.EXECUTION_PAUSED) return;
        final List<Waypoint> waypoints = loadedMission.getWaypointList();
        final Waypoint w = waypoints.get(index);
        update(index, false, waypoints.size());
        fc.flyTo(w.coordinate.getLatitude(), w.coordinate.getLongitude(), w.altitude, loadedMission.getAutoFlightSpeed(),
                new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError error) {
                        if (error != null) {
                            finish(error);
                            return;
                        }
                        update(index, true, waypoints.size());
                        if (index + 1 < waypoints.size()) {
                            flyTo(fc, index + 1);
                        } else {
                            finish(null);
                            // Of the finished actions only GO_HOME is acted on here; the SDK also
                            // carries out the others, such as auto-land.
                            if (loadedMission.getFinishedAction() == WaypointMissionFinishedAction.GO_HOME) {
                                fc.goHome(null);
                            }
                        }
                    }
                });
    }

    private void update(int index, boolean reached, int count) {
        WaypointMissionExecutionEvent event = new WaypointMissionExecutionEvent(new WaypointExecutionProgress(index, reached, count));
        for (WaypointMissionOperatorListener l : listeners) l.onExecutionUpdate(event);
    }

    private void finish(DJIError error) {
        state = WaypointMissionState.READY_TO_UPLOAD;
        for (WaypointMissionOperatorListener l : listeners) l.onExecutionFinish(error);
    }

    private static FlightController flightController() {
        BaseProduct product = DJISDKManager.getInstance().getProduct();
        return product instanceof Aircraft ? ((Aircraft) product).getFlightController() : null;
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
