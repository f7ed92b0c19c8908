// Stand-in for the DJI Mobile SDK 4.x: the simulated remote controller; its switch sits on the position mapped to P mode.
package dji.sdk.remotecontroller;

import dji.common.flightcontroller.RemoteControllerFlightMode;
import dji.common.product.Model;
import dji.common.remotecontroller.HardwareState;
import dji.sdk.base.BaseComponent;

public class RemoteController extends BaseComponent {
    private final RemoteControllerFlightMode[] switchMapping;
    private RemoteControllerFlightMode selectedMode = RemoteControllerFlightMode.P;

    public RemoteController(Model model) {
        switch (model) {
            // Switches labelled S-A-P (or S-P on the Mavics): P is the third position.
            case PHANTOM_4:
            case PHANTOM_4_ADVANCED:
            case PHANTOM_4_PRO:
            case PHANTOM_4_PRO_V2:
            case INSPIRE_2:
            case MATRICE_200:
            case MATRICE_210:
            case MATRICE_210_RTK:
            case MATRICE_PM420:
            case MATRICE_PM420PRO:
            case MATRICE_PM420PRO_RTK:
            case MAVIC_PRO:
            case MAVIC_2:
            case MAVIC_2_PRO:
            case MAVIC_2_ZOOM:
            case MAVIC_2_ENTERPRISE:
                switchMapping = new RemoteControllerFlightMode[]{RemoteControllerFlightMode.S, RemoteControllerFlightMode.A, RemoteControllerFlightMode.P};
                break;
            // Switches labelled P-A-F (or P-S-A): P is the first position.
            default:
                switchMapping = new RemoteControllerFlightMode[]{RemoteControllerFlightMode.P, RemoteControllerFlightMode.A, RemoteControllerFlightMode.F};
                break;
        }
    }

    public RemoteControllerFlightMode[] getSwitchMapping() {
        return switchMapping.clone();
    }

    public HardwareState.FlightModeSwitch getFlightModeSwitchPosition() {
        for (int i = 0; i < switchMapping.length; i++) {
            if (switchMapping[i] == selectedMode) {
                return HardwareState.FlightModeSwitch.values()[i];
            }
        }
        return HardwareState.FlightModeSwitch.POSITION_TWO;
    }
}
