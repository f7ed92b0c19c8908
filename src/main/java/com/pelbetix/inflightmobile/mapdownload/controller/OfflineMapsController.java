/*
 * Keeps one shared list of downloaded offline map regions and tells a single registered listener
 * when it changes. loadRegions asks the Mapbox offline manager for the stored regions, and its
 * callback replaces the list and fires onOfflineRegionsUpdated. deleteRegion removes the region at
 * a list position, reports DELETE to the listener, then reloads the list so positions match what
 * is still stored.
 */
package com.pelbetix.inflightmobile.mapdownload.controller;

import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.mapdownload.OfflineMapsUiListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OfflineMapsController {

    private static final String TAG = "OfflineMapsController";
    /**
     * Only one listener at a time: setting a new one replaces the old, and null turns
     * notifications off, since both notify sites check for null.
     */
    private OfflineMapsUiListener mActiveListener = null;
    private static OfflineMapsController INSTANCE = null;
    private List<OfflineRegion> mRegions = new ArrayList<>();

    /**
     * Creates the controller on the first call and returns that same instance afterwards, so the
     * listener and region list are shared by every caller.
     */
    public static OfflineMapsController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new OfflineMapsController();
        }
        return INSTANCE;
    }

    public void setActiveListener(OfflineMapsUiListener listener) {
        mActiveListener = listener;
    }

    /**
     * Returns the current list object itself; a later load swaps in a new list, so a reference
     * taken earlier keeps the old contents.
     */
    public List<OfflineRegion> getRegions() {
        return mRegions;
    }

    public OfflineRegion getRegion(int index) {
        return mRegions.get(index);
    }

    public void setRegions(List<OfflineRegion> regions) {
        mRegions = regions;
    }

    public void loadRegions() {
        OfflineManager.getInstance(FlightApp.getInstance())
                .listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
                    @Override
                    public void onList(OfflineRegion[] offlineRegions) {
                        FlightLogger.d(TAG, "Got regions!");
                        handleMapRegionCallback(offlineRegions);
                    }

                    @Override
                    public void onError(String error) {
                        // On error mRegions keeps its previous contents and the listener is not
                        // notified.
                        FlightLogger.e(TAG, "Could not get offline regions. Error: " + error);
                    }
                });
    }

    private void handleMapRegionCallback(OfflineRegion[] offlineRegions) {
        if (offlineRegions != null) {
            // Wraps the array returned by the offline manager as the new list instead of copying
            // its items into the old one.
            mRegions = Arrays.asList(offlineRegions);
        } else {
            mRegions.clear();
        }
        if(mActiveListener != null) {
            mActiveListener.onOfflineRegionsUpdated();
        }
}

    public void deleteRegion(int index) {
        // index is a position in the current list; an out-of-range index throws here, before any
        // delete starts.
        OfflineRegion regionToDelete = mRegions.get(index);
        regionToDelete.delete(new OfflineRegion.OfflineRegionDeleteCallback() {
            @Override
            public void onDelete() {
                FlightLogger.i(TAG,"Loading regions.");
                if (mActiveListener != null) {
                    mActiveListener.onOfflineRegionActionComplete(OfflineMapsUiListener.Action.DELETE, null);
                }
                // loadRegions is asynchronous, so the listener hears DELETE first and
                // onOfflineRegionsUpdated only when the fresh list arrives.
                loadRegions();  // reload regions
            }

            @Override
            public void onError(String error) {
                // On failure the list is left as it was and the listener is not called.
                FlightLogger.e(TAG, "Offline map delete failed: " + error);
            }
        });
    }
}
