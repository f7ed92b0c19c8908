/*
 * Binds rows of an incomplete-flight cursor to list items, loading each row's plan from the
 * PlanController by its planId column. One row at a time can be selected, and the selection is
 * tracked by cursor position. Tapping a row calls changeSelected, which toggles the selection and
 * redraws the list. bindView then renders the chosen row expanded through modifySelectedView and
 * every other row collapsed through modifyUnselectedView. Rendering the expanded row also makes
 * its plan the active plan and reports SELECT_ITEM, while its two buttons report their own codes;
 * every code goes to the listener through passListenerAction and carries the row's _id.
 */
package com.pelbetix.inflightmobile.ui.adapter.incompleteflights;

import android.content.Context;
import android.database.Cursor;
import android.location.Geocoder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.CameraProperties;
import com.pelbetix.inflightmobile.flightplanning.controller.PlanController;
import com.pelbetix.inflightmobile.flightplanning.db.DBParseHelper;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.flightplanning.validator.DJIFlightPathValidator;
import com.pelbetix.inflightmobile.flightplanning.validator.FlightPathValidationStatus;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.util.ConversionUtils;
import com.pelbetix.inflightmobile.util.GeoUtils;
import com.pelbetix.inflightmobile.util.SharedPreferencesUtil;
import com.pelbetix.inflightmobile.util.enums.SurveyType;

import java.util.ArrayList;
import java.util.List;

public class IncompleteFlightListCursorAdapter extends CursorAdapter {
    private static final String TAG = "IncompleteFlightAdapter";

    private LayoutInflater cursorInflater;

    private int layout;
    private Context context;
    private IncompleteFlightListAdapterListener listener;
    /**
     * Cursor position of the expanded row, or NONE_SELECTED when no row is expanded; it is a list
     * position, not a database id.
     */
    private int selectedItem;
    private Geocoder geocoder;
    private PlanController mPlanController;
    private Cursor c;

    public IncompleteFlightListCursorAdapter(Context context, Cursor c, int flags, PlanController planController, IncompleteFlightListAdapterListener listener) {
        super(context, c, flags);
        this.cursorInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.listener = listener;
        geocoder = new Geocoder(context);
        mPlanController = planController;
        this.c = c;

        selectedItem = NONE_SELECTED;
    }

