/*
 * Contract for running a mission built from a FlightPlan: set it up or clear it, then start, pause
 * or resume it, or order go-home or landing; it also publishes events as an IMissionObservable.
 */
package com.pelbetix.inflightmobile.flightcontrol.interfaces;

import com.pelbetix.inflightmobile.flightcontrol.controller.CameraController;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;

public interface IMissionController extends IMissionObservable {
    void setUpMission(FlightPlan plan);
    void clearMission();

    void startMission();
    void pauseMission();
    void resumeMission();

    void goHome();
    void landNow();

    @Deprecated
    CameraController getCameraController();
}
