// Stand-in for the DJI Mobile SDK 4.x.
package dji.keysdk;

public class ProductKey extends DJIKey {
    public static final String COMPONENT = "Product";
    public static final String FIRMWARE_PACKAGE_VERSION = "FirmwarePackageVersion";

    private ProductKey(String param) {
        super(COMPONENT, null, param);
    }

    public static ProductKey create(String param) {
        return new ProductKey(param);
    }
}
