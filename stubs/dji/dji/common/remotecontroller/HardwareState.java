// Stand-in for the DJI Mobile SDK 4.x.
package dji.common.remotecontroller;

public class HardwareState {
    public enum FlightModeSwitch {
        POSITION_ONE, POSITION_TWO, POSITION_THREE
    }
}
