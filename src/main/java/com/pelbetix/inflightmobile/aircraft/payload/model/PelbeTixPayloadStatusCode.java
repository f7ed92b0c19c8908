package com.pelbetix.inflightmobile.aircraft.payload.model;

/**
 * Ids 0 to 4 equal the PH_CMD_ID_STATUS_* bytes in DTMUtils. IGNORE's -1 has no byte.
 */
public enum  PelbeTixPayloadStatusCode {
    IGNORE(-1), // The system should ignore the camera status string.
    OK(0), // Device is ready
    INITIALIZING(1),
    ERROR(2),
    WAITING_EXTERNAL_CONDITION(3),
    FIRMWARE_UPDATING(4);

    public final int id;
    PelbeTixPayloadStatusCode(int id) {
        this.id = id;
    }
}