    @Override
    public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
        // Returns an empty row with attachToRoot false, because the list adds the row itself;
        // bindView fills it in.
        return cursorInflater.inflate(R.layout.view_incomplete_flights_list_item, parent, false);
    }

    @Override
    public void bindView(View v, Context ctx, Cursor cursor) {
        // Captured as final so the click listener below toggles the position this view was bound
        // for, not wherever the cursor points when the tap happens.
        final int position = cursor.getPosition();
        boolean isSelected = position == selectedItem;

        TextView titleView = (TextView) v.findViewById(R.id.incomplete_flights_list_item_title);
        View mIconView = v.findViewById(R.id.incomplete_flights_list_item_icon);


        String pID = cursor.getString(cursor.getColumnIndex("_id"));
        int pIDAsInt = Integer.parseInt(pID);
        String planIdString = cursor.getString(cursor.getColumnIndex("planId"));
        int planId = Integer.parseInt(planIdString);
        // The plan is looked up by the planId column, not the _id row key; the name and icon come
        // from that plan.
        FlightPlan currentPlan = mPlanController.getFlightPlanForId(planId);
        TextView nameView = titleView;
        nameView.setText(currentPlan.getParams().getName());

        // plan type 200 is shown with the orbit icon
        if (currentPlan.getType() != SurveyType.SINGLE_ORBIT) {
            mIconView.setBackgroundResource(R.drawable.sidebar_grid);
        } else {
            mIconView.setBackgroundResource(R.drawable.sidebar_orbit);
        }
        // Row views are reused across positions, so each branch sets the background, sidebar and
        // button visibility explicitly; without that a reused view could keep the expanded look of
        // another row.
        if (isSelected) {
            modifySelectedView(v, cursor);
        } else {
            modifyUnselectedView(v, cursor);
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelected(position);
            }
        });
    }

    /**
     * Collapsed rendering: shows only the progress line, clears the highlight colour, and hides
     * the sidebar and the button block.
     */
    private void modifyUnselectedView(View v, Cursor cursor) {
        TextView altitudeView = (TextView) v.findViewById(R.id.incomplete_flights_list_item_location);
        View mSidebarView = v.findViewById(R.id.inc_selected_sidebar);

        String coordsString = cursor.getString(cursor.getColumnIndex("transects"));
        List<LatLng> coords = DBParseHelper.parseCoords(coordsString);
        String completeWaypointsString = cursor.getString(cursor.getColumnIndex("waypointsComplete"));
        int completeWaypoints = Integer.parseInt(completeWaypointsString);

        // Counts the next waypoint as done, and the int cast truncates: 3 completed of 10 transect
        // points gives (3 + 1) / 10 * 100 = 40, and 2 completed of 7 gives 3 / 7 * 100 = 42.86,
        // shown as 42.
        int progressPercentage = (int) (((double) (completeWaypoints + 1) / (double) coords.size()) * 100);
        altitudeView.setText(context.getResources().getString(R.string.incomplete_flight_progress_string, progressPercentage));
        v.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        mSidebarView.setVisibility(View.GONE);
        RelativeLayout mRelativeLayout = (RelativeLayout) v.findViewById(R.id.incomplete_flights_list_item_container_buttons);
        mRelativeLayout.setVisibility(View.GONE);
    }

    /**
     * Expanded rendering: parses the row's transects, completed count and camera model, then
     * estimates resolution and flights for the part of the plan still to fly and fills the detail
     * fields.
     */
    private void modifySelectedView(View v, Cursor c) {

        TextView altitudeView = (TextView) v.findViewById(R.id.incomplete_flights_list_item_location);
        TextView resView = (TextView) v.findViewById(R.id.incomplete_flights_list_item_progress_field);
        TextView timeView = (TextView) v.findViewById(R.id.incomplete_flights_list_item_time_field);
        TextView altView = (TextView) v.findViewById(R.id.incomplete_flights_list_item_altitude_field);
        TextView speedView = (TextView) v.findViewById(R.id.incomplete_flights_list_item_res_field);
        TextView sensorView = (TextView) v.findViewById(R.id.incomplete_flights_list_item_sensor_field);
        TextView timeLabel = (TextView) v.findViewById(R.id.incomplete_flights_list_item_time_label);
        View mSidebarView = v.findViewById(R.id.inc_selected_sidebar);


        String pID = c.getString(c.getColumnIndex("_id"));
        int pIDAsInt = Integer.parseInt(pID);

        String planIdString = c.getString(c.getColumnIndex("planId"));
        int planId = Integer.parseInt(planIdString);

        String coordsString = c.getString(c.getColumnIndex("transects"));
        List<LatLng> coords = DBParseHelper.parseCoords(coordsString);
        String completeWaypointsString = c.getString(c.getColumnIndex("waypointsComplete"));
        int completeWaypoints = Integer.parseInt(completeWaypointsString);

        String modelString = c.getString(c.getColumnIndex("cameraModel"));
        CameraProperties cameraProperties = DBParseHelper.parseCameraProperties(modelString);

        List<LatLng> transectPoints = new ArrayList<>();
        // The remaining route is the transect points from index completeWaypoints onward: with 3
        // completed of 10, points 3 through 9 are kept (seven points), and a count at or past the
        // size leaves the list empty.
        for(int i = completeWaypoints; i < coords.size(); i++){
            transectPoints.add(coords.get(i));
        }

        String cameraModelString = cameraProperties.getDisplayName();
        // Falls back to the no-sensor text when the camera has no display name, whether it is null
        // or empty.
        if(cameraModelString == null || cameraModelString.length() == 0) {
            cameraModelString = context.getResources().getString(R.string.no_sensor);
        }

        FlightPlan currentPlan = mPlanController.getFlightPlanForId(planId);

        // Uses the same progress formula as the collapsed view, so the percentage does not change
        // when a row is expanded.
        int progressPercentage = (int) (((double) (completeWaypoints + 1) / (double) coords.size()) * 100);
        // Ground resolution in centimetres at the plan's altitude; the imperial branch below
        // converts it to inches.
        double res = cameraProperties.getResolutionInCM(currentPlan.getParams().getAlt());
        // Every render of the expanded row makes its plan the app-wide active plan, so the active
        // plan follows the row last drawn as selected.
        FlightApp.getInstance().getPlanController().setActiveFlightPlanObject(currentPlan);

        altitudeView.setText(context.getResources().getString(R.string.incomplete_flight_progress_string, progressPercentage));
        float droneSpeed = PlanController.estimateMissionSpeed(cameraProperties, currentPlan.getParams());
        int timeToComplete = GeoUtils.getEstimatedFlightTime(transectPoints, droneSpeed, context);

        FlightLogger.d(TAG, "Plan " + currentPlan.getParams().getName() + ": completed " + completeWaypoints + "/" + coords.size());

        String altString;
        String speedString;
        // Validates only the remaining points against the current aircraft; the estimated flight
        // count in the result decides what the time field shows.
        DJIFlightPathValidator validator = new DJIFlightPathValidator(context, mPlanController.getAircraft());
        FlightPathValidationStatus status = validator.validate(transectPoints, currentPlan.getParams());
        // The plan's altitude is in metres, since the imperial branch converts it to feet; both
        // branches truncate it to whole units.
        if (SharedPreferencesUtil.isMeasurementUnitMeter()) {
            altString = context.getResources().getString(R.string.incomplete_flight_alt_format_metric, (int) currentPlan.getParams().getAlt());
            speedString = context.getString(R.string.flight_plans_res_format_metric, res);
        } else {
            altString = context.getResources().getString(R.string.incomplete_flight_alt_format_imperial, (int) ConversionUtils.metersToFeet(currentPlan.getParams().getAlt()));
            speedString = context.getString(R.string.flight_plans_res_format_imperial, ConversionUtils.convertToInches(res));
        }

        resView.setText(context.getResources().getString(R.string.incomplete_flight_progress_format, progressPercentage));
        // Exactly one flight shows the estimated time; any other count, zero included, shows the
        // number of flights instead.
        if (1 == status.getEstimatedFlights()) {
            timeView.setText(context.getResources().getString(R.string.incomplete_flight_time_format, (int) status.getEstimatedTime()));
        } else {
            timeView.setText(context.getResources().getString(R.string.incomplete_flight_flights_format, status.getEstimatedFlights()));
        }
        altView.setText(altString);
        speedView.setText(speedString);
        sensorView.setText(cameraModelString);

        v.setBackgroundColor(context.getResources().getColor(R.color.toolbox_background));
        mSidebarView.setVisibility(View.VISIBLE);
        RelativeLayout mRelativeLayout = (RelativeLayout) v.findViewById(R.id.incomplete_flights_list_item_container_buttons);
        mRelativeLayout.setVisibility(View.VISIBLE);
        Button flyPlanMissionButton = (Button) v.findViewById(R.id.incomplete_flights_list_item_button_fly);
        Button deletePlanbutton = (Button) v.findViewById(R.id.incomplete_flights_list_item_button_edit);

        // The row's _id, not planId, is the value the fly, delete and select callbacks carry.
        final int id = pIDAsInt;
        flyPlanMissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.incomplete_flights_list_item_button_fly:
                        passListenerAction(IncompleteFlightListAdapterTaskCode.FLY_PLAN, id);
                        break;
                }
            }
        });
        deletePlanbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.incomplete_flights_list_item_button_edit:
                        passListenerAction(IncompleteFlightListAdapterTaskCode.DELETE_PLAN, id);
                        break;
                }
            }
        });
        // This runs on every bind of the selected row, not only on the tap, so the listener can
        // get SELECT_ITEM again for the same _id whenever the list redraws.
        passListenerAction(IncompleteFlightListAdapterTaskCode.SELECT_ITEM, id);
    }

    /**
     * Tapping a new position selects it, and the redraw reports SELECT_ITEM through
     * modifySelectedView. Tapping the selected position again clears the selection and reports
     * UNSELECT_ITEM with null data. Calling changeSelected(NONE_SELECTED) when nothing is selected
     * also matches and reports UNSELECT_ITEM.
     */
    public void changeSelected(int position) {
        if(selectedItem != position){
            selectedItem = position;

        } else {
            selectedItem = NONE_SELECTED;
            passListenerAction(IncompleteFlightListAdapterTaskCode.UNSELECT_ITEM, null);
        }
        //redraw
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selectedItem;
    }


    /**
     * Bound rows have positions from 0 up, so -1 never matches a bound row.
     */
    public static int NONE_SELECTED = -1;

    /**
     * Calls the listener given to the constructor synchronously; all calls here come from binding
     * or a click, on the UI thread.
     */
    public void passListenerAction(IncompleteFlightListAdapterTaskCode taskCode, Object data){
        listener.onAdapterButtonPressed(taskCode, data);
    }
}
