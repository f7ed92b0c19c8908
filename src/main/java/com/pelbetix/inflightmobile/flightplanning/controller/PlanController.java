/*
 * Keeps one active flight plan and, for grid surveys, a DJI waypoint mission builder filled from
 * it, and stores plans and partial-flight progress through two database helpers. Loading or
 * creating a plan goes through setActiveFlightPlan and initWaypointMission. These set up the
 * builder and add waypoints from one of two sources: transects generated over the area of
 * interest, or the remaining stored transects when a progress record is loaded. Transects come
 * from generateTransects, which can buffer the polygon and passes camera properties to a
 * TransectGenerator. adjustMissionForInterval computes capture parameters that set the builder
 * speed and that addGSWaypoint reads for each waypoint. Single-orbit plans have no builder.
 */
package com.pelbetix.inflightmobile.flightplanning.controller;

import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.aircraft.model.DJIAircraftInfo;
import com.pelbetix.inflightmobile.aircraft.model.TelemetryData;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightcontrol.controller.CameraController;
import com.pelbetix.inflightmobile.flightcontrol.controller.MissionController;
import com.pelbetix.inflightmobile.flightcontrol.model.capture.CameraCaptureParams;
import com.pelbetix.inflightmobile.flightcontrol.model.capture.IntervalCaptureParams;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.CameraProperties;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.SensorProperties;
import com.pelbetix.inflightmobile.flightplanning.db.FlightPlanDBHelper;
import com.pelbetix.inflightmobile.flightplanning.db.FlightProgressDBHelper;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.flightplanning.model.FlightProgress;
import com.pelbetix.inflightmobile.flightplanning.transectgenerator.TransectGenerator;
import com.pelbetix.inflightmobile.flightplanning.transectgenerator.TransectParam;
import com.pelbetix.inflightmobile.flightplanning.transectgenerator.strategy.BandPassTransectGenerationStrategy;
import com.pelbetix.inflightmobile.flightplanning.transectgenerator.strategy.TransectGenerationStrategy;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.model.FlightAreaValidationStatus;
import com.pelbetix.inflightmobile.ui.controller.AlertController;
import com.pelbetix.inflightmobile.util.ConversionUtils;
import com.pelbetix.inflightmobile.util.GeoUtils;
import com.pelbetix.inflightmobile.util.SDKUtils;
import com.pelbetix.inflightmobile.util.SharedPreferencesUtil;
import com.pelbetix.inflightmobile.util.enums.SurveyType;

