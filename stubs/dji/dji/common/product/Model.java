// Stand-in for the DJI Mobile SDK 4.x: product models.
package dji.common.product;

/**
 * The SDK enum also has entries such as UNKNOWN_AIRCRAFT, which this stub lacks.
 */
public enum Model {
    INSPIRE_1("Inspire 1"),
    INSPIRE_1_PRO("Inspire 1 Pro"),
    INSPIRE_1_RAW("Inspire 1 RAW"),
    INSPIRE_2("Inspire 2"),
    MATRICE_100("Matrice 100"),
    MATRICE_200("Matrice 200"),
    MATRICE_210("Matrice 210"),
    MATRICE_210_RTK("Matrice 210 RTK"),
    MATRICE_600("Matrice 600"),
    MATRICE_600_PRO("Matrice 600 Pro"),
    MATRICE_PM420("Matrice 200 V2"),
    MATRICE_PM420PRO("Matrice 210 V2"),
    MATRICE_PM420PRO_RTK("Matrice 210 RTK V2"),
    MAVIC_PRO("Mavic Pro"),
    MAVIC_AIR("Mavic Air"),
    MAVIC_2("Mavic 2"),
    MAVIC_2_PRO("Mavic 2 Pro"),
    MAVIC_2_ZOOM("Mavic 2 Zoom"),
    MAVIC_2_ENTERPRISE("Mavic 2 Enterprise"),
    PHANTOM_3_STANDARD("Phantom 3 Standard"),
    PHANTOM_3_ADVANCED("Phantom 3 Advanced"),
    PHANTOM_3_PROFESSIONAL("Phantom 3 Professional"),
    Phantom_3_4K("Phantom 3 4K"),
    PHANTOM_4("Phantom 4"),
    PHANTOM_4_ADVANCED("Phantom 4 Advanced"),
    PHANTOM_4_PRO("Phantom 4 Pro"),
    PHANTOM_4_PRO_V2("Phantom 4 Pro V2"),
    Spark("Spark");

    private final String displayName;

    Model(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
