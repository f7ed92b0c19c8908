package com.pelbetix.inflightmobile.aircraft.diagnostics.model;

import com.pelbetix.inflightmobile.log.FlightLogger;

/**
 * One check. Each testValue call compares a value with the required and warning thresholds and
 * updates a single status object in place.
 */
public class AircraftDiagnostic<T> {
    private static final String TAG = "AircraftDiagnostic";

    //********************************************************************//
    // Member Variables//
    //********************************************************************//

    private AircraftDiagnosticCode code;
    private String name;
    private T currentValue;
    private T requiredValue;
    /**
     * For ordered requirements, this is the boundary between warning and passing; EQUAL and
     * NOT_EQUAL ignore it.
     */
    private T warnValue;

    // Current status of the diagnostic
    private AircraftDiagnosticStatus status;

    private AircraftDiagnosticRequirement req;

    // Message shown when this diagnostic passes
    private String successMessage;

    // Solution to potential problem if this diagnostic issues a warning
    private String warnSolutionMessage;

    // Solution to potential problem if this diagnostic issues an error
    private String errorSolutionMessage;

    //********************************************************************//
    // Constructors//
    //********************************************************************//

    /**
     * @param code                 The unique identifier for this diagnostic
     * @param name                 The name of the items being diagnosed
     * @param requiredValue        The target value of the item
     * @param warnValue            If the status of comparing this value with the required value is within this
     *                             warning range, the test will return a warning.
     * @param req                  The requirement for the value to meet for the test to pass.
     * @param successMessage       The message to display if the diagnostic result is passable
     * @param warnSolutionMessage  The message to display if the diagnostic result is a warning
     * @param errorSolutionMessage The right action to take if this test fails.
     */
    public AircraftDiagnostic(AircraftDiagnosticCode code,
                              String name,
                              T warnValue,
                              T requiredValue,
                              AircraftDiagnosticRequirement req,
                              String successMessage,
                              String warnSolutionMessage,
                              String errorSolutionMessage) {
        this.code = code;
        this.name = name;
        // Arguments arrive as warnValue then requiredValue, in that order.
        this.requiredValue = requiredValue;
        this.warnValue = warnValue;
        this.req = req;
        this.successMessage = successMessage;
        this.warnSolutionMessage = warnSolutionMessage;
        this.errorSolutionMessage = errorSolutionMessage;
        // A new diagnostic reports PASS with the success message until the first testValue call
        // changes it.
        status = new AircraftDiagnosticStatus(AircraftDiagnosticStatus.Status.PASS,
                this.name,
                this.successMessage);
    }

    /**
     * Uses the same value as warning and required value, and the same message for warnings and errors.
     *
     * @see AircraftDiagnostic(AircraftDiagnosticCode, String, T, T, AircraftDiagnosticRequirement, String, String, String)
     */
    public AircraftDiagnostic(AircraftDiagnosticCode code,
                              String name,
                              T warnValue,
                              AircraftDiagnosticRequirement req,
                              String successMessage,
                              String solutionMessage) {
        // With warn equal to required, the warning branch can never be reached, so results are
        // only PASS or FAIL.
        this(code, name, warnValue, warnValue, req, successMessage, solutionMessage, solutionMessage);
    }

    //********************************************************************//
    // Getters/Setters//
    //********************************************************************//

    /**
     * @return The code for this aircraft diagnostic
     */
    public AircraftDiagnosticCode getCode() {
        return code;
    }

    public void setCode(AircraftDiagnosticCode code) {
        this.code = code;
    }

    /**
     * @param name The name of the diagnostic value being tested.
     */
    public void setName(String name) {
        this.name = name;
        // Keeps the status name in step with the diagnostic name.
        status.setName(name);
    }

    /**
     * @return The name of the diagnostic value being tested
     */
    public String getName() {
        return name;
    }

    /**
     * Tests the value against the set of specified parameters and returns the status of the test.
     *
     * @param value The new value to test
     * @return The status of the newly updated value.
     */
    public AircraftDiagnosticStatus testValue(T value) {
        // Stored before testing, so it holds the latest value even when the test leaves the status
        // unchanged.
        currentValue = value;
        switch (req) {
            case EQUAL:
            case NOT_EQUAL:
                testEquality();
                break;
            case GREATER_THAN:
            case GREATER_OR_EQUAL:
            case LESS_THAN:
            case LESS_THAN_OR_EQUAL:
                testComparison();
                break;
            default:
        }

        // Always the same status instance; callers holding it see later updates.
        return status;
    }


