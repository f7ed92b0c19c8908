package com.pelbetix.inflightmobile.aircraft.diagnostics.model;

/**
 * The requirement a value must meet for an <code>AircraftDiagnostic</code> to pass.
 */
public enum AircraftDiagnosticRequirement {
    EQUAL,
    NOT_EQUAL,
    GREATER_THAN,
    GREATER_OR_EQUAL,
    LESS_THAN,
    LESS_THAN_OR_EQUAL
}
