/*
 * Mutable telemetry record implementing DroneState. Gson fills it by field name, with
 * timestamp_gps mapped to timestampGps, and the copy constructor takes a detached snapshot.
 */
package com.pelbetix.inflightmobile.latasclient.model;

import com.google.gson.annotations.SerializedName;

public class Drone implements DroneState {
    private double lat, lon, alt, track, speed, battery;
    @SerializedName("timestamp_gps")
    private String timestampGps;

    /**
     * A fresh Drone has zero position, altitude, track and speed, battery at 100 and an empty
     * timestamp, so the timestamp is never null before Gson or a setter fills it.
     */
    public Drone() {
        lat = 0;
        lon = 0;
        alt = 0;
        track = 0;
        speed = 0;
        battery = 100;
        timestampGps = "";
    }

    /**
     * Package-private copy: the primitives are copied by value and the timestamp String is
     * immutable, so later setters on either object leave the other unchanged; a null argument
     * throws NullPointerException.
     */
    Drone(Drone drone)    {
        lat = drone.lat;
        lon = drone.lon;
        alt = drone.alt;
        track = drone.track;
        speed = drone.speed;
        battery = drone.battery;
        timestampGps = drone.getTimestampGps();
    }

    @Override
    public double getLat() {
        return lat;
    }

    @Override
    public void setLat(double lat) {
        this.lat = lat;
    }

    @Override
    public double getLon() {
        return lon;
    }

    @Override
    public void setLon(double lon) {
        this.lon = lon;
    }

    @Override
    public double getAlt() {
        return alt;
    }

    @Override
    public void setAlt(double alt) {
        this.alt = alt;
    }

    @Override
    public double getTrack() {
        return track;
    }

    @Override
    public void setTrack(double track) {
        this.track = track;
    }

    @Override
    public double getSpeed() {
        return speed;
    }

    @Override
    public void setSpeed(double speed) {
        this.speed = speed;
    }

    @Override
    public double getBattery() {
        return battery;
    }

    @Override
    public void setBattery(double battery) {
        this.battery = battery;
    }

    @Override
    public String getTimestampGps() {
        return timestampGps;
    }

    @Override
    public void setTimestampGps(String timestampGps) {
        this.timestampGps = timestampGps;
    }

    /**
     * Omits timestampGps, so states that differ only in time print the same; a default Drone
     * prints {Drone: location(0.0,0.0), alt(0.0), track(0.0), speed(0.0), battery(100.0)}.
     */
    @Override
    public String toString() {
        return "{Drone: " +
                "location(" + lat + "," + lon +
                "), alt(" + alt +
                "), track(" + track +
                "), speed(" + speed +
                "), battery(" + battery +
                ")}";
    }
}
