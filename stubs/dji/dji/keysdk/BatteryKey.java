// Stand-in for the DJI Mobile SDK 4.x.
package dji.keysdk;

public class BatteryKey extends DJIKey {
    public static final String COMPONENT = "Battery";
    public static final String CHARGE_REMAINING_IN_PERCENT = "ChargeRemainingInPercent";

    private BatteryKey(String param) {
        super(COMPONENT, null, param);
    }

    public static BatteryKey create(String param) {
        return new BatteryKey(param);
    }
}
