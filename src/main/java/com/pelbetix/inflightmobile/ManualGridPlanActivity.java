/*
 * Lets the user build and edit an ordered list of corner coordinates for a flight area, shown both
 * as a list and as a shaded outline on a map, and returns them to the caller. onCreate first reads
 * the flight plan params and any starting coordinates from the intent, then builds the list, its
 * add-row footer and the map. Every change to the shared coordinate list goes through
 * notifyDataSetChanged, which refreshes the adapter, redraws and refits the map once it is ready,
 * and enables Done only while validation passes. Done encodes the coordinates into a "coordinates"
 * result extra, while Cancel just calls onBackPressed and sets no result here.
 */
package com.pelbetix.inflightmobile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.exceptions.InvalidLatLngBoundsException;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.flightplanning.db.DBParseHelper;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.flightplanning.validator.DJIFlightPathValidator;
import com.pelbetix.inflightmobile.flightplanning.validator.FlightPathValidationStatus;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.model.FlightAreaValidationStatus;
import com.pelbetix.inflightmobile.ui.adapter.CoordinateListAdapterListener;
import com.pelbetix.inflightmobile.ui.adapter.CoordinateListAdapterTaskCode;
import com.pelbetix.inflightmobile.ui.adapter.ManualEditCoordinateListAdapter;
import com.pelbetix.inflightmobile.ui.controller.AlertController;
import com.pelbetix.inflightmobile.ui.view.HelveticaMedTextView;
import com.pelbetix.inflightmobile.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for Cancel, Done and the add-row footer, and as the adapter's
 * listener for the per-row edit and delete buttons.
 */
public class ManualGridPlanActivity extends AppCompatActivity implements View.OnClickListener, CoordinateListAdapterListener {
    private static final String TAG = ManualGridPlanActivity.class.getSimpleName();
    public static final String INTENT_FLIGHT_ID = "flightId";
    public static final int REQUEST_CODE_MANUAL_EDIT_FLIGHT_PLAN = 24;

    /**
     * The polygon vertices, in order, and the single source for both the list and the map; adapter
     * positions index straight into it, and it is never null once initializeFlightPlan has run.
     */
    private List<LatLng> aoi;
    /**
     * Stays null until the asynchronous map callback fires, so every use of it is guarded.
     */
    private MapboxMap mMap;
    private FlightPlanParams mParams;
    /**
     * Enabled only while validateFlightPlan reports a valid plan.
     */
    private HelveticaMedTextView tvDone;

    private MapView mMapView;
    private ManualEditCoordinateListAdapter mAdapter;

