/*
 * Binds a cursor of stored flight plans to list rows, giving each row its name, its location and a
 * grid or orbit icon. The one selected row is expanded with plan details and fly, edit and options
 * buttons. Selection is kept as a cursor position: tapping a row calls changeSelected, which
 * toggles that position and calls notifyDataSetChanged, so bindView runs again and draws each
 * visible row expanded or collapsed. Details come from the PlanController by flight ID, and the
 * validator supplies the time or flight count shown. Button taps and selection changes reach the
 * listener through passListenerAction as a task code plus the flight ID.
 */
package com.pelbetix.inflightmobile.ui.adapter.flightplans;

import android.content.Context;
import android.database.Cursor;
import android.location.Geocoder;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.CameraProperties;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.SensorProperties;
import com.pelbetix.inflightmobile.flightplanning.controller.PlanController;
import com.pelbetix.inflightmobile.flightplanning.db.DBParseHelper;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.flightplanning.validator.DJIFlightPathValidator;
import com.pelbetix.inflightmobile.flightplanning.validator.FlightPathValidationStatus;
import com.pelbetix.inflightmobile.flightplanning.validator.FlightPathValidator;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.util.ConversionUtils;
import com.pelbetix.inflightmobile.util.GeoUtils;
import com.pelbetix.inflightmobile.util.SharedPreferencesUtil;
import com.pelbetix.inflightmobile.util.enums.SurveyType;

import java.util.List;

public class FlightListCursorAdapter extends CursorAdapter {
    private static final String TAG = "FlightListCursorAdapter";
    private LayoutInflater cursorInflater;
    private int layout;
    private Context context;
    private Geocoder geocoder;
    private FlightListAdapterListener listener;
    /**
     * Reassigned whenever a grid plan row is expanded, so it holds the camera of the most recently
     * expanded grid plan, not a value per row.
     */
    private SensorProperties mCamProps = null;  // This camera properties is used by this cursor adapter to calculate flight plan times.

    // Flight plan controller
    private PlanController mPlanController;

    /**
     * Cursor position of the expanded row, or NONE_SELECTED; it is a position, not a flight ID, so
     * it stays tied to whatever row is bound at that position.
     */
    private int selectedItem;

    /**
     * Bound rows have positions from 0 up, so -1 matches no row and every row draws collapsed.
     */
    public static int NONE_SELECTED = -1;



    /**
     * Starts with no row selected; the listener is stored as given and called directly by
     * passListenerAction, so it must not be null.
     */
    public FlightListCursorAdapter(Context context, Cursor cursor, int flags, PlanController aPlanController, FlightListAdapterListener aListener) {
        super(context, cursor, flags);
        cursorInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        listener = aListener;
        this.geocoder = new Geocoder(context);
        mPlanController = aPlanController;
        selectedItem = NONE_SELECTED;
    }

    @Override
    public View newView(final Context context, Cursor cursor, final ViewGroup parent) {
        // Passes false so the list attaches the row itself; all content is filled in later by
        // bindView.
        return cursorInflater.inflate(R.layout.view_flight_plans_list_item,parent,false);
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {

        // Captured as final for the click listener; since rows are recycled, each bind sets a new
        // listener, so the captured position always matches the row currently shown.
        final int position = cursor.getPosition();
        boolean isItemSelected = position == selectedItem;

        TextView flight_plan_name = (TextView) view.findViewById(R.id.flight_plans_list_item_title);
        TextView flight_plan_location = (TextView) view.findViewById(R.id.flight_plans_list_item_location);
        View flight_plan_icon = view.findViewById(R.id.flight_plans_list_item_icon);

        final String flight_name = cursor.getString(cursor.getColumnIndex("name"));
        String location_id = cursor.getString(cursor.getColumnIndex("location"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));

        // A null location column shows a placeholder instead of an empty line.
        String location = location_id;
        if (location_id == null) {
            location = "[location not found]";
        }

        // The _id column is read as text and parsed; this int is the flight ID passed to the
        // controller and to the listener.
        final int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));

