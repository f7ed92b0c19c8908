package com.pelbetix.inflightmobile.aircraft.diagnostics.event;

/**
 * Carries no data; listeners re-read each group's status when notified.
 */
public interface DiagnosticUIListener {
    /**
     * Called when any of the <code>AircraftDiagnosticGroup</code>'s statuses are updated and the UI
     * needs updating
     */
    public void onDiagnosticsUpdated();
}
