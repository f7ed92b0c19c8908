/*
 * Turns a flight plan into an ordered list of DJI timeline elements that fly one orbit around the
 * plan's centroid, schedules them on the shared MissionControl timeline, and translates the
 * timeline's events back into mission actions, statuses and messages for the ExecutionController.
 * setUpMission must run before startMission, and it always clears the previous timeline first. The
 * class owns one CameraController, which it sets up for photo capture while building the mission.
 * Capture starts and stops as the orbit element starts and finishes. Landing and return-to-home
 * bypass the timeline and call the flight controller directly.
 */
package com.pelbetix.inflightmobile.flightcontrol.controller.dji;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.aircraft.model.AircraftInfo;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightcontrol.controller.CameraController;
import com.pelbetix.inflightmobile.flightcontrol.controller.ExecutionController;
import com.pelbetix.inflightmobile.flightcontrol.controller.dji.actions.FocusCameraAction;
import com.pelbetix.inflightmobile.flightcontrol.interfaces.IMissionController;
import com.pelbetix.inflightmobile.flightcontrol.model.MissionAction;
import com.pelbetix.inflightmobile.flightcontrol.model.MissionStatus;
import com.pelbetix.inflightmobile.flightcontrol.model.capture.CaptureMode;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.flightplanning.model.FlightProgress;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.util.ConversionUtils;
import com.pelbetix.inflightmobile.util.GeoUtils;
import com.pelbetix.inflightmobile.util.enums.SurveyType;

import dji.common.error.DJIError;
import dji.common.gimbal.Attitude;
import dji.common.mission.hotpoint.HotpointHeading;
import dji.common.mission.hotpoint.HotpointMission;
import dji.common.mission.hotpoint.HotpointStartPoint;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.CommonCallbacks;
import dji.sdk.mission.MissionControl;
import dji.sdk.mission.hotpoint.HotpointMissionOperator;
import dji.sdk.mission.timeline.TimelineElement;
import dji.sdk.mission.timeline.TimelineEvent;
import dji.sdk.mission.timeline.actions.AircraftYawAction;
import dji.sdk.mission.timeline.actions.GimbalAttitudeAction;
import dji.sdk.mission.timeline.actions.GoHomeAction;
import dji.sdk.mission.timeline.actions.GoToAction;
import dji.sdk.mission.timeline.actions.HotpointAction;
import dji.sdk.mission.timeline.actions.TakeOffAction;

import java.util.ArrayList;
import java.util.List;

/**
 * This MissionController implementation makes use of DJI's Timeline mission classes.
 */

public class DJITimelineController implements IMissionController, MissionControl.Listener {
    private static final String TAG = "DJITimelineController";

    /**
     * Distance in meters below which the move to the orbit start is left out, so a GoToAction is
     * only added when the aircraft is more than half a meter from that point.
     */
    private static final double DJI_MIN_WAYPOINT_DISTANCE = 0.5;
    /**
     * 360 degrees for a full circle plus 60 degrees, so the end of the orbit repeats its first
     * sixth.
     */
    private static final int CIRCLE_WITH_OVERLAP = 420; //in degrees -- extra 60 degrees of overlap

    private static final float TURN_180 = 180.0F; //in degrees
    /**
     * At 40 degrees per second the 180 degree turn added before the orbit takes 180 / 40 = 4.5
     * seconds.
     */
    private static final float YAW_SPEED = 40.0F; //in degrees per second

    /**
     * Elements run in the order they are added, so the order of the adds in setUpHotpointMission
     * is the flight order. The list is cleared and refilled on each setup.
     */
    private List<TimelineElement> elements = new ArrayList<>();

    private CameraController cameraController;

    /**
     * The camera controller created here is the one this class sets up, starts, stops and returns
     * from getCameraController.
     */
    public DJITimelineController() {
        super();
        cameraController = new CameraController();
    }

