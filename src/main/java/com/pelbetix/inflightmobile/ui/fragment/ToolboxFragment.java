/*
 * Shows a toolbox panel with a main menu and two list sub-views, one for flight plans and one for
 * incomplete flights, and passes user actions on to a ToolboxFragmentListener as a Code plus an
 * optional payload. Click handlers set up in onCreateView either call switchView to swap panels or
 * call onButtonPressed to report an action directly. switchView looks up the two ListViews, and
 * the refresh methods then fill them with cursor adapters built from the PlanController. Those
 * adapters call back into this fragment, which turns their task codes into listener codes. The
 * listener, activity and controller fields are reset in onStart, and the count badges are
 * recomputed on each resume.
 */
package com.pelbetix.inflightmobile.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelbetix.inflightmobile.MonitoringActivity;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightplanning.controller.PlanController;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.ui.adapter.flightplans.FlightListAdapterListener;
import com.pelbetix.inflightmobile.ui.adapter.flightplans.FlightListAdapterTaskCode;
import com.pelbetix.inflightmobile.ui.adapter.flightplans.FlightListCursorAdapter;
import com.pelbetix.inflightmobile.ui.adapter.incompleteflights.IncompleteFlightListAdapterListener;
import com.pelbetix.inflightmobile.ui.adapter.incompleteflights.IncompleteFlightListAdapterTaskCode;
import com.pelbetix.inflightmobile.ui.adapter.incompleteflights.IncompleteFlightListCursorAdapter;
import com.pelbetix.inflightmobile.ui.view.HelveticaTextView;
import com.pelbetix.inflightmobile.util.Utils;

/**
 * Implements both adapter listener interfaces so the adapters created with this as their listener
 * report button presses back here.
 */
public class ToolboxFragment extends Fragment implements FlightListAdapterListener,IncompleteFlightListAdapterListener {
    public static String TAG = "ToolboxFragment";
    /**
     * Cleared in onDetach; onButtonPressed checks it for null, so actions raised while detached
     * are dropped.
     */
    private ToolboxFragmentListener mListener;
    private MonitoringActivity mActivity;
    private PlanController mPlanController;
    /**
     * Assigned only inside switchView, so both stay null until switchView has run once after the
     * view exists.
     */
    private ListView flightList, incFlightList;
    /**
     * Badges next to the menu entries, looked up in onCreateView and filled by
     * setCountFlightCompleteIncomplete.
     */
    private HelveticaTextView countIncFlightPLans,countFlightPlansTextView;

    /**
     * Only FLIGHT_PLANS, INCOMPLETE_FLIGHTS, MAIN_MENU and OPEN_DRAWER have their own branch in
     * switchView; the other values only log.
     */
    public enum ToolboxView {
        FLIGHT_PLANS, INCOMPLETE_FLIGHTS, FLIGHT_HISTORY, SETTINGS, MAIN_MENU, OPEN_DRAWER, SIMULATOR
    }

    public ToolboxFragment() {
    }

