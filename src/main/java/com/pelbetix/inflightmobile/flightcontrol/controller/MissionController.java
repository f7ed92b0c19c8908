/*
 * Coordinates one waypoint survey mission at a time between the flight plan model and the DJI
 * waypoint mission operator. setMission stores the mission, its capture settings and either a
 * fresh plan or saved progress. prepareMission loads it and uploads it after a delay, retrying
 * once if no upload event arrives. startMissionTakeoff then starts execution. Operator callbacks
 * and altitude telemetry from the aircraft info observer move the shared mStatus flags, start and
 * stop capture, tilt the gimbal, focus the camera and record waypoint progress. Landing,
 * return-to-home or mission finish report the path end, can schedule a metadata upload and clear
 * the mission.
 */
package com.pelbetix.inflightmobile.flightcontrol.controller;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.aircraft.model.AircraftInfo;
import com.pelbetix.inflightmobile.aircraft.model.TelemetryData;
import com.pelbetix.inflightmobile.aircraft.payload.PHPayload;
import com.pelbetix.inflightmobile.api.job.UploadFlightMetadataJob;
import com.pelbetix.inflightmobile.api.model.FlightMetadata;
import com.pelbetix.inflightmobile.api.model.PHFile;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.connectivity.ConnectivityEvent;
import com.pelbetix.inflightmobile.connectivity.interfaces.IConnectionObserver;
import com.pelbetix.inflightmobile.flightcontrol.model.MissionAction;
import com.pelbetix.inflightmobile.flightcontrol.model.MissionAircraftStatus;
import com.pelbetix.inflightmobile.flightcontrol.model.MissionProgress;
import com.pelbetix.inflightmobile.flightcontrol.model.capture.CameraCaptureParams;
import com.pelbetix.inflightmobile.flightcontrol.model.capture.CaptureMode;
import com.pelbetix.inflightmobile.flightcontrol.model.capture.IntervalCaptureParams;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.CameraProperties;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.SensorProperties;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.flightplanning.model.FlightProgress;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.ui.controller.AlertController;
import com.pelbetix.inflightmobile.util.GeoUtils;
import com.pelbetix.inflightmobile.util.enums.SurveyType;
import com.pelbetix.inflightmobile.util.parsers.GeoJsonParser;

import dji.common.error.DJIError;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.gimbal.Rotation;
import dji.common.gimbal.RotationMode;
import dji.common.mission.waypoint.Waypoint;
import dji.common.mission.waypoint.WaypointExecutionProgress;
import dji.common.mission.waypoint.WaypointMission;
import dji.common.mission.waypoint.WaypointMissionDownloadEvent;
import dji.common.mission.waypoint.WaypointMissionExecutionEvent;
import dji.common.mission.waypoint.WaypointMissionState;
import dji.common.mission.waypoint.WaypointMissionUploadEvent;
import dji.common.util.CommonCallbacks;
import dji.sdk.mission.waypoint.WaypointMissionOperator;
import dji.sdk.mission.waypoint.WaypointMissionOperatorListener;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registered as the operator's listener by prepareMission and as an aircraft info observer by the
 * constructor, so mission events and location telemetry both arrive through this one object.
 */
