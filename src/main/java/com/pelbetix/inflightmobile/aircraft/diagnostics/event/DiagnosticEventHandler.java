/*
 * Single callback through which diagnostic groups receive updated diagnostic values as events.
 */
package com.pelbetix.inflightmobile.aircraft.diagnostics.event;

public interface DiagnosticEventHandler {
    void handleDiagnosticEvent(AircraftDiagnosticEvent event);
}