    /**
     * Validates the diagnostic, testing if one object is equal to the other.
     */
    private void testEquality() {
        switch (req) {
            case EQUAL:
                // currentValue must not be null here, or equals throws NullPointerException.
                if (currentValue.equals(requiredValue)) {
                    setPassing();
                } else {
                    setFailing();
                }
                break;
            case NOT_EQUAL:
                if (!currentValue.equals(requiredValue)) {
                    setPassing();
                } else {
                    setFailing();
                }
            default:
                break;
        }
    }

    /**
     * Validates the diagnostic, testing if one value is less, greater than, or equal to the other.
     */
    @SuppressWarnings({"rawtypes"})
    private void testComparison() {
        // Only the current and required values are checked. warnValue must also be comparable with
        // the current value, or compareTo throws ClassCastException.
        if (currentValue instanceof Comparable && requiredValue instanceof Comparable) {
            Comparable cVal = (Comparable) currentValue;
            switch (req) {
                case GREATER_THAN:
                    // Failure is tested before warning, so a value past both thresholds fails.
                    // With required 20 and warn 30: 20 fails, 25 warns, 31 passes.
                    if (cVal.compareTo(requiredValue) <= 0) {
                        setFailing();
                    } else if (cVal.compareTo(warnValue) <= 0) {
                        setWarning();
                    } else {
                        setPassing();
                    }
                    break;
                case GREATER_OR_EQUAL:
                    // Same order, inclusive bounds. With required 20 and warn 30: 19 fails, 29
                    // warns, 30 passes.
                    if (cVal.compareTo(requiredValue) < 0) {
                        setFailing();
                    } else if (cVal.compareTo(warnValue) < 0) {
                        setWarning();
                    } else {
                        setPassing();
                    }
                    break;
                case LESS_THAN:
                    // Mirror of GREATER_THAN, so warn lies below required. With required 30 and
                    // warn 20: 30 fails, 25 warns, 19 passes.
                    if (cVal.compareTo(requiredValue) >= 0) {
                        setFailing();
                    } else if (cVal.compareTo(warnValue) >= 0) {
                        setWarning();
                    } else {
                        setPassing();
                    }
                    break;
                case LESS_THAN_OR_EQUAL:
                    if (cVal.compareTo(requiredValue) > 0) {
                        setFailing();
                    } else if (cVal.compareTo(warnValue) > 0) {
                        setWarning();
                    } else {
                        setPassing();
                    }
                    break;
                default:
                    break;
            }
        } else {
            // The status keeps its previous result; the bad value is only logged.
            FlightLogger.d(TAG, "Invalid value " + currentValue + " passed to diagnostic " + name);
        }
    }

    /**
     * Sets this diagnostic to the passing status.
     */
    public void setPassing() {
        status.setStatus(AircraftDiagnosticStatus.Status.PASS);
        status.setMessage(successMessage);
    }

    /**
     * Sets this diagnostic to the warning status.
     */
    public void setWarning() {
        status.setStatus(AircraftDiagnosticStatus.Status.WARN);
        status.setMessage(warnSolutionMessage);
    }

    /**
     * Sets this diagnostic to the failing status.
     */
    public void setFailing() {
        status.setStatus(AircraftDiagnosticStatus.Status.FAIL);
        status.setMessage(errorSolutionMessage);
    }

    /**
     * @return The current status of this diagnostic object.
     */
    public AircraftDiagnosticStatus getStatus() {
        return status;
    }

    /**
     * @return True if the current status of this diagnostic is passing
     */
    public boolean isPassing() {
        // WARN counts as not passing.
        return status.getStatus() == AircraftDiagnosticStatus.Status.PASS;
    }

    /**
     * Affects only later setWarning calls; a status already set keeps its old message.
     */
    public void setWarnSolutionMessage(String warnSolutionMessage) {
        this.warnSolutionMessage = warnSolutionMessage;
    }

    /**
     * Affects only later setFailing calls; a status already set keeps its old message.
     */
    public void setErrorSolutionMessage(String errorSolutionMessage) {
        this.errorSolutionMessage = errorSolutionMessage;
    }
}
