/*
 * Shows a mission and the live aircraft on a Mapbox map, drawing flight definitions, plan
 * previews, a drone marker, a home marker and a trail. The view is built in onCreateView, and the
 * map arrives later through getMapAsync; mapboxReady then stores mMap, creates the trail
 * controller, applies the style and UI settings and starts the location engine. This is why most
 * methods check mMap before drawing. Between onResume and onPause, aircraft events from
 * AircraftInfoController come in through onAircraftInfoChanged and are passed to handlers that
 * create, move, rotate or remove markers. Everything drawn for a mission is kept in
 * missionAnnotations so it can all be removed before the next drawing.
 */
package com.pelbetix.inflightmobile.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mapbox.mapboxsdk.annotations.Annotation;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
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
import com.mapbox.services.android.telemetry.location.LocationEnginePriority;
import com.mapbox.services.android.telemetry.location.LocationEngineProvider;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.aircraft.model.AircraftInfo;
import com.pelbetix.inflightmobile.aircraft.model.TelemetryData;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.connectivity.ConnectivityEvent;
import com.pelbetix.inflightmobile.connectivity.interfaces.IConnectionObserver;
import com.pelbetix.inflightmobile.flightplanning.model.FlightDefinition;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.flightplanning.model.FlightProgress;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.ui.controller.DroneTrailController;
import com.pelbetix.inflightmobile.ui.interfaces.MissionMapView;
import com.pelbetix.inflightmobile.util.GeoUtils;
import com.pelbetix.inflightmobile.util.SharedPreferencesUtil;
import com.pelbetix.inflightmobile.util.enums.SurveyType;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to show the map of the mission.<br />
 * Some of the drawings area {@link Annotation} while others are {@link MarkerView}.
 *
 */

public class MissionMapFragment extends Fragment implements View.OnClickListener, MissionMapView, IConnectionObserver, LocationEngineListener {

    /**
     * Zoom used by setCameraFocus and restored when leaving the condensed view.
     */
    public static final float ZOOM_DEFAULT = 18.0f;
    /**
     * Fixed zoom used whenever the condensed view follows the drone.
     */
    private static final float ZOOM_CONDENSED_VIEW = 17.0f;
    /**
     * Lowest zoom allowed when autopan moves the camera; a lower current zoom is raised to this
     * value.
     */
    private static final float ZOOM_MINIMUM = 15.0f;
    /**
     * Anchoring at 0.5 on both axes puts the centre of the marker icon on its coordinate.
     */
    private static final float ANCHOR_RATIO = 0.5F;
    private static final String TAG = "MissionMapFragment";
    /**
     * Duration, in milliseconds, of the drone marker's move animation.
     */
    private static final long ANIMATE_TIME = 500;
    /**
     * Created only in setupLocationListener once the map is ready, so it is null before that; the
     * lifecycle methods check for this.
     */
    private LocationEngine locationEngine;
    private LocationLayerPlugin locationLayerPlugin;

    /**
     * Null until the asynchronous map callback runs; callers must check it before drawing.
     */
    public MapboxMap mMap;
    public MapView mMapView;

    /**
     * Created lazily on the first drone location or heading event that has a position, and set
     * back to null when the aircraft disconnects.
     */
    private MarkerView droneMarkerView;
    private Marker homeMarkerView;

    private AppCompatButton mapBtnDroneLocation, mapBtnTrail, btnLocation;
    private LinearLayout containerRightSideOptions;

    /**
     * mAutoPan makes the camera follow the drone, mTrailEnabled keeps the user's trail choice so
     * it can be applied again at takeoff, and mIsCondensed also makes the camera follow the drone.
     */
    private boolean mAutoPan, mTrailEnabled, mIsCondensed;

    private FlightDefinition currentFlight;
    /**
     * Owns every annotation drawn for the current flight or preview, so clearFlightAnnotations can
     * remove them all together.
     */
    private List<Annotation> missionAnnotations;
    private DroneTrailController mDroneTrailController;
    /**
     * Last user position from the location engine; null until the first fix arrives.
     */
    public LatLng myLocation;
    /**
     * One-shot flag shared by drone telemetry and user location: whichever arrives first moves the
     * camera, and later updates leave it alone.
     */
    private boolean zoomedToLocation;