        FlightLogger.fi(TAG, "Flight plan type: " + type + " ID(" +id +") Name(" + flight_name +")");

        flight_plan_name.setText(flight_name);
        flight_plan_location.setText(location);

        // set flight plan icon depending on flight plan type (200 = orbit)
        if (type != SurveyType.SINGLE_ORBIT) {
            // Any type other than orbit, including unknown ones, gets the grid icon.
            flight_plan_icon.setBackgroundResource(R.drawable.sidebar_grid);
        } else {
            flight_plan_icon.setBackgroundResource(R.drawable.sidebar_orbit);
        }

        // Both branches are needed because a recycled view may still show the expanded state of
        // another row; the unselected branch resets background, sidebar and button container.
        if (isItemSelected) {

            // inflate selected view
            modifySelectedView(view, id, cursor);

        } else {
            // need to set all things to default values
            modifyUnselectedView(view);
        }

        // Example: with row 0 selected, tapping row 2 sets selectedItem to 2; tapping row 2 again
        // sets it to -1 and sends UNSELECT_ITEM.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                changeSelected(position);
            }
        });
    }

    /**
     * Modify the views to become unselected.
     * This removes the extra buttons and expanded content and displays their original UI.
     * @param view will typically be view_flight_plans_list_item.xml
     */
    private void modifyUnselectedView(View view) {

        View fp_sidebar_indicator = view.findViewById(R.id.fp_selected_sidebar);

        // Undoes the toolbox_background colour that the selected styling sets on this same view.
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        fp_sidebar_indicator.setVisibility(View.GONE);

        // remove button container
        view.findViewById(R.id.flight_plans_list_item_container_buttons).setVisibility(View.GONE);
    }

    /**
     * Modify the views to become selected.
     * This shows the extra buttons and expanded content with the flight plan details.
     * @param view will typically be view_flight_plans_list_item.xml
     */
    private void modifySelectedView(View view, final int id, final Cursor cursor) {

        // --- find all view ---
        // labels
        TextView area_label = (TextView) view.findViewById(R.id.flight_plans_list_item_area_label);
        TextView alt_label = (TextView) view.findViewById(R.id.flight_plans_list_item_altitude_label);
        TextView size_label = (TextView) view.findViewById(R.id.flight_plans_list_item_size_res_label);
        TextView time_label = (TextView) view.findViewById(R.id.flight_plans_list_item_time_label);
        // Labels are reset to the grid wording on every bind because the orbit and multi-flight
        // cases overwrite them on a recycled view.
        area_label.setText(R.string.lt_flight_plans_list_item_area_label);
        size_label.setText(R.string.lt_flight_plans_list_item_size_res_label);
        time_label.setText(R.string.lt_flight_plans_list_item_time_label);

        // data
        TextView area_data = (TextView) view.findViewById(R.id.flight_plans_list_item_area_field);
        TextView time_data = (TextView) view.findViewById(R.id.flight_plans_list_item_time_field);
        TextView alt_data = (TextView) view.findViewById(R.id.flight_plans_list_item_altitude_field);
        TextView res_data = (TextView) view.findViewById(R.id.flight_plans_list_item_size_res_field);

        // panels
        View fp_sidebar_indicator = view.findViewById(R.id.fp_selected_sidebar);

        // buttons
        Button button_fly = (Button)view.findViewById(R.id.flight_plans_list_item_button_fly);
        Button button_edit = (Button)view.findViewById(R.id.flight_plans_list_item_button_edit);
        Button button_options = (Button)view.findViewById(R.id.flight_plans_list_item_button_options);


        // get flight plan
        FlightPlan flightPlan = mPlanController.getFlightPlanForId(id);
        // A plan the controller cannot find collapses the row and returns before the buttons are
        // wired and before SELECT_ITEM is sent.
        if (flightPlan == null) {
            modifyUnselectedView(view);
            return;
        }

        FlightPlanParams params = flightPlan.getParams();
        int type = flightPlan.getType();

        // initialize validator
        FlightPathValidator validator = new DJIFlightPathValidator(context, mPlanController.getAircraft());

        // 100 = grid plan, 200 = orbit plan
        if (type == SurveyType.SINGLE_GRID) {

            // Corners come from the cursor's coords column; the transects generated from them with
            // the plan params are the one path used for both time and validation.
            List<LatLng> coords = DBParseHelper.parseCoords(cursor.getString(cursor.getColumnIndex("coords")));
            // TODO consider caching this path in the class
            List<LatLng> flightPath = mPlanController.generateTransects(coords, params);

            // make camera properties from this plan's active camera
            mCamProps = CameraProperties.makeCameraPropsFromSettings(null, null, params.getActiveCamera());

            // calculate flight time
            int calculatedFlightTime =  GeoUtils.getEstimatedFlightTime(flightPath, PlanController.estimateMissionSpeed((CameraProperties)mCamProps,flightPlan.getParams()), this.context);
            // Area is kept in acres and only converted to hectares when formatting metric text.
            double areaInAcres = GeoUtils.getAreaInAcres(coords);

            // calculate resolution
            double flightPlanResolution = mCamProps.getResolutionInCM(params.getAlt());

            // calculate flight time / validate
            FlightPathValidationStatus status = null;
            // The validator's estimate is what the row displays; calculatedFlightTime is only
            // written to the log next to it.
            status = validator.validate(flightPath, params);


            FlightLogger.d(TAG, "Time comparison: " + status.getEstimatedTime() + " vs " + calculatedFlightTime);
            FlightLogger.d(TAG, "Flights: " + status.getEstimatedFlights());

            // initialize and set the strings values
            String areaString;
            String altString;
            String resString;
            // Altitude is in metres: metric casts it to int directly, imperial converts first,
            // e.g. 100 m becomes 328 ft after truncation; resolution in cm is converted to inches
            // for imperial.
            if(SharedPreferencesUtil.isMeasurementUnitMeter()){  // meters
                areaString = context.getString(R.string.flight_plans_area_format_metric,
                        ConversionUtils.convertToHectares(areaInAcres));
                altString = context.getResources().getString(R.string.incomplete_flight_alt_format_metric,(int)flightPlan.getParams().getAlt());

                resString = context.getString(R.string.flight_plans_res_format_metric, flightPlanResolution);
            } else { // feet
                areaString = context.getString(R.string.flight_plans_area_format_imperial,
                        areaInAcres);
                altString = context.getResources().getString(R.string.incomplete_flight_alt_format_imperial, (int) ConversionUtils.metersToFeet(flightPlan.getParams().getAlt()));

                resString = context.getString(R.string.flight_plans_res_format_imperial, ConversionUtils.convertToInches(flightPlanResolution));
            }

            // Set the time and flights strings
            if (status.getEstimatedFlights() == 1) {
                // One flight shows its time; otherwise the time label is swapped for the flights
                // label and the count is shown, e.g. 3 flights shows 3 instead of a time.
                String timeString = context.getString(R.string.incomplete_flight_time_format, status.getEstimatedTime());
                time_data.setText(timeString);
            } else {
                time_label.setText(context.getResources().getString(R.string.flight_plans_flights_label));
                String timeString = context.getResources().getString(R.string.incomplete_flight_flights_format, status.getEstimatedFlights());
                time_data.setText(timeString);
            }

            area_data.setText(areaString);
            alt_data.setText(altString);
            res_data.setText(resString);

            // Selected styling is applied inside each known type branch, once its fields are
            // filled.
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.toolbox_background));
            fp_sidebar_indicator.setVisibility(View.VISIBLE);

            // Make button container visible
            view.findViewById(R.id.flight_plans_list_item_container_buttons).setVisibility(View.VISIBLE);
        } else if (type == SurveyType.SINGLE_ORBIT) {

            // validateOrbit exists only on the concrete DJIFlightPathValidator, hence the cast;
            // the validator above is always built as that type.
            FlightLogger.i(TAG, "Inflating orbit plan");

            // get estimated flight time
            FlightPathValidationStatus status = ((DJIFlightPathValidator)validator).validateOrbit(flightPlan.getCentroid(), flightPlan.getParams().getRadius(), flightPlan.getParams());
            FlightLogger.i(TAG, "validation status: " + status.isValid());

            // format fields
            area_label.setText(R.string.orbits);
            size_label.setText(R.string.radius);
            area_data.setText(R.string.one);

            if (SharedPreferencesUtil.isMeasurementUnitMeter()) {
                alt_data.setText(context.getString(R.string.incomplete_flight_alt_format_metric, (int)flightPlan.getParams().getAlt()));
                // Radius uses the altitude format strings since both are lengths stored in metres,
                // converted to feet the same way for imperial.
                res_data.setText(context.getString(R.string.incomplete_flight_alt_format_metric, (int)flightPlan.getParams().getRadius()));
            } else {
                alt_data.setText(context.getString(R.string.incomplete_flight_alt_format_imperial, (int) ConversionUtils.metersToFeet(flightPlan.getParams().getAlt())));
                res_data.setText(context.getString(R.string.incomplete_flight_alt_format_imperial, (int) ConversionUtils.metersToFeet(flightPlan.getParams().getRadius())));
            }
            // Orbit rows always show a time; there is no flight count case as in the grid branch.
            String timeString = context.getString(R.string.incomplete_flight_time_format, status.getEstimatedTime());
            time_data.setText(timeString);
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.toolbox_background));
            fp_sidebar_indicator.setVisibility(View.VISIBLE);

            // Make button container visible
            view.findViewById(R.id.flight_plans_list_item_container_buttons).setVisibility(View.VISIBLE);
        }

        // attach action listeners to buttons
        button_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each button passes the flight ID captured for this row, not its cursor position.
                if (v.getId() == R.id.flight_plans_list_item_button_edit) {

                    passListenerAction(FlightListAdapterTaskCode.EDIT_PLAN, id);
                }
            }
        });

        button_fly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.flight_plans_list_item_button_fly) {
                    passListenerAction(FlightListAdapterTaskCode.FLY_PLAN, id);
                }
            }
        });

        button_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.flight_plans_list_item_button_options) {

                    passListenerAction(FlightListAdapterTaskCode.PLAN_OPTIONS, id);
                }
            }
        });

        // Sent on every bind of the selected row, not only on the tap, so the listener can receive
        // it again whenever the list redraws, such as after notifyDataSetChanged or scrolling.
        passListenerAction(FlightListAdapterTaskCode.SELECT_ITEM, id);

    }

    /**
     * Choosing a new row sends no UNSELECT_ITEM for the old one; SELECT_ITEM for the new row
     * arrives from bindView after the redraw this method requests.
     */
    public void changeSelected(int position) {
        if (selectedItem != position) {
            selectedItem = position;

        } else {
            selectedItem = NONE_SELECTED;
            passListenerAction(FlightListAdapterTaskCode.UNSELECT_ITEM, null);
        }
        // The redraw re-runs bindView for visible rows, which is where the expanded or collapsed
        // look is actually applied.
        FlightListCursorAdapter.this.notifyDataSetChanged();
    }

    /**
     * Returns a cursor position, or NONE_SELECTED when no row is expanded.
     */
    public int getSelected() {
        return selectedItem;
    }

    /**
     * Property is the flight ID boxed as an Integer for every code this class sends except
     * UNSELECT_ITEM, which passes null.
     */
    public void passListenerAction(FlightListAdapterTaskCode aCode, Object property) {
        listener.onAdapterButtonPressed(aCode, property);
    }
}
