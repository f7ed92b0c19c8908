// Stand-in for the DJI Mobile SDK 4.x: the simulated aircraft and its components.
package dji.sdk.products;

import android.os.Handler;
import android.os.Looper;

import dji.common.product.Model;
import dji.keysdk.AirLinkKey;
import dji.sdk.airlink.AirLink;
import dji.sdk.base.BaseProduct;
import dji.sdk.base.DJIDiagnostics;
import dji.sdk.camera.Camera;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.gimbal.Gimbal;
import dji.sdk.remotecontroller.RemoteController;

import java.util.ArrayList;
import java.util.List;

public class Aircraft extends BaseProduct {
    private final FlightController flightController;
    private final Camera camera;
    /**
     * One gimbal and one camera are made for every model; the SDK lists several for multi-gimbal
     * aircraft such as the Matrice 210.
     */
    private final Gimbal gimbal = new Gimbal();
    private final RemoteController remoteController;
    private final AirLink airLink;
    private final String firmwarePackageVersion;

    private DJIDiagnostics.DiagnosticsInformationCallback diagnosticsCallback;
    private String lastDiagnostics;

    /** payloadSensors: null for no payload, else the sensors of the payload on the onboard-SDK port (see FlightController). */
    public Aircraft(Model model, double latitude, double longitude, String firmwarePackageVersion,
                    String flightControllerFirmwareVersion, String payloadSensors) {
        super(model);
        this.flightController = new FlightController(this, latitude, longitude, flightControllerFirmwareVersion, payloadSensors);
        this.camera = new Camera(cameraFor(model));
        this.remoteController = new RemoteController(model);
        this.airLink = new AirLink(linkFor(model));
        this.firmwarePackageVersion = firmwarePackageVersion;
    }

    public FlightController getFlightController() {
        return flightController;
    }

    @Override
    public Camera getCamera() {
        return camera;
    }

    public Gimbal getGimbal() {
        return gimbal;
    }

    public RemoteController getRemoteController() {
        return remoteController;
    }

    public AirLink getAirLink() {
        return airLink;
    }

    @Override
    public void setDiagnosticsInformationCallback(DJIDiagnostics.DiagnosticsInformationCallback callback) {
        diagnosticsCallback = callback;
        lastDiagnostics = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                publishDiagnostics();
            }
        });
    }

    /* ---- stand-in plumbing ---- */

    public String getFirmwarePackageVersion() {
        return firmwarePackageVersion;
    }

    /** Reports the diagnostics computed from the state when they differ from the last report. */
    public void publishDiagnostics() {
        // Diagnostics are computed here only from charge, satellite count and SD card, and go out
        // only when this method is called; the SDK passes on what the aircraft itself reports.
        List<DJIDiagnostics> list = new ArrayList<>();
        int charge = flightController.getChargeRemainingInPercent();
        if (charge <= flightController.getSeriousLowBatteryWarningThreshold()) {
            list.add(new DJIDiagnostics(2002, "Battery critically low (" + charge + "%)", "Land now", 0));
        } else if (charge <= flightController.getLowBatteryWarningThreshold()) {
            list.add(new DJIDiagnostics(2001, "Battery low (" + charge + "%)", "Return home", 0));
        }
        if (flightController.getState().getSatelliteCount() < 6) {
            list.add(new DJIDiagnostics(1001, "Weak GPS signal", "Fly in an open area", null));
        }
        if (camera.isSDCardFull()) {
            list.add(new DJIDiagnostics(3001, "SD card full", "Free space on the SD card", 0));
        }
        StringBuilder codes = new StringBuilder();
        for (DJIDiagnostics d : list) codes.append(d.getCode()).append(',');
        if (diagnosticsCallback != null && !codes.toString().equals(lastDiagnostics)) {
            lastDiagnostics = codes.toString();
            diagnosticsCallback.onUpdate(list);
        }
    }

    private static String cameraFor(Model model) {
        switch (model) {
            case INSPIRE_1:
            case MATRICE_100:
            case MATRICE_600:
            case MATRICE_600_PRO:
                return Camera.DisplayNameX3;
            case INSPIRE_1_PRO:
                return Camera.DisplayNameX5;
            case INSPIRE_1_RAW:
                return Camera.DisplayNameX5R;
            case INSPIRE_2:
                return Camera.DisplayNameX5S;
            case MATRICE_200:
            case MATRICE_210:
            case MATRICE_210_RTK:
            case MATRICE_PM420:
            case MATRICE_PM420PRO:
            case MATRICE_PM420PRO_RTK:
                return Camera.DisplayNameX4S;
            case MAVIC_PRO:
                return Camera.DisplayNameMavicProCamera;
            case MAVIC_2:
            case MAVIC_2_PRO:
                return Camera.DisplayNameMavic2ProCamera;
            case MAVIC_2_ZOOM:
                return Camera.DisplayNameMavic2ZoomCamera;
            case MAVIC_2_ENTERPRISE:
                return Camera.DisplayNameMavic2EnterpriseCamera;
            case PHANTOM_3_STANDARD:
                return Camera.DisplayNamePhantom3StandardCamera;
            case PHANTOM_3_ADVANCED:
                return Camera.DisplayNamePhantom3AdvancedCamera;
            case PHANTOM_3_PROFESSIONAL:
                return Camera.DisplayNamePhantom3ProfessionalCamera;
            case Phantom_3_4K:
                return Camera.DisplayNamePhantom34KCamera;
            case PHANTOM_4:
                return Camera.DisplayNamePhantom4Camera;
            case PHANTOM_4_ADVANCED:
                return Camera.DisplaynamePhantom4AdvancedCamera;
            case PHANTOM_4_PRO:
                return Camera.DisplaynamePhantom4ProCamera;
            case PHANTOM_4_PRO_V2:
                return Camera.DisplaynamePhantom4PV2Camera;
            default:
                // Models not listed get a made-up name built from the model's display name rather
                // than an SDK camera display name.
                return model.getDisplayName() + " Camera";
        }
    }

    private static String linkFor(Model model) {
        switch (model) {
            case MAVIC_PRO:
            case MAVIC_2:
            case MAVIC_2_PRO:
            case MAVIC_2_ZOOM:
            case MAVIC_2_ENTERPRISE:
            case PHANTOM_4_PRO_V2:
            case MATRICE_PM420:
            case MATRICE_PM420PRO:
            case MATRICE_PM420PRO_RTK:
                return AirLinkKey.OCUSYNC_LINK;
            case PHANTOM_3_STANDARD:
            case Phantom_3_4K:
            case MAVIC_AIR:
            case Spark:
                return AirLinkKey.WIFI_LINK;
            default:
                return AirLinkKey.LIGHTBRIDGE_LINK;
        }
    }
}
