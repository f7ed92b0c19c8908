/*
 * Publishing side for mission events: actions with a payload, progress, status, and plain or alert
 * messages. IMissionObserver receives actions and progress, while IMissionView receives status and
 * messages.
 */
package com.pelbetix.inflightmobile.flightcontrol.interfaces;

import com.pelbetix.inflightmobile.flightcontrol.model.MissionAction;
import com.pelbetix.inflightmobile.flightcontrol.model.MissionStatus;
import com.pelbetix.inflightmobile.flightplanning.model.FlightProgress;

public interface IMissionObservable {
    void notifyMissionAction(MissionAction action, Object data);
    void notifyMissionProgress(FlightProgress progress);
    void notifyMissionStatus(MissionStatus missionStatus);

    void notifyMessage(String message);
    void notifyAlertMessage(String message);

}
