// Stand-in for the DJI Mobile SDK 4.x: the timeline runs its scheduled elements in order and reports each start and finish.
package dji.sdk.mission;

import android.os.Handler;
import android.os.Looper;

import dji.common.error.DJIError;
import dji.sdk.base.BaseProduct;
import dji.sdk.mission.timeline.TimelineElement;
import dji.sdk.mission.timeline.TimelineEvent;
import dji.sdk.mission.waypoint.WaypointMissionOperator;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Events go to the listeners on the main Looper: (null, STARTED) when the timeline starts, then
 * STARTED and FINISHED for each element, then (null, FINISHED). An element's error stops the
 * timeline and is reported with that element.
 */
public class MissionControl {

    public interface Listener {
        void onEvent(TimelineElement element, TimelineEvent event, DJIError error);
    }

    private static final MissionControl INSTANCE = new MissionControl();

    private final List<TimelineElement> scheduled = new ArrayList<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final WaypointMissionOperator waypointMissionOperator = new WaypointMissionOperator();
    private int current = -1;
    private boolean running;
    private boolean paused;

    public static MissionControl getInstance() {
        return INSTANCE;
    }

    public WaypointMissionOperator getWaypointMissionOperator() {
        return waypointMissionOperator;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public DJIError scheduleElements(List<TimelineElement> elements) {
        if (running) return new DJIError("The timeline is running");
        for (TimelineElement e : elements) {
            if (e == null) return new DJIError("A timeline element is null");
        }
        scheduled.addAll(elements);
        return null;
    }

    public void unscheduleEverything() {
        if (running) {
            TimelineElement element = scheduled.get(current);
            running = false;
            paused = false;
            element.stop();
        }
        scheduled.clear();
        current = -1;
    }

    public void startTimeline() {
        BaseProduct product = DJISDKManager.getInstance().getProduct();
        DJIError error = null;
        if (running) error = new DJIError("The timeline is already running");
        else if (!(product instanceof Aircraft)) error = new DJIError("No aircraft is connected");
        else if (scheduled.isEmpty()) error = new DJIError("No element is scheduled");
        if (error != null) {
            // A refused start is reported as STARTED with an error, and a refused pause as PAUSED
            // with an error; the SDK's TimelineEvent has separate values for these, such as
            // START_ERROR and PAUSE_ERROR.
            emit(null, TimelineEvent.STARTED, error);
            return;
        }
        running = true;
        paused = false;
        emit(null, TimelineEvent.STARTED, null);
        runElement(0);
    }

    public void pauseTimeline() {
        if (!running || paused) return;
        TimelineElement element = scheduled.get(current);
        if (!element.isPausable()) {
            emit(element, TimelineEvent.PAUSED, new DJIError("The running element cannot be paused"));
            return;
        }
        paused = true;
        ((Aircraft) DJISDKManager.getInstance().getProduct()).getFlightController().setMotionPaused(true);
        emit(element, TimelineEvent.PAUSED, null);
    }

    public void resumeTimeline() {
        if (!running || !paused) return;
        paused = false;
        ((Aircraft) DJISDKManager.getInstance().getProduct()).getFlightController().setMotionPaused(false);
        emit(scheduled.get(current), TimelineEvent.RESUMED, null);
    }

    /** Stand-in plumbing: a running element reports its end (MissionAction.finishRun). */
    public void onElementFinished(final TimelineElement element, final DJIError error) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!running || scheduled.get(current) != element) return;
                emit(element, TimelineEvent.FINISHED, error);
                if (error != null) {
                    running = false;
                    paused = false;
                } else {
                    runElement(current + 1);
                }
            }
        });
    }

    private void runElement(final int index) {
        current = index;
        if (index >= scheduled.size()) {
            running = false;
            emit(null, TimelineEvent.FINISHED, null);
            return;
        }
        final TimelineElement element = scheduled.get(index);
        DJIError invalid = element.checkValidity();
        if (invalid != null) {
            running = false;
            emit(element, TimelineEvent.STARTED, invalid);
            return;
        }
        emit(element, TimelineEvent.STARTED, null);
        post(new Runnable() {
            @Override
            public void run() {
                if (running && current == index) element.run();
            }
        });
    }

    private void emit(final TimelineElement element, final TimelineEvent event, final DJIError error) {
        post(new Runnable() {
            @Override
            public void run() {
                for (Listener l : listeners) {
                    l.onEvent(element, event, error);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
