package com.pelbetix.inflightmobile.flightcontrol.model;

import com.pelbetix.inflightmobile.aircraft.model.TelemetryData;

/**
 * A frame marked during a video recording: its offset from the recording start and the aircraft
 * telemetry at that moment, copied so later updates of the live telemetry do not change it.
 * Gson writes the fields into the uploaded video metadata.
 */
public class MarkedFrame {

    private long recordingTime;
    private Double latitude;
    private Double longitude;
    private Double altitude;
    private Integer heading;
    // The callers only pass null for these two; a note and an image file name are assumed.
    private String note;
    private String imageFile;

    /**
     * @param recordingTime milliseconds since the recording started
     * @param telemetry     live telemetry, or null to store the frame without it
     */
    public MarkedFrame(long recordingTime, TelemetryData telemetry, String note, String imageFile) {
        this.recordingTime = recordingTime;
        if (telemetry != null) {
            latitude = telemetry.getLat();
            longitude = telemetry.getLon();
            altitude = telemetry.getAltitude();
            heading = telemetry.getActualHeading();
        }
        this.note = note;
        this.imageFile = imageFile;
    }
}
