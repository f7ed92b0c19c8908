/*
 * Mutable result of checking a flight area: a validity flag, a message, and the alert type used to
 * show it.
 */
package com.pelbetix.inflightmobile.model;

import com.pelbetix.inflightmobile.ui.controller.AlertController;

public class FlightAreaValidationStatus {
    private boolean isValid;
    private String message;
    private AlertController.Type alertType;

    /**
     * Starts as valid with an empty message at INFO level, so a fresh status reports nothing
     * wrong.
     */
    public FlightAreaValidationStatus() {
        isValid = true;
        message = "";
        alertType = AlertController.Type.INFO;
    }

    /**
     * Takes the values as given; no check ties the alert type to the validity flag.
     */
    public FlightAreaValidationStatus(boolean isValid, String message, AlertController.Type alertType) {
        this.isValid = isValid;
        this.message = message;
        this.alertType = alertType;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setIsValid(boolean valid) {
        isValid = valid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AlertController.Type getAlertType() {
        return alertType;
    }

    public void setAlertType(AlertController.Type alertType) {
        this.alertType = alertType;
    }

}
