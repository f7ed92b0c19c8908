/*
 * States a mission can be in, from ready through capturing and returning, to error or manual
 * flight.
 */
package com.pelbetix.inflightmobile.flightcontrol.model;

public enum MissionStatus {
    READY,
    STARTING,
    CAPTURING,
    RETURNING,
    NO_MISSION,
    ERROR,
    FLYING_MANUAL,
}
