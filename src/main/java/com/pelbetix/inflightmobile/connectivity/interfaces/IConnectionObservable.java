package com.pelbetix.inflightmobile.connectivity.interfaces;

/**
 * IConnectionObservable interface used to add or remove connection observers and to notify
 * them of connectivity and aircraft information changes.
 */
public interface IConnectionObservable {
    /**
     * Observers added here receive the notify calls below until they are unregistered.
     */
    void registerConnectionObserver(IConnectionObserver connectionObserver);
    void unregisterConnectionObserver(IConnectionObserver connectionObserver);
    void notifyObserversOfProductConnectivityChange();
    void notifyObserversOfComponentConnectivityChange();
    void notifyObserversOfAircraftInfoChange();
    /**
     * The strength is a boxed Integer, so implementations must allow for null.
     */
    void notifyObserversOfSignalStrengthChange(Integer signalStrength);
}
