// Stand-in for the DJI Mobile SDK 4.x: a timeline element that runs through startRun/startListen and ends with finishRun.
package dji.sdk.mission.timeline.actions;

import dji.common.error.DJIError;
import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.mission.MissionControl;
import dji.sdk.mission.timeline.TimelineElement;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

public abstract class MissionAction extends TimelineElement {

    public MissionAction() {
    }

    protected void startRun() {
        startListen();
    }

    /** Ends this element: null = success, otherwise the timeline stops with the error. */
    protected void finishRun(DJIError error) {
        stopListen();
        MissionControl.getInstance().onElementFinished(this, error);
    }

    protected abstract void startListen();

    protected abstract void stopListen();

    static Aircraft connectedAircraft() {
        BaseProduct product = DJISDKManager.getInstance().getProduct();
        return product instanceof Aircraft ? (Aircraft) product : null;
    }

    static FlightController connectedFlightController() {
        Aircraft aircraft = connectedAircraft();
        return aircraft != null ? aircraft.getFlightController() : null;
    }

    static final DJIError NOT_CONNECTED = new DJIError("No aircraft is connected");
}
