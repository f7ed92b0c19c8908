/*
 * Base map screen for flight planning. initViews grabs the MapView and requests the map. When it
 * is ready, the callback applies the style and UI settings, starts a location engine with a
 * user-location layer, and then hands the map to the subclass through mapBoxReady. The fragment
 * forwards each lifecycle call to the MapView and location components. It also listens for
 * aircraft connectivity events, drawing, moving or removing a drone marker on the UI thread and
 * optionally panning the camera after it. A view model shared with subclasses holds user and drone
 * positions, auto-pan and save-and-fly state. Search, go-to-location, survey framing and save
 * prompts are built on top.
 */
package com.pelbetix.inflightmobile.flightplanning.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.plugins.locationlayer.LocationLayerPlugin;
import com.mapbox.services.android.telemetry.location.LocationEngine;
import com.mapbox.services.android.telemetry.location.LocationEngineListener;
import com.mapbox.services.android.telemetry.location.LocationEngineProvider;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.SearchActivity;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.aircraft.model.AircraftInfo;
import com.pelbetix.inflightmobile.aircraft.model.TelemetryData;
import com.pelbetix.inflightmobile.connectivity.ConnectivityEvent;
import com.pelbetix.inflightmobile.connectivity.interfaces.IConnectionObserver;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.BaseMapViewModel;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.ui.controller.AlertController;
import com.pelbetix.inflightmobile.util.SharedPreferencesUtil;

import java.util.List;

