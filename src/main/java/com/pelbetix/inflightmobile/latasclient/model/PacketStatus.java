package com.pelbetix.inflightmobile.latasclient.model;

/**
 * Place of a telemetry packet in a flight's stream. Gson writes a packet's status by name, the
 * same text getValue() puts into the last-will payload.
 */
public enum PacketStatus {
    FIRST, OK, LAST, LASTWILL;

    public String getValue() {
        return name();
    }
}
