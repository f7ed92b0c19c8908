// Stand-in for the Mapbox Maps SDK 5.x (renderer): what area an offline region covers.
package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public interface OfflineRegionDefinition {

    LatLngBounds getBounds();
}
