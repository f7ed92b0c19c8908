// Stand-in for the Mapbox Maps SDK 5.x (renderer): an offline area with its metadata; "downloading" counts its tiles up to complete.
package com.mapbox.mapboxsdk.offline;

/**
 * While active, the download advances in steps posted to the main looper, each reported to the
 * observer, until every tile of the definition is counted; then the region becomes inactive.
 */
public class OfflineRegion {

    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;

    /** Most tiles one region may hold. */
    static final long TILE_COUNT_LIMIT = 6000;
    private static final int STEPS = 4;

    private final OfflineManager manager;
    private final long id;
    private final OfflineRegionDefinition definition;
    private final byte[] metadata;
    private OfflineRegionObserver observer;
    private int downloadState = STATE_INACTIVE;
    private long completed;

    OfflineRegion(OfflineManager manager, long id, OfflineRegionDefinition definition, byte[] metadata) {
        this.manager = manager;
        this.id = id;
        this.definition = definition;
        this.metadata = metadata;
    }

    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }

    public interface OfflineRegionDeleteCallback {
        void onDelete();

        void onError(String error);
    }

    public OfflineRegionDefinition getDefinition() {
        return definition;
    }

    public byte[] getMetadata() {
        return metadata;
    }

    public void setObserver(OfflineRegionObserver observer) {
        this.observer = observer;
    }

    public void setDownloadState(int state) {
        boolean start = state == STATE_ACTIVE && downloadState != STATE_ACTIVE;
        downloadState = state;
        if (start) {
            manager.post(new Runnable() {
                @Override
                public void run() {
                    step();
                }
            });
        }
    }

    private void step() {
        if (downloadState != STATE_ACTIVE) {
            return;
        }
        long required = ((OfflineTilePyramidRegionDefinition) definition).tileCount();
        if (required > TILE_COUNT_LIMIT) {
            downloadState = STATE_INACTIVE;
            if (observer != null) {
                observer.mapboxTileCountLimitExceeded(TILE_COUNT_LIMIT);
            }
            return;
        }
        // No tiles are fetched: each posted step only adds a quarter of the required count,
        // rounded up, so a download reports complete after at most four steps, and unlike the
        // Mapbox SDK, onError is never called.
        completed = Math.min(required, completed + Math.max(1, (required + STEPS - 1) / STEPS));
        if (completed >= required) {
            downloadState = STATE_INACTIVE;
        }
        if (observer != null) {
            observer.onStatusChanged(new OfflineRegionStatus(downloadState, completed, required));
        }
        if (downloadState == STATE_ACTIVE) {
            manager.post(new Runnable() {
                @Override
                public void run() {
                    step();
                }
            });
        }
    }

    public void delete(final OfflineRegionDeleteCallback callback) {
        downloadState = STATE_INACTIVE;
        final boolean kept = manager.remove(this);
        manager.post(new Runnable() {
            @Override
            public void run() {
                if (kept) {
                    callback.onDelete();
                } else {
                    callback.onError("Region " + id + " was already deleted");
                }
            }
        });
    }
}
