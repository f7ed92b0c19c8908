/*
 * Drives the aircraft camera through the DJI SDK. It configures photo or video capture, starts and
 * stops shooting with a bounded number of timeout retries, and reports saved files and operation
 * results to a single CameraStateListener. Setup sends mode, file format, ratio and exposure
 * settings as chained asynchronous SDK calls, and some of them are applied after a fixed delay on
 * a main-thread Handler. For precision GPS capture, makeTriggerList lays out evenly spaced trigger
 * points along each waypoint-to-waypoint transect, updateTargetWaypoint picks the active transect,
 * and checkTriggerDistanceAndHeading fires single shots from telemetry. The running flag is shared
 * by the start and stop calls and by the recording-state events from AircraftInfoController.
 */
package com.pelbetix.inflightmobile.flightcontrol.controller;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.aircraft.model.AircraftInfo;
import com.pelbetix.inflightmobile.aircraft.model.CameraInfo;
import com.pelbetix.inflightmobile.api.model.PHFile;
import com.pelbetix.inflightmobile.api.model.VideoFile;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.connectivity.ConnectivityEvent;
import com.pelbetix.inflightmobile.connectivity.interfaces.IConnectionObserver;
import com.pelbetix.inflightmobile.flightcontrol.enums.CameraOperation;
import com.pelbetix.inflightmobile.flightcontrol.interfaces.CameraStateListener;
import com.pelbetix.inflightmobile.flightcontrol.model.CameraPreset;
import com.pelbetix.inflightmobile.flightcontrol.model.FlightTransect;
import com.pelbetix.inflightmobile.flightcontrol.model.capture.CameraCaptureParams;
import com.pelbetix.inflightmobile.flightcontrol.model.capture.CaptureMode;
import com.pelbetix.inflightmobile.flightcontrol.model.capture.IntervalCaptureParams;
import com.pelbetix.inflightmobile.flightcontrol.model.capture.PhotoCaptureMethod;
import com.pelbetix.inflightmobile.flightcontrol.model.capture.PrecisionCaptureParams;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.CameraProperties;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.ui.controller.AlertController;
import com.pelbetix.inflightmobile.util.CameraSettingsUtil;
import com.pelbetix.inflightmobile.util.GeoUtils;
import com.pelbetix.inflightmobile.util.SDKUtils;
import com.pelbetix.inflightmobile.util.enums.SurveyType;

import dji.common.camera.FocusAssistantSettings;
import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SettingsDefinitions;
import dji.common.camera.WhiteBalance;
import dji.common.error.DJICameraError;
import dji.common.error.DJIError;
import dji.common.mission.waypoint.Waypoint;
import dji.common.product.Model;
import dji.common.util.CommonCallbacks;
import dji.sdk.camera.Camera;
import dji.sdk.camera.Capabilities;
import dji.sdk.media.MediaFile;
import dji.sdk.products.Aircraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for the drones camera.  Handles the camera photo setting, as well as the camera state.
 */
public class CameraController extends SensorController implements IConnectionObserver {

    /**
     * Starting value of mTargetIndex before any transect is chosen. Transects are numbered from 1
     * (their end waypoint index), so this value never equals a transect's target index.
     */
    private static int NO_TARGET = 0;

    /**
     * Value of mTriggerIndex once the last trigger of the current transect has fired.
     * checkTriggerDistanceAndHeading skips distance checks while the index holds it, until
     * updateTargetWaypoint selects the next transect.
     */
    private static int NO_TRIGGER = -1;

    /**
     * Written to mTravelDist after every fired trigger. Because it is not positive, the next
     * telemetry update starts tracking the distance to the new trigger afresh instead of comparing
     * against the old minimum.
     */
    private static double NO_TRAVEL = -1;

    /**
     * Starting value of mTravelDist, in meters. Because it is positive, the first update compares
     * against it. A first trigger closer than 30 m starts being tracked. One 30 m or more away
     * stays untracked until it comes closer, unless it already lies more than the heading
     * threshold off course, in which case it fires at once.
     */
    private static double DEFAULT_TRAVEL_DISTANCE = 30.0;

    /**
     * Degrees between the aircraft heading and the bearing to the trigger. Above this value the
     * trigger lies behind the aircraft and counts as passed, so the camera fires even though the
     * trigger was never reached exactly.
     */
    private static double TRIGGER_HEADING_THRESHOLD = 90.0;

    /**
     * How long (in milliseconds) to wait for the camera to process settings before value confirmation
     */
    public static long CAMERA_WAIT_TIME = 2000;

    /**
     * Returned by calculateExampleUpdateRate when the field-of-view lookup or the arithmetic
     * throws.
     */
    public static long NO_UPDATE = 0;

    // Minimum update rate when precision-triggering.
    public static long MIN_UPDATE_RATE_PRECISION = 3000;

    // All other update rate determinations.
    public static long MIN_UPDATE_RATE = 2000;

    private static final String TAG = "CameraController";

    /**
     * Preset name kept only for setPreset and getPreset; this class never applies it to the
     * camera.
     */
    private String preset = "Auto";

    /**
     * Cached exposure compensation text, filled asynchronously by getExposureCompensationMode.
     * Until a read succeeds, the getter returns this initial value.
     */
    private String exposureValueFromCamera = "0.0";

    /**
     * Cached shutter speed text, filled asynchronously by getShutterValue; it keeps this initial
     * value until a read succeeds.
     */
    private String shutterValues = "1/1250";

    /**
     * Cached aperture number, filled asynchronously by getApertureValue; it keeps this initial
     * value until a read succeeds.
     */
    private double apertureValueFromCamera = 2.8;

    /**
     * Last camera display name seen by getCameraDisplayName or doesUserPrefMatchCamera. It keeps
     * its old value when the camera disconnects.
     */
    private String cameraName;

    /**
     * Focal length of the matched camera properties, as text. Only doesUserPrefMatchCamera sets
     * it.
     */
    private String focalLength;

    /**
     * Lens description read by fetchLensInfo. It stays null until that asynchronous read succeeds,
     * and is passed into the instance CameraProperties lookups.
     */
    private String lensName = null;

    /**
     * Maximum number of timeouts allowed before no further attempts to start recording
     */
    private static int MAX_TIMEOUT_TRIES = 3;

    /* Last media file captured.  Update callback stored here. */
    private MediaFile lastMedia = null;

    /* Drives the camera's preset wait time */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /* Distance to the current trigger tracked since the last photo */
    private double mTravelDist = DEFAULT_TRAVEL_DISTANCE;

    /* Preload the trigger distance to eliminate the need to calculate the same value repeatedly. */
    private double mTriggerDist;

    /* Indicates whether or not the controller thinks the camera is currently capturing. */
    private boolean mIsRunning = false;

    /* Indicates whether a file format has been set successfully. */
    private boolean mIsFileFormatSet = false;

    /* Dictates whether the user can set the focus target. */
    private boolean mCanUserFocus = true;

    /* List of transects to be executed this mission. */
    private List<FlightTransect> mTransectList = new ArrayList<>();

    /* Transect we are currently following. */
    private FlightTransect mCurrentTransect = null;

    /* Index of the next camera trigger. */
    private int mTriggerIndex = NO_TRIGGER;

    /* Index of the waypoint we are currently targeting. */
    private int mTargetIndex = NO_TARGET;

    /* Current capture mode */
    private CaptureMode mCaptureMode = CaptureMode.PHOTO;

    /* Holds booleans for camera data */
    private CameraStatus mCameraStatus = new CameraStatus();

    /* Camera capture params */
    private CameraCaptureParams mCaptureParams = null;

    /* Which method is the camera using to capture photos.  For single shot vs. hardware-triggered */
    private PhotoCaptureMethod mPhotoCaptureMethod;

    /* The listener to which all camera events are sent */
    private CameraStateListener mListener = null;

    /**
     * Subscribes only to camera recording-state events, so that onAircraftInfoChanged can keep
     * mIsRunning in step with what the aircraft reports.
     */
    public CameraController() {
        super();

        AircraftInfoController.getInstance().registerObserverForEvents(
                this, ConnectivityEvent.CAMERA_RECORDING_STATE
        );
    }

    /**
     * Calculates the update rate for the current set of conditions.
     *
     * @param curSpeed    current speed of the aircraft
     * @param camera      current selected camera properties
     * @param planParams  current plan params
     */
    public static long calculateExampleUpdateRate(float curSpeed, CameraProperties camera, FlightPlanParams planParams) {
        FlightLogger.i(TAG, "CEUR - Speed: " + curSpeed + " / vOverlap: " + planParams.getvOverlap() + " / props: " + camera.getDisplayName());
        try {
            // The footprint is the vertical field of view at the orbit radius when one is set, and
            // at the altitude when the radius is 0. Shortening it by the vertical overlap gives
            // the distance between shots, and dividing by speed gives the time between them.
            // Example: a 50 m footprint at 80% overlap leaves 10 m; at 5 m/s that is 2 s, returned
            // as 2000 ms.
            double expectedFov = planParams.getRadius() == 0 ? camera.getFieldOfView(planParams.getAlt())[CameraProperties.INDEX_FOV_VERTICAL] : camera.getFieldOfView(planParams.getRadius())[CameraProperties.INDEX_FOV_VERTICAL];
            // Account for camera overlap from flight plan params
            double travelDist = expectedFov * (1.0 - ((double)planParams.getvOverlap()/100.0));
            FlightLogger.e(TAG, "New travel distance: " + travelDist + "m");
            // With a speed of zero and a positive distance, the division gives infinity, and the
            // long cast turns that into Long.MAX_VALUE.
            long updateRate = (long)((travelDist / curSpeed) * 1000.0);
            FlightLogger.e(TAG, "New update rate: " + updateRate + "ms");
            return updateRate;
        } catch (Exception e) {
            FlightLogger.e(TAG, "exception: " + e.getMessage());
            e.printStackTrace();
        }
        // Only reached after an exception; a successful computation returns inside the try.
        return NO_UPDATE;
    }

