/*
 * Getter and setter pairs for a drone's position, altitude, track, speed, battery and GPS
 * timestamp, so callers can read and update telemetry through this type instead of Drone.
 */
package com.pelbetix.inflightmobile.latasclient.model;

public interface DroneState {
    double getLat();
    void setLat(double lat);
    double getLon();
    void setLon(double lon);
    double getAlt();
    void setAlt(double alt);
    double getTrack();
    void setTrack(double track);
    double getSpeed();
    void setSpeed(double speed);
    double getBattery();
    void setBattery(double battery);
    String getTimestampGps();
    void setTimestampGps(String timestampGps);
}
