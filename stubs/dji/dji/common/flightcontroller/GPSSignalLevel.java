// Stand-in for the DJI Mobile SDK 4.x.
package dji.common.flightcontroller;

public enum GPSSignalLevel {
    LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5
}
