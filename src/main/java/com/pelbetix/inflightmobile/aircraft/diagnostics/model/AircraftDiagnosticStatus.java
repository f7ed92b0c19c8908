package com.pelbetix.inflightmobile.aircraft.diagnostics.model;

/**
 * Result of a diagnostic: its status, the name of the item checked and the message (success text
 * or the solution for a warning or failure).
 */
public class AircraftDiagnosticStatus {

    public enum Status {
        PASS, WARN, FAIL
    }

    private Status status;
    private String name;
    private String message;

    public AircraftDiagnosticStatus(Status status, String name, String message) {
        this.status = status;
        this.name = name;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
