// Stand-in for the DJI Mobile SDK 4.x.
package dji.keysdk.callback;

import dji.common.error.DJIError;

public interface SetCallback {
    void onSuccess();

    void onFailure(DJIError error);
}