import dji.common.mission.waypoint.Waypoint;
import dji.common.mission.waypoint.WaypointMission;
import dji.common.mission.waypoint.WaypointMissionFinishedAction;
import dji.common.mission.waypoint.WaypointMissionFlightPathMode;
import dji.common.mission.waypoint.WaypointMissionGotoWaypointMode;
import dji.common.mission.waypoint.WaypointMissionHeadingMode;
import dji.sdk.products.Aircraft;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlanController {
	
	/**
	 * Tag passed to every FlightLogger call in this class.
	 */
	public static String TAG = "PlanController";
	/**
	 * Largest acreage validateParams accepts; anything above it is rejected as an error before
	 * altitude is checked.
	 */
	private static final int MAX_ACREAGE = 500;
	/**
	 * Set by callers; when true, saveFlightPlan geocodes the location of an already stored grid
	 * plan again and then clears the flag.
	 */
	private boolean isUpdating;
	/**
	 * Non-null only after loadIncompleteFlightPlan; loadFlightPlan and createNewFlightPlan reset
	 * it so initWaypointMission builds the full route instead of resuming.
	 */
	private FlightProgress mPlanProgress;

	public boolean isUpdating() {
		return isUpdating;
	}

	public void setUpdating(boolean updating) {
		isUpdating = updating;
	}

    private final FlightPlanDBHelper mDBHelper = new FlightPlanDBHelper();
    private final FlightProgressDBHelper mProgressDBHelper = new FlightProgressDBHelper();
    private Aircraft mDJIAircraft = null;
    private FlightPlan mActivePlan = null;

    /**
     * Null for single-orbit plans, so getWaypointMission, addGSWaypoint and speed adjustment only
     * affect grid plans.
     */
    private WaypointMission.Builder mWayPointMissionBuilder = null;
    /**
     * Filled by adjustMissionForInterval; addGSWaypoint reads whatever value it holds at that
     * moment to set per-waypoint photo interval or distance.
     */
    private CameraCaptureParams mCaptureParams = null;
    /**
     * Receives camera properties from getCameraProperties and buffers the polygon when a plan runs
     * in extended mode.
     */
    private final PolygonBufferController mPolygonBufferedController = new PolygonBufferController();
    private boolean mNeedsMultipleFlights = false;
    private TransectGenerationStrategy mTransectStrategy = null;
    /**
     * Radius given to new single-orbit plans by initOrbitMission.
     */
    private  static final double ORBIT_RADIUS_DEFAULT = 50.0;

    /**
     * Starts from the plan's mission speed and lowers it by 1 while the example camera update rate
     * is at or below MIN_UPDATE_RATE, returning the first speed whose rate is above it; e.g. if
     * speeds 10 and 9 give rates at the minimum and 8 gives a higher rate, 8 is returned.
     */
    public static float estimateMissionSpeed (CameraProperties sensorProperties, FlightPlanParams params) {
    	float speed = params.getMissionSpeed();
    	long updateRate = CameraController.calculateExampleUpdateRate(speed, sensorProperties, params);
    	while (updateRate <= CameraController.MIN_UPDATE_RATE) {
	    	speed -= 1.0f; // Try slowing down to the next speed to see if it leads to more frequent updates
	    	updateRate = CameraController.calculateExampleUpdateRate(speed, sensorProperties, params);
    	}
    	return speed;
    }
    
    public void setAircraft(Aircraft aircraft) {
        mDJIAircraft = aircraft;
    }

    public Aircraft getAircraft() {
        return mDJIAircraft;
    }

    public Cursor getAllFlightPlansAsCursor() {
        return mDBHelper.getAllFlightPlansAsCursor();
    }

    public Cursor getAllFlightProgressAsCursor() {
        return mProgressDBHelper.getAllFlightProgressAsCursor();
    }

    public boolean needsMultipleFlights() {
        return mNeedsMultipleFlights;
    }

    public void setNeedsMultipleFlights(boolean needsMultipleFlights) {
        mNeedsMultipleFlights = needsMultipleFlights;
    }

    /**
     * Clears progress before activating the plan, because setActiveFlightPlan reaches
     * initWaypointMission, which would otherwise resume from the old start waypoint.
     */
    public void loadFlightPlan(int flightId) {
        mPlanProgress = null;
        setActiveFlightPlan(mDBHelper.getFlightPlan(flightId));
    }

    /**
     * Progress must be loaded first so setActiveFlightPlan sees it and builds waypoints only from
     * the unfinished transects.
     */
    public void loadIncompleteFlightPlan(int planProgressId) {
        mPlanProgress = mProgressDBHelper.getFlightProgress(planProgressId);
        setActiveFlightPlan(mDBHelper.getFlightPlan(mPlanProgress.getFlightPlanId()));
        // Replace the flight plan in the plan progress object for consistency.
        mPlanProgress.setFlightPlan(getActiveFlightPlan());
    }

    /**
     * Grid plans get default parameters and a fresh builder with no waypoints yet, speed taken
     * from the "speed" preference; orbit plans get no builder and a default orbit plan.
     */
    public void createNewFlightPlan(int flightType){
        mPlanProgress = null;
        if(flightType != SurveyType.SINGLE_ORBIT) {
            mActivePlan = new FlightPlan(FlightPlanParams.makeDefaultParams(FlightApp.getInstance()));
            initWaypointMission(null);
        } else {
            mWayPointMissionBuilder = null;
            mActivePlan = initOrbitMission();
        }
    }

    /**
     * Recomputes capture parameters and speed for grid plans, fills a missing location, then
     * inserts or updates. The result starts at 0, so only a negative helper result reports
     * failure.
     */
    public boolean saveFlightPlan() {
        long result = 0;
        int flightType = mActivePlan.getType();

        if(flightType != SurveyType.SINGLE_ORBIT) {
            adjustMissionSpeed();
            // A null or empty location is reverse-geocoded from the first area coordinate.
            if (mActivePlan.getLocation() == null || mActivePlan.getLocation().isEmpty())
            {
                needLocation();
            }

            if(!mActivePlan.hasId()) {
                if ((result = mDBHelper.addFlightPlan(mActivePlan)) > -1) {
                    // On insert the plan is reloaded by the returned row id so the active object
                    // carries its id for later updates.
                    mActivePlan = mDBHelper.getFlightPlan(result);
                }

            }else {
                if(isUpdating()) {
                    // Refresh the location name for an updated plan
                    needLocation();
                    setUpdating(false);
                }
                result = mDBHelper.updateFlightPlan(mActivePlan);
            }

        } else {
            // Orbit plans are saved without geocoding, and the active object is not replaced after
            // an insert in this branch.
            if(!mActivePlan.hasId()){
                result = mDBHelper.addFlightPlan(mActivePlan);
            } else {
                result = mDBHelper.updateFlightPlan(mActivePlan);
            }
        }
        return result > -1;
    }

    /**
     * Fills a blank location from the centroid, then updates or inserts, and on success reloads
     * the active plan using the helper's returned value.
     */
    public boolean saveOrbitalFlightPlan(){
        FlightPlan fp = getActiveFlightPlan();

        long result = 0;

        setLocationName(fp);

        if(fp.hasId()){
            result = mDBHelper.updateFlightPlan(mActivePlan);
        }else {
            result = mDBHelper.addFlightPlan(mActivePlan);
        }

        if (result > -1 ) {
            mActivePlan = mDBHelper.getFlightPlan(result);
        }

        return result > -1;
    }

    /**
     * Only a null or empty location is replaced; with no centroid it becomes an empty string
     * instead of being geocoded.
     */
    private void setLocationName(FlightPlan fp) {

        if(TextUtils.isEmpty(fp.getLocation())){
            fp.setLocation(fp.getCentroid() == null ? "" : fetchLocationName(fp.getCentroid()));
        }
     }

    public int getFlightID() {
        return mActivePlan.getId();
    }

    /**
     * Reverse-geocodes the first area coordinate and stores "locality, admin area, country code",
     * skipping null parts. An empty coordinate list or no geocoder result throws inside the try;
     * this is logged and the location is left unchanged.
     */
    private void needLocation() {

        Geocoder geocoder = new Geocoder(FlightApp.getInstance());
        try {

            LatLng latLng = mActivePlan.getCoords().get(0);

            List<Address> list = geocoder.getFromLocation(latLng.getLatitude(),latLng.getLongitude(),1);
            Address address = list.get(0);
            String locality = "";
            if (address.getLocality() != null) {
                locality += address.getLocality() + ", ";
            }
            if (address.getAdminArea() != null) {
                locality += address.getAdminArea() + ", ";
            }
            if (address.getCountryCode() != null) {
                locality += address.getCountryCode() + ", ";
            }
            // Drops the trailing ", " added after the last part; e.g. "Town, Region, " becomes
            // "Town, Region", and an empty string stays empty.
            locality = locality.length() > 2 ? locality.substring(0,locality.length()-2) : locality;

            mActivePlan.setLocation(locality);

        } catch (IOException e ) {
            e.printStackTrace();
        } catch (RuntimeException rte) {
            FlightLogger.e(TAG, rte.getMessage());
        }
    }


    /**
     * Same address formatting as needLocation but returns the text; it returns an empty string
     * when no part is present or the lookup fails.
     */
    public String fetchLocationName(LatLng latLng) {

        Geocoder geocoder = new Geocoder(FlightApp.getInstance());

        String locality = "";
        try {
            List<Address> list = geocoder.getFromLocation(latLng.getLatitude(), latLng.getLongitude(), 1);
            Address address = list.get(0);

            if (address.getLocality() != null) {
                locality += address.getLocality() + ", ";
            }

            if (address.getAdminArea() != null) {
                locality += address.getAdminArea() + ", ";
            }

            if (address.getCountryCode() != null) {
                locality += address.getCountryCode() + ", ";
            }

            locality = locality.length() > 2 ? locality.substring(0,locality.length()-2) : "";
        }  catch (IOException e  )  {
            e.printStackTrace();
        } catch (RuntimeException rte) {
            FlightLogger.e(TAG, rte.getMessage());
        }

        return locality;
    }
    
    /**
     * If the deleted plan is active, it is deactivated first; setActiveFlightPlan(null) only nulls
     * the plan and leaves the builder as it was. Then the plan and all progress records for that
     * plan id are deleted.
     */
    public void deleteFlightPlan(int flightId) {
        if (mActivePlan != null && mActivePlan.hasId() && mActivePlan.getId() == flightId) {
            setActiveFlightPlan(null);
        }
        mDBHelper.deleteFlightPlan(flightId);
        deleteFlightProgressWithPlanId(flightId);
    }

    /**
     * Forgets the in-memory progress only when its id matches, then deletes the stored record in
     * all cases.
     */
    public void deleteFlightProgress(int flightProgressId) {
        if (mPlanProgress != null && mPlanProgress.hasId() && mPlanProgress.getId() == flightProgressId) {
            mPlanProgress = null;
        }
        mProgressDBHelper.deleteFlightProgress(flightProgressId);
    }

    public void deleteFlightProgressWithPlanId(int flightPlanId){
        mProgressDBHelper.deleteFlightProgressForPlanId(flightPlanId);
    }

    public boolean flightPlanHasFlightProgressPlans(int flightPlanId) {
        return mProgressDBHelper.doesFlightProgressExistForPlanId(flightPlanId);
    }

    /**
     * Speed is the plan's mission speed rounded, or the "speed" preference parsed as an integer
     * when no plan is given; e.g. 7.6 gives auto speed 8 and max speed 10. Heading-locked plans
     * use waypoint headings so the heading set in addGSWaypoint applies; other plans use AUTO.
     */
    public void initWaypointMission(FlightPlan flightPlan) {
        
        // Read on every call, but only used when flightPlan is null; a non-numeric stored value
        // would make parseInt throw.
        String speedString = PreferenceManager.getDefaultSharedPreferences(FlightApp.getInstance()).getString("speed", "10");
        int speedInt = flightPlan != null ? Math.round(flightPlan.getParams().getMissionSpeed()) : Integer.parseInt(speedString);
        mWayPointMissionBuilder = new WaypointMission.Builder();
        if (flightPlan != null && flightPlan.getParams().isHeadingLocked()) {
            mWayPointMissionBuilder.finishedAction(WaypointMissionFinishedAction.GO_HOME)
                    .headingMode(WaypointMissionHeadingMode.USING_WAYPOINT_HEADING)
                    .autoFlightSpeed(speedInt)
                    .maxFlightSpeed(speedInt + 2)
                    .gotoFirstWaypointMode(WaypointMissionGotoWaypointMode.SAFELY)
                    .flightPathMode(WaypointMissionFlightPathMode.CURVED)
                    .setGimbalPitchRotationEnabled(true)
                    .setExitMissionOnRCSignalLostEnabled(true);
        } else {
            mWayPointMissionBuilder.finishedAction(WaypointMissionFinishedAction.GO_HOME)
                    .headingMode(WaypointMissionHeadingMode.AUTO)
                    .autoFlightSpeed(speedInt)
                    .maxFlightSpeed(speedInt + 2)
                    .gotoFirstWaypointMode(WaypointMissionGotoWaypointMode.SAFELY)
                    .flightPathMode(WaypointMissionFlightPathMode.CURVED)
                    .setGimbalPitchRotationEnabled(true)
                    .setExitMissionOnRCSignalLostEnabled(true);
        }

        // With a null plan the builder is configured but gets no waypoints.
        if (flightPlan != null) {
            // If the flight is incomplete, we need to start at the start waypoint as specified in the
            // existing flight progress.
            if (mPlanProgress != null) {

                List<LatLng> transects = mPlanProgress.getTransects();
                int startWaypoint = mPlanProgress.getStartWaypoint();
                // We need to insure we have all waypoints starting at a complete pass, which means
                // it should have an even index.
                if (startWaypoint % 2 == 1) {
                    --startWaypoint;
                }
                List<LatLng> transectsSubset = new ArrayList<>();
                for (int i = startWaypoint; i < transects.size(); ++i) {
                    transectsSubset.add(transects.get(i));
                }
                addWaypointsFromPath(transectsSubset);
            }
            else {
                // A fresh plan builds waypoints from transects generated over its area.
                addAutoCameraWaypoints(flightPlan.getCoords());
            }
        }
    }

    /**
     * New orbit plans start with the default radius and the SDK default flight height.
     */
    private FlightPlan initOrbitMission(){

        return new FlightPlan(null,null, PlanController.ORBIT_RADIUS_DEFAULT, SDKUtils.getDefaultFlightHeight());

    }
        
    private void addWaypointsFromPath(List<LatLng> path) {

        for (int i = 0; i < path.size(); i++) {
            addGSWaypoint(path.get(i));
        }
    }

    /**
     * Generates transects using the active plan's parameters. When an aircraft is connected and
     * reports a position, GeoUtils decides from the first point, last point and aircraft position
     * whether to reverse them. With no builder nothing is added.
     */
    private void addAutoCameraWaypoints(List<LatLng> points) {

        mTransectStrategy = new BandPassTransectGenerationStrategy();
        if (mWayPointMissionBuilder != null) {

        	// Generate the transects
        	List<LatLng> transects = generateTransects(points, mActivePlan.getParams());
            
            if ( AircraftInfoController.getInstance().isAircraftConnected()){
                TelemetryData telemetryData = AircraftInfoController.getInstance().getAircraftInfo().getTelemetry();
                if ( telemetryData!=null && telemetryData.getLatLng() != null ) {
                    LatLng acPoints = telemetryData.getLatLng();
                    // Reads the first and last elements, so this path needs at least one generated
                    // transect point.
                    boolean reverseWayPoints = GeoUtils.shouldTransectsBeReversed(transects.get(0),transects.get(transects.size()-1), acPoints);
                    if (reverseWayPoints) {
                        Collections.reverse(transects);
                    }
                } else {
                    FlightLogger.e(TAG,FlightApp.getInstance().getString(R.string.could_not_get_aircraft_location));
                }
            }


            addWaypointsFromPath(transects);
        }
    }

    /**
     * Used for previews; a null params argument falls back to defaults, and logging happens only
     * when a polygon is given.
     */
    public List<LatLng> getExampleTransects(List<LatLng> polygon, FlightPlanParams params) {
        List<LatLng> transects;
        mTransectStrategy = new BandPassTransectGenerationStrategy();
        if (params != null) {
            transects = generateTransects(polygon, params);
        }
        else {
            params = FlightPlanParams.makeDefaultParams(FlightApp.getInstance());
            transects = generateTransects(polygon, params);
        }
        if (polygon != null) {
            FlightLogger.i(TAG, "Polygon: " + polygon);
            FlightLogger.i(TAG, "Transects: " + transects);
        }
        return transects;
    }

    /**
     * Uses the plan's own coordinates and parameters, independent of the active plan and builder.
     */
    public List<LatLng> getTransectsForFlightPlan(FlightPlan flightPlan) {
        List<LatLng> transects = generateTransects(flightPlan.getCoords(), flightPlan.getParams());
        if (transects != null) {
            FlightLogger.i(TAG, "Transects: " + transects);
        }
        return transects;
    }

    /**
     * Returns the stored transect points with index below the start waypoint, e.g. start 5 gives
     * indices 0 to 4; returns null when no progress is loaded.
     */
    public List<LatLng> getCompletedTransects() {
        if (mPlanProgress != null) {
            List<LatLng> allTransects = mPlanProgress.getTransects();
            List<LatLng> completeTransects = new ArrayList<>();
            // Get all transects up until the start waypoint as specified in the flight progress.
            for (int i = 0; i < mPlanProgress.getStartWaypoint(); ++i) {
                completeTransects.add(allTransects.get(i));
            }
            return completeTransects;
        }
        else {
            return null;
        }
    }

    /**
     * Extended plans use a polygon buffered for the flight altitude; the transects are always
     * built with the SINGLE_GRID strategy and the current camera properties.
     */
    public List<LatLng> generateTransects(List<LatLng> polygon, FlightPlanParams params) {
        mTransectStrategy = new BandPassTransectGenerationStrategy();
        // If running in extended mode, calculate the buffered points for the drone, return center
        // points if buffers are not calculated
        List<LatLng> bPoly = params.isExtended() ?
            mPolygonBufferedController.getBufferedPoints(polygon, params.getAlt()) : polygon;
        TransectParam transectParam = new TransectParam.TransectParamBuilder()
            .setStrategy(TransectParam.Strategy.SINGLE_GRID)
            .setAreaOfInterest(bPoly)
            .setFlightPlanParams(params)
            .setCameraProperties(getCameraProperties())
            .build();
        TransectGenerator transectGenerator = new TransectGenerator();
        return transectGenerator.generateTransects(transectParam);
    }

    /**
     * Builds one waypoint at the plan altitude and adjusted gimbal pitch, adding a heading only
     * when the heading is locked. Interval capture support is checked first; a time interval is
     * set only when the capture params are IntervalCaptureParams. The distance interval is used
     * only on aircraft without interval support.
     */
    private void addGSWaypoint(LatLng coord) {

        if (mWayPointMissionBuilder != null) {
            Waypoint mWaypoint = new Waypoint(coord.getLatitude(), coord.getLongitude(), (float) mActivePlan.getParams().getAlt());

            //set default
            mWaypoint.gimbalPitch = mActivePlan.getParams().getAdjustedGimbalPitch();
            if (mActivePlan.getParams().isHeadingLocked()) {
                mWaypoint.heading = mActivePlan.getParams().getAdjustedHeadingLock();
            }

            if(AircraftInfoController.getInstance().isIntervalWaypointCaptureSupported()) {
                if (mCaptureParams != null) {
                    if (mCaptureParams instanceof IntervalCaptureParams) {
                        mWaypoint.shootPhotoTimeInterval = ((IntervalCaptureParams) mCaptureParams).getInterval();
                    }
                }
            } else if(AircraftInfoController.getInstance().isOnboardDistanceCaptureSupported()){
                if (mCaptureParams != null) {
                    FlightLogger.fi(TAG,"DISTANCE_INTERVAL "+ mCaptureParams.getDistance());
                    mWaypoint.shootPhotoDistanceInterval = (float) mCaptureParams.getDistance();
                }
            }

            mWayPointMissionBuilder.addWaypoint(mWaypoint);
            // Keeps the builder's waypoint count equal to its list size after each addition.
            mWayPointMissionBuilder.waypointCount(mWayPointMissionBuilder.getWaypointList().size());

        }
    }

    /**
     * Empties the builder's list and sets the count to 0 so a new area can be filled from scratch.
     */
    private void clearGSWaypoints() {

        if (mWayPointMissionBuilder != null) {
            mWayPointMissionBuilder.waypointList(new ArrayList<Waypoint>());
            mWayPointMissionBuilder.waypointCount(0);
        }

    }

    /**
     * Replaces the plan without rebuilding waypoints or speed; the builder keeps describing
     * whatever it held before.
     */
    public void setActiveFlightPlanObject(FlightPlan flightPlan) {
        mActivePlan = flightPlan;
    }

    /**
     * Prefers the mission controller's sensor properties when they are CameraProperties, otherwise
     * builds them from settings. Whatever is returned is also pushed into the buffer controller
     * for extended-mode buffering.
     */
    private CameraProperties getCameraProperties() {
        // Get the SensorProperties for the current Aircraft and use them to initialize
        // the CameraProperties for the APP.
        SensorProperties sensorProperties = MissionController.getInstance().getSensorPropertiesForAircraft();
        CameraProperties cameraProperties = null;
        if (sensorProperties != null && sensorProperties instanceof CameraProperties) {
            FlightLogger.i(TAG, "Using PH Sensor properties");
            // The Aircraft has CameraProperties so use them.
            cameraProperties = (CameraProperties) sensorProperties;
        } else {
            // The Aircraft is probably a DJI aircraft so pull info off it.
            FlightLogger.i(TAG, "Using DJI Camera properties"
                    + " - sensorProps=" + (sensorProperties == null ? "null" : sensorProperties.getDisplayName())
                   );
            cameraProperties = CameraProperties.makeCameraPropsFromSettings(null, null, null);
        }
        if (cameraProperties != null) {
            mPolygonBufferedController.setCameraProperties(cameraProperties);
        }  
        return cameraProperties;
    }

    private void adjustMissionSpeed() {

        if (getActiveFlightPlan() != null) {
            adjustMissionForInterval();
        }
    }

    /**
     * Skipped when no aircraft info is available, leaving earlier capture params in place.
     * Otherwise capture params are recomputed from the active plan, camera and aircraft model, and
     * the builder gets their speed as auto speed plus 2 as max speed.
     */
    private void adjustMissionForInterval() {

        DJIAircraftInfo aircraftInfo = (DJIAircraftInfo)AircraftInfoController.getInstance().getAircraftInfo();
        if (aircraftInfo != null) {
            mCaptureParams = CameraController.makeParamsForMission(getActiveFlightPlan(),getCameraProperties(),aircraftInfo.getModel());
            if (mCaptureParams != null) {
                double speed = mCaptureParams.getSpeed();
                if (mWayPointMissionBuilder != null) {
                    mWayPointMissionBuilder.autoFlightSpeed((float) speed);
                    mWayPointMissionBuilder.maxFlightSpeed((float) (speed + 2.0f));
                    FlightLogger.i(TAG, "Adjusted flight speed to " + speed + " m/s.");
                } else {
                    getActiveFlightPlan().getType();
                }
            }
        }
    }

    /**
     * Checks acreage, then minimum altitude, then maximum altitude, returning at the first failure
     * with a localized message and alert type. The limit in the message is shown in meters or feet
     * per the unit preference. The maximum is truncated to an int, e.g. a 120 m limit shown in
     * feet becomes metersToFeet(120) cast to int.
     */
    public static FlightAreaValidationStatus validateParams(FlightPlanParams params, double acreage) {
        FlightAreaValidationStatus status = new FlightAreaValidationStatus();
        Context context = FlightApp.getInstance();

        // First validate the acreage.
        if (acreage > MAX_ACREAGE) {
            status.setIsValid(false);
            status.setMessage(context.getString(R.string.fp_validation_aoi_too_big));
            status.setAlertType(AlertController.Type.ERROR);
            return status;
        }

        // Then validate the altitude.
        double altitude = params.getAlt();
        boolean isMeters = SharedPreferencesUtil.isMeasurementUnitMeter();
        if (altitude < SDKUtils.MIN_ALTITUDE) {
            status.setIsValid(false);
            status.setMessage(context.getString(
                isMeters ? R.string.fp_validation_alt_too_low_meter : R.string.fp_validation_alt_too_low_feet,
                isMeters ? SDKUtils.MIN_ALTITUDE : ConversionUtils.metersToFeet(SDKUtils.MIN_ALTITUDE)));
            status.setAlertType(AlertController.Type.GUIDE);
            return status;
        }
        float maxFlightHeight = SharedPreferencesUtil.getMaxFlightHeight();
        if (altitude > maxFlightHeight) {
            status.setIsValid(false);
            status.setMessage(context.getString(
                isMeters ? R.string.fp_validation_alt_too_high_meter : R.string.fp_validation_alt_too_high_feet,
                isMeters ? (int) maxFlightHeight : (int) ConversionUtils.metersToFeet(maxFlightHeight)));
            status.setAlertType(AlertController.Type.ERROR);
            return status;
        }
        return status;
    }

    /**
     * For grid plans, waypoints are added by initWaypointMission before adjustMissionSpeed
     * recomputes mCaptureParams. Per-waypoint capture values therefore come from the params held
     * before this call, while builder speed takes the new ones. Orbit plans drop the builder.
     */
    public void setActiveFlightPlan(FlightPlan flightPlan) {
        setActiveFlightPlanObject(flightPlan);
        if(flightPlan != null) {
            if (flightPlan.getType() != SurveyType.SINGLE_ORBIT) {
                initWaypointMission(flightPlan );
                adjustMissionSpeed();
            } else {
                mActivePlan = flightPlan;
                mWayPointMissionBuilder = null;
                adjustMissionSpeed();
            }
        }
    }

    public FlightPlan getActiveFlightPlan() {
        return mActivePlan;
    }

    public FlightProgress getCurrentFlightProgress() {
        return mPlanProgress;
    }

    public void setName(String name) {
        mActivePlan.getParams().setName(name);
    }

    public String getName() {
        return mActivePlan == null || mActivePlan.getParams() == null || TextUtils.isEmpty(mActivePlan.getParams().getName()) ? "" : mActivePlan.getParams().getName();
    }

    public double getAltitude() {
        return mActivePlan.getParams().getAlt();
    }

    /**
     * Changes the stored altitude and speed only; waypoints already in the builder keep their old
     * altitude until setAreaOfInterest rebuilds them.
     */
    public void setAltitude(double altitude) {
        mActivePlan.getParams().setAlt(altitude);
        adjustMissionSpeed();
    }

    /**
     * Replaces the area and rebuilds all waypoints from transects generated with the active plan's
     * current parameters.
     */
    public void setAreaOfInterest(List<LatLng> aoi) {
        mActivePlan.setCoords(aoi);
        // Set waypoints
        clearGSWaypoints();
        addAutoCameraWaypoints(aoi);
    }

    public List<LatLng> getAreaOfInterest() {
        return mActivePlan.getCoords();
    }

    /**
     * Requires a builder, which exists only when the active plan is not a single orbit.
     */
    public WaypointMission getWaypointMission() {
        return mWayPointMissionBuilder.build();
    }

    public void setCentroid(LatLng centroid) {
        mActivePlan.setCentroid(centroid);
    }

    public LatLng getCentroid() {
        return mActivePlan.getCentroid();
    }

    public void setRadius(double radius) {
        mActivePlan.getParams().setRadius(radius);
    }

    public double getRadius() {
        return mActivePlan.getParams().getRadius();
    }

    public FlightPlan getFlightPlanForId(int id) {
        return mDBHelper.getFlightPlan(id);
    }

    public FlightProgress getFlightProgressForId(int id) {
        return mProgressDBHelper.getFlightProgress(id);
    }

    public void duplicateFlight(int id){
        mDBHelper.duplicateFlightPlan(id);
    }

    /**
     * Stores the plan without activating it; a negative insert result only shows a toast.
     */
    public void importFlightPlan(FlightPlan flightPlan) {
        long result = mDBHelper.addFlightPlan(flightPlan);
        if (result < 0) {
            Toast.makeText(FlightApp.getInstance(), R.string.toast_unable_to_add_flight_plan, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A new progress record with no plan is attached to the active plan. A record that already has
     * a plan replaces the loaded progress, which is deleted first. Either way, it is stored only
     * when its start waypoint lies strictly between 0 and the transect count. For example, with 10
     * transect points, start 4 is saved and start 10 is treated as a finished flight.
     */
    public void addMissionProgress(FlightProgress mFlightProgress) {
        // If this is the first pass on a progress, we will need to set the plan. Otherwise, we will
        // have to delete our existing progress and add the new one.
        if (mFlightProgress.getFlightPlan() == null) {
            if (mActivePlan != null) {
                mFlightProgress.setFlightPlan(mActivePlan);
            }
            else {
                FlightLogger.fe(TAG, "Tried to save flight progress, but there is no active plan.");
            }
        }
        else {
            if (mPlanProgress != null) {
                // Overwrite the old mission progress.
                mProgressDBHelper.deleteFlightProgress(mPlanProgress);
                mPlanProgress = null;
                FlightLogger.i(TAG, "Deleted existing flight progress to make room for new one.");
            }
        }
        if (mFlightProgress.getStartWaypoint() < mFlightProgress.getTransects().size() && mFlightProgress.getStartWaypoint() > 0) {
            if (mProgressDBHelper.addFlightProgress(mFlightProgress) >= 0) {
                FlightLogger.fi(TAG, "Mission progress recorded.");
            }
            else {
                FlightLogger.fe(TAG, "Mission progress not recorded.");
            }
        }
        else {
            FlightLogger.fi(TAG, "Flight complete; no longer recording mission progress.");
        }
    }

    public CameraCaptureParams getCaptureParams() {
        return mCaptureParams;
    }

}
