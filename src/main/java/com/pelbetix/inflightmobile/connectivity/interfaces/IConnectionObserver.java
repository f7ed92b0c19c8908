package com.pelbetix.inflightmobile.connectivity.interfaces;

import com.pelbetix.inflightmobile.connectivity.ConnectivityEvent;

/**
 * IConnectionObserver interface used to receive aircraft information changes.
 */
public interface IConnectionObserver {
    /**
     * Receives only the kind of change, not its new value.
     */
    void onAircraftInfoChanged(ConnectivityEvent connectivityEvent);
}
