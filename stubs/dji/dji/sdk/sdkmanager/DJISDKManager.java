// Stand-in for the DJI Mobile SDK 4.x: registration always refused; startConnectionToProduct connects a simulated Aircraft.
package dji.sdk.sdkmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import dji.common.error.DJIError;
import dji.common.error.DJISDKError;
import dji.common.product.Model;
import dji.keysdk.KeyManager;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;
import dji.sdk.mission.MissionControl;
import dji.sdk.products.Aircraft;

/**
 * The simulated aircraft is chosen with system properties: dji.sim.model (a Model name, default
 * PHANTOM_4_PRO), dji.sim.location ("latitude,longitude" of the take-off point, default
 * 45.5017,-73.5673), dji.sim.firmware (the firmware package, default 01.00.0000),
 * dji.sim.fcFirmware (the flight controller's firmware, default dji.sim.firmware) and
 * dji.sim.payload (unset: no payload; else a PelbeTix payload on the onboard-SDK port carrying
 * the sensors listed, comma-separated part-number suffixes such as 1VB).
 */
public class DJISDKManager {

    public interface SDKManagerCallback {
        void onRegister(DJIError error);

        void onProductDisconnect();

        void onProductConnect(BaseProduct product);

        void onComponentChange(BaseProduct.ComponentKey key, BaseComponent oldComponent, BaseComponent newComponent);
    }

    private static final DJISDKManager INSTANCE = new DJISDKManager();

    private volatile SDKManagerCallback callback;
    private volatile BaseProduct product;

    public static DJISDKManager getInstance() {
        return INSTANCE;
    }

    /**
     * The SDK's licence check asks the vendor's server to accept the app key. That server cannot
     * be reached from the stand-in, so registration is always refused.
     */
    public void registerApp(Context context, final SDKManagerCallback callback) {
        this.callback = callback;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(DJISDKError.REGISTRATION_REFUSED);
            }
        });
    }

    /** Registration is always refused (see registerApp), so the SDK never counts as registered. */
    public boolean hasSDKRegistered() {
        return false;
    }

    public boolean startConnectionToProduct() {
        post(new Runnable() {
            @Override
            public void run() {
                SDKManagerCallback cb = callback;
                // A second call unplugs the simulated aircraft and plugs in a fresh one.
                disconnect();
                Aircraft aircraft = createAircraft();
                product = aircraft;
                if (cb != null) {
                    cb.onProductConnect(aircraft);
                    cb.onComponentChange(BaseProduct.ComponentKey.FLIGHT_CONTROLLER, null, aircraft.getFlightController());
                    cb.onComponentChange(BaseProduct.ComponentKey.CAMERA, null, aircraft.getCamera());
                    cb.onComponentChange(BaseProduct.ComponentKey.GIMBAL, null, aircraft.getGimbal());
                    cb.onComponentChange(BaseProduct.ComponentKey.REMOTE_CONTROLLER, null, aircraft.getRemoteController());
                    cb.onComponentChange(BaseProduct.ComponentKey.AIR_LINK, null, aircraft.getAirLink());
                }
            }
        });
        return true;
    }

    /** Drops the simulated aircraft: the link goes down and onProductDisconnect follows. */
    public void stopConnectionToProduct() {
        post(new Runnable() {
            @Override
            public void run() {
                disconnect();
            }
        });
    }

    private void disconnect() {
        if (product == null) return;
        MissionControl.getInstance().unscheduleEverything();
        MissionControl.getInstance().getWaypointMissionOperator().reset();
        ((Aircraft) product).getFlightController().stopMotion();
        product = null;
        KeyManager.getInstance().removeAllListeners();
        SDKManagerCallback cb = callback;
        if (cb != null) cb.onProductDisconnect();
    }

    public BaseProduct getProduct() {
        return product;
    }

    public MissionControl getMissionControl() {
        return MissionControl.getInstance();
    }

    public String getSDKVersion() {
        return "4.x stand-in";
    }

    private static Aircraft createAircraft() {
        Model model = Model.valueOf(System.getProperty("dji.sim.model", Model.PHANTOM_4_PRO.name()));
        String[] location = System.getProperty("dji.sim.location", "45.5017,-73.5673").split(",");
        String firmware = System.getProperty("dji.sim.firmware", "01.00.0000");
        return new Aircraft(model, Double.parseDouble(location[0].trim()), Double.parseDouble(location[1].trim()),
                firmware, System.getProperty("dji.sim.fcFirmware", firmware), System.getProperty("dji.sim.payload"));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