    // Map drawing objects.
    private Polygon mPolygon;
    /**
     * The closed outline drawn on top of the polygon; both shapes are removed before each redraw
     * so only one copy of each is on the map.
     */
    private Polyline mPolyline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manual_edit);

        // Must run before the view setup, because initializeViewComponents ends with
        // notifyDataSetChanged, which reads aoi and validates against mParams.
        initializeFlightPlan();
        initializeViewComponents(savedInstanceState);
    }

    private void initializeViewComponents(Bundle savedInstanceState) {
        PreferenceManager.getDefaultSharedPreferences(this);

        mMapView = (MapView) findViewById(R.id.mapview);
        ListView coordList = (ListView) findViewById(R.id.manual_edit_coord_list);
        HelveticaMedTextView tvCancel = (HelveticaMedTextView) findViewById(R.id.tvCancel);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is the add-coordinate row; its clicks reach onClick, which dispatches by view
        // id.
        View footer = inflater.inflate(R.layout.list_manual_edit_add_coord, null, false);

        coordList.addFooterView(footer);

        if (tvCancel != null) {
            tvCancel.setOnClickListener(this);
        }

        tvDone = (HelveticaMedTextView) findViewById(R.id.tvDone);
        if (tvDone != null) {
            tvDone.setOnClickListener(this);
        }

        footer.setOnClickListener(this);

        // The MapView has to receive onCreate with the saved state before it is used; the
        // lifecycle overrides below forward the remaining events.
        mMapView.onCreate(savedInstanceState);
        mMapView.setStyleUrl(SharedPreferencesUtil.getMapStyleURL());
        // The map loads asynchronously; until onMapReady runs, refreshes update only the list and
        // the Done state.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                initializeMap(mapboxMap);
            }
        });

        mAdapter = new ManualEditCoordinateListAdapter(this, this);
        coordList.setAdapter(mAdapter);

        // First refresh fills the list and sets Done before the map exists; initializeMap
        // refreshes again to draw the shapes.
        notifyDataSetChanged();
    }

    private void initializeFlightPlan() {
        String areaOfInterest = null;

        // Get the current flight plan params.

        if (getIntent() != null && getIntent().getParcelableExtra("flight_plan_param") != null) {
            // Without these params the validator would have nothing to check the area against,
            // hence the default fallback below.
            mParams = getIntent().getParcelableExtra("flight_plan_param");
        }
        else {
            FlightLogger.e(TAG, "Manual edit activity started without params; generating defaults.");
            mParams = FlightPlanParams.makeDefaultParams(getApplicationContext());
        }

        // Parse the AOI if one exists.
        if (getIntent() != null && getIntent().getStringExtra("coordinates") != null) {
            areaOfInterest = getIntent().getStringExtra("coordinates");
            // Reads the same "coordinates" key that passResult writes, so an encoded list can come
            // back in for further editing.
            aoi = DBParseHelper.parseCoords(areaOfInterest);
        }
        else {
            aoi = new ArrayList<>();
        }
    }

    @Override
    public void onClick(View view) {
        FlightLogger.d(TAG, "Entered onClick for view " + view.getId());

        switch (view.getId()) {
            case R.id.tvCancel:
                onBackPressed();
                break;
            case R.id.tvDone:
                passResult();
                break;
            case R.id.manual_edit_add_coord_btn:
                addCoordToList();
                break;
            default:
                FlightLogger.e(TAG, "View does not have an associated function.");
                break;
        }
    }

    private void initializeMap(MapboxMap mapboxMap) {
        // Store map reference.
        mMap = mapboxMap;

        // Generate ui settings.
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        mMap.getUiSettings().setLogoEnabled(false);
        mMap.getUiSettings().setAttributionEnabled(false);
        // Turning on the location layer is what lets getMyLocation supply the fix used when adding
        // the first point and when centering on an empty list.
        mMap.setMyLocationEnabled(true);

        // Earlier refreshes skipped drawing because mMap was null, so the existing points are
        // drawn now.
        notifyDataSetChanged();
    }

    /**
     * A new point copies the last vertex, e.g. [A, B] becomes [A, B, B], so it sits on top of B
     * until edited; an empty list starts from the device location instead.
     */
    private void addCoordToList() {
        if (!aoi.isEmpty()) {
            addCoordinate(aoi.get(aoi.size() - 1));
        }
        else {
            if (mMap != null && mMap.getMyLocation() != null) {
                Location ownship = mMap.getMyLocation();
                addCoordinate(new LatLng(ownship.getLatitude(), ownship.getLongitude()));
            }
            else {
                // With no map yet or no location fix, the new point is placed at 0,0 and must be
                // edited before it is useful.
                addCoordinate(new LatLng(0.0, 0.0));
            }
        }
    }

    /**
     * Edits the vertex at pos through a dialog: OK replaces it, Delete removes it, Cancel changes
     * nothing; pos is the list position handed over by the adapter.
     */
    private void promptCoordinate(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ManualGridPlanActivity.this);
        builder.setTitle(R.string.flight_plan_prompt_title_coord_edit);

        // A null entry opens no dialog at all.
        final LatLng coord = aoi.get(pos);

        if (coord != null) {
            View view = View.inflate(ManualGridPlanActivity.this, R.layout.dialog_manual_coord, null);
            final EditText latField = (EditText) view.findViewById(R.id.dialog_coord_field_lat);
            final EditText lonField = (EditText) view.findViewById(R.id.dialog_coord_field_lon);

            latField.setText(Double.toString(coord.getLatitude()));
            lonField.setText(Double.toString(coord.getLongitude()));
            // Places the cursor at the end of each prefilled value.
            latField.setSelection(latField.getText().length());
            lonField.setSelection(lonField.getText().length());

            builder.setView(view);

            // Default "OK" behavior.
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Leaving either field empty keeps the old coordinate.
                    if (!latField.getText().toString().isEmpty() && !lonField.getText().toString().isEmpty()) {
                        // A value that is not a number or not a valid coordinate leaves it
                        // unchanged too.
                        try {
                            // NumberFormatException is a subclass of IllegalArgumentException, so
                            // the catch below also covers text that is not a number.
                            double lat = Double.parseDouble(latField.getText().toString());
                            double lon = Double.parseDouble(lonField.getText().toString());
                            LatLng entered = new LatLng(lat, lon);
                            // The swap happens only after both values are parsed and the LatLng is
                            // built, so any failure leaves the list untouched; remove then add at
                            // pos keeps the vertex order.
                            aoi.remove(pos);
                            aoi.add(pos, entered);
                            notifyDataSetChanged();
                        } catch (IllegalArgumentException e) {
                            FlightLogger.e(TAG, "Invalid coordinate entered: " + e.getMessage());
                        }
                    }
                    dialog.dismiss();
                }
            });

            // Default "Cancel" behavior.
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            // Alternate "Delete" behavior.
            builder.setNeutralButton(R.string.manual_edit_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the position captured when the dialog was built.
                    aoi.remove(pos);
                    notifyDataSetChanged();
                    dialog.dismiss();
                }
            });

            // Open the dialog.
            builder.show();
        }
    }

    private void addCoordinate(LatLng coord) {
        aoi.add(coord);
        notifyDataSetChanged();
    }

    /**
     * Called with the row position the adapter reports for its delete button.
     */
    private void deleteCoordinate(int pos) {
        aoi.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Central refresh that must follow every change to aoi: list contents, map shapes, camera and
     * Done state are all derived from it here.
     */
    private void notifyDataSetChanged() {
        mAdapter.setNewContents(aoi);
        mAdapter.notifyDataSetChanged();

        // If a map instance exists, redraw the polygon on the map view.
        if (mMap != null) {

            // Removing the previous shapes keeps repeated refreshes from stacking outlines on the
            // map.
            if (mPolygon != null) {
                mPolygon.remove();
                mPolygon = null;
            }

            if (mPolyline != null) {
                mPolyline.remove();
                mPolyline = null;
            }

            // If there's a valid aoi, draw it on the map.
            if (!aoi.isEmpty()) {
                // Draw the polygon around the area of interest on the map.
                PolygonOptions polygonOptions = new PolygonOptions()
                        .strokeColor(ContextCompat.getColor(ManualGridPlanActivity.this, R.color.rectangle_stroke))
                        .fillColor(ContextCompat.getColor(ManualGridPlanActivity.this, R.color.rectangle_fill))
                        .alpha(0.2f)
                        .addAll(aoi);
                mPolygon = mMap.addPolygon(polygonOptions);

                // Appending the first point again closes the outline, e.g. [A, B, C] is drawn as
                // A, B, C, A.
                PolylineOptions lineOptions = new PolylineOptions()
                        .color(ContextCompat.getColor(ManualGridPlanActivity.this, R.color.rectangle_stroke))
                        .width(1)
                        .addAll(aoi)
                        .add(aoi.get(0));

                mPolyline = mMap.addPolyline(lineOptions);

                // Zoom the map to fit the area of interest.
                try {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (LatLng coord : aoi) {
                        builder.include(coord);
                    }
                    // Fits every vertex in view with 100 pixels of padding on each side.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100, 100, 100, 100));
                }
                catch (InvalidLatLngBoundsException e) {
                    // If there's only one coordinate, just zoom all the way to it.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(aoi.get(0), 18));
                }
            }
            else {
                // With no points, the camera follows the device location only if a fix exists;
                // otherwise it stays where it is.
                Location ownship = mMap.getMyLocation();
                if (ownship != null) {
                    // Otherwise, zoom to the device's current location.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(ownship.getLatitude(), ownship.getLongitude()), 18));
                }
            }
        }

        // Done's enabled state is recomputed on every change, so it always matches the current
        // list.
        if (validateFlightPlan().isValid()) {
            tvDone.setEnabled(true);
        }
        else {
            tvDone.setEnabled(false);
        }
    }

    @Override
    public void onAdapterButtonPressed(CoordinateListAdapterTaskCode taskCode, Object data) {
        FlightLogger.i(TAG, "Entering onAdapterButtonPressed (" + taskCode + ")");
        // data carries the row position as a boxed Integer, unboxed by the casts below.
        switch (taskCode) {
            case DELETE_COORD:
                deleteCoordinate((int) data);
                break;
            case EDIT_COORD:
                promptCoordinate((int) data);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks cover lifecycle calls arriving before the MapView has been looked up.
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    /**
     * Tests current flight plan params for validity.
     */
    private FlightAreaValidationStatus validateFlightPlan() {
        // A FAIL from the path validator wins and its message is used; otherwise fewer than three
        // vertices fails with the no-area message; otherwise the status is returned as
        // constructed.
        FlightAreaValidationStatus status = new FlightAreaValidationStatus();
        FlightPathValidationStatus pathStatus;
        // Checks the vertices against mParams for the aircraft instance the controller currently
        // holds.
        DJIFlightPathValidator validator = new DJIFlightPathValidator(this, AircraftInfoController.getInstance().getAircraftInstance());

        pathStatus = validator.validate(aoi, mParams);
        if (pathStatus.getResult() == FlightPathValidationStatus.Result.FAIL) {
            status.setIsValid(false);
            status.setMessage(pathStatus.getMessage());
            status.setAlertType(AlertController.Type.ERROR);
            return status;
        }
        else if (aoi.size() < 3) {
            status.setIsValid(false);
            status.setMessage(getResources().getString(R.string.fp_validation_no_aoi));
            status.setAlertType(AlertController.Type.ERROR);
        }

        return status;
    }

    /**
     * Done revalidates at click time, then either returns the encoded coordinates with RESULT_OK
     * or shows the failure message as a toast and stays open.
     */
    private void passResult() {
        FlightAreaValidationStatus validatorStatus = validateFlightPlan();

        if (validatorStatus.isValid()) {
            Intent intent = new Intent();
            intent.putExtra("coordinates", DBParseHelper.encodeCoords(aoi));
            setResult(RESULT_OK, intent);
            finish();
            // Set right after finish, this replaces the default exit transition with a slide-down
            // animation.
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        }
        else {
            Toast.makeText(this, validatorStatus.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