public class MissionController extends FlightTypeController
        implements WaypointMissionOperatorListener, IConnectionObserver {

    /**
     * Compared with the distance from the aircraft to the last waypoint when execution finishes; a
     * smaller distance marks the mission finished.
     */
    private static final double IS_REACHED_WAYPOINT_THRESHOLD = 5;
    private static final String TAG = "MissionController";
    /**
     * Milliseconds between loading the mission into the operator and starting the upload to the
     * aircraft.
     */
    private static final int UPLOAD_DELAY = 1000;
    /**
     * Milliseconds to wait after an upload starts; if no upload progress event has arrived by
     * then, the upload is retried once.
     */
    private static final int UPLOAD_VALIDATION_CHECK = 2000;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static MissionController INSTANCE;
    private static final float GIMBAL_NO_ROTATION = 0.0f;
    private static final float GIMBAL_DOWN = -90.0f;
    /**
     * Duration passed to the gimbal rotation builder when the gimbal is pointed to the plan's
     * pitch.
     */
    private static final double GIMBAL_ACTION_TIME = 0.2;
    /**
     * Focus starts once altitude exceeds the first waypoint altitude minus this margin, e.g. a
     * first waypoint at 60 triggers focus above 58.
     */
    private static final double CAMERA_FOCUS_THRESHOLD = 2;
    /**
     * Altitude the aircraft must exceed before the gimbal is turned to the plan's pitch.
     */
    private static final int GIMBAL_TAKEOFF_THRESHOLD = 5;
    /**
     * Milliseconds after landing, going home or mission finish before the gimbal is reset.
     */
    private static final int GIMBAL_RESET_DELAY = 5000;
    private static final double AUTO_LANDING_TEST_THRESHOLD = 10;


    /**
     * Because the constructor subscribes to DRONE_LOCATION events, the first call here also starts
     * altitude handling.
     */
    public static MissionController getInstance() {
        if (INSTANCE == null) INSTANCE = new MissionController();
        return INSTANCE;
    }

    /**
     * Plan for a fresh mission; the resume form of setMission sets it to null, so getFlightPlan
     * then reads the plan from the progress.
     */
    private FlightPlan mPlan;
    /**
     * Saved progress of a partly flown plan; null for a fresh mission until startMissionTakeoff
     * builds one from the waypoints.
     */
    private FlightProgress mFlightPlanProgress;
    private WaypointMissionOperator waypointMissionOperator;
    /**
     * Stays assigned even while the camera controller is active, so switchPHControl and
     * setCameraController can switch back to it.
     */
    private PelbeTixPayloadController mPHPayloadController;
    private CameraController mCameraController;
    /**
     * Receives setupCamera, startCapture and stopCapture; points to either the camera controller
     * or the payload controller.
     */
    private SensorController mActiveSensorController;
    /**
     * Flags shared by upload, takeoff, capture, return-home and landing handling; they gate
     * repeated callbacks such as telemetry and progress events.
     */
    private MissionAircraftStatus mStatus;
    /**
     * Per-mission waypoint progress; rebuilt from the waypoint count by setMission and
     * startMissionTakeoff and nulled when execution finishes.
     */
    private MissionProgress mMissionProgress;
    /**
     * Survey metadata that collects saved photo files; null when no mission is set, in which case
     * saved files are not recorded.
     */
    private FlightMetadata<PHFile> metadata;
    private WaypointMission mMission;
    /**
     * Cleared when an upload starts and set by onUploadUpdate; the delayed check after an upload
     * reads it to decide whether to retry.
     */
    private boolean hasUploadEventFired;
    /**
     * Main-looper handler, so delayed upload, retry check and gimbal reset run on the UI thread.
     */
    private Handler mHandler;
    private CameraCaptureParams mCaptureParams;
    /**
     * Stays false until the first execution event heading to waypoint 1, so events before the
     * mission path is entered are not recorded.
     */
    private boolean mIsRecordingProgress = false;
    /**
     * Offset added to mission waypoint indices when writing the start waypoint of the saved
     * progress; the saved start waypoint on resume, 0 for a fresh mission.
     */
    private int mBaseWaypoint = -1;
    /**
     * Last connection state seen by handleProductConnectionChange, so it reacts only when the
     * state changes.
     */
    private boolean connectionStatus;
    /**
     * Waypoint count of the mission last logged by logMissionData; onSuccessfulUpload compares
     * upload progress with it, and resetMission sets it to 0.
     */
    private int WAYPOINT_COUNT;


    /**
     * Picks the camera controller as the active sensor when the payload controller reports no
     * payload, otherwise the payload controller.
     */
    private MissionController() {
        AircraftInfoController.getInstance().registerObserverForEvents(this, ConnectivityEvent.DRONE_LOCATION);
        mPHPayloadController = new PelbeTixPayloadController();
        mCameraController = new CameraController();
        if (mPHPayloadController.getPHPayload() == null) {
            mActiveSensorController = mCameraController;
        } else {
            mActiveSensorController = mPHPayloadController;
        }
        mStatus = new MissionAircraftStatus();
        mMissionProgress = null;
        mFlightPlanProgress = null;
        hasUploadEventFired = false;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public CameraController getmCameraController() {
        return mCameraController;
    }

    /**
     * Looked up from the SDK on first use and cached; while the lookup yields null, each call
     * tries again.
     */
    public WaypointMissionOperator getWaypointMissionOperator() {
        if (waypointMissionOperator == null) {
            waypointMissionOperator = DJISDKManager.getInstance().getMissionControl().getWaypointMissionOperator();
        }
        return waypointMissionOperator;
    }

    /**
     * With an aircraft, asks the controller type that is active; without one, builds properties
     * from the user's settings.
     */
    public SensorProperties getSensorPropertiesForAircraft() {
        SensorProperties result = null;
        if (null != getAircraft()) {
            if (mActiveSensorController instanceof PelbeTixPayloadController) {
                FlightLogger.i(TAG, "Using PH Controller for sensor properties");
                result = mPHPayloadController.getSensorProperties();
            } else {
                FlightLogger.i(TAG, "Using DJI controller for camera properties");
                result = mCameraController.getCameraPropertiesForAircraft(getAircraft());
            }
        } else {
            FlightLogger.e(TAG, "DJIAircraft is null - returning user preference for camera properties");
            result = CameraProperties.makeCameraPropsFromSettings(null, null, null);
        }
        return result;
    }

    public Aircraft getAircraft() {
        return AircraftInfoController.getInstance().getAircraftInstance();
    }

    /**
     * Works from the aircraft held by AircraftInfoController. A connected aircraft with a camera
     * gets its lens info fetched; a disconnect during a mission reports the end of the path and
     * clears mission data.
     */
    public void updateAircraft(Aircraft aircraft) {
        if (getAircraft() != null) {
            if (getAircraft().getCamera() != null) {
                if (mCameraController != null) mCameraController.fetchLensInfo(getAircraft().getCamera());
            }
        } else {
            FlightLogger.i(TAG, "Aircraft was disconnected.");
            if (mStatus.flyingMission) {
                FlightLogger.i(TAG, "Aircraft was flying mission before disconnect; recording mission progress.");
                fpnotifyMissionAction(MissionAction.FINISH_PATH, mFlightPlanProgress);
                FlightLogger.i(TAG, "Resetting mission data.");
                resetMission();
            }
        }
    }

    public WaypointMission getMission() {
        return mMission;
    }

    /**
     * Starts a fresh mission: progress is cleared so startMissionTakeoff will build a new
     * FlightProgress, metadata starts empty and all status flags are cleared.
     */
    public void setMission(FlightPlan plan, @NonNull WaypointMission mission, CameraCaptureParams captureParams) {
        mPlan = plan;
        mFlightPlanProgress = null;
        mMission = mission;
        metadata = new FlightMetadata<>("area");
        mMissionProgress = new MissionProgress(mMission.getWaypointCount());
        mCaptureParams = captureParams;
        resetMissionStatus();

        setupMissionCapture();
    }

    /**
     * Resumes saved progress: the mission holds only the remaining waypoints, so mBaseWaypoint is
     * taken from the progress to map mission indices back onto the whole plan, and the saved
     * metadata keeps its earlier files.
     */
    public void setMission(FlightProgress progress, @NonNull WaypointMission mission, CameraCaptureParams captureParams) {
        mPlan = null;
        mFlightPlanProgress = progress;
        mBaseWaypoint = mFlightPlanProgress.getStartWaypoint();
        mMission = mission;
        metadata = progress.getMetadata();
        mMissionProgress = new MissionProgress(mMission.getWaypointCount());
        mCaptureParams = captureParams;
        resetMissionStatus();

        setupMissionCapture();
    }

    /**
     * Clears every status flag, so a new mission never inherits takeoff, upload, capture or
     * return-home state from the previous one.
     */
    private void resetMissionStatus() {
        mStatus.hasFocusedCamera = false;
        mStatus.flyingMission = false;
        mStatus.hasSetGimbalDown = false;
        mStatus.isRtlTriggered = false;
        mStatus.isTakingPictures = false;
        mStatus.isUploading = false;
        mStatus.takeoffStarted = false;
    }

    /**
     * With aircraft support and interval params, writes the interval onto every waypoint so the
     * aircraft shoots on its own; otherwise waypoints are left alone and startCapture drives the
     * sensor controller.
     */
    private void setupMissionCapture() {
        // Setup for interval timer capture.
        if (mMission != null && canUseWaypointIntervalTimer() && mCaptureParams instanceof IntervalCaptureParams) {
            FlightLogger.fi(TAG, "Setting up onboard capture.");
            for (Waypoint wp : mMission.getWaypointList()) {
                wp.shootPhotoTimeInterval = ((IntervalCaptureParams) mCaptureParams).getInterval();
            }
        }
    }

    /**
     * Drops only the mission and metadata; progress objects and status flags keep their values.
     */
    public void clearMission() {
        mMission = null;
        metadata = null;
    }

    public MissionAircraftStatus getAircraftStatus() {
        return mStatus;
    }

    public MissionProgress getMissionProgress() {
        return mMissionProgress;
    }

    public void setMissionProgress(MissionProgress progress) {
        mMissionProgress = progress;
    }

    public CameraController getDJICameraController() {
        return mCameraController;
    }

    public PelbeTixPayloadController getPHPayloadController() {
        return mPHPayloadController;
    }

    public SensorController getActiveCameraController() {
        return mActiveSensorController;
    }

    /**
     * Any other controller type leaves the active sensor unchanged. Afterwards updateAircraft
     * fetches lens info through the camera controller when an aircraft is connected.
     */
    public void setCameraController(SensorController controller) {
        if (controller instanceof CameraController) {
            mCameraController = (CameraController) controller;
            mActiveSensorController = mCameraController;
        } else if (controller instanceof PelbeTixPayloadController) {
            mPHPayloadController = (PelbeTixPayloadController) controller;
            mActiveSensorController = mPHPayloadController;
        }

        if (getAircraft() != null) {
            // Tell the controller to fetch lens info since we have an aircraft.
            updateAircraft(getAircraft());
        }
    }

    /**
     * Prefers the plan inside saved progress and falls back to mPlan.
     */
    public FlightPlan getFlightPlan() {
        if (mFlightPlanProgress != null && mFlightPlanProgress.getFlightPlan() != null) {
            return mFlightPlanProgress.getFlightPlan();
        } else {
            return mPlan;
        }
    }

    /**
     * takeoffStarted must be set before flyMission, which aborts without it. The new
     * MissionProgress must exist before makeFlightProgress, which reads its reached waypoint;
     * saved progress is only announced to listeners.
     */
    public void startMissionTakeoff() {
        mStatus.takeoffStarted = true;
        if (mMission != null) mMissionProgress = new MissionProgress(mMission.getWaypointCount());
        if(mFlightPlanProgress == null) {
            makeFlightProgress(mPlan);
        } else {
            fpnotifyMissionProgress(mFlightPlanProgress);
        }
        FlightLogger.i(TAG, "Starting mission.");
        FlightLogger.i(TAG, "Has DJI Aircraft: " + (getAircraft() == null ? "nope" : "yeah"));
        flyMission();
    }

    /**
     * On a successful start, the execution flags change, the camera controller builds its trigger
     * list from the waypoints and plan params, and the active sensor is set up for photo capture;
     * a failed start only alerts.
     */
    private void flyMission() {
        if (!mStatus.takeoffStarted || mMission == null) {
            String msg = "message" + AlertController.Type.ERROR.name() + " ";
            FlightLogger.fe(TAG, msg + "Preconditions not met for flyMission. Aborting.");
            fpnotifyAlertMessage(FlightApp.getInstance().getString(R.string.toast_need_flight_plan));
            return;
        }

        String infoMsg = "message" + AlertController.Type.INFO.name() + " ";
        FlightLogger.fi(TAG, infoMsg + "Starting mission");
        if (null != getWaypointMissionOperator()) {
            getWaypointMissionOperator().startMission(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    if (isMissionStartSuccessful(djiError)) {
                        onMissionExecutionStart();
                        mCameraController.makeTriggerList(getAircraft(), mMission.getWaypointList(), getFlightPlan().getParams());
                        mActiveSensorController.setupCamera(CaptureMode.PHOTO, mCaptureParams);
                        fpnotifyMessage(FlightApp.getInstance().getResources().getString(R.string.warning_mode_switch_manual));
                    } else {
                        onMissionFailToStart(djiError);
                    }
                }
            });
        }
    }

    /**
     * Moves status from takeoff to flying and clears the gimbal and progress-recording flags so
     * both restart for this run.
     */
    private void onMissionExecutionStart() {
        mStatus.takeoffStarted = false;
        mIsRecordingProgress = false;
        mStatus.hasSetGimbalDown = false;
        mStatus.flyingMission = true;
        fpnotifyMissionAction(MissionAction.TAKEOFF, SurveyType.SINGLE_GRID);
    }

    private void onMissionFailToStart(DJIError err) {
        String errMsg = "message" + AlertController.Type.ERROR.name() + " ";
        FlightLogger.fe(TAG, errMsg + "Mission failed to start: " + err.getDescription());
        fpnotifyAlertMessage(err.getDescription());
    }

    /**
     * The camera controller gets the raw target index, while progress stores the index minus one,
     * floored at 0. Example: raw 5 with mBaseWaypoint 12 stores 4 as reached and 16 as the saved
     * start waypoint.
     */
    private void updateWaypointReached(int index) {
        // Notify project there is a new waypoint reached
        if (mMission == null) return;

        mCameraController.updateTargetWaypoint(index);

        if (index > 0) {
            index--;
        }
        if (mMissionProgress != null) mMissionProgress.setWaypointReached(index);
        if (mFlightPlanProgress != null) mFlightPlanProgress.setStartWaypoint(mBaseWaypoint + index);
    }

    /**
     * Removes this listener from the operator, so a later upload needs prepareMission to add it
     * again; both progress objects are kept.
     */
    private void resetMission() {
        // resets mission data and flags
        FlightLogger.fi(TAG, "Clearing out mission data");
        mMission = null;
        metadata = null;
        WAYPOINT_COUNT = 0;
        mStatus.flyingMission = false;
        mStatus.isRtlTriggered = false;
        getWaypointMissionOperator().removeListener(this);
    }

    /**
     * Runs on each location update. The else-if makes each call do at most one step: first turn
     * the gimbal once altitude passes the takeoff threshold, then on later calls focus once near
     * the first waypoint's altitude.
     */
    private void handleAltitude(double altitude) {

        // Handle Gimbal and Camera callbacks here
        if (mMission == null) return;

        if (!mStatus.hasSetGimbalDown && altitude > GIMBAL_TAKEOFF_THRESHOLD) {
            try {
                if (getAircraft() != null && getAircraft().getGimbal() != null) {
                    FlightLogger.fi(TAG, "Turning gimbal down.");
                    // Set before rotating so the following telemetry samples do not issue the
                    // rotation again; cleared in the catch so the next sample retries.
                    mStatus.hasSetGimbalDown = true;
                    Rotation.Builder builder = new Rotation.Builder();
                    builder.mode(RotationMode.ABSOLUTE_ANGLE).time(GIMBAL_ACTION_TIME).pitch(getFlightPlan().getParams().getAdjustedGimbalPitch());
                    getAircraft().getGimbal().rotate(builder.build(), new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {
                            if (djiError != null) {
                                FlightLogger.fe(TAG, "Gimbal issue: " + djiError.getDescription());
                            }
                        }
                    });
                } else {
                    FlightLogger.fe(TAG, "Could not point gimbal down: Gimbal or aircraft is null.");
                }
            } catch (Exception e) {
                FlightLogger.fe(TAG, e.getMessage());
                fpnotifyAlertMessage(FlightApp.getInstance().getResources().getString(R.string.alert_gimbal_error, e.getMessage()));
                mStatus.hasSetGimbalDown = false;
            }

        } else if (!mStatus.hasFocusedCamera && altitude > mMission.getWaypointList().get(0).altitude - CAMERA_FOCUS_THRESHOLD) {
            if (mCameraController != null) {
                mStatus.hasFocusedCamera = true;
                mCameraController.setFocusTargetCenter();
            }
        }
    }

    /**
     * Reports the end of the path on landing and, once all transects are done, uploads the flight metadata.
     */
    public void handleDroneLanding() {
        // Skipped after return-home or landing was triggered, since those paths already reported
        // the end of the path, and when progress is already finished.
        if (mMissionProgress != null && !mMissionProgress.isFinished() && !mStatus.isRtlTriggered && mStatus.flyingMission) {
            fpnotifyMissionAction(MissionAction.FINISH_PATH, mFlightPlanProgress);
        }

        // Counts the landing as final when the saved start waypoint has reached the last transect
        // index, e.g. 8 transects and start waypoint 7; only then is metadata uploaded.
        if (mFlightPlanProgress != null && mFlightPlanProgress.getStartWaypoint() >= mFlightPlanProgress.getTransects().size() - 1) {
            fpnotifyMissionAction(MissionAction.LANDING, true);
            compileAndUploadMetaData();
        } else {
            fpnotifyMissionAction(MissionAction.LANDING, false);
        }
        resetMission();
    }

    /**
     * Goes on only while the metadata has no bounds yet; the bounds come from the plan's
     * coordinates, and an empty result stops before scheduling.
     */
    private void compileAndUploadMetaData() {
        if (metadata == null) return;


        metadata.setPlanName(getFlightPlan().getParams().getName());

        String geoJson;

        if (metadata.getBoundsGeojson() == null) {
            geoJson = new GeoJsonParser().toGeoJsonBounds(getFlightPlan().getCoords());
            if (!TextUtils.isEmpty(geoJson)) {
                metadata.setBoundsGeojson(geoJson);
            } else {
                FlightLogger.e(TAG, "Failed to convert coords to geojson bounds.");
                return;
            }
        } else {
            return;
        }

        // The end time is stamped once; metadata that already has one is not scheduled again.
        if (metadata.getEndTime() == null) {
            metadata.setEndTime(new Date());
            UploadFlightMetadataJob.scheduleJob(metadata);
        }
    }

    /**
     * Besides logging, sets WAYPOINT_COUNT, which onSuccessfulUpload needs; prepareMission calls
     * this first, so the count matches the mission being uploaded.
     */
    private void logMissionData() {
        FlightLogger.fi(TAG, "Mission Waypoints: ");
        if (mMission == null || mMission.getWaypointList() == null) return;

        WAYPOINT_COUNT = mMission.getWaypointCount();

        for (int i = 0; i < mMission.getWaypointCount(); i++) {
            Waypoint wp = mMission.getWaypointList().get(i);
            FlightLogger.fi(TAG, "Waypoint " + i + ": " + "(" + wp.coordinate.getLatitude()
                    + ", " + wp.coordinate.getLongitude() + ") alt: " + wp.altitude);
        }
    }

    /**
     * Loads the mission into the waypoint operator and schedules its upload to the aircraft.
     */
    public void prepareMission() {
        FlightLogger.fi(TAG, "Preparing mission.");
        logMissionData();

        if (getWaypointMissionOperator() == null || mMission == null) {
            FlightLogger.fe(TAG, "Mission Operator or Mission not ready");
            return;
        }
        // Marks the upload as running; while set, upload events can complete it and
        // onExecutionFinish is ignored.
        mStatus.isUploading = true;

        // Removing before adding keeps a single registration when prepareMission is called more
        // than once.
        getWaypointMissionOperator().removeListener(this);
        getWaypointMissionOperator().addListener(this);
        // A null result means the mission loaded; the upload then starts after UPLOAD_DELAY.
        DJIError err = getWaypointMissionOperator().loadMission(mMission);
        if (err == null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadMissionToAircraft();
                }
            }, UPLOAD_DELAY);
        } else {
            FlightLogger.fe(TAG, "Error during loading to handheld: " + err.getDescription());
        }
    }


