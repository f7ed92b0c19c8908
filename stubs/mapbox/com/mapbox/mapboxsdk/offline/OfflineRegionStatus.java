// Stand-in for the Mapbox Maps SDK 5.x (renderer): download progress of an offline region.
package com.mapbox.mapboxsdk.offline;

public class OfflineRegionStatus {

    /**
     * Unlike the Mapbox SDK, this stub has no getDownloadState(), so the stored state is never
     * read.
     */
    private final int downloadState;
    private final long completedResourceCount;
    private final long requiredResourceCount;

    OfflineRegionStatus(int downloadState, long completedResourceCount, long requiredResourceCount) {
        this.downloadState = downloadState;
        this.completedResourceCount = completedResourceCount;
        this.requiredResourceCount = requiredResourceCount;
    }

    public long getCompletedResourceCount() {
        return completedResourceCount;
    }

    public long getRequiredResourceCount() {
        return requiredResourceCount;
    }

    public boolean isComplete() {
        return completedResourceCount >= requiredResourceCount;
    }
}
