// Stand-in for the DJI Mobile SDK 4.x: the video feeds of the simulated product carry no frames.
package dji.sdk.camera;

import dji.sdk.airlink.AirLink;
import dji.sdk.base.BaseProduct;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class VideoFeeder {

    public enum PhysicalSource {
        MAIN_CAM, LB, EXT
    }

    public interface VideoDataListener {
        void onReceive(byte[] videoBuffer, int size);
    }

    public interface VideoFeed {
        boolean addVideoDataListener(VideoDataListener listener);

        boolean removeVideoDataListener(VideoDataListener listener);

        PhysicalSource getVideoSource();
    }

    private static final VideoFeeder INSTANCE = new VideoFeeder() {
    };

    private final VideoFeed primary = new Feed(true);
    private final VideoFeed secondary = new Feed(false);

    public static VideoFeeder getInstance() {
        return INSTANCE;
    }

    public VideoFeed getPrimaryVideoFeed() {
        return primary;
    }

    public VideoFeed getSecondaryVideoFeed() {
        return secondary;
    }

    private static class Feed implements VideoFeed {
        private final boolean primary;
        /**
         * Listeners are only stored and removed here; nothing ever calls their onReceive, unlike
         * the SDK, whose feeds pass each received video buffer to every listener.
         */
        private final List<VideoDataListener> listeners = new CopyOnWriteArrayList<>();

        Feed(boolean primary) {
            this.primary = primary;
        }

        @Override
        public boolean addVideoDataListener(VideoDataListener listener) {
            return listener != null && !listeners.contains(listener) && listeners.add(listener);
        }

        @Override
        public boolean removeVideoDataListener(VideoDataListener listener) {
            return listeners.remove(listener);
        }

        /** Lightbridge products send the main camera as LB and the EXT port as the second feed. */
        @Override
        public PhysicalSource getVideoSource() {
            if (!primary) return PhysicalSource.EXT;
            BaseProduct product = DJISDKManager.getInstance().getProduct();
            AirLink link = product instanceof Aircraft ? ((Aircraft) product).getAirLink() : null;
            return link != null && link.isLightbridgeLinkSupported() ? PhysicalSource.LB : PhysicalSource.MAIN_CAM;
        }
    }
}