//  Upload Mission to Aircraft
    private void uploadMissionToAircraft() {

        FlightLogger.fi(TAG, "Operator state: " + getWaypointMissionOperator().getCurrentState().getName());
        FlightLogger.fi(TAG, "Mission status: " + (getWaypointMissionOperator().getLoadedMission() != null ? "Mission loaded" : "No mission loaded"));
        getWaypointMissionOperator().uploadMission(new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {
                if (djiError == null) {
                    FlightLogger.fi(TAG, "Mission Upload to Aircraft started successfully!");

                    fpnotifyMissionAction(MissionAction.UPLOAD_TICK, null);

                    // Cleared before arming the check so only events from this upload count; if
                    // none arrive within UPLOAD_VALIDATION_CHECK, one retry follows.
                    hasUploadEventFired = false;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Check if DJI Fired Upload Event
                            if (!hasUploadEventFired) {
                                retryUploadToAircraft();
                            }
                        }
                    }, UPLOAD_VALIDATION_CHECK);
                } else {
                    actionOnFailedUpload(djiError.getDescription());
                }
            }
        });
    }

    /**
     * Repeats the upload call without arming another check, so at most one automatic retry happens
     * per upload.
     */
    private void retryUploadToAircraft() {
        FlightLogger.fi(TAG, "Retrying upload to aircraft.");
        FlightLogger.fi(TAG, "Operator state: " + getWaypointMissionOperator().getCurrentState().getName());
        FlightLogger.fi(TAG, "Mission status: " + (getWaypointMissionOperator().getLoadedMission() != null ? "Mission loaded" : "No mission loaded"));
        getWaypointMissionOperator().uploadMission(new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {
                if (djiError == null) {
                    FlightLogger.fi(TAG, "Mission Upload to Aircraft retried successfully!");
                    fpnotifyMissionAction(MissionAction.UPLOAD_TICK ,null);
                } else {
                    actionOnFailedUpload(djiError.getDescription());
                }
            }
        });
    }


    /**
     * Detaches from the operator and clears isUploading, so stray upload events cannot mark
     * completion.
     */
    public void handleUploadCancel() {
        if (getWaypointMissionOperator() != null) {
            getWaypointMissionOperator().removeListener(this);
        }
        mStatus.isUploading = false;
    }


    /**
     * Clears isUploading and passes the error text with UPLOAD_FAILED to listeners.
     */
    private void actionOnFailedUpload(String errorMessage) {
        // TODO: remove magic strings
        String errMsg = "message" + AlertController.Type.ERROR.name() + " ";
        FlightLogger.fe(TAG, errMsg + "Error while uploading: " + errorMessage);
        mStatus.isUploading = false;
        fpnotifyMissionAction(MissionAction.UPLOAD_FAILED, errorMessage);

    }

    /**
     * Builds saved progress from the mission's waypoint coordinates, needing sensor properties of
     * camera type; with other properties no progress is made. mBaseWaypoint is 0 either way, since
     * a fresh mission starts at the plan's first waypoint.
     */
    private void makeFlightProgress(FlightPlan plan) {

        if (mMission == null || mMission.getWaypointList() == null) return;

        List<com.mapbox.mapboxsdk.geometry.LatLng> coords = new ArrayList<com.mapbox.mapboxsdk.geometry.LatLng>();
        for (Waypoint wp : mMission.getWaypointList()) {
            coords.add(new com.mapbox.mapboxsdk.geometry.LatLng(wp.coordinate.getLatitude(), wp.coordinate.getLongitude()));
        }
        FlightLogger.i(TAG, "Making FlightProgress object.");
        SensorProperties props = getSensorPropertiesForAircraft();
        if (props instanceof CameraProperties) {
            FlightLogger.i(TAG, "Camera name returns " + props.getDisplayName());
            mFlightPlanProgress = new FlightProgress(plan, mMissionProgress.getWaypointReached(), (CameraProperties) props, coords);
        } else {
            FlightLogger.e(TAG, "Camera is not of type CameraProperties - not making FlightPlanProgress.");
        }
        mBaseWaypoint = 0;
    }

    /**
     * isRtlTriggered is set before the aircraft check, so after a call without an aircraft later
     * calls also return early. A paused mission is resumed first and home is requested even if
     * resuming fails.
     */
    public void quadRTL() {
        //if Return to Launch has been triggered already then stop
        if (mStatus.isRtlTriggered) {
            return;
        }
        mStatus.isRtlTriggered = true;
        // Calls the sensor controller directly, so isTakingPictures keeps its value.
        mActiveSensorController.stopCapture();
        if (getAircraft() == null || getAircraft().getFlightController() == null) {
            return;
        }

        if (getWaypointMissionOperator() != null && getWaypointMissionOperator().getCurrentState().equals(WaypointMissionState.EXECUTION_PAUSED)) {
            getWaypointMissionOperator().resumeMission(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    if (djiError != null) {
                        FlightLogger.fe(TAG, "Issue resuming mission from execution pause state :" + djiError.getDescription());
                    }
                    startRTL();
                }
            });
        } else {
            startRTL();
        }
    }

    /**
     * FINISH_PATH is reported as soon as the request is sent, not in the callback; the gimbal is
     * reset only when going home succeeds.
     */
    private void startRTL() {
        getAircraft().getFlightController().startGoHome(new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {
                if (djiError == null) {
                    FlightLogger.i(TAG, "Going home.");
                    fpnotifyMessage(FlightApp.getInstance().getResources().getString(R.string.alert_rth));
                    resetGimbalPosition();
                } else {
                    FlightLogger.e(TAG, "Can't go home.");
                    fpnotifyAlertMessage(FlightApp.getInstance().getResources().getString(R.string.alert_rth_failed));
                }
            }
        });

        fpnotifyMissionAction(MissionAction.FINISH_PATH, mFlightPlanProgress);
    }

    /**
     * Shares isRtlTriggered with quadRTL, so only one of return-home and landing runs until
     * resetMission or setMission clears the flag. A paused mission is resumed before landing.
     */
    public void tryLandingDrone() {
        //if emergency landing already happening then bail out

        if (mStatus.isRtlTriggered) {
            return;
        }
        mStatus.isRtlTriggered = true;
        mActiveSensorController.stopCapture();

        if (getAircraft() == null || getAircraft().getFlightController() == null) {
            return;
        }
        if (getWaypointMissionOperator().getCurrentState().equals(WaypointMissionState.EXECUTION_PAUSED)) {
            getWaypointMissionOperator().resumeMission(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    if (djiError != null) {
                        FlightLogger.fe(TAG, "Issue resuming mission from execution pause state :" + djiError.getDescription());
                    }
                    landNow();

                }
            });
        } else {
            landNow();
        }
    }

    /**
     * Like startRTL: FINISH_PATH is reported right away, and the gimbal reset follows only a
     * successful landing request.
     */
    private void landNow() {
        getAircraft().getFlightController().startLanding(new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {
                if (djiError == null) {
                    FlightLogger.i(TAG, "Landing now.");
                    fpnotifyMessage(FlightApp.getInstance().getResources().getString(R.string.alert_emergency_land));
                    resetGimbalPosition();
                } else {
                    FlightLogger.e(TAG, "Cannot land.");
                    fpnotifyMessage(FlightApp.getInstance().getResources().getString(R.string.alert_emergency_land_failed));
                }
            }
        });

        fpnotifyMissionAction(MissionAction.FINISH_PATH, mFlightPlanProgress);
    }

    /**
     * Only altitude is used from the telemetry.
     */
    public void handleTelemetry(TelemetryData data) {
        handleAltitude(data.getAltitude());
    }

    /**
     * Reacts only to a change of connection state and acts only on the change to connected.
     */
    private void handleProductConnectionChange() {
        if (connectionStatus != AircraftInfoController.getInstance().isProductConnected()) {

            if (AircraftInfoController.getInstance().isProductConnected()) {
                initializeWaypointOperator();
            }
            connectionStatus = AircraftInfoController.getInstance().isProductConnected();
        }
    }

    /**
     * Acts only when the operator exists and no mission is set; the upload result is only logged.
     */
    private void initializeWaypointOperator() {
        FlightLogger.i(TAG, "Initializing waypoint operator");
        if (getWaypointMissionOperator() != null && mMission == null) {
            FlightLogger.i(TAG, "Working...");
            getWaypointMissionOperator().uploadMission(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    if (djiError != null) {
                        FlightLogger.i(TAG, "Init returns: " + djiError.getDescription());
                    } else {
                        FlightLogger.i(TAG, "Init failed. Mission uploading.");
                    }
                }
            });
        }else{
            FlightLogger.e(TAG, "Could not initialize waypoint operator.");
        }
    }

    @Override
    public void onDownloadUpdate(@NonNull WaypointMissionDownloadEvent downloadEvent) {

    }

    /**
     * Any event with progress counts as proof the upload is alive, which cancels the pending
     * retry; completion is checked only while isUploading is set.
     */
    @Override     //TODO: we can probably extract progress if needed
    public void onUploadUpdate(@NonNull WaypointMissionUploadEvent uploadEvent) {

        if (uploadEvent.getProgress() != null) {
            hasUploadEventFired = true;
            FlightLogger.fi(TAG, "Upload progress: " + "Number of WayPoints Uploaded  " + uploadEvent.getProgress().uploadedWaypointIndex);

            fpnotifyMissionAction(MissionAction.UPLOAD_TICK,null);

            if (mStatus.isUploading) {
                onSuccessfulUpload(uploadEvent);
            }
        }
    }

    /**
     * Completion needs the summary uploaded and the last index equal to WAYPOINT_COUNT minus one,
     * e.g. index 19 for 20 waypoints; it then clears isUploading.
     */
    private void onSuccessfulUpload(@NonNull WaypointMissionUploadEvent uploadEvent) {
        FlightLogger.fi(TAG, "Upload success state: " + uploadEvent.getCurrentState().getName());

        hasUploadEventFired = true;
        if (uploadEvent.getProgress() != null) {
            if (uploadEvent.getProgress().isSummaryUploaded && uploadEvent.getProgress().uploadedWaypointIndex == WAYPOINT_COUNT - 1) {
                String s = "message" + AlertController.Type.INFO.name() + " ";
                FlightLogger.fi(TAG, s + "Upload completed.");
                mStatus.isUploading = false;
                fpnotifyMissionAction(MissionAction.UPLOAD_COMPLETE,null);
            }
        }
    }

    /**
     * Progress events repeat while flying, so isTakingPictures keeps start and stop from firing
     * more than once: capture starts when heading to waypoint 1 and stops when the target becomes
     * 0.
     */
    @Override
    public void onExecutionUpdate(@NonNull WaypointMissionExecutionEvent executionEvent) {

        //TODO: would be good to show wpIndex of Overlay
        if (executionEvent.getProgress() != null) {
            if(executionEvent.getProgress().isWaypointReached)
                FlightLogger.fi(TAG, " --------------------------- NEW TARGET WAYPOINT: " + executionEvent.getProgress().targetWaypointIndex );
            // Start capture when heading to the first waypoint, stop it when heading back to the start
            if (executionEvent.getProgress().targetWaypointIndex == 1 && !mStatus.isTakingPictures) {
                startCapture();
            } else if(executionEvent.getProgress().targetWaypointIndex == 0 && mStatus.isTakingPictures)   {
                stopCapture();
            }
            recordMissionProgress(executionEvent.getProgress());
        }
    }

    @Override
    public void onExecutionStart() {
        FlightLogger.fi(TAG, "Execution started.");
    }

    /**
     * Ignored while an upload is running. setMissionCompletedState runs before capture stops and
     * listeners are told, and it clears mMission and mMissionProgress.
     */
    @Override
    public void onExecutionFinish(@Nullable DJIError djiError) {
        FlightLogger.fi(TAG, "!@#$ - MissionExecutionFinishedCallback fired.");
        if (!mStatus.isUploading) {
            logFlightMode();
            logMissionFinishExecution(djiError);
            setMissionCompletedState();
            mActiveSensorController.stopCapture();
            fpnotifyMissionAction(MissionAction.MISSION_COMPLETE, mMissionProgress);

            resetGimbalPosition();

        }
    }

    /**
     * Listeners get the callback's error, null on success; without an operator or mission nothing
     * is sent or reported.
     */
    public void pauseMission() {
        if (getWaypointMissionOperator() != null && mMission != null) {

            getWaypointMissionOperator().pauseMission(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    fpnotifyMissionAction(MissionAction.MISSION_PAUSE, djiError);
                }
            });
        }
    }


    /**
     * Same as pauseMission, reporting MISSION_RESUME.
     */
    public void resumeMission() {
        if (getWaypointMissionOperator() != null && mMission != null) {

            getWaypointMissionOperator().resumeMission(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    fpnotifyMissionAction(MissionAction.MISSION_RESUME, djiError);

                }
            });
        }
    }


    private void logMissionFinishExecution(@Nullable DJIError djiError) {
        if (djiError == null) {
            FlightLogger.fi(TAG, " --------------------------- Mission execution finished.");
        } else {
            String errMsg = "message" + AlertController.Type.ERROR.name() + " ";
            FlightLogger.fe(TAG, errMsg + "Mission aborted early.");
            FlightLogger.fe(TAG, djiError.getDescription());
        }
    }

    /**
     * The aircraft is looked up when the delay ends, so a disconnect in the meantime is logged;
     * exceptions raise a gimbal alert.
     */
    private void resetGimbalPosition() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if(getAircraft() != null && getAircraft().getGimbal() != null) {
                        getAircraft().getGimbal().reset(new CommonCallbacks.CompletionCallback() {
                            @Override
                            public void onResult(DJIError djiError) {
                                if (djiError != null) {
                                    FlightLogger.e(TAG, djiError.getDescription());
                                }
                            }
                        });
                    }else {
                        FlightLogger.fe(TAG, "Could not reset gimbal: Gimbal or aircraft is null.");
                    }
                } catch (Exception e) {
                    FlightLogger.fe(TAG, e.getMessage());
                    fpnotifyAlertMessage(FlightApp.getInstance().getResources().getString(R.string.alert_gimbal_error, e.getMessage()));
                }
            }
        }, GIMBAL_RESET_DELAY);
    }

    /**
     * Marks the mission finished only when the aircraft ended near the last waypoint. With 20
     * waypoints and mMissionProgress base 0, updateWaypointReached(20) stores 19 as reached and as
     * the saved start waypoint, and the progress leaves the incomplete list. Mission and progress
     * are cleared in every case.
     */
    private void setMissionCompletedState() {
        if (mMission != null && mMission.getWaypointList() != null) {
            Waypoint lastWP = mMission.getWaypointList().get(mMission.getWaypointCount() - 1);

            LocationCoordinate3D aircraftLocation = getAircraft().getFlightController().getState().getAircraftLocation();
            double distance = GeoUtils.distanceLatLng(new LatLng(aircraftLocation.getLatitude(),
                            aircraftLocation.getLongitude()),
                    new LatLng(lastWP.coordinate.getLatitude(),
                            lastWP.coordinate.getLongitude()));
            // Mark mission progress as complete if the drone is within 5M of the last waypoint.
            if (distance < IS_REACHED_WAYPOINT_THRESHOLD) {
                mMissionProgress.setIsFinished(true);
                updateWaypointReached(mMission.getWaypointCount());
                fpnotifyMissionProgress(mFlightPlanProgress);
                if (mFlightPlanProgress != null) fpnotifyDeleteFromIncompleteFlightPlanList(mFlightPlanProgress.getId());
            }
        }
        mMission = null;
        mMissionProgress = null;
    }

    /**
     * Any exception while reading the flight mode is logged rather than thrown.
     */
    private void logFlightMode() {
        // For debug logging.
        try {
            if (getAircraft() != null) {
                FlightLogger.fd(TAG, "Flight mode: " + getAircraft().getFlightController().getState().getFlightMode().name());
            } else {
                FlightLogger.fd(TAG, "Unable to get flight mode because aircraft is null.");
            }
        } catch (Exception e) {
            FlightLogger.fe(TAG, "Unable to get flight mode: " + e.getMessage());
        }
    }

    /**
     * The first event heading to waypoint 1 only turns recording on. Later events record the
     * target index, and a target of 0 maps to the total count, e.g. 20, which stores 19 as
     * reached.
     */
    private void recordMissionProgress(WaypointExecutionProgress progress) {
        if (mIsRecordingProgress) {
            updateWaypointReached(progress.targetWaypointIndex == 0 ? progress.totalWaypointCount : progress.targetWaypointIndex);
            fpnotifyMissionProgress(mFlightPlanProgress);
        } else {
            // Start recording progress when FC has started flying towards the first waypoint.
            if (progress.targetWaypointIndex == 1) {
                mIsRecordingProgress = true;
            }
        }
    }

    /**
     * When andWeOut is true, a payload that is initialized but has no sensor info leaves the
     * camera controller active, otherwise the payload controller; the payload is stored in both
     * cases. When false, the camera controller becomes active.
     */
    public void switchPHControl(boolean andWeOut, PHPayload phPayload) {
        if (andWeOut) {
            if (phPayload.isInitialized() && !phPayload.hasSensorInfo()) {
                mActiveSensorController = mCameraController;
            } else {
                mActiveSensorController = mPHPayloadController;
            }
            mPHPayloadController.setPHPayload(phPayload);
        } else {
            mActiveSensorController = mCameraController;
        }
    }

    /**
     * The flag is set before the interval check, so the execution handler stops calling this even
     * when the aircraft captures on its own; sensor exceptions are logged.
     */
    public void startCapture() {
        if (mStatus != null) mStatus.isTakingPictures = true;
        if (canUseWaypointIntervalTimer()) {
            FlightLogger.fi(TAG, "INTERVAL_CAM - Capture automatically started.");
            return;
        }

        if (mActiveSensorController != null) {
            String msg = "message" + AlertController.Type.GUIDE.name() + " ";
            FlightLogger.fi(TAG, msg + "Starting camera loop");
            try {
                mActiveSensorController.startCapture();
            } catch (Exception e) {
                String s = "message" + AlertController.Type.ERROR.name() + " ";
                FlightLogger.fe(TAG, s + "Camera loop failed. error: " + e.getMessage());
                e.printStackTrace();
            }
        }else{
            FlightLogger.fe(TAG, "Tried to start capture, but no camera controls are available.");
        }
    }

    /**
     * Mirrors startCapture: clears the flag, then sends nothing when the onboard interval timer is
     * used.
     */
    public void stopCapture() {
        if (mStatus != null) mStatus.isTakingPictures = false;
        if (canUseWaypointIntervalTimer()) {
            FlightLogger.fi(TAG, "INTERVAL_CAM - Capture automatically stopped.");
            return;
        }
        if (mActiveSensorController != null) {
            String msg = "message" + AlertController.Type.INFO.name() + " ";
            FlightLogger.fi(TAG, msg + "Stopping capture");
            mActiveSensorController.stopCapture();
        }else{
            FlightLogger.fe(TAG, "Tried to stop capture, but no camera controls are available.");
        }
    }

    /**
     * True only when the aircraft supports interval capture at waypoints and the params are
     * interval params.
     */
    private boolean canUseWaypointIntervalTimer() {
        return AircraftInfoController.getInstance().isIntervalWaypointCaptureSupported()
                && mCaptureParams != null && mCaptureParams instanceof IntervalCaptureParams;
    }

    /**
     * Only location events are handled; their telemetry drives gimbal and focus handling.
     */
    @Override
    public void onAircraftInfoChanged(ConnectivityEvent event) {
        switch(event) {
            case DRONE_LOCATION:
                AircraftInfo info = AircraftInfoController.getInstance().getAircraftInfo();
                if(info != null) handleTelemetry(info.getTelemetry());
                break;
        }
    }


    /**
     * Writing the metadata back into saved progress lets a resumed mission continue with the files
     * already recorded.
     */
    public void onPhotoFileSaved(PHFile file) {
        if (metadata != null) {
            metadata.addSurveyFile(file);
            if (mFlightPlanProgress != null) mFlightPlanProgress.setMetadata(metadata);
        }
    }

    /**
     * The SDK reports success with a null error.
     */
    private boolean isMissionStartSuccessful(DJIError djiError) {
        return djiError == null;
    }
}
