// Stand-in for the DJI Mobile SDK 4.x.
package dji.common.flightcontroller;

public enum RemoteControllerFlightMode {
    P, A, S, F
}
