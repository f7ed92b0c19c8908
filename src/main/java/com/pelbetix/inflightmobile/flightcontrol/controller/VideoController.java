package com.pelbetix.inflightmobile.flightcontrol.controller;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.aircraft.model.AircraftInfo;
import com.pelbetix.inflightmobile.aircraft.model.CameraInfo;
import com.pelbetix.inflightmobile.aircraft.model.TelemetryData;
import com.pelbetix.inflightmobile.api.job.UploadFlightMetadataJob;
import com.pelbetix.inflightmobile.api.model.FlightMetadata;
import com.pelbetix.inflightmobile.api.model.VideoFile;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.connectivity.ConnectivityEvent;
import com.pelbetix.inflightmobile.connectivity.interfaces.IConnectionObserver;
import com.pelbetix.inflightmobile.flightcontrol.model.MarkedFrame;
import com.pelbetix.inflightmobile.flightcontrol.model.MarkedFramesList;
import com.pelbetix.inflightmobile.flightcontrol.model.MissionAction;
import com.pelbetix.inflightmobile.flightcontrol.model.MissionStatus;
import com.pelbetix.inflightmobile.flightcontrol.model.capture.CaptureMode;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.util.MixPanelUtil;
import com.pelbetix.inflightmobile.util.enums.SurveyType;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Tracks video recordings for a manual video flight. The annotations and metadata lists are
 * parallel stacks. onStartRecording pushes to both at index 0, and onVideoFileSaved pops the last
 * entry of both, so index 0 is the newest recording and the last index is the oldest.
 */
public class VideoController extends FlightTypeController implements IConnectionObserver {
    /**
     * This has no initializer, so it holds the int default 0. The counter therefore restarts at 0,
     * and the first markFrame after a reset returns 1.
     */
    private static int NO_TIMESTAMPS;
    private static final String TAG = "VideoController";

    //Private state variables.
    private boolean isCapturing = false;
    /**
     * Counts frames marked since the last startCapture or stopCapture, across any size-limit
     * restarts in between.
     */
    private int timestamps = NO_TIMESTAMPS;
    /**
     * Each inner list holds the marked frames of one recording. It must stay the same length and
     * order as metadata.
     */
    private List<List<MarkedFrame>> annotations = new ArrayList<>();
    private List<FlightMetadata<VideoFile>> metadata = new ArrayList<>();
    /**
     * Start positions of pending recordings, in the same order as metadata. Entries may be null.
     */
    private List<TelemetryData> videoLocations = new ArrayList<>();

    //Model objects.
    private MissionController missionController = MissionController.getInstance();


    /**
     * Registering here keeps isCapturing following the camera's own recording state through
     * onAircraftInfoChanged.
     */
    public VideoController() {
        AircraftInfoController.getInstance().registerObserverForEvents(this,
                ConnectivityEvent.CAMERA_RECORDING_STATE);
    }

    /**
     * Attempt to get telemetry from the aircraft.
     *
     * @return the telemetry from the aircraft or null, if telemetry is not available.
     */
    private TelemetryData getTelemetry() {
        // A null anywhere in the chain (aircraft info or telemetry) ends up here. Callers get null
        // and store frames or locations without telemetry instead of failing.
        try {
            //This chain of calls presumes all the intermediary pieces aren't null.
            return AircraftInfoController.getInstance().getAircraftInfo().getTelemetry();
        } catch (NullPointerException npe) {
            FlightLogger.fe(TAG, "Could not get drone telemetry for annotation: " + npe.getMessage());
            return null;
        }
    }

