/*
 * Receiver of mission status changes and of plain or alert messages.
 */
package com.pelbetix.inflightmobile.flightcontrol.interfaces;

import com.pelbetix.inflightmobile.flightcontrol.model.MissionStatus;

public interface IMissionView {
    void updateMissionStatus(MissionStatus missionStatus);

    void handleMessage(String message);
    void handleAlertMessage(String message);

}
