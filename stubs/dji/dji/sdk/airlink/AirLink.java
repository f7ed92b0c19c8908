// Stand-in for the DJI Mobile SDK 4.x: the simulated radio link; its quality falls with the distance from home.
package dji.sdk.airlink;

import dji.common.flightcontroller.FlightControllerState;
import dji.keysdk.AirLinkKey;
import dji.sdk.base.BaseComponent;

public class AirLink extends BaseComponent {
    /** Metres at which the simulated link quality reaches 0 %. */
    private static final double RANGE = 7000.0;

    private final String linkType;
    private float lbVideoInputPortBandwidth = 0.5f;

    /** @param linkType one of AirLinkKey.LIGHTBRIDGE_LINK, OCUSYNC_LINK, WIFI_LINK */
    public AirLink(String linkType) {
        this.linkType = linkType;
    }

    public boolean isLightbridgeLinkSupported() {
        return AirLinkKey.LIGHTBRIDGE_LINK.equals(linkType);
    }

    public boolean isOcuSyncLinkSupported() {
        return AirLinkKey.OCUSYNC_LINK.equals(linkType);
    }

    public boolean isWiFiLinkSupported() {
        return AirLinkKey.WIFI_LINK.equals(linkType);
    }

    public LightbridgeLink getLightbridgeLink() {
        return isLightbridgeLinkSupported() ? new LightbridgeLink() : null;
    }

    public OcuSyncLink getOcuSyncLink() {
        return isOcuSyncLinkSupported() ? new OcuSyncLink() : null;
    }

    public WiFiLink getWiFiLink() {
        return isWiFiLinkSupported() ? new WiFiLink() : null;
    }

    public boolean supports(String link) {
        return linkType.equals(link);
    }

    /** Percent, from the distance between the aircraft and its home point (the pilot). */
    public int getSignalQuality(FlightControllerState state) {
        if (state.getHomeLocation() == null) return 100;
        double dLat = (state.getAircraftLocation().getLatitude() - state.getHomeLocation().getLatitude()) * 111320.0;
        double dLon = (state.getAircraftLocation().getLongitude() - state.getHomeLocation().getLongitude()) * 111320.0
                * Math.cos(Math.toRadians(state.getHomeLocation().getLatitude()));
        double distance = Math.sqrt(dLat * dLat + dLon * dLon + state.getAircraftLocation().getAltitude() * state.getAircraftLocation().getAltitude());
        return (int) Math.max(0, Math.round(100 * (1 - distance / RANGE)));
    }

    public float getLbVideoInputPortBandwidth() {
        return lbVideoInputPortBandwidth;
    }

    public void setLbVideoInputPortBandwidth(float bandwidth) {
        this.lbVideoInputPortBandwidth = bandwidth;
    }
}