    /**
     * The values are written straight into fields, not into the arguments bundle, so they are lost
     * if the system recreates the fragment through the empty constructor; onAttach and onStart set
     * them again.
     */
    public static ToolboxFragment newInstance(MonitoringActivity activity, ToolboxFragmentListener listener, PlanController planController) {
        ToolboxFragment fragment = new ToolboxFragment();
        fragment.mListener = listener;
        fragment.mPlanController = planController;
        fragment.mActivity = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View rootView = inflater.inflate(R.layout.fragment_toolbox, container, false);

        final RelativeLayout flightPlansViewBtn = (RelativeLayout) rootView.findViewById(R.id.toolbox_flight_plans_container);
        countFlightPlansTextView=(HelveticaTextView)rootView.findViewById(R.id.toolbox_flight_plans_count);
        final RelativeLayout incFlightsMainBtn = (RelativeLayout) rootView.findViewById(R.id.toolbox_incomplete_flights_container);
       countIncFlightPLans=(HelveticaTextView)rootView.findViewById(R.id.toolbox_incomplete_flights_count);
        final RelativeLayout dataMapBtn = (RelativeLayout) rootView.findViewById(R.id.toolbox_datamapper_container);

        final RelativeLayout settingsBtn = (RelativeLayout) rootView.findViewById(R.id.toolbox_settings_container);

        final RelativeLayout simulatorBtn = (RelativeLayout) rootView.findViewById(R.id.toolbox_simulator_container);
        final View simulatorDivider=(View) rootView.findViewById(R.id.toolbox_simulator_divider);

        final View flightPlansBackBtn = rootView.findViewById(R.id.toolbox_flight_plans_title);
        final View incFlightsBackBtn = rootView.findViewById(R.id.toolbox_incomplete_flights_title);

        final Button flightPlansCreateBtn = (Button) rootView.findViewById(R.id.toolbox_flight_plans_button_create);
        final HelveticaTextView flightPlansImportBtn = (HelveticaTextView) rootView.findViewById(R.id.toolbox_flight_plans_button_import);

        // The two main menu entries go through switchView, which changes the visible panel and
        // also notifies the listener.
        flightPlansViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchView(ToolboxView.FLIGHT_PLANS);
            }
        });

        incFlightsMainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchView(ToolboxView.INCOMPLETE_FLIGHTS);
            }
        });

        // Datamapper and settings do not change panels here; they are reported straight to the
        // listener with no payload.
        dataMapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonPressed(ToolboxFragmentListener.Code.DATAMAPPER, null);
            }
        });

        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonPressed(ToolboxFragmentListener.Code.SETTINGS, null);
            }
        });

        //back button in Flight Plans
        flightPlansBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchView(ToolboxView.MAIN_MENU);
            }
        });
        //back button in Incomplete Flights
        incFlightsBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchView(ToolboxView.MAIN_MENU);
            }
        });

        // Create and import are passed on with no payload; this fragment does no planning work
        // itself.
        flightPlansCreateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonPressed(ToolboxFragmentListener.Code.CREATE_PLAN, null);
            }
        });
        flightPlansImportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonPressed(ToolboxFragmentListener.Code.IMPORT_PLAN, null);
            }
        });

        // Consume all touches so they don't reach the views underneath.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });


       // The simulator entry and its divider are shown and given a click handler only in debug
       // builds; otherwise they keep the layout's own visibility and get no handler.
       if (Utils.isDebugBuild()) {
           simulatorBtn.setVisibility(View.VISIBLE);
           simulatorDivider.setVisibility(View.VISIBLE);
           simulatorBtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   onButtonPressed(ToolboxFragmentListener.Code.SIMULATOR, null);
               }
           });
       }
        return rootView;
    }

    /**
     * Needs the fragment's view to exist, because getView() is used for every lookup; the
     * containers are found again on each call and are not cached.
     */
    public void switchView(ToolboxView toSwitchToThis) {
        final RelativeLayout standardCont = (RelativeLayout) getView().findViewById(R.id.toolbox_standard_vis_controller);
        final RelativeLayout flightPlansCont = (RelativeLayout) getView().findViewById(R.id.toolbox_flight_plans_vis_container);
        final RelativeLayout incompleteFlightsCont = (RelativeLayout) getView().findViewById(R.id.toolbox_incomplete_flights_vis_container);

        // These assignments are what the refresh methods rely on, so refreshFlightPlanAdapter and
        // refreshIncFlightPlanAdapter need switchView to have run first.
        flightList = (ListView) getView().findViewById(R.id.toolbox_flight_plans_list);
        incFlightList = (ListView) getView().findViewById(R.id.toolbox_incomplete_flights_list);

        switch (toSwitchToThis) {
            // Shows only the flight plans container, rebuilds its list from the database, then
            // tells the listener the flight plans view is open.
            case FLIGHT_PLANS:
                FlightLogger.i(TAG, "Switching to flight plans view");
                flightPlansCont.setVisibility(View.VISIBLE);
                standardCont.setVisibility(View.GONE);
                incompleteFlightsCont.setVisibility(View.GONE);
                refreshFlightPlanAdapter();
                onButtonPressed(ToolboxFragmentListener.Code.FLIGHT_PLANS,null);
                break;
            // Same steps as the flight plans branch, but for the incomplete flights container and
            // list.
            case INCOMPLETE_FLIGHTS:
                FlightLogger.i(TAG, "Switching to incomplete flights view");
                incompleteFlightsCont.setVisibility(View.VISIBLE);
                standardCont.setVisibility(View.GONE);
                flightPlansCont.setVisibility(View.GONE);
                refreshIncFlightPlanAdapter();
                onButtonPressed(ToolboxFragmentListener.Code.INCOMPLETE_FLIGHTS,null);
                break;
            case MAIN_MENU:
                standardCont.setVisibility(View.VISIBLE);
                flightPlansCont.setVisibility(View.GONE);
                incompleteFlightsCont.setVisibility(View.GONE);
                onButtonPressed(ToolboxFragmentListener.Code.MAIN_MENU,null);
                break;
            // Changes no visibility; it only recomputes the two count badges.
            case OPEN_DRAWER:
               setCountFlightCompleteIncomplete();
                break;
            // FLIGHT_HISTORY, SETTINGS and SIMULATOR arrive here and are only logged.
            default:
                FlightLogger.i(TAG, "ToolboxView code not yet implemented!");
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast when the host activity does not implement the listener, with a message that
        // names the activity.
        try {
            mListener = (ToolboxFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ToolboxFragmentListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume always follows onStart, so mPlanController has been set before the counts are
        // read.
        setCountFlightCompleteIncomplete();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Takes the listener, activity and controller from the live activity and the application
        // object, so they are valid even when newInstance was not used.
        mActivity = (MonitoringActivity) getActivity();
        mListener = mActivity;
        mPlanController = FlightApp.getInstance().getPlanController();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The payload is passed on unchanged, for example the item an adapter reported, and is null
     * for menu buttons.
     */
    public void onButtonPressed(ToolboxFragmentListener.Code code, Object obj) {
        if (mListener != null)
            mListener.HandleToolboxAction(code, obj);
    }

    @Override
    public void onAdapterButtonPressed(FlightListAdapterTaskCode code, Object object) {
        switch (code) {
            case FLY_PLAN:
                FlightLogger.i(TAG, "Passing request to fly plan.");
                onButtonPressed(ToolboxFragmentListener.Code.FLY_PLAN,object);
                break;
            case EDIT_PLAN:
                FlightLogger.i(TAG, "Passing request to edit plan.");
                onButtonPressed(ToolboxFragmentListener.Code.EDIT_PLAN,object);
                break;
            case PLAN_OPTIONS:
                FlightLogger.i(TAG, "Passing request to delete plan.");
                onButtonPressed(ToolboxFragmentListener.Code.PLAN_OPTIONS,object);
                break;
            case SELECT_ITEM:
                FlightLogger.i(TAG, "Selecting item.");
                onButtonPressed(ToolboxFragmentListener.Code.SELECT_PLAN,object);
                break;
            case UNSELECT_ITEM:
                FlightLogger.i(TAG, "Unselecting item.");
                onButtonPressed(ToolboxFragmentListener.Code.DESELECT_PLAN,object);
                break;
            default:
                FlightLogger.e(TAG, "FlightAdapterButtonTaskCode not yet implemented: " + code.name());
                break;
        }
    }

    @Override
    public void onAdapterButtonPressed(IncompleteFlightListAdapterTaskCode code, Object object) {
        switch (code) {
            case FLY_PLAN:
                FlightLogger.i(TAG, "Passing request to fly incomplete plan.");
                onButtonPressed(ToolboxFragmentListener.Code.FLY_INCOMPLETE,object);
                break;
            case DELETE_PLAN:
                FlightLogger.i(TAG, "Passing request to delete incomplete plan.");
                onButtonPressed(ToolboxFragmentListener.Code.DELETE_INCOMPLETE,object);
                break;
            case SELECT_ITEM:
                FlightLogger.i(TAG, "Passing request to select incomplete plan.");
                onButtonPressed(ToolboxFragmentListener.Code.SELECT_INCOMPLETE, object);
                break;
            case UNSELECT_ITEM:
               FlightLogger.i(TAG, "Passing request to unselect incomplete plan.");
                onButtonPressed(ToolboxFragmentListener.Code.DESELECT_INCOMPLETE, object);
                break;
            default:
                FlightLogger.e(TAG, "IncompleteFlightListAdapterTaskCode not yet implemented: " + code.name());
                break;
        }
    }

    /**
     * Does nothing while mPlanController is null; otherwise it rebinds flightList to a fresh
     * cursor over all flight plans.
     */
    public void refreshFlightPlanAdapter() {
        if (mPlanController != null) {
            final Cursor cursor = mPlanController.getAllFlightPlansAsCursor();
            // The adapter gets this fragment as its listener, which is how onAdapterButtonPressed
            // receives its codes.
            FlightListCursorAdapter cursorAdapter = new FlightListCursorAdapter(mActivity, cursor, 0, mPlanController, this);
            // The old cursor is read before the adapter is replaced and closed only after the new
            // one is set, so the list is never bound to a closed cursor.
            final Cursor oldCursor = flightList.getAdapter() instanceof CursorAdapter ? ((CursorAdapter) flightList.getAdapter()).getCursor() : null;
            flightList.setAdapter(cursorAdapter);
            if (oldCursor != null) {
                oldCursor.close();
            }

            View emptyStateView = getView().findViewById(R.id.toolbox_flight_plans_empty_prompt);
            // An empty result shows the prompt; INVISIBLE rather than GONE keeps the list's space
            // in the layout.
            if (flightList.getAdapter().isEmpty()) {
                FlightLogger.d(TAG, "No items in flight list, showing empty state.");
                emptyStateView.setVisibility(View.VISIBLE);
                flightList.setVisibility(View.INVISIBLE);
            } else {
                FlightLogger.d(TAG, "Flight list available; hiding empty state.");
                emptyStateView.setVisibility(View.INVISIBLE);
                flightList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same steps as refreshFlightPlanAdapter, but over the flight progress cursor and the
     * incomplete flights list and prompt.
     */
    public void refreshIncFlightPlanAdapter() {
        if (mPlanController != null) {
            final Cursor cursor = mPlanController.getAllFlightProgressAsCursor();
            IncompleteFlightListCursorAdapter cursorAdapter = new IncompleteFlightListCursorAdapter(mActivity, cursor, 0, mPlanController, this);
            final Cursor oldCursor = incFlightList.getAdapter() instanceof CursorAdapter ? ((CursorAdapter) incFlightList.getAdapter()).getCursor() : null;
            incFlightList.setAdapter(cursorAdapter);
            if (oldCursor != null) {
                oldCursor.close();
            }

            View emptyStateView = getView().findViewById(R.id.toolbox_incomplete_flights_empty_prompt);
            if (incFlightList.getAdapter().isEmpty()) {
                FlightLogger.d(TAG, "No items in incomplete flight list, showing empty state.");
                emptyStateView.setVisibility(View.VISIBLE);
                incFlightList.setVisibility(View.INVISIBLE);
            } else {
                FlightLogger.d(TAG, "Incomplete flight list available; hiding empty state.");
                emptyStateView.setVisibility(View.INVISIBLE);
                incFlightList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens two cursors only to count their rows and closes both at the end; it needs
     * mPlanController and both badge views to be set already.
     */
    private void setCountFlightCompleteIncomplete() {
        final Cursor cursor = mPlanController.getAllFlightProgressAsCursor();
        final Cursor cursorForFlightPLans = mPlanController.getAllFlightPlansAsCursor();

        if (cursor.getCount() > 0) {
            countIncFlightPLans.setVisibility(View.VISIBLE);
            // For a count of 3, cursor.getCount() + ")" gives "3)" and the prefix makes "(3)"; a
            // count of 0 hides the badge instead.
            countIncFlightPLans.setText("(" + String.valueOf(cursor.getCount() + ")"));
        } else {
            countIncFlightPLans.setVisibility(View.INVISIBLE);
        }
        if (cursorForFlightPLans.getCount() > 0) {
            countFlightPlansTextView.setVisibility(View.VISIBLE);
            countFlightPlansTextView.setText("(" + String.valueOf(cursorForFlightPLans.getCount() + ")"));
        } else {
            countFlightPlansTextView.setVisibility(View.INVISIBLE);
        }
        cursor.close();
        cursorForFlightPLans.close();
    }
}
