package com.pelbetix.inflightmobile.flightplanning.interfaces;

/**
 * Marker for a state that can be observed.
 *
 * Each state in a progression of states (e.g. in a list of wizard pages) should implement this
 * interface in order to use the {@link StateObservable} and {@link StateObserver} classes.
 *
 */

public interface State {
    /*
        Intentionally Blank.
     */
}
