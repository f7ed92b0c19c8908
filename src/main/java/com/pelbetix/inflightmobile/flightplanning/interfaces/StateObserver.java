package com.pelbetix.inflightmobile.flightplanning.interfaces;

/**
 * Defines the methods available to an object which observes a {@link StateObservable}.
 */

public interface StateObserver<T extends State> {
    /**
     * Receives the new state itself, not the observable that changed.
     */
    void onStateChange(T newState);
}