    @Override
    public void setUpMission(FlightPlan plan) {
        // Clearing first drops any earlier elements, schedule and listener, so calling setup twice
        // never stacks two missions.
        clearMission();

        if(plan.getType() == SurveyType.SINGLE_ORBIT) {
            setUpHotpointMission(plan);
        }
        else {
            // For any type other than SINGLE_ORBIT no elements are built, and the empty list is
            // still scheduled below.
            FlightLogger.e(TAG, "Invalid survey type sent to setUpMission()");
        }
        // The listener is added again because clearMission removed it. Without this, onEvent would
        // not receive the new mission's events.
        MissionControl.getInstance().addListener(this);

        //Schedule the mission elements.
        MissionControl.getInstance().scheduleElements(elements);
    }

    @Override
    public void clearMission() {
        // The local list, the timeline schedule and this listener are all reset, so no stale
        // element or event reaches processTimelineElement.
        elements.clear();
        MissionControl.getInstance().unscheduleEverything();
        MissionControl.getInstance().removeListener(this);
    }

    /**
     * The resulting sequence is takeoff, climb to plan altitude, gimbal pitch, an optional move to
     * the orbit, an optional 180 degree turn, focus, the orbit, a forward gimbal reset and go
     * home.
     */
    private void setUpHotpointMission(final FlightPlan plan) {
        cameraController.setupCamera(CaptureMode.PHOTO, FlightApp.getInstance().getPlanController().getCaptureParams());

        //taking off
        elements.add(new TakeOffAction());

        //Set the aircraft altitude
        elements.add(new GoToAction((int) plan.getParams().getAlt()));

        //Set the gimbal pitch for the mission
        Attitude gimbalAttitude = new Attitude(plan.getParams().getAdjustedGimbalPitch(),
                Float.MAX_VALUE,
                Float.MAX_VALUE);

        elements.add(new GimbalAttitudeAction(gimbalAttitude));

        // Turn to face the target.
        // Move to begin hotpoint mission.
        AircraftInfo info = AircraftInfoController.getInstance().getAircraftInfo();
        // Without aircraft info, or without a current position, both the move to the orbit and the
        // turn are left out, and the orbit relies on its NEAREST start point alone.
        if (info != null) {
            LatLng current = info.getTelemetry().getLatLng();
            if (current != null) {
                // The start point is found on a circle 2 m wider than the plan radius. For a 30 m
                // radius it is the point nearest the aircraft that lies 32 m from the centroid.
                LatLng adjustedStart = GeoUtils.getNearestPointOnOrbit(
                        current,
                        plan.getCentroid(),
                        plan.getParams().getRadius()+2); //2m added to the orbit radius
                double distance = GeoUtils.distanceLatLng(current, adjustedStart);
                if (distance > DJI_MIN_WAYPOINT_DISTANCE) {
                    LocationCoordinate2D newCoord = new LocationCoordinate2D(
                            adjustedStart.getLatitude(),
                            adjustedStart.getLongitude());
                    elements.add(new GoToAction(newCoord));
                }

                // This uses the current position, not the adjusted start. With a 30 m radius, an
                // aircraft 20 m from the centroid is inside 32 m, so the turn is added; one 50 m
                // away gets no turn.
                double distanceToTarget = GeoUtils.distanceLatLng(
                        info.getTelemetry().getLatLng(),
                        plan.getCentroid());
                if (distanceToTarget < plan.getParams().getRadius()+2) {
                    elements.add(new AircraftYawAction(TURN_180, YAW_SPEED));
                }
            }
        }
        elements.add(new FocusCameraAction());

        //Set the aircraft angular velocity for the flight
        final float angularVelocity = (float) ConversionUtils.getAngularVelocityFromMetersPerSecond(
                (float) FlightApp.getInstance().getPlanController().getCaptureParams().getSpeed(),
                plan.getParams().getRadius());

        //Set up hotpoint -- circle around the target
        final HotpointMission hotpointMission = new HotpointMission();
        // The orbit circles the plan centroid at the plan altitude and radius. It starts from the
        // orbit point nearest the aircraft, with the nose pointed at the centroid.
        hotpointMission.setHotpoint(new LocationCoordinate2D(plan.getCentroid().getLatitude(),
                plan.getCentroid().getLongitude()));
        hotpointMission.setAltitude(plan.getParams().getAlt());
        hotpointMission.setRadius(plan.getParams().getRadius());

        //aircraft starts at nearest point on orbit and faces the hot point (centroid of the plan)
        hotpointMission.setStartPoint(HotpointStartPoint.NEAREST);
        hotpointMission.setHeading(HotpointHeading.TOWARDS_HOT_POINT);

        // The action is given the mission and a total of 420 degrees of travel.
        HotpointAction orbit = new HotpointAction(hotpointMission, CIRCLE_WITH_OVERLAP);
        elements.add(orbit);

        // This query answers through a callback. The mission's angular velocity is set only on
        // success, and only then to the lower of the requested velocity and the maximum the SDK
        // reports for this radius.
        HotpointMissionOperator.getMaxAngularVelocityForRadius(
                plan.getParams().getRadius(),
                new CommonCallbacks.CompletionCallbackWith<Float>() {
                    @Override
                    public void onSuccess(Float maxVelocity) {
                        hotpointMission.setAngularVelocity(Math.min(angularVelocity, maxVelocity));
                    }

                    @Override
                    public void onFailure(DJIError djiError) {
                        FlightLogger.e(TAG, "Unable to get max angular velocity for radius: " + djiError.getDescription());
                        // On failure the velocity is left unset and the user only sees the SDK's
                        // error text.
                        notifyAlertMessage(djiError.getDescription());
                    }
                }
        );

        //Reset the gimbal to starting position, look forward.
        Attitude gimbalAttitudeBack = new Attitude(0, Float.MAX_VALUE, Float.MAX_VALUE);
        // The gimbal pitch returns to 0 so the camera faces forward before the flight home.
        elements.add(new GimbalAttitudeAction(gimbalAttitudeBack));

        //Go home.
        elements.add(new GoHomeAction());
    }

