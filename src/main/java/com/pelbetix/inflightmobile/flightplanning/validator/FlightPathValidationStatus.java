package com.pelbetix.inflightmobile.flightplanning.validator;

/**
 * Result of a path validation. The no-argument constructor gives PASS, an empty message, one
 * flight and zero time, so validators only set what they change.
 */
public class FlightPathValidationStatus {

    public static final int DEFAULT_FLIGHTS = 1; // Default is assume there is a single flight

    public enum Result {
        PASS,
        WARN,
        FAIL
    }

    private String message;
    private Result result;

    // If the flight plan generates a warning, it may be for reason we need to
    // specify a number of flights to cover the entire area
    private int estimatedFlights;

    private int estimatedTime;

    public FlightPathValidationStatus() {
        message = "";
        result = Result.PASS;
        estimatedFlights = DEFAULT_FLIGHTS;
        estimatedTime = 0;
    }

    /**
     * No checks are made; values are stored exactly as given.
     */
    public FlightPathValidationStatus(String message, Result result, int estimatedFlights, int estimatedTime) {
        this.message = message;
        this.result = result;
        this.estimatedFlights = estimatedFlights;
        this.estimatedTime = estimatedTime;
    }

    /**
     * WARN counts as valid; only FAIL makes a plan invalid.
     */
    public boolean isValid() {
        return result != Result.FAIL;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public int getEstimatedFlights() {
        return estimatedFlights;
    }

    public void setEstimatedFlights(int estimatedFlights) {
        this.estimatedFlights = estimatedFlights;
    }

    public int getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(int estimatedTime) {
        this.estimatedTime = estimatedTime;
    }
}
