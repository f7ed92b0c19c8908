/*
 * Builds the toolbar view, forwards its three clickable items to a TopToolbarFragmentListener as
 * Code values, and switches which items are shown according to a Mode. setMode stores the current
 * mode, sets visibility, and for the four flight modes calls setStats to reset the stat labels.
 * The update methods and processCameraEvent can be called from any thread. Each posts its view
 * change to the UI thread and does nothing if the fragment has no activity or view.
 * updateMissionStatus reads the stored mode, so setMode must already have run for a status to be
 * shown in the right layout.
 */
package com.pelbetix.inflightmobile.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.model.AircraftInfo;
import com.pelbetix.inflightmobile.flightcontrol.enums.CameraOperation;
import com.pelbetix.inflightmobile.flightcontrol.model.MissionStatus;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.util.ConversionUtils;
import com.pelbetix.inflightmobile.util.Utils;

/**
 * This class manages the components of the InFlight Top Toolbar as well as user
 * input and appearance based on the information displayed.
 *
 * This class transforms Non-UI Thread events related to status into UI Thread
 * actions for displaying information as needed (such as home distance,
 * battery, mission status, etc.)
 *
 */

public class TopToolbarFragment extends Fragment {
    public static final String TAG = "TopToolbarFragment";

    /**
     * Receives button codes. It is first set by newInstance, replaced by the host activity in
     * onAttach, and cleared in onDetach, so presses after detach are dropped.
     */
    private TopToolbarFragmentListener mListener;

    /**
     * Starts as CONNECT and changes only when setMode runs while a view exists.
     * updateMissionStatus branches on this value rather than on a parameter.
     */
    private Mode mode = Mode.CONNECT;

    public TopToolbarFragment() {
    }

