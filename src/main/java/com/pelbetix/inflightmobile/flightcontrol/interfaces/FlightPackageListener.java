/*
 * Callbacks a flight-package receiver implements: text and alert messages, mission actions with a
 * payload, progress and status updates, and removal of a flight plan by index.
 */
package com.pelbetix.inflightmobile.flightcontrol.interfaces;

import com.pelbetix.inflightmobile.flightcontrol.model.MissionAction;
import com.pelbetix.inflightmobile.flightcontrol.model.MissionStatus;
import com.pelbetix.inflightmobile.flightplanning.model.FlightProgress;

public interface FlightPackageListener
{
    void fphandleMessage(String message);
    void fphandleAlertMessage(String message);

    /**
     * data has no fixed type, so the receiver must cast it according to the action.
     */
    void fphandleMissionAction(MissionAction action, Object data);
    void fpupdateMissionProgress(FlightProgress progress);
    void fpupdateMissionStatus(MissionStatus status);
    void fpdeleteFromIncompleteFlightPlanList(int nFlightPlanIndex);

}
