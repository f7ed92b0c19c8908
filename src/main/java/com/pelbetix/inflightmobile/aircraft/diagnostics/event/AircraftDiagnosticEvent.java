package com.pelbetix.inflightmobile.aircraft.diagnostics.event;

import com.pelbetix.inflightmobile.aircraft.diagnostics.model.AircraftDiagnosticCode;

/**
 * This class describes an event carrying an updated diagnostic value.
 */
public class AircraftDiagnosticEvent<T> {

    /**
     * The code tells handlers which diagnostic the value belongs to, and so which type to cast the
     * raw value to.
     */
    private AircraftDiagnosticCode code;
    /**
     * Left protected, so subclasses may write the value directly; there is no setter.
     */
    protected T value;

    //********************************************************************//
    // Constructor(s)//
    //********************************************************************//

    /**
     * @param code  The diagnostic code of the updated item
     * @param value Value of the item.
     */
    public AircraftDiagnosticEvent(AircraftDiagnosticCode code, T value) {
        this.code = code;
        this.value = value;
    }

    //********************************************************************//
    // Getters//
    //********************************************************************//

    public AircraftDiagnosticCode getCode() {
        return code;
    }

    public T getValue() {
        return value;
    }
}