    /**
     * Creates the capture params for the mission based on speed, overlap, and altitude
     */
    public static CameraCaptureParams makeParamsForMission(FlightPlan plan, CameraProperties activeCam, Model model) {
        // Plans of type 200 use the horizontal field of view at the radius
        double expectedFov =
                plan.getType() == SurveyType.SINGLE_ORBIT ? activeCam.getFieldOfView(plan.getParams().getRadius())[CameraProperties.INDEX_FOV_HORIZONTAL] : activeCam.getFieldOfView(plan.getParams().getAlt())[CameraProperties.INDEX_FOV_VERTICAL];
        // The overlap is a percentage, so 80 leaves 20% of the footprint as the spacing between
        // triggers.
        int overlap = plan.getParams().getvOverlap();
        // The mission speed is rounded to a whole number of m/s before it is compared, so a plan
        // speed of 4.6 is treated as 5.
        int targetSpeed = Math.round(plan.getParams().getMissionSpeed());
        double triggerDist = expectedFov * (1.0 - ((double)overlap/100));
        // First, go by the expected fastest capture rate allowed by the camera, then adjust accordingly.
        double interval = activeCam.getMinimumSupportedInterval();
        double speed = triggerDist / interval;
        FlightLogger.fd(TAG, "Calculated speed: " + speed + " m/s -- Interval: " + interval + " seconds");
        // Each extra second lowers the ground speed until it no longer exceeds the target.
        // Example: a 20 m spacing with a 2 s minimum gives 10 m/s; for a 5 m/s target the interval
        // becomes 3 s (6.67 m/s) and then 4 s (5 m/s), where the loop stops.
        while(speed > (double)targetSpeed) {
            interval++;
            speed = triggerDist / interval;
            FlightLogger.fd(TAG, "Calculated speed: " + speed + " m/s -- Interval: " + interval + " seconds");
        }
        // The capture method depends on both the camera name and the aircraft model, so the same
        // camera can get different params on different aircraft.
        PhotoCaptureMethod captureMethod = SDKUtils.getPhotoCaptureMethod(
                activeCam.getDisplayName(), model
        );
        switch(captureMethod) {
            case INTERVAL:
            case ONBOARD_INTERVAL:
            case ONBOARD_DISTANCE:
                // The three interval-style methods share one params type. The cast to int drops
                // any fractional part of the interval, so 2.5 s is stored as 2 s.
                return new IntervalCaptureParams((int)interval, speed, triggerDist);
            case PRECISION_GPS:
                // Precision capture keeps only speed and spacing; the shots are placed by position
                // rather than by time.
                return new PrecisionCaptureParams(speed, triggerDist);
            default:
                // Any other method yields null, so callers must be ready for a missing params
                // object.
                FlightLogger.fe(TAG, "Failed to generate params for mission - capture method " + captureMethod.name() + " not supported.");
                return null;
        }
    }

    /**
     * Returns the {@link CameraProperties} instance that matches the aircraft's camera name
     *
     * @param io  application context
     * @return {@link CameraProperties} for the current aircraft
     */
    public static CameraProperties getCameraPropertiesForAircraft(Context io, Aircraft aircraftInstance) {
        // The lookup uses the display name only, with no lens. A null aircraft, or any exception
        // while reading the camera, falls back to properties built from null settings.
        if(aircraftInstance != null) {
            try {
                String cameraName = aircraftInstance.getCamera().getDisplayName();
                FlightLogger.fd(TAG, "Getting properties for camera: " + cameraName);
                return CameraProperties.makeCameraPropsFromSettings(cameraName, null, null);
            } catch (Exception e) {
                FlightLogger.fe(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
        return CameraProperties.makeCameraPropsFromSettings(null, null, null);
    }

    /**
     * Returns the {@link CameraProperties} instance that matches the aircraft's camera name
     *
     * @param aircraftInstance instance of the specific aircraft used
     * @return {@link CameraProperties} for the current aircraft
     */
    public CameraProperties getCameraPropertiesForAircraft(Aircraft aircraftInstance) {
        // Unlike the static overload, this passes lensName, so the result depends on whether
        // fetchLensInfo has already completed.
        if(aircraftInstance != null) {
            try {
                String cameraName = aircraftInstance.getCamera().getDisplayName();
                FlightLogger.fi(TAG, "Getting properties for camera: " + cameraName);
                return CameraProperties.makeCameraPropsFromSettings(cameraName, lensName, null);
            } catch (Exception e) {
                FlightLogger.fe(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
        return CameraProperties.makeCameraPropsFromSettings(null, null, null);
    }

    /**
     * Sets up a callback to implement when a new file is captured.
     */
    public void setupNewFileCallback() {
        // Installs, or replaces, the camera's media-file callback; setupCamera calls this after
        // every setup. Every new file is stored in lastMedia for logFileSize, but only MP4, JPEG
        // and TIFF files are reported to the listener. With no camera connected, nothing is
        // registered.
        if(getCamera() != null) {
            getCamera().setMediaFileCallback(new MediaFile.Callback() {
                @Override
                public void onNewFile(@NonNull MediaFile file) {
                    FlightLogger.i(TAG, "MediaFileCallback: " + file.getFileName() + "/" + file.getFileSize() + "B");
                    FlightLogger.i(TAG, "Duration: " + file.getDurationInSeconds() + ", Created " + file.getDateCreated());
                    lastMedia = file;
                    // A finished video produces VIDEO_SAVED, carrying the name, the size and the
                    // duration truncated to whole seconds.
                    if(file.getMediaType() == MediaFile.MediaType.MP4) {
                        VideoFile videoFile = new VideoFile(
                                file.getFileName(), file.getFileSize(), (long) file.getDurationInSeconds()
                        );
                        if(mListener != null)
                            mListener.handleCameraOperationComplete(
                                    CameraOperation.VIDEO_SAVED, true, videoFile
                            );
                        AircraftInfo aircraftInfo = AircraftInfoController.getInstance().getAircraftInfo();
                        // Stop recording if SD card is full
                        if(aircraftInfo != null && aircraftInfo.getCameraInfo().isSdCardFull() && mListener != null) {
                            mListener.handleCameraOperationComplete(CameraOperation.VIDEO_STOP,true, null);
                        }
                    } else if (file.getMediaType() == MediaFile.MediaType.JPEG ||  // Must deal with inconsistent DJI file extension handling.
                            file.getMediaType() == MediaFile.MediaType.TIFF) {
                        // TextUtils.replace swaps each occurrence of "jpeg" in the name for "jpg".
                        // A name ending in .jpeg is therefore reported ending in .jpg, and TIFF
                        // names pass through unchanged.
                        String formattedName = TextUtils.replace(file.getFileName(), new String[]{"jpeg"}, new String[]{"jpg"}).toString();
                        PHFile phFile = new PHFile(formattedName, file.getFileSize());
                        if(mListener != null)
                            mListener.handleCameraOperationComplete(
                                    CameraOperation.PHOTO_SAVED, true, phFile
                            );
                    }
                }
            });
        }
    }


    //******** Triggerring, Precising, and Shooting ********//

    /**
     * Constructs a list of all triggers to be hit during the mission, indexed by waypoint.  This method is expensive,
     * so calling it during the mission is possible but not encouraged.
     * @param aircraftInstance instance of the specific aircraft used
     * @param waypoints List of waypoints in the mission
     * @param fpParams Flight plan params holding the overlap and altitude.
     */
    public void makeTriggerList(Aircraft aircraftInstance, List<Waypoint> waypoints, FlightPlanParams fpParams) {

        // Clearing first means a repeat call replaces the plan instead of appending to it. With a
        // null list or fewer than two waypoints, the transect list ends up empty.
        mTransectList.clear();

        // Get the overlap value
        int overlap = fpParams.getvOverlap();
        // Get the vertical camera fov at the plan altitude
        double expectedFov = this.getCameraPropertiesForAircraft(aircraftInstance).getFieldOfView(fpParams.getAlt())[CameraProperties.INDEX_FOV_VERTICAL];
        //Find the distance between the triggers.
        mTriggerDist = expectedFov * (1.0 - ((double)overlap/100.0));

        // Used only for the log line. It starts at 1 and counts every trigger added, including
        // each transect's end point.
        int numTriggers = 1;

        if(waypoints != null) {
            LatLng start;
            LatLng end;
            // Each pair of consecutive waypoints becomes one transect, numbered i+1, which is the
            // index of its end waypoint. updateTargetWaypoint relies on that numbering when it
            // looks up transect targetIndex-1.
            for (int i = 0; i < waypoints.size() - 1; i++) {
                if (i == waypoints.size() - 1)
                    continue;

                start = new LatLng(waypoints.get(i).coordinate.getLatitude(), waypoints.get(i).coordinate.getLongitude());
                end = new LatLng(waypoints.get(i + 1).coordinate.getLatitude(), waypoints.get(i + 1).coordinate.getLongitude());

                // Mantain a list of photos for each transect
                FlightTransect currentTransect = new FlightTransect(i+1, start, end);

                // Calculate bearing between the two waypoints
                double heading = GeoUtils.getBearing(start, end);
                // The first trigger is one spacing past the start waypoint; the start point itself
                // gets no trigger of its own.
                LatLng nextPoint = GeoUtils.destPoint(start, heading, mTriggerDist);

                // Mark photo locations along transect for Precision/Interval shoots
                while (GeoUtils.distanceLatLng(nextPoint, end) > mTriggerDist) {
                    currentTransect.addTrigger(nextPoint);
                    numTriggers++;
                    // The bearing is recomputed toward the end point at every step, so each new
                    // point is aimed at the end waypoint rather than carried along the first
                    // bearing.
                    heading = GeoUtils.getBearing(nextPoint, end);
                    nextPoint = GeoUtils.destPoint(nextPoint, heading, mTriggerDist);
                }
                // Every transect therefore has at least one trigger, its end point. That last gap
                // can be shorter than the full spacing, but never longer.
                currentTransect.addTrigger(end);
                numTriggers++;

                mTransectList.add(currentTransect);
            }
            FlightLogger.fi(TAG, "Camera triggers generated: " + numTriggers);
        }
    }

    /**
     * Adjusts the waypoints we are seeking when a trigger is missed.
     */
    private void resetTriggersForCurrentTransect(LatLng curPos) {
        // Rebuilds the remaining triggers of the current transect from curPos, using the same
        // spacing as makeTriggerList. As there, the first trigger sits one trigger distance past
        // curPos, which has just been photographed.
        // mCurrentTransect must be set before this is called.
        List<LatLng> newTriggers = new ArrayList<>();
        LatLng end = mCurrentTransect.getEndWaypoint();
        LatLng nextPoint = GeoUtils.destPoint(curPos, GeoUtils.getBearing(curPos, end), mTriggerDist);

        double heading;
        // Mark photo locations along transect for Precision/Interval shoots
        while (GeoUtils.distanceLatLng(nextPoint, end) > mTriggerDist) {
            newTriggers.add(nextPoint);
            heading = GeoUtils.getBearing(nextPoint, end);
            nextPoint = GeoUtils.destPoint(nextPoint, heading, mTriggerDist);
        }
        newTriggers.add(end);
        // Determine whether we are still in the transect we called the picture on
        if(mTargetIndex == mCurrentTransect.getTargetWaypointIndex()) {
            FlightLogger.fd(TAG, "~~~ Picture taken late; updating trigger locations.");
            // Restart at the first rebuilt trigger.
            mTriggerIndex = 0;
            mCurrentTransect.clearTriggers();
            mCurrentTransect.addTriggers(newTriggers);
        } else {
            FlightLogger.fd(TAG, "~~~ Picture taken late, but at end of transect. Not updating triggers.");
        }
    }

    /**
     * Checks if a photo is being taken. Starts capture if not busy.
     *    (1) First, check if a photo is being taken.  If it is, flag the trigger as missed.
     *    (2) Check if we missed making a photo, and if so, reset the triggers from this position.
     *
     * @param curPos The most recent position we've received from the drone.
     */
    private void takePicture(final LatLng curPos) {
        // A shot is taken only when a camera is present and not busy. Otherwise the missed flag is
        // raised, so the next precision telemetry update comes back here with the current
        // position.
        if(getCamera() != null && !mCameraStatus.isBusy()) {

            // (1) Set that we are taking a photo
            final int busyRequest = mCameraStatus.setBusy();

            FlightLogger.fi(TAG, "~~~~~ Taking picture.");
            // Method should handle the case that we did not get the trigger step in
            if(mCameraStatus.didMissTrigger()) {
                mCameraStatus.setDidMissTrigger(false);
                if(curPos != null && mCurrentTransect != null)
                    resetTriggersForCurrentTransect(curPos);
            }
            // The camera stays marked busy until the SDK result reaches onSingleShotPhotoResult.
            startSinglePhotoShoot(busyRequest);
        } else
            mCameraStatus.setDidMissTrigger(true);
    }

    /**
     * Wrapper method for starting a single photo shoot so we can log the time the photo started.
     */
    private void startSinglePhotoShoot(final int busyRequest) {
        if(getCamera() != null) {
            getCamera().startShootPhoto(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    onSingleShotPhotoResult(djiError, busyRequest);
                }
            });
        }
    }

    /**
     * Handles the logging done when a camera shoot operation is finished
     * @param djiError    error of the shoot operation, null on success
     * @param busyRequest request id returned when the camera was set busy
     */
    private void onSingleShotPhotoResult(DJIError djiError, int busyRequest) {
        // The camera is freed on success and on failure alike. On failure the missed flag makes
        // the next precision telemetry update retry the shot and respace the triggers.
        mCameraStatus.setFree(busyRequest);
        if(djiError == null) {
            FlightLogger.fi(TAG, "message" + AlertController.Type.GUIDE.name() + " ~~~~~ Picture taken.");
        } else {
            mCameraStatus.setDidMissTrigger(true);
            FlightLogger.fd(TAG, "~~~ Error message: " + djiError.getDescription());
            FlightLogger.fd(TAG, "~~~ Trying to reshoot photo when camera is ready.");
        }
    }

    /**
     * Simple inline method for an unknown location capture - for SHOOT_SINGLE test case.
     */
    private void takePicture() {
        // Without a position, a missed-trigger retry still shoots, but it cannot respace the
        // remaining triggers.
        takePicture(null);
    }

/***************** Camera Configuration *****************/

    /**
     * Sets the camera to the given capture mode.
     *
     * @param mode    {VIDEO, PHOTO}
     */
    private void setCaptureMode(final CaptureMode mode) {
        // The mode change is only logged. The setup steps that follow are sent right away, without
        // waiting for this result.
        if(getCamera() != null) {
            switch (mode) {
                case PHOTO: {
                    getCamera().setMode(SettingsDefinitions.CameraMode.SHOOT_PHOTO, new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError error) {
                            if(error == null) {
                                FlightLogger.fi(TAG, "Camera mode set to shoot photos.");
                            } else {
                                FlightLogger.fe(TAG, "Camera mode not set: " + error.getDescription());
                            }
                        }
                    });
                }
                break;
                case VIDEO: {
                    getCamera().setMode(SettingsDefinitions.CameraMode.RECORD_VIDEO, new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError error) {
                            if(error == null) {
                                FlightLogger.fi(TAG, "Camera mode set to record video.");
                            } else {
                                FlightLogger.fe(TAG, "Camera mode not set: " + error.getDescription() );
                            }
                        }
                    });
                }
                break;
            }
        } else {
            FlightLogger.fe(TAG, "Tried to set capture mode, but camera is null.");
        }
    }

