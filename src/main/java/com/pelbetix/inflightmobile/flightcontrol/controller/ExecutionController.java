/*
 * Routes flight commands from one shared instance to a mission controller chosen from the
 * connected aircraft's make. Only DJI aircraft get a DJITimelineController; any other make, or no
 * aircraft info, leaves the controller null, and then every command becomes a no-op. The choice is
 * made once at construction and again on each PRODUCT_CONNECTION event. Mission events are fanned
 * out separately to observers and to views. Both sets hold weak references, so an entry is dropped
 * once nothing else references it, and registering the same object twice keeps one entry.
 */
package com.pelbetix.inflightmobile.flightcontrol.controller;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.aircraft.model.AircraftInfo;
import com.pelbetix.inflightmobile.connectivity.ConnectivityEvent;
import com.pelbetix.inflightmobile.connectivity.interfaces.IConnectionObserver;
import com.pelbetix.inflightmobile.flightcontrol.controller.dji.DJITimelineController;
import com.pelbetix.inflightmobile.flightcontrol.interfaces.IMissionController;
import com.pelbetix.inflightmobile.flightcontrol.interfaces.IMissionObserver;
import com.pelbetix.inflightmobile.flightcontrol.interfaces.IMissionView;
import com.pelbetix.inflightmobile.flightcontrol.model.MissionAction;
import com.pelbetix.inflightmobile.flightcontrol.model.MissionStatus;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.flightplanning.model.FlightProgress;
import com.pelbetix.inflightmobile.log.FlightLogger;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Controller class to handle vehicle control and interaction. Tasks are passed
 * on to a mission controller specific to the connected aircraft.
 */
public class ExecutionController implements IConnectionObserver {

    private static final String TAG = "ExecutionController";

    // Singleton
    private static ExecutionController singleton;
    /**
     * The instance is created on the first call, which also makes the first product check and the
     * connection registration.
     */
    public static ExecutionController getInstance() {
        if (singleton == null) {
            singleton = new ExecutionController();
        }
        return singleton;
    }

    // Instance property and methods
    private FlightPlan flightPlan;
    private IMissionController missionController;
    /**
     * A set backed by a WeakHashMap gives weak, identity-free membership keyed on equals and
     * hashCode, with no explicit removal needed.
     */
    private Set<IMissionObserver> missionObservers = Collections.newSetFromMap(new WeakHashMap<IMissionObserver, Boolean>());
    private Set<IMissionView> missionViews = Collections.newSetFromMap(new WeakHashMap<IMissionView, Boolean>());

    private ExecutionController() {
        // The controller is picked before registering for events, so it exists even if no
        // connection event arrives later.
        initializeConnectedProduct();
        AircraftInfoController.getInstance().registerObserverForEvents(this, ConnectivityEvent.PRODUCT_CONNECTION);
    }

    @Override
    public void onAircraftInfoChanged(ConnectivityEvent event) {
        switch (event) {
            case PRODUCT_CONNECTION:
                initializeConnectedProduct();
                break;
        }
    }

    /**
     * A reconnect always replaces the controller with a new instance. The new one does not receive
     * the stored flight plan until setUpMission runs again.
     */
    private void initializeConnectedProduct() {
        AircraftInfo acInfo = AircraftInfoController.getInstance().getAircraftInfo();
        if (acInfo != null) {
            switch (acInfo.getMake()) {
                case DJI:
                    missionController = new DJITimelineController();
                    break;
                default:
                    missionController = null;
                    break;
            }
        } else {
            missionController = null;
        }
    }

    public void setUpMission(@NonNull FlightPlan fpl) {
        // The plan is stored and a flight log named after the plan is started even when no mission
        // controller exists, so getFlightPlan still returns it.
        flightPlan = fpl;
        FlightLogger.makeFlightLog(flightPlan.getParams().getName());
        if (null != missionController) {
            missionController.setUpMission(flightPlan);
        }
    }

    public void clearMission() {
        if (null != missionController) {
            missionController.clearMission();
        }
    }

    public void startMission() {
        if (null != missionController) {
            missionController.startMission();
        }
    }

    public void pauseMission() {
        if (null != missionController) {
            missionController.pauseMission();
        }
    }

    public void resumeMission() {
        if (null != missionController) {
            missionController.resumeMission();
        }
    }

    public void landNow() {
        if (null != missionController) {
            missionController.landNow();
        }
    }

    public void goHome() {
        if (null != missionController) {
            missionController.goHome();
        }
    }

    public void notifyMissionAction(MissionAction action, Object param) {
        for(IMissionObserver o : missionObservers) {
            o.handleMissionAction(action, param);
        }
    }

    public void notifyMissionProgress(FlightProgress progress) {
        for(IMissionObserver o : missionObservers) {
            o.updateMissionProgress(progress);
        }
    }

    public void registerMissionObserver(IMissionObserver observer) {
        missionObservers.add(observer);
    }

    public void unregisterMissionObserver(IMissionObserver observer) {
        missionObservers.remove(observer);
    }

    public void notifyAlertMessage(String alertMessage) {
        for(IMissionView v : missionViews) {
            v.handleAlertMessage(alertMessage);
        }
    }

    public void notifyMessage(String message) {
        for(IMissionView v : missionViews) {
            v.handleMessage(message);
        }
    }

    public void notifyMissionStatus(MissionStatus missionStatus) {
        for(IMissionView v : missionViews) {
            v.updateMissionStatus(missionStatus);
        }
    }

    public void registerMissionView(IMissionView view) {
        missionViews.add(view);
    }

    public void unregisterMissionView(IMissionView view) {
        missionViews.remove(view);
    }

    @Nullable
    public FlightPlan getFlightPlan() {
        return flightPlan;
    }

    @Deprecated
    @Nullable
    public CameraController getCameraController() {
        // This returns null both when no mission controller is connected and when the controller
        // itself returns null.
        return null != missionController ? missionController.getCameraController() : null;
    }

}
