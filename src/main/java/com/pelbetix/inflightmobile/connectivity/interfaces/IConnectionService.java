package com.pelbetix.inflightmobile.connectivity.interfaces;

import com.pelbetix.inflightmobile.connectivity.ConnectivityEvent;

public interface IConnectionService {
    void registerWithAircraftInfoController();
    void unregisterWithAircraftInfoController();
    void notifyObserverOfComponentConnectivityChange();
    void notifyObserverOfProductConnectivityChange();
    /**
     * Unlike the other two notifiers, this one carries the event naming what changed.
     */
    void notifyObserverOfAircraftInfoChange(ConnectivityEvent event);
    /** A flight started: the service goes to the foreground with its notification. */
    void onMissionStartEvent();
    /** The flight ended: the service leaves the foreground and its notification goes. */
    void onMissionEndEvent();
}