    /**
     * Sets the file format the camera will use to store files.
     * @param mode  Determines if the file format is for photos or video (all video is .mp4)
     */
    private void setFileFormat(final CaptureMode mode) {
        // mIsFileFormatSet becomes true at the first success of any format and is never cleared
        // here, so only that first success is logged.
        if (getCamera() != null) {
            switch (mode) {
                case PHOTO: {
                    // All cameras except the XT thermal camera store JPEG
                    if(!Camera.DisplayNameXT.equals(getCamera().getDisplayName())) {
                        getCamera().setPhotoFileFormat(SettingsDefinitions.PhotoFileFormat.JPEG, new CommonCallbacks.CompletionCallback() {
                            @Override
                            public void onResult(DJIError djiError) {
                                if (djiError == null) {
                                    if (!mIsFileFormatSet) {
                                        mIsFileFormatSet = true;
                                        FlightLogger.fe(TAG, "Set photo format.");
                                    }
                                }
                            }
                        });
                    } else {
                        // The XT thermal camera stores 14-bit TIFF
                        getCamera().setPhotoFileFormat(SettingsDefinitions.PhotoFileFormat.TIFF_14_BIT, new CommonCallbacks.CompletionCallback() {
                            @Override
                            public void onResult(DJIError djiError) {
                                if (djiError == null) {
                                    if (!mIsFileFormatSet) {
                                        mIsFileFormatSet = true;
                                        FlightLogger.fe(TAG, "Set photo format for thermal camera.");
                                    }
                                }
                            }
                        });
                    }
                }
                break;
                case VIDEO: {
                    getCamera().setVideoFileFormat(SettingsDefinitions.VideoFileFormat.MP4, new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {
                            if(djiError == null) {
                                if (!mIsFileFormatSet) {
                                    mIsFileFormatSet = true;
                                    FlightLogger.fe(TAG, "Set video format.");
                                }
                            }
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * Sets capture resolution and framerate based on available drone camera capabilities.
     */
    private void setVideoResolution() {
        if(getCamera() != null) {
            Capabilities cap = getCamera().getCapabilities();
            logCapabilities(cap);
            // The capability range is read at call time. With no capabilities, or an empty range,
            // the camera keeps its current resolution.
            ResolutionAndFrameRate[] resolutions = cap != null ? cap.videoResolutionAndFrameRateRange() : null;
            if(resolutions != null && resolutions.length > 0) {
                // The first entry of the SDK's supported range is used, whatever that entry
                // happens to be for the connected camera.
                FlightLogger.fi(TAG, "Setting video resolution to " + resolutions[0].getFrameRate().name() + "/" + resolutions[0].getResolution().name());
                getCamera().setVideoResolutionAndFrameRate(resolutions[0], new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        if(djiError == null) {
                            FlightLogger.fi(TAG, "Set video resolution successfully.");
                        } else {
                            FlightLogger.fe(TAG, "Failed to set video resolution: " + djiError.getDescription());
                        }
                    }
                });
            } else {
                FlightLogger.fe(TAG, "Could not get camera capabilities - not overriding resolution.");
            }
        }
    }

    /**
     * Logs all camera's available capabilities
     */
    private void logCapabilities(Capabilities capabilities) {
        if(capabilities != null) {
            // Only the number of entries in each range is logged, not the values themselves.
            SettingsDefinitions.CameraMode[] modes = capabilities.modeRange();
            FlightLogger.fd(TAG, "Modes available: " + (modes != null ? modes.length : "null"));
            SettingsDefinitions.ExposureMode[] exposureModes = capabilities.exposureModeRange();
            FlightLogger.fd(TAG, "Exposure modes available: " + (exposureModes != null ? exposureModes.length : "null"));
            ResolutionAndFrameRate[] resolutions = capabilities.videoResolutionAndFrameRateRange();
            FlightLogger.fd(TAG, "Framerates available: " + (resolutions != null ? resolutions.length : "null"));
        } else {
            FlightLogger.fe(TAG, "Capability check failed.");
        }
    }

    /**
     * Set the camera modes for video capture.
     */
    private void setVideoParams() {
        // Video uses PROGRAM exposure so the camera adjusts exposure by itself during recording;
        // the outcome is only logged.
        if(getCamera() != null) {
            getCamera().setExposureMode(SettingsDefinitions.ExposureMode.PROGRAM, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    if(djiError == null)
                        FlightLogger.fi(TAG, "Set exposure mode to PROGRAM for video capture.");
                    else
                        FlightLogger.fe(TAG, "Failed to set exposure mode for video capture: " + djiError.getDescription());

                }
            });
        }
    }

    /**
     * @return camera display name
     */
    public String getCameraDisplayName(){

        // Refreshes the cached name whenever a camera is connected. Without one, it returns the
        // last name cached, which is null if no camera was ever seen.
        Camera camera = getCamera();
        if (camera != null){
            cameraName = camera.getDisplayName();
        }

        return cameraName;
    }

    /**
     * Configure index numbering of files as they're written to SD card.
     */
    private void setFileIndexMode() {
        // RESET is the SDK file index mode chosen for photo setup; the result is only logged.
        if(getCamera() != null) {
            getCamera().setFileIndexMode(SettingsDefinitions.FileIndexMode.RESET, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    if (djiError == null)
                        FlightLogger.fe(TAG, "Set camera file index mode.");
                    else
                        FlightLogger.fe(TAG, "Problem setting camera file index mode: " + djiError.getDescription());
                }
            });
        }
    }