    /**
     * Sets up the camera for video and takes off.
     */
    public void startFlight(){
        // The camera is put in video mode whether or not an aircraft is connected.
        setupCamera();

        if(AircraftInfoController.getInstance().isAircraftConnected()) {
            // STARTING is sent before takeoff is requested; onResult reports TAKEOFF only on
            // success.
            fpnotifyMissionStatus(MissionStatus.STARTING);
            AircraftInfoController.getInstance().getAircraftInstance().getFlightController()
                    .startTakeoff(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    FlightLogger.fi(TAG, "Takeoff: " + (djiError == null ? "success" : "error: " + djiError.getDescription()));
                    if (djiError == null) {
                        fpnotifyMissionAction(MissionAction.TAKEOFF, SurveyType.VIDEO_FLIGHT);
                    }
                }
            });
        } else {
           FlightLogger.fe(TAG, "No aircraft connected; can't take off for video mission.");
        }


        // These run without waiting for the takeoff result.
        fpnotifyMessage(FlightApp.getInstance().getString(R.string.manual_taking_off));
        fpnotifyMissionStatus(MissionStatus.FLYING_MANUAL);
    }

    /**
     * Starts video capture on the active camera controller.
     */
    public void startCapture() {
        FlightLogger.fi(TAG, "Starting video capture.");
        // isCapturing is set on request, not on confirmation. onAircraftInfoChanged later
        // overwrites it with the camera's reported state.
        missionController.getActiveCameraController().startCapture();
        isCapturing = true;
        timestamps = NO_TIMESTAMPS;
        fpnotifyMissionStatus(MissionStatus.CAPTURING);
    }

    /**
     * Stops video capture on the active camera controller, if capturing.
     */
    public void stopCapture() {
        FlightLogger.fi(TAG,"Stopping video capture.");
        timestamps = NO_TIMESTAMPS;
        // Stop is only sent while capturing, so a repeated call sends no second stop.
        if(isCapturing) {
            missionController.getActiveCameraController().stopCapture();
        }
        isCapturing = false;
    }

    /**
     * Marks a frame during recording.
     * @return The running count of marked frames, or NO_FRAME_LIST if not capturing.
     */
    public int markFrame() {
        FlightLogger.fi(TAG, "Marking frame.");
        // File size is logged through the DJI camera controller, not the active one.
        missionController.getDJICameraController().logFileSize();

        // Marking depends on an open recording entry existing, not on isCapturing.
        if(annotations != null && annotations.size() > 0) {
            // The offset is measured from the newest recording's start. A start 5,250 ms before
            // the mark gives recordingTime 5250.
            Date recordingStart = metadata.get(0).getStartTime(); //get start time for current video
            long recordingTime = new Date().getTime() - recordingStart.getTime(); //find the ms time difference
            MarkedFrame newFrame = new MarkedFrame(recordingTime, getTelemetry(), null, null);

            //append the marked frame to the current recording
            annotations.get(0).add(newFrame);
            // The return value is this running counter, not the size of the frame list.
            timestamps++;
            FlightLogger.fi(TAG, "Frame marked.");
            return timestamps;
        }
        else {
            FlightLogger.fe(TAG, "Currently not capturing; could not mark frame.");
            return MarkedFramesList.NO_FRAME_LIST;
        }
    }

    /**
     * Associates a captured video with timestamps and telemetry data and schedules it for upload.
     */
    public void onVideoFileSaved (VideoFile videoUrl) {
        // With several recordings pending, the oldest (last index) of both lists is the one
        // packaged here.
        if (annotations != null && annotations.size() > 0) { //uploads the oldest pending recording
            FlightLogger.fi(TAG, "Packaging frame data for upload.");
            // This is the same inner list held in annotations. The list is popped below, so the
            // VideoFile keeps the frames.
            List<MarkedFrame> framesToAdd = packageFrameData();
            videoUrl.setTimestamps(framesToAdd); //connects recording with marked frames

            // Location is set only if telemetry was available when the recording started.
            TelemetryData recordingLocation = videoLocations.get(videoLocations.size() - 1);
            if(recordingLocation != null) {
                videoUrl.setLatitude(recordingLocation.getLat());
                videoUrl.setLongitude(recordingLocation.getLon());
            }

            // The last index is the oldest recording, matching the frames taken by
            // packageFrameData.
            FlightMetadata<VideoFile> currentMission = metadata.get(metadata.size() - 1);
            currentMission.addSurveyFile(videoUrl);

            //get end time
            if(currentMission.getEndTime() == null) {
                // An end time already set by onStopRecording is kept; otherwise the save time is
                // used.
                currentMission.setEndTime(new Date());
            }

            //upload
            scheduleVideoUploadJob(currentMission);

            //cleanup
            annotations.remove(annotations.size() - 1);
            // Both stacks are popped together so the indexes stay matched.
            metadata.remove(metadata.size() - 1);
            videoLocations.remove(videoLocations.size() - 1);

            // Still capturing means the file was saved without stopCapture, so a fresh pair of
            // entries is opened for the continuing recording.
            if(isCapturing) {
                onStartRecording(true); //restarts recording if the file save is due to size limit being reached
                fpnotifyMessage(FlightApp.getInstance().getString(R.string.video_max_size_exceeded));
                MixPanelUtil.getInstance().logMPEvent(MixPanelUtil.Events.MISSION_MAX_VIDEO_SIZE_REACHED, null, null, false, true);
            }
            else {
                // When not capturing, a full SD card stamps the end time of the newest pending
                // recording and alerts the user.
                AircraftInfo info = AircraftInfoController.getInstance().getAircraftInfo();

                if(info != null && info.getCameraInfo() != null) {
                    if (info.getCameraInfo().isSdCardFull()) {
                        onStopRecording(true);
                        fpnotifyAlertMessage(FlightApp.getInstance().getString(R.string.sdcard_full_video_record));
                    }
                }
            }
        }
        else {
            FlightLogger.fe(TAG, "Tried to upload video data, but no frame data is available.");
        }
    }

    /**
     * Setup the camera for capturing video.
     */
    private void setupCamera() {
        FlightLogger.fi(TAG,"Setting up camera for video capture.");
        missionController.getActiveCameraController().setupCamera(CaptureMode.VIDEO, null);
    }

    /**
     * Returns the marked frames of the oldest pending recording for upload.
     */
    private List<MarkedFrame> packageFrameData() {
        List<MarkedFrame> framesToAdd;

        // Returns null when nothing is pending. onVideoFileSaved checks the size first, so null
        // never reaches setTimestamps there.
        if(annotations != null && annotations.size() > 0) {
            framesToAdd = annotations.get(annotations.size() - 1);
        }
        else {
            framesToAdd = null;
        }
        return framesToAdd;
    }

    /**
     * Schedules upload of video data.
     */
    private void scheduleVideoUploadJob(FlightMetadata<VideoFile> metadata) {
        FlightLogger.fi(TAG, "Uploading video data.");
        UploadFlightMetadataJob.scheduleJob(metadata);
    }

    /**
     * Sets the state of the flight controller to recording. If boolean passed is false, does nothing.
     * @param started whether the mission controller indicates that recording started successfully.
     */
    public void onStartRecording(boolean started) {
        // A failed start leaves both stacks untouched, so no unmatched entry is created.
        if(started) {
            //set new lists for recording information
            annotations.add(0, new ArrayList<MarkedFrame>()); //stack so most recent is at beginning
            metadata.add(0, new FlightMetadata<VideoFile>("video")); //stack so most recent is at beginning
            // Snapshot of position at recording start; it may be null.
            videoLocations.add(0, getTelemetry());
        }
        else {
            FlightLogger.fe(TAG, "Video recording failed to start - no metadata generated.");
        }
    }

    /**
     * Sets the end time of the current recording. If boolean passed is false, does nothing.
     * @param stopped whether the mission controller indicates that recording stopped successfully.
     */
    public void onStopRecording(boolean stopped) {
        if(stopped) {
            // A stop with no open recording is ignored. Otherwise the newest entry (index 0) gets
            // the end time.
            if (!metadata.isEmpty()) {
                metadata.get(0).setEndTime(new Date()); //get end time
            }
        }
        else {
            FlightLogger.fe(TAG, "Video recording failed to stop - metadata not set.");
        }
    }

    @Override
    public void onAircraftInfoChanged(ConnectivityEvent event) {
        // Only CAMERA_RECORDING_STATE is registered. isCapturing is left unchanged when aircraft
        // or camera info is null.
        switch(event) {
            case CAMERA_RECORDING_STATE:
                AircraftInfo info = AircraftInfoController.getInstance().getAircraftInfo();
                if(info != null) {
                    CameraInfo camera = info.getCameraInfo();
                    if(camera != null) {
                        isCapturing = camera.isRecording();
                    }
                }
                break;
            default:
                break;
        }
    }
}
