/*
 * Callback contract for reporting connectivity, each Drone telemetry snapshot, mission progress as
 * a delivery-point count, the aircraft's serial and model numbers, and a services on/off switch.
 */
package com.pelbetix.inflightmobile.latasclient.interfaces;

import android.content.Context;

import com.pelbetix.inflightmobile.latasclient.model.Drone;

public interface LatasUpdateListener {
    void updateConnectivity(Context context, boolean connection);
    void updateAircraftTelemetry(Drone telemetry);
    void updateMissionProgress(int numberofDeliveryPoints);
    void serialModelNumberAvailable(String serialNumber, String modelNumber);
    void switchLATASServices(boolean connection);
}