    @Override
    public void startMission() {
        FlightLogger.fi(TAG,"Mission Starting");
        // The timeline runs the elements scheduled in setUpMission; events then arrive in onEvent.
        MissionControl.getInstance().startTimeline();
    }

    @Override
    public void pauseMission() {
        FlightLogger.fi(TAG,"Pausing mission");
        MissionControl.getInstance().pauseTimeline();
    }

    @Override
    public void resumeMission() {
        FlightLogger.fi(TAG,"Resuming mission");
        MissionControl.getInstance().resumeTimeline();
    }

    @Override
    public void landNow() {
        // The landing request is asynchronous. Capture stops and the emergency alert shows only
        // after the SDK confirms; a failure shows only a plain message.
        AircraftInfoController
                .getInstance()
                .getAircraftInstance()
                .getFlightController().startLanding(new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError error) {
                if (error == null) {
                    FlightLogger.i(TAG, "Landing now.");
                    cameraController.stopCapture();
                    notifyAlertMessage(FlightApp.getInstance().getResources().getString(R.string.alert_emergency_land));

                } else {
                    FlightLogger.e(TAG, "Cannot land.");
                    notifyMessage(FlightApp.getInstance().getResources().getString(R.string.alert_emergency_land_failed));
                }
            }
        });

        //autoland done when finished path reached
        notifyMissionAction(MissionAction.FINISH_PATH, null);
    }

    @Override
    public void goHome() {
        // Like landNow, this stops capture and reports RETURNING only once the SDK accepts the
        // request. FINISH_PATH below is sent at once.
        AircraftInfoController
                .getInstance()
                .getAircraftInstance()
                .getFlightController().startGoHome(new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {
                if(djiError == null) {
                    FlightLogger.fi(TAG,"Going home.");
                    notifyMissionStatus(MissionStatus.RETURNING);
                    cameraController.stopCapture();
                }
                else {
                    FlightLogger.e(TAG, "Unable to return home: " + djiError.getDescription());
                    notifyAlertMessage(FlightApp.getInstance().getString(R.string.alert_rth_failed));
                }
            }
        });

        //end of path reached
        notifyMissionAction(MissionAction.FINISH_PATH, null);
    }

    @Override
    public void onEvent(@Nullable TimelineElement element, TimelineEvent event, @Nullable DJIError error) {
        // When the timeline reports an error, it is shown to the user and the status becomes
        // ERROR. The element's event is not processed, so capture and status changes tied to that
        // event are skipped.
        if (error != null) {
            FlightLogger.e(TAG, "Timeline Mission execution error: " + error.toString() + ": " + error.getDescription());
            notifyAlertMessage(error.getDescription());
            notifyMissionStatus(MissionStatus.ERROR);
        } else {
            FlightLogger.i(TAG, "Timeline Mission state: " + event.name());
            processTimelineElement(element, event);
        }
    }

    /**
     * Sends messages to the ExecutionController when various timeline elements
     * begin and end execution.
     */
    private void processTimelineElement(@Nullable TimelineElement element, TimelineEvent event) {
        FlightLogger.fi(TAG, "Timeline event: " + event.name() + " - " +
                (element == null ? "null" : element.toString()));
        // Takeoff starting is the first mission signal. It reports the TAKEOFF action for a single
        // orbit, the STARTING status and a message about switching to manual mode.
        if (element instanceof TakeOffAction) {
            if (event == TimelineEvent.STARTED) {
                FlightLogger.fi(TAG,"Starting takeoff.");
                notifyMissionAction(MissionAction.TAKEOFF, SurveyType.SINGLE_ORBIT);
                notifyMissionStatus(MissionStatus.STARTING);
                notifyMessage(FlightApp.getInstance().getResources().getString(R.string.warning_mode_switch_manual));
            }
        } else if (element instanceof GoToAction) {
            if (event == TimelineEvent.STARTED) {
                // For a GoToAction the timeline only logs which kind of move began; no status
                // changes.
                switch(((GoToAction)element).getActionType()) {
                    case ALTITUDE:
                        FlightLogger.fi(TAG,"Going to new altitude.");
                        break;
                    case COORDINATE:
                        FlightLogger.fi(TAG,"Going to new coordinate.");
                        break;
                    case COORDINATE_AND_ALTITUDE:
                        FlightLogger.fi(TAG,"Going to new coordinate and altitude.");
                        break;
                }
            }
        } else if (element instanceof HotpointAction) {
            // Capture runs only while the orbit runs. Its start sets CAPTURING, and its finish
            // stops the camera before the gimbal reset and the flight home.
            if (event == TimelineEvent.STARTED) {
                FlightLogger.fi(TAG,"Starting orbit.");
                cameraController.startCapture();
                notifyMissionStatus(MissionStatus.CAPTURING);
            } else if (event == TimelineEvent.FINISHED) {
                FlightLogger.fi(TAG, "Stopping capture.");
                cameraController.stopCapture();
            }
        } else if (element instanceof GoHomeAction) {
            if (event == TimelineEvent.STARTED) {
                FlightLogger.fi(TAG, "Going home.");
                notifyMissionStatus(MissionStatus.RETURNING);
            } else if (event == TimelineEvent.FINISHED) {
                FlightLogger.fi(TAG, "Mission complete");
                notifyMissionStatus(MissionStatus.NO_MISSION);
                notifyMissionAction(MissionAction.FINISH_PATH, null);
            }
        }
    }

    /* ---- Convenience Methods ---- */
    @Override
    public void notifyMissionAction(MissionAction action, Object object) {
        // Every notify method forwards to the ExecutionController singleton, so all timeline
        // feedback reaches the app through it.
        ExecutionController.getInstance().notifyMissionAction(action,object);
    }

    @Override
    public void notifyMissionProgress(FlightProgress progress) {
        ExecutionController.getInstance().notifyMissionProgress(progress);
    }

    @Override
    public void notifyMissionStatus(MissionStatus status) {
        ExecutionController.getInstance().notifyMissionStatus(status);
    }

    @Override
    public void notifyAlertMessage(String message) {
        ExecutionController.getInstance().notifyAlertMessage(message);
    }

    @Override
    public void notifyMessage(String message) {
        ExecutionController.getInstance().notifyMessage(message);
    }

    @NonNull
    @Deprecated
    @Override
    public CameraController getCameraController() {
        // This is the same instance this class sets up and starts or stops during the mission.
        return cameraController;
    }
}