    public static MissionMapFragment newInstance() {
        return new MissionMapFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentFlight = null;
        missionAnnotations = new ArrayList<>();
        mAutoPan = false;
        mIsCondensed = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mission_map, container, false);

        initViews(view, savedInstanceState);

        return view;
    }

    public void initViews(View view, Bundle savedInstanceState) {
        try {
            mMapView = view.findViewById(R.id.mapview);
            // The MapView gets its onCreate call before setupMapbox asks it for the map.
            mMapView.onCreate(savedInstanceState);
            setupMapbox(mMapView, savedInstanceState);

            containerRightSideOptions = view.findViewById(R.id.main_container_map_buttons);

            btnLocation = view.findViewById(R.id.mapBtnLocation);
            btnLocation.setOnClickListener(this);

            mapBtnDroneLocation = view.findViewById(R.id.mapBtnDroneLocation);
            mapBtnDroneLocation.setOnClickListener(this);

            mapBtnTrail = view.findViewById(R.id.mapBtnTrail);
            mapBtnTrail.setOnClickListener(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setupMapbox(final MapView mapView, Bundle savedInstanceState) {
        if (mapView != null) {
            // The callback runs later, so the map, trail controller and location engine do not
            // exist while initViews returns.
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(MapboxMap mapboxMap) {
                    mapboxReady(mapboxMap);
                }
            });
        } else {
            FlightLogger.e(TAG, "Map view is not initialized");
        }
    }

    /**
     * A null map is only logged, which leaves mMap and the location engine unset.
     */
    private void mapboxReady(MapboxMap mapboxMap) {
        if (mapboxMap != null) {
            mMap = mapboxMap;

            mDroneTrailController = new DroneTrailController(mMap);
            setMapStyle();

            setUpMapBoxAttribution();
            setUpMapBoxLogo();

            setupLocationListener();
        } else {
            FlightLogger.fe(TAG, "MapboxReady called with null map.");
        }
    }

    /**
     * Moves the camera at once, without animation, to the given point at ZOOM_DEFAULT; it does
     * nothing before the map is ready.
     */
    public void setCameraFocus(LatLng focus) {
        if (mMap != null) {
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(focus).zoom(ZOOM_DEFAULT);
            mMap.setCameraPosition(builder.build());
        }
    }

    private void setUpMapBoxLogo() {
        mMap.getUiSettings().setLogoEnabled(true);
        mMap.getUiSettings().setLogoGravity(Gravity.END | Gravity.BOTTOM);
        mMap.getUiSettings().setLogoMargins(0, 0,
                getResources().getDimensionPixelSize(R.dimen.margin_tiny),
                getResources().getDimensionPixelSize(R.dimen.margin_tiny));
    }

    private void setUpMapBoxAttribution() {
        // Besides turning off attribution, this also disables rotate and tilt gestures.
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        mMap.getUiSettings().setAttributionEnabled(false);
    }

    public void setMapStyle() {
        if (mMap != null) {
            mMap.setStyleUrl(SharedPreferencesUtil.getMapStyleURL());
        }
    }

    /**
     * Runs only from mapboxReady, so onStart may see a null engine on the first start; onConnected
     * then requests the updates instead.
     */
    private void setupLocationListener() {

        locationEngine = new LocationEngineProvider(getActivity()).obtainBestLocationEngineAvailable();

        locationEngine.setPriority(LocationEnginePriority.HIGH_ACCURACY);
        locationEngine.addLocationEngineListener(this);
        locationEngine.activate();

        locationLayerPlugin = new LocationLayerPlugin(mMapView, mMap, locationEngine);
        // Location layer mode
        locationLayerPlugin.setLocationLayerEnabled(18);

    }

    @Override
    public void onStart() {
        super.onStart();
        if (locationEngine != null) {
            locationEngine.addLocationEngineListener(this);
            locationEngine.requestLocationUpdates();
        }
        if (locationLayerPlugin != null) {
            locationLayerPlugin.onStart();
        }
        // Forwards the lifecycle call to the MapView, as Mapbox requires.
        mMapView.onStart();
    }

    @Override
    public void onStop() {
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

    @Override
    public void onResume() {
        super.onResume();
        // The five events listed here match the cases in onAircraftInfoChanged; any other event
        // delivered there throws.
        AircraftInfoController.getInstance().registerObserverForEvents(this,
                ConnectivityEvent.PRODUCT_CONNECTION,
                ConnectivityEvent.DRONE_LOCATION,
                ConnectivityEvent.HEADING,
                ConnectivityEvent.HOME_LOCATION,
                ConnectivityEvent.FLYING_STATE);
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Aircraft events are received only while the fragment is resumed.
        AircraftInfoController.getInstance().unregisterObserver(this);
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
        if (locationEngine != null) {
            // Deactivates the engine that setupLocationListener activated; a null engine means the
            // map never became ready.
            locationEngine.deactivate();
        }
        mMapView.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The drone and trail buttons toggle their current flag, and the location button
        // re-centres the camera on the user.
        switch (view.getId()) {
            case R.id.mapBtnDroneLocation:
                setAutoPan(!mAutoPan);
                break;
            case R.id.mapBtnLocation:
                onMyLocationClick();
                break;
            case R.id.mapBtnTrail:
                setDroneTrail(!mTrailEnabled);
                break;
            default:
                FlightLogger.e(TAG, "onClick called, but view is not implemented.");
                break;
        }
    }

    public void onMyLocationClick() {
        // Does nothing until a location fix has arrived.
        if (myLocation != null) {
            setCameraFocus(myLocation);
        }
    }

    /*
    ************************************************************************
    AIRCRAFT MARKER
    ************************************************************************
     */

    public void handleConnectionChange() {
        // A connection does nothing here; the drone marker is only created by the next location or
        // heading event.
        if(!AircraftInfoController.getInstance().isAircraftConnected()) {
            removeDroneMarker();
        }
    }

    private void handleDroneLocationChange(TelemetryData telem){
        // Runs before the other checks, so the first telemetry with data sets the flag even when
        // the map is not ready yet.
        if (!zoomedToLocation && telem != null){
            setCameraFocus(telem.getLatLng());
            zoomedToLocation = true;
        }
        if(getActivity() != null && mMap != null && telem != null) {
            // A freshly created marker already sits at the telemetry position, so the following
            // call animates from that point to the same point.
            if(droneMarkerView == null){
                createDroneMarker(telem);
            }
            setDroneMarkerPosition(telem.getLatLng());
        }
    }

    private void handleHeadingChange(TelemetryData telem) {
        if(getActivity() != null && mMap != null && telem != null){
            if(droneMarkerView == null){
                createDroneMarker(telem);
            }
            setDroneMarkerHeading(telem.getHeading());
        }
    }

    private void handleHomeLocationChange(LatLng home){
        setHomeMarkerPosition(home);
    }

    private void handleFlyingStateChange(TelemetryData telem) {
        // At takeoff the home marker is created once and the stored trail choice is applied again;
        // at landing the home marker is removed and the trail is cleared.
        if(telem.isFlying()) {
            if(homeMarkerView == null){
                createHomeMarker(telem.getHomeLatLng());
            }
            setDroneTrail(this.mTrailEnabled);
        } else {
            removeHomeMarker();
            resetTrail();
        }
    }

    private void createDroneMarker(TelemetryData telem) {
        if(getActivity() != null && mMap != null && telem != null) {
            MarkerViewOptions markerOpt = prepareDroneMarkerOptions(telem);
            // The marker is added only when the telemetry gives a position; otherwise
            // droneMarkerView stays null and the next event tries again.
            if (markerOpt.getPosition() != null && markerOpt.getMarker().getPosition() != null) {
                droneMarkerView = mMap.addMarker(markerOpt);
                // Trail and zoom buttons are shown once the drone marker exists
                mapBtnDroneLocation.setVisibility(View.VISIBLE);
                mapBtnTrail.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The buttons are hidden even when no marker exists.
     */
    private void removeDroneMarker() {
        if(droneMarkerView != null) {
            droneMarkerView.remove();
            droneMarkerView = null;
        }
        // Hide drone trail and zoom buttons
        mapBtnDroneLocation.setVisibility(View.GONE);
        mapBtnTrail.setVisibility(View.GONE);
    }

    /**
     * A null home position skips creation, and handleFlyingStateChange tries again on the next
     * flying-state event.
     */
    private void createHomeMarker(LatLng home) {
        if(getActivity() != null && mMap != null && home != null){
            MarkerViewOptions markerViewOptions = prepareHomeMarkerOptions(home);
            if(markerViewOptions.getPosition() != null && markerViewOptions.getMarker().getPosition() != null){
                homeMarkerView = mMap.addMarker(markerViewOptions);
            }
        }
    }

    private void removeHomeMarker() {
        if(homeMarkerView != null){
            homeMarkerView.remove();
            homeMarkerView = null;
        }
    }

    private void setDroneMarkerPosition(LatLng location){
        if(getActivity() != null && mMap != null && location != null){
            if(droneMarkerView != null){
                // The start value is read before setPosition is called, so the animation runs from
                // the old position to the new one, driving the marker's position property through
                // LatLngEvaluator.
                ValueAnimator anim = ObjectAnimator.ofObject(
                        droneMarkerView, "position",
                        new LatLngEvaluator(),
                        droneMarkerView.getPosition(),
                        location);
                anim.setDuration(ANIMATE_TIME);
                // The final position is set at once so that updateTrail and updateCameraAutopan
                // see the new location before the animation starts.
                droneMarkerView.setPosition(location);
                updateTrail(location);
                updateCameraAutopan();
                anim.start();
            }
        }
    }

    private void setDroneMarkerHeading(int heading){
        if(getActivity() != null && mMap != null){
            if(droneMarkerView != null){
                // Rotates the marker by the heading value as given, with no conversion.
                droneMarkerView.setRotation(heading);
            }
        }
    }

    private void setHomeMarkerPosition(LatLng location){
        if(getActivity() != null && mMap != null && location != null){
            if(homeMarkerView != null){
                homeMarkerView.setPosition(location);
            }
        }
    }

    public void setAutoPan(boolean autoPan) {
        mAutoPan = autoPan;
        // The button background shows whether autopan is on; switching it on re-centres the camera
        // at once.
        mapBtnDroneLocation.setBackgroundResource(mAutoPan ? R.drawable.autopan_active : R.drawable.autopan_inactive);
        updateCameraAutopan();
    }

    private void updateCameraAutopan(){
        // Follows the drone in autopan or condensed mode; the condensed view always uses 17, and
        // otherwise the current zoom is kept but raised to at least 15. For example, a zoom of 12
        // becomes 15 while a zoom of 19 stays 19.
        if (mMap != null && droneMarkerView != null && (mAutoPan || mIsCondensed)){
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(droneMarkerView.getPosition());
            double zoom = mMap.getCameraPosition().zoom;
            if (mIsCondensed) {
                zoom = ZOOM_CONDENSED_VIEW;
            } else if (zoom < ZOOM_MINIMUM) {
                zoom = ZOOM_MINIMUM;
            }
            builder.zoom(zoom);
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
        }
    }

    private void updateTrail(LatLng location) {
        if (mDroneTrailController != null) {
            mDroneTrailController.addNewTrailPoint(location);
        }
    }

    @NonNull
    private MarkerViewOptions prepareDroneMarkerOptions(TelemetryData telem) {
        // The drone icon is built from the activity context, while the home icon uses the
        // application instance.
        Icon icon = IconFactory.getInstance(getActivity()).fromResource(R.drawable.quad_marker_red);
        return new MarkerViewOptions().icon(icon).anchor(ANCHOR_RATIO, ANCHOR_RATIO).position(telem.getLatLng()).rotation(telem.getHeading());
    }
    @NonNull
    private MarkerViewOptions prepareHomeMarkerOptions(LatLng home) {
        Icon icon = IconFactory.getInstance(FlightApp.getInstance()).fromResource(R.drawable.homemarker);
        return new MarkerViewOptions().position(home).icon(icon).anchor(ANCHOR_RATIO, ANCHOR_RATIO);
    }

    /**
     * The padding is cut to an int, for example 12.7 becomes 12. The box covers every flight
     * location plus the drone, or the first location when there is no drone marker, so the list
     * must not be empty in that case.
     */
    public void zoomEntireMission(float padding) {
        int pad = (int) padding;
        if (currentFlight != null) {
            List<LatLng> locations = currentFlight.getAllLocations();

            LatLng droneLoc;
            if (droneMarkerView != null) {
                droneLoc = droneMarkerView.getPosition();
            } else {
                droneLoc = locations.get(0);
            }

            double minLat = droneLoc.getLatitude();
            double minLon = droneLoc.getLongitude();
            double maxLat = droneLoc.getLatitude();
            double maxLon = droneLoc.getLongitude();

            for (LatLng latLng : locations) {
                if (latLng.getLatitude() < minLat) {
                    minLat = latLng.getLatitude();
                }
                if (latLng.getLongitude() < minLon) {
                    minLon = latLng.getLongitude();
                }
                if (latLng.getLatitude() > maxLat) {
                    maxLat = latLng.getLatitude();
                }
                if (latLng.getLongitude() > maxLon) {
                    maxLon = latLng.getLongitude();
                }
            }
            // Only the two extreme corners are needed for the builder to span the whole set.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(minLat, minLon));
            builder.include(new LatLng(maxLat, maxLon));
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), pad));
        }
    }

    /*
    ************************************************************************
    DRAW FLIGHT DEFINITION
    ************************************************************************
     */

    @Override
    public void setFlightDisplay(FlightDefinition flight) {
        // Clearing first means a null flight simply empties the map of mission drawings.
        clearFlightAnnotations();

        if (flight != null) {
            currentFlight = flight;
            if (currentFlight.getAreaOfInterest() != null) {
                drawPolygon(currentFlight.getAreaOfInterest());
            }
            if (currentFlight.getFlightPath() != null) {
                drawFlightPath(currentFlight.getFlightPath());
            }
            // An orbit is drawn only when there is a centre and a radius greater than zero.
            if (currentFlight.getCenterPoint() != null && currentFlight.getRadius() > 0.0) {
                drawOrbit(currentFlight.getCenterPoint(), currentFlight.getRadius());
            }
        }
    }

    private void clearFlightAnnotations() {
        // Walks backwards so that removing by index does not shift the entries still to be
        // visited.
        if (currentFlight != null || !missionAnnotations.isEmpty()) {
            currentFlight = null;
            for (int i = missionAnnotations.size() - 1; i >= 0; i--) {
                missionAnnotations.get(i).remove();
                this.missionAnnotations.remove(i);
            }
        }
    }

    private void drawPolygon(List<LatLng> points) {
        if (mMap != null) {
            PolygonOptions polygonOptions = new PolygonOptions()
                    .addAll(points)
                    .fillColor(getResources().getColor(R.color.rectangle_stroke));
            // The fill is drawn at 20% opacity so the map stays visible under it.
            polygonOptions.alpha(0.20f);
            Polygon square = mMap.addPolygon(polygonOptions);
            missionAnnotations.add(square);

            // The first point is added again at the end to close the outline; an empty list would
            // fail on points.get(0).
            PolylineOptions polyOptions = new PolylineOptions()
                    .addAll(points)
                    .add(points.get(0))
                    .color(ContextCompat.getColor(FlightApp.getInstance(), R.color.rectangle_stroke))
                    .width(1.0f);
            Polyline outline = mMap.addPolyline(polyOptions);
            missionAnnotations.add(outline);
        }
    }

    /**
     * Draws the path line plus a waypoint marker on its first point; unlike drawPolygon, it does
     * not check mMap.
     */
    private void drawFlightPath(List<LatLng> points) {
        PolylineOptions polylineOptions = new PolylineOptions().color(
                getResources().getColor(R.color.transect_stroke))
                .width(2.0f)
                .addAll(points);
        Polyline flightpath = mMap.addPolyline(polylineOptions);
        missionAnnotations.add(flightpath);

        LatLng originLocation = points.get(0);
        MarkerOptions markerOptions = new MarkerOptions();

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.wpt_1_marker);
        markerOptions.icon(IconFactory.getInstance(FlightApp.getInstance()).fromBitmap(icon));
        markerOptions.position(originLocation);

        Marker home = mMap.addMarker(markerOptions);
        missionAnnotations.add(home);
    }
    private void drawOrbit(LatLng location, double radius) {
        // A 4-degree step gives 90 points at bearings 0 to 356, plus the first point again to
        // close the circle, 91 vertices in all.
        int degreeStep = 4;
        List<LatLng> circleCoordinates = new ArrayList<>();
        for (int i = 0; i < 360 ; i += degreeStep) {
            LatLng dest = GeoUtils.destPoint(location, i, radius);
            circleCoordinates.add(dest);
        }
        circleCoordinates.add(circleCoordinates.get(0));  // close path

        Polyline orbit = mMap.addPolyline(preparePolylineOpt(circleCoordinates, Color.RED, 2.0f));
        missionAnnotations.add(orbit);

        Marker center = mMap.addMarker(new MarkerOptions()
                .icon(IconFactory.getInstance(FlightApp.getInstance()).fromResource(R.drawable.ic_center_marker))
                .position(location));
        missionAnnotations.add(center);
    }

    /*
    ************************************************************************
    DRAW FLIGHT PLAN PREVIEW
    ************************************************************************
     */

    public void previewFlightPlan(FlightPlan plan, FlightProgress progress, int top) {
        // Clears any earlier drawing; plan types other than the two handled here leave the map
        // empty.
        if (plan != null && mMap != null) {
            int type = plan.getType();
            clearFlightAnnotations();
            // 100: grid mission
            if(type == SurveyType.SINGLE_GRID) {
                FlightLogger.i(TAG, "Preview draw grid");
                // The loop finds the bounding box of the area, which is later used to fit the
                // camera.
                List<LatLng> aoi = plan.getCoords();
                LatLng max = null;
                LatLng min = null;
                double minLat = aoi.get(0).getLatitude();
                double minLon = aoi.get(0).getLongitude();
                double maxLat = aoi.get(0).getLatitude();
                double maxLon = aoi.get(0).getLongitude();
                for(LatLng p : aoi){
                    if(p.getLatitude() < minLat){
                        minLat = p.getLatitude();
                    }
                    if(p.getLongitude() < minLon){
                        minLon = p.getLongitude();
                    }
                    if(p.getLatitude() > maxLat){
                        maxLat = p.getLatitude();
                    }
                    if(p.getLongitude() > maxLon){
                        maxLon = p.getLongitude();
                    }
                }
                min = new LatLng(minLat, minLon);
                max = new LatLng(maxLat, maxLon);
                PolygonOptions polygonOptions = new PolygonOptions()
                        .addAll(aoi)
                        .fillColor(getResources().getColor(R.color.rectangle_stroke));
                polygonOptions.alpha(0.2f);
                Polygon square = mMap.addPolygon(polygonOptions);
                missionAnnotations.add(square);

                PolylineOptions poliOptions = new PolylineOptions()
                        .addAll(aoi)
                        .add(aoi.get(0))
                        .color(getResources().getColor(R.color.rectangle_stroke))
                        .width(1.0f);
                Polyline outline = mMap.addPolyline(poliOptions);
                missionAnnotations.add(outline);

                PolylineOptions polylineOptionsCompleted = new PolylineOptions();
                polylineOptionsCompleted.color(getResources().getColor(R.color.transect_stroke));
                polylineOptionsCompleted.width(2.0f);

                // Without progress, every transect point is drawn as a single line in the transect
                // colour.
                if(progress == null) {
                    List<LatLng> transects = FlightApp.getInstance().getPlanController().getTransectsForFlightPlan(plan);
                    for(int i = 0; i < transects.size(); i++){
                        polylineOptionsCompleted.add(transects.get(i));
                    }
                    Polyline poly = mMap.addPolyline(polylineOptionsCompleted);
                    missionAnnotations.add(poly);
                } else {
                    List<LatLng> transects = progress.getTransects();

                    PolylineOptions polylineOptionsRemaining = new PolylineOptions();
                    polylineOptionsRemaining.color(getResources().getColor(R.color.line_grey));
                    polylineOptionsRemaining.width(2.0f);
                    // The split index is the start waypoint minus one, at least 0 and rounded up
                    // when odd. For example, a start waypoint of 4 gives 3, then 4, so points 0 to
                    // 4 are drawn grey and points 4 to the end in the transect colour. The two
                    // lines share point 4, so they meet.
                    int index = progress.getStartWaypoint() - 1;
                    index = index < 0 ? 0 : index;
                    index = index % 2 == 1 ? index+1 : index;
                    for(int i = 0; i <= index; i++){
                        polylineOptionsRemaining.add(transects.get(i));
                    }
                    for(int i = index; i < transects.size(); i++){
                        polylineOptionsCompleted.add(transects.get(i));
                    }

                    Polyline remaining = mMap.addPolyline(polylineOptionsRemaining);
                    missionAnnotations.add(remaining);
                    Polyline completed = mMap.addPolyline(polylineOptionsCompleted);
                    missionAnnotations.add(completed);
                }
                int defaultPadding = getResources().getDimensionPixelSize(R.dimen.margin_map);
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                boundsBuilder.include(min);
                boundsBuilder.include(max);
                // The camera first jumps to zoom 1 at (0,0), and then the bounds move sets the
                // final view, with extra top padding of `top` pixels.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0,0),1.0d));
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(),
                        top + defaultPadding,
                        defaultPadding,
                        defaultPadding,
                        defaultPadding));
            // 200: orbit mission
            } else if (type == SurveyType.SINGLE_ORBIT) {
                FlightLogger.e(TAG, "Preview draw orbit");
                LatLng center = plan.getCentroid();
                double radius = plan.getParams().getRadius();
                int degreeStep = 4;
                List<LatLng> circleCoordinates = new ArrayList<>();
                for (int i = 0; i < 360; i += degreeStep) {
                    LatLng dest = GeoUtils.destPoint(center, i, radius);
                    circleCoordinates.add(dest);
                }

                circleCoordinates.add(circleCoordinates.get(0));
                Polyline orbit = mMap.addPolyline(preparePolylineOpt(circleCoordinates, Color.RED, 2.0f));
                missionAnnotations.add(orbit);

                Marker centerM = mMap.addMarker(new MarkerOptions()
                        .icon(IconFactory.getInstance(FlightApp.getInstance()).fromResource(R.drawable.ic_center_marker))
                        .position(plan.getCentroid()));
                missionAnnotations.add(centerM);

                // Points at r√2 along bearings 315 and 135 are the north-west and south-east
                // corners of the square around the circle. For example, r = 50 m puts each corner
                // 70.7 m from the centre, giving a box 100 m wide.
                LatLng transform_min = GeoUtils.destPoint(plan.getCentroid(), 315.0, plan.getParams().getRadius() * Math.sqrt(2.0));
                LatLng transform_max = GeoUtils.destPoint(plan.getCentroid(), 135.0, plan.getParams().getRadius() * Math.sqrt(2.0));

                int defaultPadding = getResources().getDimensionPixelSize(R.dimen.margin_map_orbit);
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                boundsBuilder.include(transform_min);
                boundsBuilder.include(transform_max);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0,0),1.0d));

                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), top + defaultPadding, defaultPadding, defaultPadding, defaultPadding));
            }
        }
    }

    /**
     * Returns the engine's last known fix; the engine exists only after the map is ready.
     */
    public Location getMyLocation () {
        return locationEngine.getLastLocation();
    }

    /**
     * Returns null before the map is ready.
     */
    public LatLngBounds getViewport() {
        if (mMap != null) {
            return mMap.getProjection().getVisibleRegion().latLngBounds;
        }
        return null;
    }

    /**
     * Shows or hides the drone trail.
     * @param visible whether the trail is enabled
     */
    private void setDroneTrail(boolean visible) {
        // The flag is stored even before the trail controller exists, so handleFlyingStateChange
        // can apply it later.
        mTrailEnabled = visible;
        mapBtnTrail.setBackgroundResource(mTrailEnabled ? R.drawable.drone_trail_active : R.drawable.drone_trail_inactive);
        if (mDroneTrailController != null) {
            mDroneTrailController.setTrailEnabled(mTrailEnabled);
            mDroneTrailController.showDroneTrail(mTrailEnabled);
        }
    }

    /**
     * Starts Drone trail.
     */
    public void startTrail() {
        mDroneTrailController.setTrailEnabled(true);
    }

    /**
     * Resets and eventually restarts Drone trail.
     */
    public void resetTrail() {
        // Clears the trail points while keeping the user's on or off choice.
        if (mDroneTrailController != null) {
            mDroneTrailController.setTrailEnabled(mTrailEnabled);
            mDroneTrailController.clearDroneTrail();
        }
    }

    /**
     * The condensed view hides the side buttons and zooms to the drone at 17; leaving it zooms
     * back to 18. While condensed, updateCameraAutopan keeps following the drone.
     */
    public void setCondensed(boolean condensed) {
        mIsCondensed = condensed;
        if (mIsCondensed) {
            containerRightSideOptions.setVisibility(View.GONE);

            if (droneMarkerView != null) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(droneMarkerView.getPosition(), ZOOM_CONDENSED_VIEW));
            }
        } else {
            containerRightSideOptions.setVisibility(View.VISIBLE);

            if (droneMarkerView != null) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(droneMarkerView.getPosition(), ZOOM_DEFAULT));
            }
        }
    }

    public boolean isCondensed() {
        return mIsCondensed;
    }

    @Override
    public void onConnected() {
        // Updates are requested here because on the first start the engine did not exist when
        // onStart ran.
        locationEngine.requestLocationUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {
        FlightLogger.i(TAG, "Getting user location");
        if (location != null){
            FlightLogger.i(TAG, "Got user location");
            // Each fix replaces myLocation and shows the location button; only a fix arriving
            // while zoomedToLocation is still false moves the camera.
            myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            btnLocation.setVisibility(View.VISIBLE);
            if (!zoomedToLocation){
                setCameraFocus(myLocation);
                zoomedToLocation = true;
            }
        }
    }

    /*
    ************************************************************************
    UTIL
    ************************************************************************
     */

    private PolylineOptions preparePolylineOpt(List<LatLng> coords, int color, float width) {
        // Puts together the polyline settings used for both orbit circles.
        PolylineOptions polyOpt = new PolylineOptions();
        polyOpt.addAll(coords);
        polyOpt.color(color);
        polyOpt.width(width);
        return polyOpt;
    }

    /*
    ************************************************************************
    INNER CLASSES
    ************************************************************************
     */

    private static class LatLngEvaluator implements TypeEvaluator<LatLng> {
        /**
         * A single LatLng is changed and returned on every call; each animation makes its own
         * evaluator, so animations never share it.
         */
        private LatLng latLng = new LatLng();

        @Override
        public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
            latLng.setLatitude(
                    startValue.getLatitude()
                            + ((endValue.getLatitude() - startValue.getLatitude()) * fraction));
            latLng.setLongitude(
                    startValue.getLongitude()
                            + ((endValue.getLongitude() - startValue.getLongitude()) * fraction));
            return latLng;
        }
    }


    @Override
    public void onAircraftInfoChanged(ConnectivityEvent event) {
        // The aircraft info is read once per event; when it is null, every event except a
        // connection change is ignored.
        AircraftInfo info = AircraftInfoController.getInstance().getAircraftInfo();
        switch (event) {
            case PRODUCT_CONNECTION:
                handleConnectionChange();
                break;
            case DRONE_LOCATION:
                if(info != null) {
                    handleDroneLocationChange(info.getTelemetry());
                }
                break;
            case HEADING:
                if(info != null) {
                    handleHeadingChange(info.getTelemetry());
                }
                break;
            case HOME_LOCATION:
                if(info != null) {
                    handleHomeLocationChange(info.getTelemetry().getHomeLatLng());
                }
                break;
            case FLYING_STATE:
                if(info != null) {
                    handleFlyingStateChange(info.getTelemetry());
                }
                break;
                default:
                    // Reached only for event types that are delivered but were not among those
                    // registered in onResume.
                    throw new IllegalStateException("MissionMapFragment" +
                            "is registered as listener for ConnectivityEvent."+
                            event + ", but does not handle event occurrence in " +
                            "onAircraftInfoChanged()");
        }
    }
}
