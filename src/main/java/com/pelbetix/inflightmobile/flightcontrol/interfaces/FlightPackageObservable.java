/*
 * Publisher side that pairs with FlightPackageListener. Listeners register and unregister here,
 * and each fpnotify method matches one listener callback; for example, fpnotifyMissionStatus pairs
 * with fpupdateMissionStatus.
 */
package com.pelbetix.inflightmobile.flightcontrol.interfaces;

import com.pelbetix.inflightmobile.flightcontrol.model.MissionAction;
import com.pelbetix.inflightmobile.flightcontrol.model.MissionStatus;
import com.pelbetix.inflightmobile.flightplanning.model.FlightProgress;

public interface FlightPackageObservable
{

    void fpregisterFlightPackageListener(FlightPackageListener flightPackageListener);
    void fpunregisterFlightPackageListener(FlightPackageListener flightPackageListener);

    void fpnotifyMessage(String message);
    void fpnotifyAlertMessage(String message);

    void fpnotifyMissionAction(MissionAction action, Object data);
    void fpnotifyMissionProgress(FlightProgress progress);
    void fpnotifyMissionStatus(MissionStatus missionStatus);
    /**
     * The index refers to the incomplete flight plan list and is passed on to
     * fpdeleteFromIncompleteFlightPlanList.
     */
    void fpnotifyDeleteFromIncompleteFlightPlanList( int nFlightPlanIndex);
}
