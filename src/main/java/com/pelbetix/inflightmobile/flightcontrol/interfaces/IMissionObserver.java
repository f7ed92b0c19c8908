/*
 * Receiver of mission actions and progress; status and messages go to IMissionView instead.
 */
package com.pelbetix.inflightmobile.flightcontrol.interfaces;

import com.pelbetix.inflightmobile.flightcontrol.model.MissionAction;
import com.pelbetix.inflightmobile.flightplanning.model.FlightProgress;

public interface IMissionObserver {
    void handleMissionAction(MissionAction action, Object data);
    void updateMissionProgress(FlightProgress progress);

}
