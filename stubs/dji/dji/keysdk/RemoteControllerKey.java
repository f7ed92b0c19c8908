// Stand-in for the DJI Mobile SDK 4.x.
package dji.keysdk;

public class RemoteControllerKey extends DJIKey {
    public static final String COMPONENT = "RemoteController";
    public static final String FLIGHT_MODE_SWITCH_POSITION = "FlightModeSwitchPosition";

    private RemoteControllerKey(String param) {
        super(COMPONENT, null, param);
    }

    public static RemoteControllerKey create(String param) {
        return new RemoteControllerKey(param);
    }
}