    /**
     * The listener given here is overwritten in onAttach by the activity the fragment attaches to,
     * so that activity must implement TopToolbarFragmentListener as well.
     */
    public static TopToolbarFragment newInstance(final TopToolbarFragmentListener listener) {
        TopToolbarFragment fragment = new TopToolbarFragment();
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_top_toolbar, container, false);
        Button quadConnectButton = (Button) view.findViewById(R.id.toolbar_top_connectButton);
        Button quadDisconnectButton = (Button) view.findViewById(R.id.toolbar_top_disconnectButton);
        ImageView closeImage = (ImageView) view.findViewById(R.id.closeImageView);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close image is visible only in TAKEOFF_SCREEN mode, so this code is sent
                // only from the take-off screen.
                onButtonPressed(TopToolbarFragmentListener.Code.TAKE_OFF_SCREEN_PLAN_CANCELED);
            }
        });

        quadConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is only visible when disconnected
                onButtonPressed(TopToolbarFragmentListener.Code.QUAD_CONNECT);
            }
        });

        quadDisconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is only visible when connected
                onButtonPressed(TopToolbarFragmentListener.Code.QUAD_DISCONNECT);
            }
        });

        return view;
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden items take no space and the remaining ones shift
     * in the layout. It calls getView() without a null check and relies on setMode having checked
     * it first.
     */
    private void setComponentVisibility(boolean connectButton,
            boolean disconnectButton,
            boolean quadHealth,
            boolean closeImage) {
        Button quadConnectButton = (Button) getView().findViewById(
                R.id.toolbar_top_connectButton);
        Button quadDisconnectButton = (Button) getView().findViewById(
                R.id.toolbar_top_disconnectButton);
        RelativeLayout quadHealthContainer = (RelativeLayout) getView().findViewById(
                R.id.toolbar_top_container_stats);
        ImageView imageClose = (ImageView) getView().findViewById(R.id.closeImageView);

        quadConnectButton.setVisibility(connectButton ? View.VISIBLE : View.GONE);
        quadDisconnectButton.setVisibility(disconnectButton ? View.VISIBLE : View.GONE);
        quadHealthContainer.setVisibility(quadHealth ? View.VISIBLE : View.GONE);
        imageClose.setVisibility(closeImage ? View.VISIBLE : View.GONE);

    }

    public void setMode(Mode mode) {
        // When the view is missing, the mode is not stored either. Later status updates then still
        // use the previous mode.
        if (this.getView() != null) {
            // Set the class variable to make sure we know what view we're looking at
            this.mode = mode;

            // Each of the six Mode constants has its own case. The four flight modes show the same
            // components and differ only in the labels that setStats writes.
            switch (mode) {
                case CONNECT:
                    setComponentVisibility(true, false, false, false);
                    break;

                case TAKEOFF_SCREEN:
                    // The take-off screen shows the disconnect button and health stats along with
                    // the close image; no other mode shows the close image.
                    setComponentVisibility(false, true, true, true);
                    break;

                case QUAD_ACTIVE:
                    setComponentVisibility(false, true, true, false);
                    setStats(mode);
                    break;

                case GRID_FLIGHT:
                    setComponentVisibility(false, true, true, false);
                    setStats(mode);
                    break;

                case ORBIT_FLIGHT:
                    setComponentVisibility(false, true, true, false);
                    setStats(mode);
                    break;

                case VIDEO_FLIGHT:
                    setComponentVisibility(false, true, true, false);
                    setStats(mode);
                    break;


                default:
                    FlightLogger.i(TAG,  "setMode called with invalid mode " + mode + ".");
                    break;
            }
        } else {
            FlightLogger.e(TAG, "Could not set mode - view has not been initialized.");
        }
    }

    /**
     * Takes the mode as a parameter instead of reading the field, so it can be run for any layout.
     * CONNECT and TAKEOFF_SCREEN match no case, and the labels are left as they were.
     */
    public void setStats(final Mode mode) {
        FlightLogger.i(TAG, "Setting stats view: " + mode);
        if ((getActivity() != null) && (getView() != null)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the view can be destroyed between posting the Runnable
                    // and the moment it runs on the UI thread.
                    if (getView() == null) {
                        return;
                    }
                    // Grab the elements that will be modified
                    ImageView recordIcon = (ImageView) getView().findViewById(
                            R.id.toolbar_top_quad_health_record_icon);
                    ImageView framesIcon = (ImageView) getView().findViewById(
                            R.id.toolbar_top_quad_health_frame_icon);
                    TextView timeElapsedHeading = (TextView) getView().findViewById(
                            R.id.time_elapsed_heading);
                    TextView timeElapsed = (TextView) getView().findViewById(R.id.time_elapsed);
                    TextView missionProgressHeading = (TextView) getView().findViewById(
                            R.id.progress_mission_label);
                    TextView missionProgress = (TextView) getView().findViewById(
                            R.id.progress_mission);

                    switch (mode) {
                        // Prepares the idle recording layout: the disabled record icon, empty
                        // timer and empty frame count. updateMissionStatus replaces these when
                        // capture starts.
                        case VIDEO_FLIGHT:
                            recordIcon.setVisibility(View.VISIBLE);
                            framesIcon.setVisibility(View.VISIBLE);
                            recordIcon.setImageResource(R.drawable.toolbar_recording_icon_disabled);
                            timeElapsedHeading.setText(R.string.quad_health_record_time);
                            missionProgressHeading.setText(R.string.quad_health_frames_marked);

                            missionProgress.setText(R.string.value_empty);
                            timeElapsed.setText(R.string.timer_empty);
                            break;

                        case ORBIT_FLIGHT:
                            recordIcon.setVisibility(View.GONE);
                            framesIcon.setVisibility(View.GONE);
                            timeElapsedHeading.setText(R.string.text_elapsed);
                            missionProgressHeading.setText(R.string.mission_status_heading);

                            // Orbit mode shows a text status instead of a numeric progress value,
                            // and updateMissionStatus overwrites it later.
                            missionProgress.setText(R.string.mission_status_ready);
                            timeElapsed.setText(R.string.quad_timer_default);
                            break;

                        // GRID_FLIGHT falls through to QUAD_ACTIVE, so both modes get the same
                        // elapsed-time and progress labels.
                        case GRID_FLIGHT:
                        case QUAD_ACTIVE:
                            recordIcon.setVisibility(View.GONE);
                            framesIcon.setVisibility(View.GONE);
                            timeElapsedHeading.setText(R.string.text_elapsed);
                            missionProgressHeading.setText(R.string.mission_progress);

                            missionProgress.setText(R.string.quad_progress_default);
                            timeElapsed.setText(R.string.quad_timer_default);
                    }
                }
            });
        }
    }

    /**
     * Always passes null as the data argument, so a listener cannot get more than the code from
     * these buttons.
     */
    public void onButtonPressed(TopToolbarFragmentListener.Code code) {
        FlightLogger.i(TAG, "Button pressed!");
        if (mListener != null) {
            mListener.handleTopToolbarAction(code, null);
        }
    }

    /**
     * The distance is formatted by ConversionUtils using the quad_home_format string and the
     * activity as context.
     */
    public void updateQuadHealth(final double distanceFromHome) {
        FlightLogger.i(TAG, "Updating quad home distance: " + distanceFromHome);
        if ((getActivity() != null) && (getView() != null)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView homeDistance = (TextView) getView().findViewById(R.id.text_from_home);
                    // Any exception from formatting or setting the text is logged and swallowed,
                    // so the UI thread keeps running and the field keeps its last text.
                    try {
                        homeDistance.setText(
                                ConversionUtils.getDistanceString(
                                        R.string.quad_home_format,
                                        distanceFromHome,
                                        getActivity()));
                    } catch (Exception e) {
                        FlightLogger.e(TAG, e.getMessage());
                        FlightLogger.e(TAG, Log.getStackTraceString(e));
                    }
                }
            });
        }
    }

    public void updateQuadBattery(final AircraftInfo info) {

        if ((getActivity() != null) && (getView() != null)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView batteryField =
                            (TextView) getView().findViewById(
                                    R.id.toolbar_top_quad_health_battery_text);
                    FlightLogger.i(TAG, "Setting fields");
                    try {
                        // Inserts the battery value into the quad_battery_format resource.
                        batteryField.setText(
                                String.format(
                                        getResources().getString(R.string.quad_battery_format),
                                        info.getBattery()));

                        // Show the error color once the battery is within 5 of the low level
                        int color = (info.getBattery() <= (info.getBatteryLowLevel() + 5))
                                ? R.color.text_field_error : R.color.text_default;

                        // getColor is given the resource ID chosen above and resolves it to an
                        // actual color value.
                        batteryField.setTextColor(getResources().getColor(color));
                    } catch (Exception e) {
                        FlightLogger.e(TAG, e.getMessage());
                        FlightLogger.e(TAG, Log.getStackTraceString(e));
                    }
                    FlightLogger.i(TAG, "Set battery field.");
                }
            });
        }
    }

    /**
     * Writes into progress_mission, the same field that holds mission progress or orbit status in
     * other modes. The caller must send counts only when that field is showing frames, as it does
     * in VIDEO_FLIGHT.
     */
    public void updateFrameCount(final int frameCount) {
        if ((getActivity() != null) && (getView() != null)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView frameCountField =
                            (TextView) getView().findViewById(R.id.progress_mission);
                    FlightLogger.i(TAG, "Setting frame count to " + frameCount);
                    try {
                        // Replaces the field's whole text with the bare integer, so any label set
                        // there by setStats or updateMissionStatus is overwritten.
                        frameCountField.setText(Integer.toString(frameCount));
                    } catch (Exception e) {
                        FlightLogger.e(TAG, e.getMessage());
                        FlightLogger.e(TAG, e.getStackTrace().toString());
                    }
                    FlightLogger.i(TAG, "Set frame count field.");
                }
            });
        }
    }

    public void updateMissionStatus(final MissionStatus status) {
        FlightLogger.fi(TAG, "Updating mission status " + status);
        if ((getActivity() != null) && (getView() != null)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView missionProgress =
                            (TextView) getView().findViewById(R.id.progress_mission);
                    TextView missionProgressHeading =
                            (TextView) getView().findViewById(R.id.progress_mission_label);
                    TextView timeElapsed = (TextView) getView().findViewById(R.id.time_elapsed);
                    TextView timeElapsedHeading =
                            (TextView) getView().findViewById(R.id.time_elapsed_heading);
                    ImageView recordIcon = (ImageView) getView().findViewById(
                            R.id.toolbar_top_quad_health_record_icon);

                    // The behavior depends on the stored mode field, not on the status. The same
                    // status can change the display in VIDEO_FLIGHT, show text in ORBIT_FLIGHT, or
                    // only be logged in any other mode.
                    switch (mode) {
                        case VIDEO_FLIGHT:
                            // Only CAPTURING and FLYING_MANUAL change the video layout. Any other
                            // status leaves it as it was.
                            if (status == MissionStatus.CAPTURING) {
                                // Customize the display for video recording.
                                recordIcon.setImageResource(R.drawable.toolbar_recording_icon);
                                timeElapsedHeading.setText(R.string.quad_health_recording);
                                missionProgress.setText(R.string.frames_default);
                            } else if (status == MissionStatus.FLYING_MANUAL) {
                                // Restores the same idle values that setStats writes for
                                // VIDEO_FLIGHT, so stopping a recording returns the toolbar to its
                                // pre-recording look.
                                recordIcon.setImageResource(R.drawable.toolbar_recording_icon_disabled);
                                timeElapsedHeading.setText(R.string.quad_health_record_time);
                                timeElapsed.setText(R.string.timer_empty);
                                missionProgress.setText(R.string.value_empty);
                            }
                            break;
                        case ORBIT_FLIGHT:
                            // Utils.getMissionStatusString turns the status into display text, and
                            // the heading is set again along with it.
                            missionProgress.setText(Utils.getMissionStatusString(status));
                            missionProgressHeading.setText(
                                    getResources().getString(R.string.mission_status_heading));
                            break;
                        default:
                            FlightLogger.fe(TAG, "Current mode " + mode + " does not support status updates.");
                    }
                }
            });
        }
    }

    /**
     * Failed camera operations are ignored, so the display changes only after the camera confirms
     * a start or stop.
     */
    public void processCameraEvent(final CameraOperation operation, final boolean succeeded) {
        if (!succeeded) {
            return;
        }

        // Only the video start and stop operations match a case. Any other operation passes
        // through without effect.
        switch (operation) {
            case VIDEO_START:
                // Translates a successful video start into the CAPTURING status, which switches
                // the video layout to recording mode.
                updateMissionStatus(MissionStatus.CAPTURING);
                break;

            case VIDEO_STOP:
                updateMissionStatus(MissionStatus.FLYING_MANUAL);
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails right away with a clear message if the host activity does not implement the
        // listener, rather than failing later at the first button press.
        try {
            mListener = (TopToolbarFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement TopToolbarFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so it is not held after detach. onButtonPressed checks for
        // null and skips the callback.
        mListener = null;
    }

    /**
     * Chooses which toolbar items are visible and how the stat labels read. VIDEO_FLIGHT and
     * ORBIT_FLIGHT are the only modes that react to mission status updates.
     */
    public enum Mode {
        CONNECT,
        QUAD_ACTIVE,
        TAKEOFF_SCREEN,
        GRID_FLIGHT,
        ORBIT_FLIGHT,
        VIDEO_FLIGHT
    }

}
