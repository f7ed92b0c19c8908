// Stand-in for the Mapbox Maps SDK 5.x (renderer): keeps what is drawn and the camera, renders nothing.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.location.Location;

import com.mapbox.mapboxsdk.annotations.Annotation;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.services.android.telemetry.location.LocationEngine;
import com.mapbox.services.android.telemetry.location.LocationEngineListener;
import com.mapbox.services.android.telemetry.location.LocationEngineProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Annotations are kept in the order added and can be read back; camera changes apply at once.
 * My-location fixes come from the telemetry library's location engine while enabled.
 */
public final class MapboxMap {

    private final Context context;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection;
    private final List<Annotation> annotations = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private String styleUrl;

    private LocationEngine locationEngine;
    private Location myLocation;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private final LocationEngineListener locationEngineListener = new LocationEngineListener() {
        @Override
        public void onConnected() {
            if (locationEngine == null) {
                return;
            }
            locationEngine.requestLocationUpdates();
            Location last = locationEngine.getLastLocation();
            if (last != null) {
                onLocationChanged(last);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            if (onMyLocationChangeListener != null) {
                onMyLocationChangeListener.onMyLocationChange(location);
            }
        }
    };

    MapboxMap(Context context, MapView mapView) {
        this.context = context;
        this.projection = new Projection(this, mapView);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    /**
     * The URL is only stored here; no style is loaded or drawn, whereas the SDK fetches the style
     * and renders it.
     */
    public void setStyleUrl(String url) {
        styleUrl = url;
    }

    // --- camera

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Unset parts (null target, negative zoom) keep their current value. */
    public void setCameraPosition(CameraPosition position) {
        LatLng target = position.target != null ? position.target : cameraPosition.target;
        double zoom = position.zoom >= 0 ? Projection.clampZoom(position.zoom) : cameraPosition.zoom;
        cameraPosition = new CameraPosition(target, zoom);
    }

    public void moveCamera(CameraUpdate update) {
        setCameraPosition(update.getCameraPosition(this));
    }

    /**
     * Unlike the SDK, which animates the camera over time, this stub applies the change at once
     * with no animation.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Unlike the SDK, which eases the camera over time, this stub moves it at once.
     */
    public void easeCamera(CameraUpdate update) {
        moveCamera(update);
    }

    // --- annotations

    public Marker addMarker(MarkerOptions options) {
        return add(options.getMarker());
    }

    public MarkerView addMarker(MarkerViewOptions options) {
        return add(options.getMarker());
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(options.getPolyline());
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(options.getPolygon());
    }

    private <T extends Annotation> T add(T annotation) {
        if (!annotations.contains(annotation)) {
            annotations.add(annotation);
        }
        annotation.setMapboxMap(this);
        return annotation;
    }

    /** Safe to repeat: an annotation already taken off is left alone. */
    public void removeAnnotation(Annotation annotation) {
        annotations.remove(annotation);
        annotation.setMapboxMap(null);
    }

    public void removeMarker(Marker marker) {
        removeAnnotation(marker);
    }

    public void removePolyline(Polyline polyline) {
        removeAnnotation(polyline);
    }

    public void clear() {
        for (Annotation annotation : new ArrayList<>(annotations)) {
            removeAnnotation(annotation);
        }
    }

    public List<Marker> getMarkers() {
        return ofType(Marker.class);
    }

    public List<Polyline> getPolylines() {
        return ofType(Polyline.class);
    }

    public List<Polygon> getPolygons() {
        return ofType(Polygon.class);
    }

    private <T> List<T> ofType(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Annotation annotation : annotations) {
            if (type.isInstance(annotation)) {
                result.add(type.cast(annotation));
            }
        }
        return result;
    }

    // --- my location

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && locationEngine == null) {
            locationEngine = new LocationEngineProvider(context).obtainBestLocationEngineAvailable();
            locationEngine.addLocationEngineListener(locationEngineListener);
            locationEngine.activate();
        } else if (!enabled && locationEngine != null) {
            // the engine is shared with the app's own location code: only stop listening
            locationEngine.removeLocationEngineListener(locationEngineListener);
            locationEngine = null;
        }
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }
}
