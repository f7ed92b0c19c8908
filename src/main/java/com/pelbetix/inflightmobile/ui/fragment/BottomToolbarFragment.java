package com.pelbetix.inflightmobile.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.log.FlightLogger;

/**
 * Bottom toolbar that turns taps into BottomToolbarFragmentListener codes and switches its visible
 * controls by Mode.
 */
public class BottomToolbarFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "BottomToolbarFragment";

    /**
     * The listener set here lasts only until onAttach, which always replaces it with the host
     * activity.
     */
    public static BottomToolbarFragment newInstance(BottomToolbarFragmentListener listener) {
        BottomToolbarFragment fragment = new BottomToolbarFragment();
        fragment.mToolbarFragmentListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout and initialize the view components.
        View layout = inflater.inflate(R.layout.fragment_bottom_toolbar, container, false /* do not attach to root view */);
        // Click listeners are registered once per inflation, so a recreated view gets them again.
        initializeViewComponents(layout);
        return layout;
    }

    /**
     * Reference to the ToolbarFragmentListener, which will react to the user's button/view selections.
     */
    private BottomToolbarFragmentListener mToolbarFragmentListener;

    /**
     * Initialize references to all of the view components on the ToolbarFragment, and register click listeners.
     */
    private void initializeViewComponents(View layout) {
        // Initialize references to all of the views on the ToolbarFragment.
        Button takeoffButton =
                (Button) layout.findViewById(R.id.toolbar_bottom_quad_button_takeoff);
        Button rtlButton =
                (Button) layout.findViewById(R.id.toolbar_bottom_quad_button_rtl);
        Button landButton =
                (Button) layout.findViewById(R.id.toolbar_bottom_quad_button_land);
        ImageButton pauseButton =
                (ImageButton) layout.findViewById(R.id.pause_image);
        ImageButton quickSettingsButton =
                (ImageButton) layout.findViewById(R.id.settings_icon_right);


        Button startFlightPlan =
                (Button) layout.findViewById(R.id.toolbar_bottom_plan_button_start);
        Button savePlan =
                (Button) layout.findViewById(R.id.toolbar_bottom_plan_button_save);

        // The settings background is registered as a plain View, so taps anywhere on it report
        // SETTINGS_DIALOG.
        View settings = layout.findViewById(R.id.settings_background);

        // Assign click listeners to all of the view components.
        takeoffButton.setOnClickListener(this);
        rtlButton.setOnClickListener(this);


        // A disabled view delivers no clicks, so the pause button is forced enabled whatever state
        // the layout gives it.
        pauseButton.setEnabled(true);

        pauseButton.setOnClickListener(this);

        landButton.setOnClickListener(this);

        startFlightPlan.setOnClickListener(this);
        savePlan.setOnClickListener(this);

        settings.setOnClickListener(this);
        quickSettingsButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Determine which button was clicked, and assign that code to send to the listener.
        BottomToolbarFragmentListener.Code code = null;
        // Each registered view maps to exactly one code. A view id not listed here leaves code
        // null, and nothing is sent.
        switch (view.getId()) {



            case R.id.toolbar_bottom_plan_button_start:
                code = BottomToolbarFragmentListener.Code.PLAN_START;
                break;
            case R.id.toolbar_bottom_plan_button_save:
                code = BottomToolbarFragmentListener.Code.PLAN_SAVE;
                break;
            case R.id.toolbar_bottom_quad_button_takeoff:
                code = BottomToolbarFragmentListener.Code.QUAD_TAKE_OFF;
                break;
            case R.id.toolbar_bottom_quad_button_land:
                code = BottomToolbarFragmentListener.Code.QUAD_LAND_NOW;
                break;
            case R.id.toolbar_bottom_quad_button_rtl:
                code = BottomToolbarFragmentListener.Code.QUAD_RTL;
                break;
            case R.id.pause_image:
                code = BottomToolbarFragmentListener.Code.PAUSE_MISSION;
                break;
            case R.id.settings_background:
                code = BottomToolbarFragmentListener.Code.SETTINGS_DIALOG;
                break;
            case R.id.settings_icon_right:
                code = BottomToolbarFragmentListener.Code.OPEN_QUICK_SETTINGS;
                break;

        }

        // The listener is null before attach and after onDetach. Taps in those windows, or from
        // unlisted ids, are dropped silently.
        if(null != mToolbarFragmentListener && code != null) {
            mToolbarFragmentListener.HandleBottomToolbarAction(code);
        }
    }

    /**
     * Set the mode to determine which ToolbarMode to display. Note that we only have to assign a
     * visibility to the non-generic view components. The static view components should remain
     * visible through every toolbar ToolbarMode.
     *
     * @param mode The toolbar mode to set the toolbar to display.
     */
    public void setMode(Mode mode) {
        // getView() is null before onCreateView and after the view is destroyed. In that case the
        // call only logs an error and the toolbar is left as it was.
        if(getView() != null) {
            // Initialize references to all of the containers that we will want to hide/display.
            final RelativeLayout appConnectContainer =
                    (RelativeLayout) getView().findViewById(R.id.toolbar_bottom_container_connect);

            final RelativeLayout connectAndActiveContainer =
                    (RelativeLayout) getView().findViewById(R.id.toolbar_bottom_container_quad_active);
            final RelativeLayout quadLandRtlContainer =
                    (RelativeLayout) getView().findViewById(R.id.toolbar_bottom_container_flight_planning);


            final RelativeLayout canPlan =
                    (RelativeLayout) getView().findViewById(R.id.toolbar_bottom_container_can_plan);

            final RelativeLayout notCanPlan =
                    (RelativeLayout) getView().findViewById(R.id.toolbar_bottom_quad_container_land_rtl);


            final RelativeLayout pauseResumeFlight =
                    (RelativeLayout) getView().findViewById(R.id.pause_resume_flight);



            final Button takeoffButton =
                    (Button) getView().findViewById(R.id.toolbar_bottom_quad_button_takeoff);


            final RelativeLayout settings =
                    (RelativeLayout) getView().findViewById(R.id.settings_background);
            final ImageButton quickSettingsOpen =
                    (ImageButton) getView().findViewById(R.id.settings_icon_right);

            // A null mode throws NullPointerException here. Views a case does not touch keep their
            // previous visibility, so the result depends on the mode set before. For example,
            // CAN_PLAN leaves settings as the prior mode left it, and CONNECT leaves the takeoff
            // button unchanged.
            switch(mode) {

                case CONNECT:
                    appConnectContainer.setVisibility(View.VISIBLE);
                    connectAndActiveContainer.setVisibility(View.GONE);
                    canPlan.setVisibility(View.GONE);
                    quadLandRtlContainer.setVisibility(View.GONE);

                    settings.setVisibility(View.GONE);
                    break;
                case QUAD_CONTROL:
                    takeoffButton.setVisibility(View.VISIBLE);
                    notCanPlan.setVisibility(View.GONE);
                    quickSettingsOpen.setVisibility(View.GONE);

                    settings.setVisibility(View.VISIBLE);
                    connectAndActiveContainer.setVisibility(View.VISIBLE);
                    appConnectContainer.setVisibility(View.GONE);
                    canPlan.setVisibility(View.GONE);
                    quadLandRtlContainer.setVisibility(View.GONE);

                    break;

                case FLYING:
                    takeoffButton.setVisibility(View.GONE);
                    notCanPlan.setVisibility(View.VISIBLE);
                    // The pause control is shown only in FLYING. FLYING_MANUAL hides it, and the
                    // other modes leave it unchanged.
                    pauseResumeFlight.setVisibility(View.VISIBLE);

                    quickSettingsOpen.setVisibility(View.VISIBLE);

                    settings.setVisibility(View.VISIBLE);
                    connectAndActiveContainer.setVisibility(View.VISIBLE);
                    appConnectContainer.setVisibility(View.GONE);
                    canPlan.setVisibility(View.GONE);
                    quadLandRtlContainer.setVisibility(View.GONE);

                    break;
                case FLYING_MANUAL:
                    takeoffButton.setVisibility(View.GONE);
                    notCanPlan.setVisibility(View.VISIBLE);
                    pauseResumeFlight.setVisibility(View.GONE);
                    quickSettingsOpen.setVisibility(View.VISIBLE);
                    settings.setVisibility(View.VISIBLE);
                    connectAndActiveContainer.setVisibility(View.VISIBLE);
                    appConnectContainer.setVisibility(View.GONE);
                    canPlan.setVisibility(View.GONE);
                    quadLandRtlContainer.setVisibility(View.GONE);

                    break;
                case CAN_PLAN:

                    canPlan.setVisibility(View.VISIBLE);
                    appConnectContainer.setVisibility(View.GONE);

                    connectAndActiveContainer.setVisibility(View.GONE);
                    quadLandRtlContainer.setVisibility(View.GONE);

                    break;

                case FLIGHT_PLANNING:

                    quadLandRtlContainer.setVisibility(View.VISIBLE);
                    appConnectContainer.setVisibility(View.GONE);
                    settings.setVisibility(View.VISIBLE);
                    connectAndActiveContainer.setVisibility(View.GONE);
                    canPlan.setVisibility(View.GONE);

                    break;

                // Every Mode constant has a case above, so this branch is reached only if a new
                // constant is added without a case.
                default:
                    FlightLogger.i(TAG, "setMode called with invalid mode " + mode + ".");
                    break;
            }
        } else { // Handle invalid state.
            FlightLogger.e(TAG, "Could not set mode - view has not been initialized.");
        }
    }

    /**
     * BottomToolbarFragment obtains a reference to the listening activity once the ToolbarFragment
     * is attached to the activity. BottomToolbarFragment will propagate the listener events to that
     * instance. If the activity does not implement the appropriate listener interface,
     * BottomToolbarFragment will throw a ClassCastException.
     *
     * @throws ClassCastException if the activity does not properly implement the listener, which is
     * required to properly handle the user's button interaction.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // This always overwrites any listener passed to newInstance. A failed cast is rethrown
            // with a message naming the activity.
            mToolbarFragmentListener = (BottomToolbarFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BottomToolbarFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that later clicks do not reach a detached activity.
        mToolbarFragmentListener = null;
    }

    /**
     * Enumeration for the GCS states which will change the Bottom Toolbar View:
     * 1. CONNECT -> Not connected to the autopilot.
     * 2. QUAD_CONTROL -> Connected to and able to control the quad, but not in flight.
     * 3. FLYING -> In autonomous flight
     * 4. FLYING_MANUAL -> In manual flight
     * 5. CAN_PLAN -> Connected to the autopilot, not flying,
     * but user-activated flight planning has not yet occurred.
     * 6. FLIGHT_PLANNING - User has activated flight planning.
     */
    public enum Mode {
        CONNECT,
        QUAD_CONTROL,
        FLYING,
        FLYING_MANUAL,
        CAN_PLAN,
        FLIGHT_PLANNING
    }
}