public abstract class BaseMapFragment extends Fragment
        implements BaseMapViewModel.OnMapActionRequestListener, IConnectionObserver, LocationEngineListener {

    private static final String TAG = "BaseMapFragment";
    /**
     * Anchors the marker icon at its center, so the drone sits on its coordinate and rotates about
     * it.
     */
    private static final float HALF_RATIO = 0.5F;
    /**
     * Zoom used by setCameraFocus. updateCameraPosition uses the same value as a zoom floor.
     */
    private static final float ZOOM_DEFAULT = 15.0F;

    public MapView mMapView;
    /**
     * Stays null until the async map callback runs, which is why most map operations check it
     * first.
     */
    public MapboxMap mMap;

    private BaseMapViewModel baseMapViewModel;
    private LocationEngine locationEngine;
    private LocationLayerPlugin locationLayerPlugin;
    private boolean hasLocation;
    private MarkerView droneMarkerView;
    public AlertController alertController;

    /**
     * Subclasses call this with their inflated root before the map is used. A
     * NullPointerException, for example from a null root, is printed and swallowed, leaving the
     * remaining fields unset.
     */
    public void initViews(BaseMapViewModel baseMapViewModel, View rootView, Bundle savedInstanceState) {
        this.baseMapViewModel = baseMapViewModel;
        try {
            mMapView = (MapView) rootView.findViewById(R.id.mapview);
            // The MapView must receive onCreate before getMapAsync and the later lifecycle calls
            // forwarded below.
            mMapView.onCreate(savedInstanceState);
            setupMapBox(mMapView);
            alertController = new AlertController();
            // Keeps the controller that initController returns rather than the one constructed on
            // the line before.
            alertController = alertController.initController(getActivity(), rootView);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setupMapBox(MapView aMapView) {

        if (aMapView != null) {
            aMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(MapboxMap mapboxMap) {

                    if (mapboxMap == null) return;

                    // mMap is assigned first because the setup helpers use it. The subclass hook
                    // runs last, so it gets a fully configured map.
                    mMap = mapboxMap;
                    setUpMapBoxStyle();
                    setUpMapBoxAttribution();
                    setUpMapBoxLogo();
                    setupLocationListener();
                    mapBoxReady(mMap);

                }
            });
        } else {
            FlightLogger.e(TAG, "Map view is not initialized");
        }
    }

    public abstract void mapBoxReady(MapboxMap mapboxMap);

    @Override
    public void onStart() {
        // On the first start the map is usually not ready yet, so the engine is null and this is
        // skipped. setupLocationListener registers the listener itself in that case.
        super.onStart();
        if (locationEngine != null) {
            locationEngine.addLocationEngineListener(this);
            locationEngine.requestLocationUpdates();
        }
        if (locationLayerPlugin != null) {
            locationLayerPlugin.onStart();
        }
        mMapView.onStart();
    }

    @Override
    public void onStop() {
        // Mirrors onStart so location updates stop while the fragment is not visible.
        super.onStop();
        if (locationEngine != null) {
            locationEngine.removeLocationEngineListener(this);
            locationEngine.removeLocationUpdates();
        }
        if (locationLayerPlugin != null) {
            locationLayerPlugin.onStop();
        }
        mMapView.onStop();
    }

    /**
     * Does nothing until the map is ready. It jumps without animation to the point at the default
     * zoom.
     */
    public void setCameraFocus(LatLng latLng) {
        if (mMap != null) {
            CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
            cameraPositionBuilder.target(latLng).zoom(ZOOM_DEFAULT);
            mMap.setCameraPosition(cameraPositionBuilder.build());
        }
    }

    private void setUpMapBoxLogo() {
        mMap.getUiSettings().setLogoEnabled(true);
        mMap.getUiSettings().setLogoGravity(Gravity.BOTTOM | Gravity.END);
        // Places the logo in the bottom end corner with a small margin on the end and bottom
        // sides.
        mMap.getUiSettings().setLogoMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.margin_tiny), getResources().getDimensionPixelSize(R.dimen.margin_tiny));
    }

    private void setUpMapBoxAttribution() {
        // Besides hiding attribution, this locks the map to a flat, unrotated view.
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        mMap.getUiSettings().setAttributionEnabled(false);
    }

    private void setUpMapBoxStyle() {
        mMap.setStyleUrl(SharedPreferencesUtil.getMapStyleURL());
    }

    @SuppressWarnings("MissingPermission")
    private void setupLocationListener() {
        // Activating the engine leads to the onConnected callback, which requests updates and
        // centers on the last known location.
        locationEngine = new LocationEngineProvider(getActivity()).obtainBestLocationEngineAvailable();
        // high accuracy priority
        locationEngine.setPriority(3);
        locationEngine.addLocationEngineListener(this);
        locationEngine.activate();
        // The location layer draws the user's position from the same engine that feeds
        // onLocationChanged.
        locationLayerPlugin = new LocationLayerPlugin(mMapView, mMap, locationEngine);
        // tracking mode
        locationLayerPlugin.setLocationLayerEnabled(18);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Registered from attach to detach, so events can arrive before the map exists. The marker
        // methods return early while mMap is null.
        AircraftInfoController.getInstance().registerObserverForEvents(this, ConnectivityEvent.PRODUCT_CONNECTION, ConnectivityEvent.DRONE_LOCATION);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AircraftInfoController.getInstance().unregisterObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The engine is deactivated with the view. Its listener and updates were already removed
        // in onStop.
        if (locationEngine != null) {
            locationEngine.deactivate();
        }
        mMapView.onDestroy();
    }

    public void onSaveClick() {
        promptSaveFlightPlan();
    }

    public void startSearchActivity() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        // The request code 12345 is what onActivityResult matches to route the search result.
        startActivityForResult(intent, 12345);
        // Called right after starting the search screen, so it slides up while this screen stays
        // in place.
        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }

    public abstract void saveNFlyPlan ();
    public abstract void onParamsChanged(FlightPlanParams params);
    public abstract void onUndoButtonClick();
    public abstract void saveFlightPlan();

    private void removeDroneMarker(boolean removeMarker) {
        // removeMarker is false while the product is still connected, so a live connection keeps
        // the marker.
        if (getActivity() == null || mMap == null || droneMarkerView == null || !removeMarker)
            return;
        // The stored drone position is cleared at once. The marker itself is removed later on the
        // UI thread.
        baseMapViewModel.setDroneLatLng(null);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMap.removeMarker(droneMarkerView);
                droneMarkerView = null;
            }
        });
    }

    public void handleTelemetry(TelemetryData telemetry) {
        showMarker(telemetry);
    }

    public void handleConnectionChange(){
        AircraftInfoController aircraftInfoController = AircraftInfoController.getInstance();
        // Removes the marker only on disconnect. After a reconnect, the next telemetry event
        // creates a new one.
        removeDroneMarker(!aircraftInfoController.isProductConnected());
    }

    private void showMarker(final TelemetryData telemetry) {
        if (getActivity() == null || mMap == null || telemetry == null)
            return;
        // The first telemetry creates the marker, and later telemetry only moves it.
        if (droneMarkerView == null) {
            final MarkerViewOptions mDroneMarkerOpts = prepareDroneOptions(telemetry);
            // The view model's drone position is set here, at creation only. updateDroneMarker
            // moves the marker without updating it.
            baseMapViewModel.setDroneLatLng(mDroneMarkerOpts.getPosition());
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rechecked on the UI thread because several creation runnables can be queued
                    // before the first one runs. Later ones then move the existing marker instead
                    // of adding a second.
                    if (droneMarkerView == null) {
                        droneMarkerView = mMap.addMarker(mDroneMarkerOpts);
                    } else {
                        droneMarkerView.setPosition(telemetry.getLatLng());
                        droneMarkerView.setRotation(telemetry.getHeading());
                    }
                }
            });
        } else {
            updateDroneMarker(telemetry);
        }
    }

    private void updateDroneMarker(final TelemetryData telemetry) {

        if (getActivity() == null || mMap == null || telemetry == null)
            return;
        /* Run on UI Thread to update marker state. */
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The marker may have been removed by a disconnect between posting and running
                // this runnable.
                if (droneMarkerView == null)
                    return;
                droneMarkerView.setPosition(telemetry.getLatLng());
                droneMarkerView.setRotation(telemetry.getHeading());

                // The camera follows the drone only while auto-pan is on in the view model.
                updateCameraPosition(baseMapViewModel.isAutoPanEnabled());
            }
        });
    }

    private void updateCameraPosition(boolean isAutoPanning) {
        if (mMap == null || !isAutoPanning || droneMarkerView == null)
            return;
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(droneMarkerView.getPosition());
        // Zoom never drops below 15 while following. A view at zoom 12 is pulled in to 15, and one
        // at 17 is kept.
        double currentZoom = (mMap.getCameraPosition().zoom < 15.0f) ? 15.0f : mMap.getCameraPosition().zoom;
        builder.zoom(currentZoom);
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
    }

    private MarkerViewOptions prepareDroneOptions(TelemetryData telemetry) {
        Icon icon = IconFactory.getInstance(getActivity()).fromResource(R.drawable.quad_marker_red);
        return new MarkerViewOptions().icon(icon).anchor(HALF_RATIO, HALF_RATIO).position(telemetry.getLatLng()).rotation(telemetry.getHeading());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is ignored.
        switch (requestCode) {
            case 12345:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    onSuccessSearchResult(data);
                }
        }
    }


    private void onSuccessSearchResult(Intent data) {
        double lat = data.getDoubleExtra("lat", 0);
        double lng = data.getDoubleExtra("lng", 0);
        // getDoubleExtra returns 0 when a key is absent, so a zero latitude or longitude is
        // treated as no result and the camera stays put.
        if (lat != 0 && lng != 0 && mMap != null) {
            setCameraFocus(new LatLng(lat, lng));
        }
    }

    @Override
    public void onGoToMyLocationClick() {

        // Until a location update has reached the view model, the button does nothing.
        if (baseMapViewModel.isUserLocationAvailable()) {
            setCameraFocus(baseMapViewModel.getUserLatLng());
        }
    }

    @Override
    public void onUndoClick() {
        onUndoButtonClick();
    }

    /**
     * A non-null surveyArea takes precedence even when empty, and in that case nothing moves and
     * the footprint is ignored. mMap is used without a check, so the map must be ready. Each
     * branch builds a bounding box from the extreme coordinates. For example, points (1, 2) and
     * (3, 0) give corners (1, 0) and (3, 2), which are then fit with the given padding, truncated
     * to whole pixels.
     */
    public void centerOnSurveyArea(@Nullable List<LatLng> surveyArea, float padding, @Nullable Polygon cameraFootprint) {
        int paddingInt = (int) padding;
        if (surveyArea != null) {
            if (!surveyArea.isEmpty()) {
                LatLng first = surveyArea.get(0);
                double minLat = first.getLatitude();
                double minLng = first.getLongitude();
                double maxLat = first.getLatitude();
                double maxLng = first.getLongitude();
                for (LatLng point : surveyArea) {
                    if (point.getLatitude() < minLat) {
                        minLat = point.getLatitude();
                    }
                    if (point.getLongitude() < minLng) {
                        minLng = point.getLongitude();
                    }
                    if (point.getLatitude() > maxLat) {
                        maxLat = point.getLatitude();
                    }
                    if (point.getLongitude() > maxLng) {
                        maxLng = point.getLongitude();
                    }
                }
                LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                bounds.include(new LatLng(minLat, minLng));
                bounds.include(new LatLng(maxLat, maxLng));
                // Before fitting the bounds, the camera is first set to zoom 1 over (0, 0).
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 1));
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), paddingInt));
            }
        } else if (cameraFootprint != null) {
            // Reads the first point directly, so the footprint polygon must have at least one
            // point.
            LatLng first = cameraFootprint.getPoints().get(0);
            double minLat = first.getLatitude();
            double minLng = first.getLongitude();
            double maxLat = first.getLatitude();
            double maxLng = first.getLongitude();
            for (LatLng p : cameraFootprint.getPoints()) {
                if (p.getLatitude() < minLat) {
                    minLat = p.getLatitude();
                }
                if (p.getLongitude() < minLng) {
                    minLng = p.getLongitude();
                }
                if (p.getLatitude() > maxLat) {
                    maxLat = p.getLatitude();
                }
                if (p.getLongitude() > maxLng) {
                    maxLng = p.getLongitude();
                }
            }
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            bounds.include(new LatLng(minLat, minLng));
            bounds.include(new LatLng(maxLat, maxLng));
            // Unlike the survey branch, this one fits the bounds without the prior zoom-out step.
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), paddingInt));
        }
    }

    public void setBtnSaveNFlyEnable(boolean shouldEnable) {
        baseMapViewModel.setSaveAndFlyEnabled(shouldEnable);
    }

    public void promptSaveFlightPlan() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // If we aren't connected to the aircraft, don't show the option to save and fly
        if (AircraftInfoController.getInstance().isAircraftConnected()) {
            builder.setItems(R.array.save_flight_options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int index) {
                    switch (index) {
                        case 0:
                            saveNFlyPlan();
                            break;
                        case 1:
                            saveFlightPlan();
                            break;
                        default:
                            FlightLogger.e(TAG, "Button pressed that is not in string array.");
                    }
                    dialog.dismiss();
                }
            });
        } else {
            builder.setItems(R.array.save_flight_options_no_aircraft, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int index) {
                    switch (index) {
                        case 0:
                            saveFlightPlan();
                            break;
                        default:
                            FlightLogger.e(TAG, "Button pressed that is not in string array.");
                    }
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }

    @Override
    public void onConnected() {
        // Called once the engine connects. It starts updates and centers on the last known
        // location if the engine has one.
        locationEngine.requestLocationUpdates();
        Location location = locationEngine.getLastLocation();
        if (location != null) {
            setCameraFocus(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stores the user's position for the go-to-my-location action.
        baseMapViewModel.setUserLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    @Override
    public void onAircraftInfoChanged(ConnectivityEvent event) {
        switch (event) {
            case PRODUCT_CONNECTION:
                handleConnectionChange();
                break;
            case DRONE_LOCATION:
                // Telemetry is read from the controller when the event arrives. If no aircraft
                // info is available, the event is skipped.
                AircraftInfo aircraftInfo = AircraftInfoController.getInstance().getAircraftInfo();
                if (aircraftInfo != null) {
                    handleTelemetry(aircraftInfo.getTelemetry());
                }
                break;
        }
    }
}
