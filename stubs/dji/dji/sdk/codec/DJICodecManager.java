// Stand-in for the DJI Mobile SDK 4.x: the decoder; the simulated feed has no frames to draw.
package dji.sdk.codec;

import android.content.Context;
import android.graphics.SurfaceTexture;

public class DJICodecManager {
    private final SurfaceTexture surface;
    private final int width;
    private final int height;
    private long bytesReceived;

    public DJICodecManager(Context context, SurfaceTexture surface, int width, int height) {
        this.surface = surface;
        this.width = width;
        this.height = height;
    }

    /** H.264 data is counted and dropped: the stand-in decodes nothing. */
    public void sendDataToDecoder(byte[] videoBuffer, int size) {
        bytesReceived += size;
    }

    public void cleanSurface() {
        bytesReceived = 0;
    }
}
