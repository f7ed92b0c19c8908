// Stand-in for the Mapbox Maps SDK 5.x (renderer): why an offline download failed.
package com.mapbox.mapboxsdk.offline;

public class OfflineRegionError {

    private final String reason;
    private final String message;

    OfflineRegionError(String reason, String message) {
        this.reason = reason;
        this.message = message;
    }

    public String getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }
}
