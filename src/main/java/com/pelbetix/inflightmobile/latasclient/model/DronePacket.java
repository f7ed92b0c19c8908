package com.pelbetix.inflightmobile.latasclient.model;

import com.google.gson.annotations.SerializedName;

/**
 * Telemetry sample as published over MQTT: the drone's fields plus the LATAS drone id, the packet
 * sequence number and its status.
 */
public class DronePacket extends Drone {

    @SerializedName("sequence")
    private long sequence;

    @SerializedName("id")
    private int id;

    @SerializedName("status")
    private PacketStatus status;

    public DronePacket(Drone drone) {
        super(drone);
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setId(int id) {
        this.id = id;
    }

    public PacketStatus getStatus() {
        return status;
    }

    public void setStatus(PacketStatus status) {
        this.status = status;
    }
}