    /**
     * Set ISO for new camera modes
     */
    public void setCameraISOAuto(SettingsDefinitions.ISO iso) {
        // Applies whatever ISO value is passed in; the outcome is only logged.
        if(getCamera() != null) {
            getCamera().setISO(iso, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    if (djiError == null)
                        FlightLogger.fe(TAG, "Set camera ISO.");
                    else
                        FlightLogger.fe(TAG, "Problem setting camera ISO: " + djiError.getDescription());
                }
            });
        }
    }

    /**
     * Sets the camera's exposure compensation
     */
    public void setManualExposureMode(SettingsDefinitions.ExposureCompensation exposureValue){
        // Changes exposure compensation only; the exposure mode itself is left as it is.
        if(getCamera() != null) {
            getCamera().setExposureCompensation(exposureValue, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {

                    if (djiError == null)
                        FlightLogger.fe(TAG, "Set camera Exposure.");
                    else
                        FlightLogger.fe(TAG, "Problem setting Exposure: " + djiError.getDescription());
                }
            });
        }
    }


    /**
     * The read is asynchronous. The converted text reaches exposureValueFromCamera later, so
     * calling getExposureValueFromCamera right after this still returns the previous value. A
     * failed read leaves the cache unchanged.
     */
    public void getExposureCompensationMode(){
        if(getCamera() != null) {
            getCamera().getExposureCompensation(new CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ExposureCompensation>() {
                @Override
                public void onSuccess(SettingsDefinitions.ExposureCompensation exposureCompensation) {
                    setExposureValueFromCamera(CameraSettingsUtil.getExposureModeCamera(exposureCompensation.toString()));
                }
                @Override
                public void onFailure(DJIError djiError) {
                }
            });
        }
    }

    /**
     * Asynchronous like the other reads. The SDK value is converted by CameraSettingsUtil before
     * it is cached, and a failed read leaves the cache unchanged.
     */
    public void getShutterValue(){
        if(getCamera() != null){
            getCamera().getShutterSpeed(new CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ShutterSpeed>() {
                @Override
                public void onSuccess(SettingsDefinitions.ShutterSpeed shutterSpeed) {
                    setShutterValues(CameraSettingsUtil.getShutterSpeedFromCamera(shutterSpeed.toString()));
                }

                @Override
                public void onFailure(DJIError djiError) {

                }
            });
        }
    }

    /**
     * The aperture is converted to a number by CameraSettingsUtil when it arrives, and a failed
     * read leaves the cached value unchanged.
     */
    public void getApertureValue(){
        if(getCamera() != null ){
            getCamera().getAperture(new CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.Aperture>() {
                @Override
                public void onSuccess(SettingsDefinitions.Aperture aperture) {
                    setApertureValueFromCamera(CameraSettingsUtil.getApertureModeFromCamera(aperture.toString()));
                }

                @Override
                public void onFailure(DJIError djiError) {

                }
            });
        }
    }

    public String getShutterValues() {
        return shutterValues;
    }

    public void setShutterValues(String shutterValues) {
        this.shutterValues = shutterValues;
    }

    public double getApertureValueFromCamera() {
        return apertureValueFromCamera;
    }

    public void setApertureValueFromCamera(double apertureValueFromCamera) {
        this.apertureValueFromCamera = apertureValueFromCamera;
    }

    public String getExposureValueFromCamera() {
        return exposureValueFromCamera;
    }

    public void setExposureValueFromCamera(String exposureValueFromCamera) {
        this.exposureValueFromCamera = exposureValueFromCamera;
    }

    public void setWhiteBalance(final SettingsDefinitions.WhiteBalancePreset currentPreset){
        // Builds the white balance through the CameraPreset factory and sends it; the SDK result
        // is ignored.
        CameraPreset preset = CameraPreset.makeWhiteBalanceSettings(currentPreset);

        preset.setWhiteBalance(currentPreset);
        if(getCamera() != null){
            getCamera().setWhiteBalance(preset.getWhiteBalance(), new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {

                }
            });
        }
    }

    public void setCameraAperture(SettingsDefinitions.Aperture aperture){
        if(getCamera() != null){
            getCamera().setAperture(aperture,new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {

                }
            });
        }
    }

    public void setWhiteBalanceColorTemp(int WbColor){
        // CUSTOM with an explicit color temperature overrides any preset white balance; the result
        // is ignored.
        WhiteBalance whiteBalance = new WhiteBalance(SettingsDefinitions.WhiteBalancePreset.CUSTOM, WbColor);
        if (getCamera() != null) {
            getCamera().setWhiteBalance(whiteBalance, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {

                }
            });
        }
    }

    public String getPreset() {
        return preset;
    }

    public void setPreset(String preset) {
        this.preset = preset;
    }

    /**
     * For best results, we use the camera's own preprogrammed ratio.
     */
    private void setCameraPhotoRatio() {
        if(getCamera() != null) {
            // The aspect ratio comes from SDKUtils for the properties matching the current display
            // name, with no lens given.
            final SettingsDefinitions.PhotoAspectRatio ratio = SDKUtils.getAspectRatioForCamera(
                    CameraProperties.makeCameraPropsFromDJIDisplayName(
                            getCameraDisplayName(), null
                    )
            );
            getCamera().setPhotoAspectRatio(ratio, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    if(djiError == null)
                        FlightLogger.fe(TAG, "Set photo ratio to " + ratio.name());
                    else
                        FlightLogger.fe(TAG, "Problem setting photo ratio: " + djiError.getDescription());
                }
            });
        }
    }

    /**
     * Sets the camera shutter speed.
     * @param camShutter the camera shutterSpeed set
     */
    public void setShutterSpeed(SettingsDefinitions.ShutterSpeed camShutter) {
        // Sends the given shutter speed; the result is only logged.
        if(getCamera() != null) {
            getCamera().setShutterSpeed(camShutter, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    if(djiError == null)
                        FlightLogger.fe(TAG, "Set photo ratio.");
                    else
                        FlightLogger.fe(TAG, "Problem setting photo ratio: " + djiError.getDescription());
                }
            });
        }
    }

    /**
     * Set the camera that the user sets as a preference
     * @param fpParams    The flight plan params holding the selected preset index
     */
    public void setCameraSettingsAsSetByUser(FlightPlanParams fpParams) {

        // Fetch resource array from application's context
        String[] presetArray = FlightApp.getInstance().getResources().getStringArray(R.array.presets_settings_option_array);
        String selectedCameraMode;
        // The plan stores the preset as an index into the presets string array, so its meaning
        // depends on the order of that resource array.
        int cameraMode = fpParams.getCameraPreset();

        FlightLogger.fd(TAG, "Setting up camera by preference: index(" + cameraMode +")");

        // If the user set it to something that's not in the resource array, return
        if((cameraMode < 0) || cameraMode >= presetArray.length) {
            return;
        }

        //Check which preset was set by user
        selectedCameraMode = presetArray[cameraMode];

        FlightLogger.fd(TAG,"Preset value: " + selectedCameraMode);

        // Names are compared ignoring case, and only the Sunny and Cloudy entries are acted on.
        // Any other entry leaves the camera's exposure settings as they were.
        if(selectedCameraMode.equalsIgnoreCase(FlightApp.getInstance().getString(R.string.mode_sunny_presets))) {
            processCameraPreset(CameraPreset.CameraPresetType.SUNNY);
        } else if(selectedCameraMode.equalsIgnoreCase(FlightApp.getInstance().getString(R.string.mode_cloudy_presets))) {
            processCameraPreset(CameraPreset.CameraPresetType.CLOUDY);
        }
    }

    /**
     * Simple exposure setting
     */
    public void setCameraExposureMode(final SettingsDefinitions.ExposureMode exposureMode){
        // Fire-and-forget: the SDK result is ignored.
        if(getCamera() != null) {
            getCamera().setExposureMode(exposureMode, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                }
            });
        }
    }

    /**
     * Set the camera's presets and lock them.
     */
    private void setCameraPreset(final CameraPreset preset) {
        // The exposure mode is set first. The remaining values are applied only after
        // CAMERA_WAIT_TIME, which gives the camera time to settle in the new mode before the
        // values that depend on it are sent.
        if(getCamera() != null) {
            FlightLogger.fi(TAG, "Setting preset to " + preset.getName());
            getCamera().setExposureMode(preset.getExposureMode(), new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    FlightLogger.fi(TAG, "Exposure Mode result: " + (djiError == null ? "success" : djiError.getDescription()));
                    // Then wait
                    Runnable wait = new Runnable() {
                        public void run() {
                            // The camera is looked up again because the aircraft may have
                            // disconnected during the two-second wait.
                            if(getCamera() == null) {
                                FlightLogger.fe(TAG, "Camera not available; preset settings not applied.");
                                return;
                            }
                            getCamera().setISO(preset.getISO(), new CommonCallbacks.CompletionCallback() {
                                @Override
                                public void onResult(DJIError error) {
                                    FlightLogger.fi(TAG, "ISO result: " + (error == null ? "success" : error.getDescription()));
                                }
                            });
                            getCamera().setAperture(preset.getAperture(), new CommonCallbacks.CompletionCallback() {
                                @Override
                                public void onResult(DJIError error) {
                                    FlightLogger.fi(TAG, "Aperture result: " + (error == null ? "success" : error.getDescription()));
                                }
                            });
                            getCamera().setShutterSpeed(preset.getShutterSpeed(), new CommonCallbacks.CompletionCallback() {
                                @Override
                                public void onResult(DJIError error) {
                                    FlightLogger.fi(TAG, "Shutter Speed result: " + (error == null ? "success" : error.getDescription()));
                                }
                            });
                            // White balance is always AUTO here, whatever the preset is.
                            WhiteBalance whiteBalance = new WhiteBalance(SettingsDefinitions.WhiteBalancePreset.AUTO);
                            getCamera().setWhiteBalance(whiteBalance, new CommonCallbacks.CompletionCallback() {
                                @Override
                                public void onResult(DJIError error) {
                                    FlightLogger.fi(TAG, "White Balance result: " + (error == null ? "success" : error.getDescription()));
                                }
                            });
                            // ISO, aperture, shutter and white balance are sent without waiting
                            // for each other. Only the auto-exposure lock waits, and only for the
                            // exposure-compensation callback.
                            getCamera().setExposureCompensation(preset.getExposureComp(), new CommonCallbacks.CompletionCallback() {
                                @Override
                                public void onResult(DJIError error) {
                                    FlightLogger.fi(TAG, "Exposure Compensation result: " + (error == null ? "success" : error.getDescription()));
                                    // Lock AE
                                    getCamera().setAELock(true, new CommonCallbacks.CompletionCallback() {
                                        @Override
                                        public void onResult(DJIError djiError) {
                                            FlightLogger.fi(TAG, "AE Lock result: " + (djiError == null ? "success" : djiError.getDescription()));
                                        }
                                    });
                                }
                            });
                        }
                    };
                    mHandler.postDelayed(wait, CAMERA_WAIT_TIME);
                }
            });
        }
    }

    private void processCameraParams(final FlightPlanParams params) {
        if(getCamera() != null) {
            FlightLogger.fi(TAG, "Setting params to " + params.getCameraMode());

            // Mode names are compared ignoring case, and any name not matched stays MANUAL.
            SettingsDefinitions.ExposureMode mode = SettingsDefinitions.ExposureMode.MANUAL;

            if(params.getCameraMode().equalsIgnoreCase(FlightApp.getInstance().getString(R.string.mode_manual))){
                mode = SettingsDefinitions.ExposureMode.MANUAL;
            } else if(params.getCameraMode().equalsIgnoreCase(FlightApp.getInstance().getString(R.string.mode_shutter_priority))) {
                mode = SettingsDefinitions.ExposureMode.SHUTTER_PRIORITY;
            } else if(params.getCameraMode().equalsIgnoreCase(FlightApp.getInstance().getString(R.string.mode_aperture_priority))) {
                mode = SettingsDefinitions.ExposureMode.APERTURE_PRIORITY;
            }

            getCamera().setExposureMode(mode, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    FlightLogger.fi(TAG, "Exposure Mode result: " + (djiError == null ? "success" : djiError.getDescription()));
                    // Then wait
                    Runnable wait = new Runnable() {
                        public void run() {
                            if(getCamera() == null) {
                                FlightLogger.fe(TAG, "Camera not available; camera params not applied.");
                                return;
                            }
                            // The stored user values are converted to SDK settings by
                            // CameraSettingsUtil, in the same order and with the same delay as
                            // setCameraPreset.
                            getCamera().setISO(CameraSettingsUtil.setIsoToCurrentCamera(params.getCameraIso()), new CommonCallbacks.CompletionCallback() {
                                @Override
                                public void onResult(DJIError error) {
                                    FlightLogger.fi(TAG, "ISO result: " + (error == null ? "success" : error.getDescription()));
                                }
                            });

                            getCamera().setAperture(CameraSettingsUtil.setApertureModeCamera(params.getCameraAperture()), new CommonCallbacks.CompletionCallback() {
                                @Override
                                public void onResult(DJIError error) {
                                    FlightLogger.fi(TAG, "Aperture result: " + (error == null ? "success" : error.getDescription()));

                                }
                            });
                            getCamera().setShutterSpeed(CameraSettingsUtil.setShutterSpeedToCamera(params.getCameraShutter()), new CommonCallbacks.CompletionCallback() {
                                @Override
                                public void onResult(DJIError error) {
                                    FlightLogger.fi(TAG, "Shutter Speed result: " + (error == null ? "success" : error.getDescription()));
                                }
                            });

                            // Unlike the preset path, white balance here follows the user's
                            // choice.
                            WhiteBalance whiteBalance = new WhiteBalance(CameraSettingsUtil.setWhiteBalancePreset(params.getCameraWhiteBalance()));

                            getCamera().setWhiteBalance(whiteBalance, new CommonCallbacks.CompletionCallback() {
                                @Override
                                public void onResult(DJIError error) {
                                    FlightLogger.fi(TAG, "White Balance result: " + (error == null ? "success" : error.getDescription()));
                                }
                            });
                            getCamera().setExposureCompensation(CameraSettingsUtil.setExposureMode(params.getCameraExposure()), new CommonCallbacks.CompletionCallback() {
                                @Override
                                public void onResult(DJIError error) {
                                    FlightLogger.fi(TAG, "Exposure Compensation result: " + (error == null ? "success" : error.getDescription()));
                                    // Lock AE
                                    getCamera().setAELock(true, new CommonCallbacks.CompletionCallback() {
                                        @Override
                                        public void onResult(DJIError djiError) {
                                            FlightLogger.fi(TAG, "AE Lock result: " + (djiError == null ? "success" : djiError.getDescription()));
                                        }
                                    });
                                }
                            });
                        }
                    };
                    mHandler.postDelayed(wait, CAMERA_WAIT_TIME);
                }

            });
        }
    }

    /**
     * Based on a predefined list of constants, set the camera to either recommended or saved presets
     *
     * @param preset type of the supported camera preset
     */
    private void processCameraPreset(CameraPreset.CameraPresetType preset) {
        // Every preset also switches the lens to autofocus. Nothing happens when no camera is
        // connected.
        if(getCamera() != null) {
            switch (preset) {
                case AUTO: {
                    setCameraPreset(CameraPreset.makeRecommendedSettings());
                    setCameraFocusAuto();
                }
                break;
                case SUNNY: {
                    setCameraPreset(CameraPreset.makeSunnySettings());
                    setCameraFocusAuto();
                }
                break;
                case CLOUDY: {
                    setCameraPreset(CameraPreset.makeCloudySettings());
                    setCameraFocusAuto();
                }
                break;
            }
        }
    }

    public void setFocusTargetCenter() {
        // (0.5, 0.5) is the center of the frame. It is sent as a system call, so it works even
        // while user focus is disabled and does not notify the listener.
        setFocusTarget(new PointF(0.5f, 0.5f), true);
    }

    public void setFocusTarget(PointF focusTarget) {
        setFocusTarget(focusTarget, false);
    }

    private void setFocusTarget(PointF focusTarget, final boolean isSystemCall) {
        // System calls skip the mCanUserFocus gate; user calls are dropped silently while it is
        // false.
        if(isSystemCall || this.mCanUserFocus) {
            if (getCamera() != null && getCamera().isAdjustableFocalPointSupported()) {
                FlightLogger.fd(TAG, "Setting focus target.");
                getCamera().setFocusTarget(focusTarget, new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        if(djiError == null) {
                            FlightLogger.fe(TAG, "Focus target successfully set!");
                        } else {
                            FlightLogger.fe(TAG, "Focus target not set. " + djiError.getDescription());
                        }
                        // Only user-requested focus reports CAMERA_FOCUS, with true when the SDK
                        // returned no error.
                        if(!isSystemCall && mListener != null) {
                            mListener.handleCameraOperationComplete(CameraOperation.CAMERA_FOCUS, djiError == null, null);
                        }
                    }
                });
            } else {
                FlightLogger.fd(TAG, "Adjustable focal point not supported; not setting camera focus.");
            }
        }
    }

    /**
     * Chains three steps: autofocus mode, then focus assistant settings, then re-centering the
     * target. Each step runs in the callback of the one before, whatever its result, so the final
     * re-centre is always attempted.
     */
    private void setCameraFocusAuto() {
        if(getCamera() != null) {
            // Need to make sure we can actually set focus mode
            if(getCamera().isAdjustableFocalPointSupported()) {
                getCamera().setFocusMode(SettingsDefinitions.FocusMode.AUTO, new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        FlightLogger.e(TAG, "Set camera focus to auto.");
                        // If we do set auto focus, we must enable focus assist
                        FocusAssistantSettings focusSettings = new FocusAssistantSettings(true,true);
                        getCamera().setFocusAssistantSettings(focusSettings, new CommonCallbacks.CompletionCallback() {
                            @Override
                            public void onResult(DJIError djiError) {
                                FlightLogger.e(TAG, "Lens focus assistant successfully enabled.");
                                // Reset focus target to center.
                                setFocusTargetCenter();
                            }
                        });
                    }
                });
            } else {
                FlightLogger.fe(TAG, "Tried to call setCameraFocusAuto, but DJICamera.isAdjustableFocalPointSupported = false. Doing nothing.");
            }
        }
    }

    /**
     * Unlike the auto path, each later step runs only if the previous SDK call succeeded.
     */
    public void setCameraFocusManual() {
        if(getCamera() != null) {
            // Make sure we can set the focus mode
            if(getCamera().isAdjustableFocalPointSupported()) {
                getCamera().setFocusMode(SettingsDefinitions.FocusMode.MANUAL, new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        if (djiError == null) {
                            FlightLogger.fe(TAG, "Set camera focus to manual.");
                            // Focus assistant settings (false & true)
                            FocusAssistantSettings focusSettings = new FocusAssistantSettings(false, true);
                            getCamera().setFocusAssistantSettings(focusSettings, new CommonCallbacks.CompletionCallback() {
                                @Override
                                public void onResult(DJIError djiError) {
                                    if (djiError == null) {
                                        FlightLogger.fe(TAG, "Lens focus assistant successfully set.");
                                    } else {
                                        FlightLogger.fe(TAG, "Focus assistant not set. " + djiError.getDescription());
                                    }
                                }
                            });
                        } else {
                            FlightLogger.fe(TAG, "Problem setting camera focus: " + djiError.getDescription());
                        }
                    }
                });
            } else {
                FlightLogger.fe(TAG, "Tried to call setCameraFocusManual, but DJICamera.isAdjustableFocalPointSupported = false. Doing nothing.");
            }
        }
    }

    //******** Triggerring, Precising, and Shooting ********//

    /**
     * Sets the next trigger point along the line.  Last point should always
     * be end waypoint.
     */
    private void setNextTriggerPoint() {
        // Clear the distance traveled for the next trigger
        mTravelDist = NO_TRAVEL;
        // Test that the next index will remain inside the bounds of the trigger list.
        if(mTriggerIndex < mCurrentTransect.getTriggers().size() -1)
            mTriggerIndex++;
        else
            mTriggerIndex = NO_TRIGGER;
    }

    /**
     * Called on telemetry updates to fire the camera at the next trigger.
     *
     * @param curPos The most recent position we've received from the drone.
     * @param angle  The direction the drone is heading.
     */
    public void checkTriggerDistanceAndHeading(LatLng curPos, double angle) {
        // Precision capture only. Nothing happens before startCapture, after stopCapture, or
        // before updateTargetWaypoint has chosen a transect.
        if(mIsRunning && mPhotoCaptureMethod == PhotoCaptureMethod.PRECISION_GPS && mCurrentTransect != null) {
            // Under some circumstances, the camera is busy when the distance/angle actually hits the trigger
            if (mCameraStatus.didMissTrigger()) {
                // A pending missed shot takes priority over the distance checks. It does not
                // advance mTriggerIndex, because takePicture respaces the list and starts it over
                // at index 0.
                this.takePicture(curPos);
            } else if (mTriggerIndex != NO_TRIGGER && !mCurrentTransect.getTriggers().isEmpty()) {
                // Get the angle and distance to the next trigger, latter in meters
                double triggerDistance = GeoUtils.distanceLatLng(curPos, mCurrentTransect.getTriggers().get(mTriggerIndex));
                double destAngle = GeoUtils.getBearing(curPos, mCurrentTransect.getTriggers().get(mTriggerIndex));
                // Case 1:  We actually hit the trigger.
                if (triggerDistance == 0) {
                    takePicture();
                    FlightLogger.fi(TAG, "~~~~~ Reached camera trigger " + mTriggerIndex + " at location (" + curPos.getLatitude() + "," + curPos.getLongitude() + ")");
                    setNextTriggerPoint();
                }
                // Case 2:  We have traveled at-or-greater than the distance from the trigger but NOT directly over it.  Prioritize heading.
                else if (mTravelDist > 0) {
                    if (triggerDistance >= mTravelDist) {
                        if (GeoUtils.getBearingDifference(angle, destAngle) > TRIGGER_HEADING_THRESHOLD) {
                            takePicture();
                            FlightLogger.fi(TAG, "~~~~~ Reached camera trigger " + mTriggerIndex + " at location (" + curPos.getLatitude() + "," + curPos.getLongitude() + ")");
                            setNextTriggerPoint();
                        }
                    } else
                        mTravelDist = triggerDistance;
                }
                // Else: start tracking the distance to the trigger
                else {
                    // After a trigger fires, mTravelDist is NO_TRAVEL, so this reading starts
                    // tracking the next trigger.
                    mTravelDist = triggerDistance;
                }
            }
        }
    }

    /**
     * Sets the time between interval shots.
     */
    private void setCameraIntervalParam(CameraCaptureParams captureParams) {
        // Overrides the INTERVAL value set by setCameraMode with the params' own method, which may
        // be an onboard variant. If the shoot-mode call fails, this never runs and INTERVAL stays.
        mPhotoCaptureMethod = captureParams.getMethod();

        // The cast needs IntervalCaptureParams; setCameraIntervalMode only runs for that type.
        int intervalTime = ((IntervalCaptureParams)captureParams).getInterval();

        SettingsDefinitions.PhotoTimeIntervalSettings timeIntervalSettings =
                new SettingsDefinitions.PhotoTimeIntervalSettings(255,
                        intervalTime);
        if (getCamera() != null) {
            FlightLogger.fi(TAG, "Setting interval time to " + intervalTime + " seconds.");
            getCamera().setPhotoTimeIntervalSettings(timeIntervalSettings, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    FlightLogger.fd(TAG, "Set interval param: " + (djiError == null ? "success" : djiError.getDescription()));
                    // Set up a delayed query to ensure the time interval is set
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            getCamera().getPhotoTimeIntervalSettings(new CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.PhotoTimeIntervalSettings>() {
                                @Override
                                public void onSuccess(SettingsDefinitions.PhotoTimeIntervalSettings photoTimeIntervalSettings) {
                                    FlightLogger.fd(TAG, "Photo interval settings - Time: " + photoTimeIntervalSettings.getTimeIntervalInSeconds() + " seconds");
                                }

                                @Override
                                public void onFailure(DJIError djiError) {
                                    FlightLogger.fe(TAG, "Failed to get time interval settings");
                                }
                            });
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * Sets the camera mode based on the type of capture params.
     */
    private void setCameraMode(final CameraCaptureParams captureParams) {
        // The params type decides both the shoot mode and the starting mPhotoCaptureMethod. An
        // unsupported type leaves the previous method in place.
        if(captureParams instanceof IntervalCaptureParams) {
            mPhotoCaptureMethod = PhotoCaptureMethod.INTERVAL;
            setCameraIntervalMode(captureParams);
        } else if(captureParams instanceof PrecisionCaptureParams) {
            mPhotoCaptureMethod = PhotoCaptureMethod.PRECISION_GPS;
            setCameraSingleShotMode();
        } else {
            FlightLogger.fe(TAG, "Tried to set up camera with unsupported capture mode. " + captureParams.toString());
        }
    }

    private void setCameraIntervalMode(final CameraCaptureParams captureParams) {
        // Requires a connected camera; setupPhotoCapture checks for one. The interval value is
        // sent only after the camera has accepted interval mode.
        getCamera().setShootPhotoMode(SettingsDefinitions.ShootPhotoMode.INTERVAL, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {
                if(djiError == null) {
                    setCameraIntervalParam(captureParams);
                } else {
                    FlightLogger.fe(TAG, "Error setting shoot mode to interval: " + djiError.getDescription());
                }
            }
        });
    }

    /**
     * Sets the camera to single-shot mode.
     */
    private void setCameraSingleShotMode() {
        // Precision capture uses single shots that checkTriggerDistanceAndHeading fires one by
        // one.
        getCamera().setShootPhotoMode(SettingsDefinitions.ShootPhotoMode.SINGLE, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {
                if(djiError == null) {
                    FlightLogger.fi(TAG, "Set photo mode to single shot.");
                } else {
                    FlightLogger.fe(TAG, "Error setting shoot mode to single shot: " + djiError.getDescription());
                }
            }
        });
    }

    /**
     * Preparing for a new capture does a few things:
     *   (1) Sets up photo or video capture for the given mode
     *   (2) Sets the file listener
     */
    @Override
    public void setupCamera(CaptureMode mode, CameraCaptureParams captureParams) {
        FlightLogger.fi(TAG, "Setting up camera (" + mode + ")");
        // Stored even when no camera is connected, so startCapture and stopCapture still act on
        // the requested mode later.
        mCaptureMode = mode;

        if(getCamera() != null) {
            switch (mCaptureMode) {
                case PHOTO:
                    setupPhotoCapture(captureParams);
                    break;
                case VIDEO:
                    setupVideoCapture();
                    break;
                default:
                    FlightLogger.fe(TAG, "Camera mode not supported for setup.");
                    break;
            }
            FlightLogger.fi(TAG, "Setting up file listener.");
            // Registered after every setup, so the listener receives saved files in either mode.
            setupNewFileCallback();
        } else {
            FlightLogger.fe(TAG, "Tried to set up camera, but camera is null. Returning.");
        }
    }

    /**
     * Each step only sends an SDK command; none waits for an earlier one to complete. The order is
     * the order in which the commands are sent.
     */
    public void setupPhotoCapture(CameraCaptureParams captureParams) {
        if(getCamera() != null) {
            setCaptureMode(CaptureMode.PHOTO);
            // 1 - Determine the file format for the camera.
            setFileFormat(CaptureMode.PHOTO);
            // 1.5 - Incremental file index
            setFileIndexMode();
            // 2 - Determine the photo shoot ratio
            setCameraPhotoRatio();
            // 3a - disallow user focus by default
            setCanUserFocus(false);
            // 3b - Set the correct capture mode for the camera.
            this.mCaptureParams = captureParams;
            // Called last among the capture settings so that mPhotoCaptureMethod is ready before
            // startCapture reads it.
            setCameraMode(captureParams);
            // 4 - Check camera mode from flight params and set accordingly
            if (FlightApp.getInstance().getPlanController().getActiveFlightPlan() != null) {
                FlightPlanParams flightParams = FlightApp.getInstance().getPlanController().getActiveFlightPlan().getParams();
                FlightLogger.fi(TAG, "Camera mode: " + flightParams.getCameraMode());
                // a) Recommended settings
                if(flightParams.getCameraMode().equalsIgnoreCase(
                        FlightApp.getInstance().getResources().getString(R.string.mode_recommended))
                        ) {
                    processCameraPreset(CameraPreset.CameraPresetType.AUTO);
                }
                // b) User presets
                else if (flightParams.getCameraMode().equalsIgnoreCase(
                        FlightApp.getInstance().getResources().getString(R.string.mode_presets))
                        ) {
                    setCameraSettingsAsSetByUser(flightParams);
                }
                // c) User-set params
                else{
                    processCameraParams(flightParams);
                }
            }
        }
    }

    public void setupVideoCapture() {
        // Video enables user focus, while photo setup disables it. The listener is told either way
        // through setCanUserFocus.
        if(getCamera() != null) {
            // 1 - Determine the file format for the camera.
            setCaptureMode(CaptureMode.VIDEO);
            setFileFormat(CaptureMode.VIDEO);
            // 2 - allow user focus by default
            setCanUserFocus(true);
            // 3 - find and set the video resolution based on the camera's capabilities
            setVideoResolution();
            // 4 - Set the exposure mode for video
            setVideoParams();
        }
    }

    /**
     * Starts a capture shoot based on the capture mode
     */
    @Override
    public void startCapture() {
        // Prevents multiple capture start requests from firing - ex. pressing START button rapidly
        if(!mIsRunning) {
            // The flag is set before the camera check, so a start with no camera still blocks
            // later starts until stopCapture, or a recording-state event, clears it.
            FlightLogger.fi(TAG, "message" + AlertController.Type.INFO.name() + " Starting capture");
            mIsRunning = true;
            if(getCamera() != null) {
                // Reads back the current exposure settings for the log only; it does not delay the
                // start.
                logCameraSettings();
                switch(mCaptureMode) {
                    case PHOTO:
                        // Expects setupCamera in PHOTO mode to have run first, so that
                        // mPhotoCaptureMethod is set.
                        switch(mPhotoCaptureMethod) {
                            // Starts the interval or precision shot process.
                            case INTERVAL:
                                // One start command begins the camera's own timed sequence; no
                                // further calls are needed until stop.
                                shootPhoto();
                                break;
                            case ONBOARD_INTERVAL:
                            case ONBOARD_DISTANCE:
                                // NO OP:  Camera action will trigger photos automatically.
                                FlightLogger.fi(TAG, "No action for method " + mPhotoCaptureMethod.name());
                                break;
                            case PRECISION_GPS:
                                // The first precision photo is taken at once, with no position;
                                // later photos come from telemetry.
                                this.takePicture();
                                break;
                        }
                        break;
                    case VIDEO:
                        startVideoRecording();
                        break;
                }
            } else {
                FlightLogger.fe(TAG, "Tried to start capture, but no camera was detected.");
            }
        }
    }

    private void logCameraSettings() {
        if(this.getCamera() != null) {
            Camera camera = this.getCamera();
            camera.getExposureMode(new CommonCallbacks.CompletionCallbackWith< SettingsDefinitions.ExposureMode>() {
                @Override
                public void onSuccess(SettingsDefinitions.ExposureMode mode) {
                    FlightLogger.fi(TAG, "Camera exposure mode: " + mode.name());
                }

                @Override
                public void onFailure(DJIError djiError) {
                    FlightLogger.fe(TAG, "Failed to get exposure mode: " + djiError.getDescription());
                }
            });
            camera.getISO(new CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ISO>() {
                @Override
                public void onSuccess(SettingsDefinitions.ISO iso) {
                    FlightLogger.fi(TAG, "Camera ISO: " + iso.name());
                }

                @Override
                public void onFailure(DJIError djiError) {
                    FlightLogger.fe(TAG, "Failed to get ISO: " + djiError.getDescription());
                }
            });
            camera.getShutterSpeed(new CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ShutterSpeed>() {
                @Override
                public void onSuccess(SettingsDefinitions.ShutterSpeed mode) {
                    FlightLogger.fi(TAG, "Camera Shutter speed: " + mode.name());
                }

                @Override
                public void onFailure(DJIError djiError) {
                    FlightLogger.fe(TAG, "Failed to get Shutter Speed: " + djiError.getDescription());
                }
            });
            camera.getAperture(new CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.Aperture>() {
                @Override
                public void onSuccess(SettingsDefinitions.Aperture mode) {
                    FlightLogger.fi(TAG, "Camera Aperture: " + mode.name());
                }

                @Override
                public void onFailure(DJIError djiError) {
                    FlightLogger.fe(TAG, "Failed to get Aperture: " + djiError.getDescription());
                }
            });
            camera.getExposureCompensation(new CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ExposureCompensation>() {
                @Override
                public void onSuccess(SettingsDefinitions.ExposureCompensation mode) {
                    FlightLogger.fi(TAG, "Camera Exposure: " + mode.name());
                }

                @Override
                public void onFailure(DJIError djiError) {
                    FlightLogger.fe(TAG, "Failed to get Exposure: " + djiError.getDescription());
                }
            });
            camera.getWhiteBalance(new CommonCallbacks.CompletionCallbackWith<WhiteBalance>() {
                @Override
                public void onSuccess(WhiteBalance mode) {
                    FlightLogger.fi(TAG, "Camera WB: " + mode.getWhiteBalancePreset().name() + "/" + mode.getColorTemperature());
                }

                @Override
                public void onFailure(DJIError djiError) {
                    FlightLogger.fe(TAG, "Failed to get WB: " + djiError.getDescription());
                }
            });
        }
    }

    private void shootPhoto(final int tries) {
        // At most MAX_TIMEOUT_TRIES attempts are made (tries 0, 1 and 2), each retry 500 ms after
        // a timeout. Errors other than timeouts end the attempts without a retry, and the listener
        // is not informed either way.
        if(tries < MAX_TIMEOUT_TRIES) {
            final int attempt = tries + 1;
            getCamera().startShootPhoto(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    FlightLogger.fi(TAG, "Started shooting photos: " + (djiError == null ? "success" : djiError.getDescription()));
                    // The interval setting is read back on every attempt only to log it.
                    getCamera().getPhotoTimeIntervalSettings(new CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.PhotoTimeIntervalSettings>() {
                        @Override
                        public void onSuccess(SettingsDefinitions.PhotoTimeIntervalSettings photoTimeIntervalSettings) {
                            FlightLogger.fd(TAG, "Photo interval settings - Time: " + photoTimeIntervalSettings.getTimeIntervalInSeconds() + " seconds");
                        }

                        @Override
                        public void onFailure(DJIError djiError) {
                            FlightLogger.fe(TAG, "Failed to get time interval settings");
                        }
                    });

                    if(djiError != null && errorIsTimeout(djiError)) {
                        FlightLogger.fe(TAG, "Retrying photo start");
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                shootPhoto(attempt);
                            }
                        }, 500);
                    }
                }
            });
        } else {
            FlightLogger.fe(TAG, "Could not start photo capture - too many timeout errors.");
        }
    }

    private void shootPhoto() {
        shootPhoto(0);
    }

    private void startVideoRecording() {
        startVideoRecording(0);
    }

    private void startVideoRecording(final int tries) {
        // Retries on timeout immediately, with no delay, for up to three attempts. The listener
        // gets one VIDEO_START result: the SDK outcome, or after the last timeout a failure with
        // the max-timeouts message.
        if(tries < MAX_TIMEOUT_TRIES) {
            final int attempt = tries + 1;
            getCamera().startRecordVideo(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    FlightLogger.fi(TAG, "Started recording video: " + (djiError == null ? "success" : djiError.getDescription()));
                    if(djiError != null && errorIsTimeout(djiError)) {
                        FlightLogger.fe(TAG, "Retrying video start");
                        startVideoRecording(attempt);
                    } else if(mListener != null) {
                        String errorMsg = (djiError == null ? null : djiError.getDescription());
                        mListener.handleCameraOperationComplete(
                                CameraOperation.VIDEO_START, (djiError == null), errorMsg);
                    }
                }
            });
        } else {
            FlightLogger.fe(TAG, "Failed to start video recording - too many timeouts.");
            if(mListener != null) {
                String errorMsg = FlightApp.getInstance().getString(R.string.error_max_timeouts_reached);
                mListener.handleCameraOperationComplete(
                        CameraOperation.VIDEO_START, false, errorMsg);
            }
        }
    }

    /**
     * Stops the capture based on the capture mode
     */
    @Override
    public void stopCapture() {
        FlightLogger.fi(TAG, "Stopping capture (" + mCaptureMode + ")");
        // Cleared even when capture is not running, so trigger checks stop at once.
        mCurrentTransect = null;
        if(mIsRunning) {
            switch (mCaptureMode) {
                case PHOTO:
                    stopPhotoCapture();
                    break;
                case VIDEO:
                    stopVideoRecording();
                    break;
            }
        }
        // Cleared in every case. The stop commands complete asynchronously, after this flag has
        // already been reset.
        mIsRunning = false;
    }

    private void stopPhotoCapture(final int tries) {
        if(tries < MAX_TIMEOUT_TRIES) {
            final int attempt = tries + 1;
            // Only the INTERVAL method gets a stop command. Precision and onboard methods send
            // nothing here.
            if (mPhotoCaptureMethod == PhotoCaptureMethod.INTERVAL) {
                try {
                    getCamera().stopShootPhoto(new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {
                            FlightLogger.fi(TAG, "Stopped shooting photos: " + (djiError == null ? "success" : djiError.getDescription()));

                            if (djiError != null && errorIsTimeout(djiError)) {
                                FlightLogger.fe(TAG, "Retrying photo stop");
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopPhotoCapture(attempt);
                                    }
                                }, 500);
                            }
                        }
                    });
                } catch (NullPointerException e) {
                    // Handles cases where we get a NPE at this intersection.
                    e.printStackTrace();
                }
            }
        } else {
            // NOTE: We do not warn the user that the photo stop failed.
            FlightLogger.fe(TAG, "Failed to stop photo capture - too many timeouts.");
        }
    }

    private void stopPhotoCapture() {
        stopPhotoCapture(0);
    }


    private void stopVideoRecording() {
        stopVideoRecording(0);
    }

    private void stopVideoRecording(final int tries) {
        // Mirrors startVideoRecording: immediate retries on timeout, and a single VIDEO_STOP
        // result reported to the listener.
        if(tries < MAX_TIMEOUT_TRIES) {
            final int attempt = tries + 1;
            getCamera().stopRecordVideo(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    FlightLogger.fi(TAG, "Stopped recording video: " + (djiError == null ? "success" : djiError.getDescription()));
                    if(djiError != null && errorIsTimeout(djiError)) {
                        FlightLogger.fe(TAG, "Retrying video stop");
                        stopVideoRecording(attempt);
                    } else if(mListener != null) {
                        String errorMsg = (djiError == null ? null : djiError.getDescription());
                        mListener.handleCameraOperationComplete(
                                CameraOperation.VIDEO_STOP, (djiError == null), errorMsg);
                    }
                }
            });
        } else {
            FlightLogger.fe(TAG, "Failed to stop video recording - too many timeouts.");
            if(mListener != null) {
                String errorMsg = FlightApp.getInstance().getString(R.string.error_max_timeouts_reached);
                mListener.handleCameraOperationComplete(
                        CameraOperation.VIDEO_STOP, false, errorMsg);
            }
        }
    }


    /**
     * Changes the transect we fly along based on passed waypoint target index.  Only done while capture is
     * running, and if
     *   (a) the current transect is not initialized or
     *   (b) the waypoint we are passing is not the end of the transect we're already taking pictures on.
     *
     * @param targetIndex index of waypoint aircraft is currently traveling toward
     */
    public synchronized void updateTargetWaypoint(int targetIndex) {
        // Synchronized because the waypoint index arrives from mission updates. A target index of
        // 0 is skipped, since no transect ends at the first waypoint. Re-reporting the current
        // transect's target is ignored, so its trigger progress is kept.
        if(mIsRunning &&
                (mCurrentTransect == null || targetIndex != mCurrentTransect.getTargetWaypointIndex()) &&
                targetIndex > 0) {
            // Example: a target of waypoint 3 selects list entry 2, the transect from waypoint 2
            // to waypoint 3, and restarts its triggers at index 0.
            int cursor = targetIndex-1;
            if(cursor < mTransectList.size()) {
                mCurrentTransect = mTransectList.get(cursor);
                mTargetIndex = mCurrentTransect.getTargetWaypointIndex();
                mTriggerIndex = 0;
            } else {
                FlightLogger.fe(TAG, "Tried to set current transect, but index is out of bounds.");
            }
        }
    }

    public void fetchLensInfo(final Camera cam) {
        // Lens information arrives asynchronously. Later property lookups include it only after
        // onSuccess has stored it; on failure lensName keeps its previous value.
        cam.getLensInformation(new CommonCallbacks.CompletionCallbackWith<String>() {
            @Override
            public void onSuccess(String value) {
                lensName = value;
            }

            @Override
            public void onFailure(DJIError djiError) {
                FlightLogger.fe(TAG, "Failed to get camera lens information for " + cam.getDisplayName());
            }
        });
    }

    public void setCanUserFocus(boolean canUserFocus) {
        // Stores the flag and echoes it to the listener as a successful CAMERA_FOCUS_TOGGLE
        // carrying the new value.
        FlightLogger.i(TAG, "Setting autofocus to " + (canUserFocus ? "enabled" : "disabled"));
        this.mCanUserFocus = canUserFocus;
        if(mListener != null) {
            mListener.handleCameraOperationComplete(CameraOperation.CAMERA_FOCUS_TOGGLE, true, canUserFocus);
        }
    }

    public void initializeListenerData() {
        // Tells a newly registered listener whether the connected camera supports an adjustable
        // focus point, and sends false when no camera is connected.
        if(mListener != null) {
            if (getCamera() != null) {
                mListener.handleCameraOperationComplete(CameraOperation.CAMERA_FOCUS_DETECT,
                        getCamera().isAdjustableFocalPointSupported(), null);
            } else {
                mListener.handleCameraOperationComplete(CameraOperation.CAMERA_FOCUS_DETECT,
                        false, null);
            }
        }
    }

    public String getFocalLength() {
        return focalLength;
    }

    public String getCameraName() {
        return cameraName;
    }


    public boolean doesUserPrefMatchCamera(Aircraft aircraftInstance){

        // Compares the properties looked up from settings with those built from the DJI display
        // name, both using the current lensName. Also updates cameraName and focalLength as side
        // effects. Returns false for a missing aircraft or camera, for an unmatched display name,
        // or on any exception.
        boolean userPrefMatch;

        if(aircraftInstance != null && aircraftInstance.getCamera() != null) {
            try {
                cameraName = aircraftInstance.getCamera().getDisplayName();
                FlightLogger.fi(TAG, "Getting properties for camera: " + cameraName);
                CameraProperties cameraPreference = CameraProperties.makeCameraPropsFromSettings(cameraName, lensName, null);
                CameraProperties currentCamera = CameraProperties.makeCameraPropsFromDJIDisplayName(cameraName, lensName);
                focalLength = String.valueOf(cameraPreference.getFocalLength());
                //camera properties are the same do not change the values from user preference
                userPrefMatch = (currentCamera != null ? cameraPreference.equals(currentCamera) : false);
            } catch (Exception e) {
                userPrefMatch = false;
                FlightLogger.fe(TAG, e.getMessage());
                e.printStackTrace();
            }
        } else {
            userPrefMatch = false;
        }
        return userPrefMatch;
    }

    private Camera getCamera() {
        // Resolved fresh through AircraftInfoController on each call, so two calls can disagree if
        // the aircraft disconnects in between. This is why delayed runnables look the camera up
        // again.
        return (AircraftInfoController.getInstance().getAircraftInstance() != null &&
                AircraftInfoController.getInstance().getAircraftInstance().getCamera() != null) ?
                AircraftInfoController.getInstance().getAircraftInstance().getCamera() :
                null;
    }

    public void registerListener(CameraStateListener listener) {
        // Only one listener is held; registering replaces the previous one and immediately sends
        // it the focus-support state.
        mListener = listener;
        initializeListenerData();
    }

    private boolean errorIsTimeout(DJIError error) {
        // Compared by identity against the SDK's shared error constants; any other error counts as
        // a non-timeout.
        return (
                error == DJIError.COMMON_TIMEOUT ||
                        error == DJICameraError.EXEC_TIMEOUT
        );
    }

    /**
     * Logs the size of the last captured media file.
     */
    public void logFileSize() {
        // lastMedia is set by the media-file callback, so this reports the most recent file of any
        // type.
        if(lastMedia != null) {
            FlightLogger.i(TAG, "File size: " + lastMedia.getFileSize());
        } else {
            FlightLogger.i(TAG, "No active file.");
        }
    }

    //******** Aircraft Info Updates *********//
    @Override
    public void onAircraftInfoChanged(ConnectivityEvent event) {
        // Keeps mIsRunning equal to the camera's reported recording state. That flag also gates
        // startCapture and the precision trigger checks, so a state change on the aircraft can
        // enable or block them.
        switch(event) {
            case CAMERA_RECORDING_STATE:
                AircraftInfo aircraftInfo = AircraftInfoController.getInstance().getAircraftInfo();
                if(aircraftInfo != null) {
                    CameraInfo cameraInfo = aircraftInfo.getCameraInfo();
                    if(cameraInfo != null) {
                        mIsRunning = cameraInfo.isRecording();
                    }
                }
                break;
        }
    }



    /**
     * Holds the single-shot busy flag and the missed-trigger flag that takePicture,
     * onSingleShotPhotoResult and checkTriggerDistanceAndHeading share.
     */
    private class CameraStatus {
        /**
         * Indicates if the camera is currently busy and unable to take a picture.
         * We track if we ARE busy taking a photo before calling for another one.
         */
        boolean isBusy = false;

        /**
         * Incremented every time a photo completes, so only the most recent request frees the camera
         */
        int photoRequest = 0;

        /**
         * Returned by setBusy when the camera is already busy. photoRequest starts at 0 and only
         * grows, so setFree never matches this value.
         */
        static final int NO_REQUEST = -1;

        /**
         * Indicates if the camera missed a capture trigger
         */
        boolean didMissTrigger = false;

        /**
         * Indicates if the camera still has triggers to fire at
         */
        boolean hasTriggers = true;

        public CameraStatus() {

        }

        public boolean isBusy() {
            return isBusy;
        }

        /**
         * If the camera is free, marks it busy and returns the request id so the status will only be freed by the
         * most recent request.  Returns NO_REQUEST if already busy.
         */
        public synchronized int setBusy() {
            // Synchronized so that two shots cannot both claim the camera. The id returned is the
            // counter's current value, and the counter only moves on when that shot frees the
            // camera.
            int request;
            if(!isBusy) {
                request = photoRequest;
                isBusy = true;
            }
            else {
                FlightLogger.fd(TAG, "tried to set camera as busy, but it is already working.");
                request = NO_REQUEST;
            }
            return request;
        }

        /**
         * If the request given is the most recent one, sets the camera as free and increments the request counter.
         */
        public synchronized void setFree(int request) {
            // Only the matching request frees the camera. Example: a shot holding id 0 calls
            // setFree(0), the counter becomes 1 and the camera is free; a stale call with 0 then
            // does nothing.
            if(request == photoRequest) {
                photoRequest++;
                isBusy = false;
            }
        }

        public boolean didMissTrigger() {
            return didMissTrigger;
        }

        public void setDidMissTrigger(boolean didMissTrigger) {
            this.didMissTrigger = didMissTrigger;
        }

        public boolean hasTriggers() {
            return hasTriggers;
        }

        public void setHasTriggers(boolean hasTriggers) {
            this.hasTriggers = hasTriggers;
        }
    }

}
