// Stand-in for the DJI Mobile SDK 4.x: the connected product.
package dji.sdk.base;

import android.os.Handler;
import android.os.Looper;

import dji.common.product.Model;
import dji.common.util.CommonCallbacks;
import dji.sdk.camera.Camera;
import dji.sdk.sdkmanager.DJISDKManager;

public abstract class BaseProduct {

    public enum ComponentKey {
        FLIGHT_CONTROLLER, CAMERA, GIMBAL, REMOTE_CONTROLLER, AIR_LINK
    }

    private final Model model;

    protected BaseProduct(Model model) {
        this.model = model;
    }

    public Model getModel() {
        return model;
    }

    public abstract Camera getCamera();

    /** True while this product is the one the SDK manager has connected. */
    public boolean isConnected() {
        return DJISDKManager.getInstance().getProduct() == this;
    }

    public void getName(final CommonCallbacks.CompletionCallbackWith<String> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Answers with the model's display name, whereas the SDK reads the name stored on
                // the aircraft itself.
                callback.onSuccess(model.getDisplayName());
            }
        });
    }

    public abstract void setDiagnosticsInformationCallback(DJIDiagnostics.DiagnosticsInformationCallback callback);
}
