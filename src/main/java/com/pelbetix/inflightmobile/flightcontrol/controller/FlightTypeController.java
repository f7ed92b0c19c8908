/*
 * Fans out flight-package events to a set of registered FlightPackageListener objects. Each
 * fpnotify method calls the matching handler on every listener. Listeners are held strongly in a
 * HashSet, so they remain until they are unregistered. A duplicate registration is ignored, and
 * the call order between listeners is not defined.
 */
package com.pelbetix.inflightmobile.flightcontrol.controller;

import com.pelbetix.inflightmobile.flightcontrol.interfaces.FlightPackageListener;
import com.pelbetix.inflightmobile.flightcontrol.interfaces.FlightPackageObservable;
import com.pelbetix.inflightmobile.flightcontrol.model.MissionAction;
import com.pelbetix.inflightmobile.flightcontrol.model.MissionStatus;
import com.pelbetix.inflightmobile.flightplanning.model.FlightProgress;

import java.util.HashSet;

public abstract class FlightTypeController implements FlightPackageObservable {
    /**
     * Unlike the weak sets in ExecutionController, this set keeps listeners alive until
     * fpunregisterFlightPackageListener removes them.
     */
    private HashSet<FlightPackageListener> flightPackageListeners = new HashSet<>();

    @Override
    public void fpnotifyAlertMessage(String alertMessage) {
        for(FlightPackageListener listener : flightPackageListeners) {
            listener.fphandleAlertMessage(alertMessage);
        }
    }

    @Override
    public void fpnotifyMessage(String message) {
        for(FlightPackageListener listener : flightPackageListeners) {
            listener.fphandleMessage(message);
        }
    }

    @Override
    public void fpnotifyMissionProgress(FlightProgress flightProgress) {
        for(FlightPackageListener listener : flightPackageListeners) {
            listener.fpupdateMissionProgress(flightProgress);
        }
    }

    @Override
    public void fpnotifyMissionStatus(MissionStatus missionStatus) {
        for(FlightPackageListener listener : flightPackageListeners) {
            listener.fpupdateMissionStatus(missionStatus);
        }
    }

    @Override
    public void fpnotifyMissionAction(MissionAction action, Object param) {
        for(FlightPackageListener listener : flightPackageListeners) {
            listener.fphandleMissionAction(action, param);
        }
    }

    @Override
    public void fpnotifyDeleteFromIncompleteFlightPlanList(int position) {
        for(FlightPackageListener listener : flightPackageListeners) {
            // The position is passed through unchanged. Each listener gets the same index, so it
            // must refer to the same list for every listener.
            listener.fpdeleteFromIncompleteFlightPlanList(position);
        }
    }

    @Override
    public void fpregisterFlightPackageListener(FlightPackageListener flightPackageListener) {
        flightPackageListeners.add(flightPackageListener);
    }

    @Override
    public void fpunregisterFlightPackageListener(FlightPackageListener flightPackageListener) {
        flightPackageListeners.remove(flightPackageListener);
    }

}
