package com.pelbetix.inflightmobile.flightplanning.interfaces;

/**
 * Defines the methods available to an object whose {@link State} is observed by
 * {@link StateObserver}s.
 */

public interface StateObservable<T extends State> {
    /**
     * Registers a {@link StateObserver} to receive callbacks when the state changes.
     * @param observer The {@link StateObserver} to register.
     */
    public void registerObserver(StateObserver<T> observer);
    /**
     * Notifies registered {@link StateObserver}s of any changes with a call to their
     * {@link StateObserver#onStateChange(State)} method.
     */
    public void notifyObservers();
    /**
     * Remove the passed {@link StateObserver} from the list of observers.
     * @param observer The {@link StateObserver} observer to remove from the list of observers.
     */
    public void unregisterObserver(StateObserver<T> observer);
}
