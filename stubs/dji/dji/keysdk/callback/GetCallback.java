// Stand-in for the DJI Mobile SDK 4.x.
package dji.keysdk.callback;

import dji.common.error.DJIError;

public interface GetCallback {
    void onSuccess(Object value);

    void onFailure(DJIError error);
}
