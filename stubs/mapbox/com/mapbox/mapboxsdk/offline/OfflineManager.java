// Stand-in for the Mapbox Maps SDK 5.x (renderer): keeps offline regions for the app's run.
package com.mapbox.mapboxsdk.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Regions live in memory until deleted; callbacks arrive on the main looper. */
public class OfflineManager {

    private static OfflineManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Regions exist only in this list and are lost when the process ends, whereas the SDK keeps
     * them in an offline database on disk; no tiles are downloaded here.
     */
    private final List<OfflineRegion> regions = new ArrayList<>();
    private long nextId = 1;

    private OfflineManager() {
    }

    /**
     * The context is ignored in this stub.
     */
    public static synchronized OfflineManager getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineManager();
        }
        return instance;
    }

    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }

    public interface ListOfflineRegionsCallback {
        void onList(OfflineRegion[] offlineRegions);

        void onError(String error);
    }

    public void createOfflineRegion(final OfflineRegionDefinition definition, final byte[] metadata,
                                    final CreateOfflineRegionCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OfflineRegion region;
                synchronized (regions) {
                    region = new OfflineRegion(OfflineManager.this, nextId++, definition, metadata);
                    regions.add(region);
                }
                callback.onCreate(region);
            }
        });
    }

    public void listOfflineRegions(final ListOfflineRegionsCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OfflineRegion[] list;
                synchronized (regions) {
                    list = regions.toArray(new OfflineRegion[0]);
                }
                callback.onList(list);
            }
        });
    }

    /** @return whether the region was still kept */
    boolean remove(OfflineRegion region) {
        synchronized (regions) {
            return regions.remove(region);
        }
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
