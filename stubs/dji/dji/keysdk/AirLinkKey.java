// Stand-in for the DJI Mobile SDK 4.x.
package dji.keysdk;

public class AirLinkKey extends DJIKey {
    public static final String COMPONENT = "AirLink";
    public static final String LIGHTBRIDGE_LINK = "LightbridgeLink";
    public static final String OCUSYNC_LINK = "OcuSyncLink";
    public static final String WIFI_LINK = "WiFiLink";

    public static final String DOWNLINK_SIGNAL_QUALITY = "DownlinkSignalQuality";
    public static final String UPLINK_SIGNAL_QUALITY = "UplinkSignalQuality";
    public static final String BANDWIDTH_ALLOCATION_FOR_LB_VIDEO_INPUT_PORT = "BandwidthAllocationForLBVideoInputPort";

    private AirLinkKey(String link, String param) {
        super(COMPONENT, link, param);
    }

    public static AirLinkKey createLightbridgeLinkKey(String param) {
        return new AirLinkKey(LIGHTBRIDGE_LINK, param);
    }

    public static AirLinkKey createOcuSyncLinkKey(String param) {
        return new AirLinkKey(OCUSYNC_LINK, param);
    }

    public static AirLinkKey createWiFiLinkKey(String param) {
        return new AirLinkKey(WIFI_LINK, param);
    }
}
