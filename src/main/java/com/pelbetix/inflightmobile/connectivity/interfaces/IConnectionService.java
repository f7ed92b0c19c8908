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
}
