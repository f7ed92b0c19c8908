/*
 * Lets the user define a circular orbit by typing a centre latitude/longitude and a radius in
 * metres, previews it on a Mapbox map, and returns both values to the calling activity. Taps on
 * the two text fields open dialogs. Each accepted value is stored in centerCoor or radiusMeters
 * and passed to drawOrbitUIOnMap, which redraws the circle, marker and camera and then
 * re-evaluates the Done button. The map arrives asynchronously, so camera moves and drawing do
 * nothing until onMapReady has set mMap. Done packs the centre and radius into a RESULT_OK intent,
 * while Cancel and back just finish.
 */
package com.pelbetix.inflightmobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.ui.view.HelveticaMedTextView;
import com.pelbetix.inflightmobile.ui.view.HelveticaTextInputEdit;
import com.pelbetix.inflightmobile.ui.view.HelveticaTextView;
import com.pelbetix.inflightmobile.util.GeoUtils;
import com.pelbetix.inflightmobile.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ManualOrbitPlanActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int REQUEST_CODE_MANUAL_EDIT_ORBIT_PLAN = 25;

    /**
     * Intent extra keys for the result: the centre LatLng and the radius in metres as a double.
     */
    public static final String KEY_CENTER = "cetroid";
    public static final String KEY_RADIUS = "radius";

    private static final String TAG = "ManualOrbitFlightPlanAc";

    private MapboxMap mMap;
    /**
     * Set on the first non-null fix from the location listener, so later fixes no longer move the
     * camera.
     */
    private boolean mHasLocation;
    private MapView mMapView;
    /**
     * Device location used only to focus the camera; the orbit centre is kept separately in
     * centerCoor.
     */
    private LatLng latLng;

    private HelveticaTextView etCenterCoordinates;
    private HelveticaTextView etRadius;

    /**
     * Zero means no radius has been entered yet, and both the radius dialog and enableDone treat
     * it as unset.
     */
    private double radiusMeters;
    private LatLng centerCoor;
    private HelveticaMedTextView tvDone;
    /**
     * Radius in metres used for the preview when a centre is set before any radius; it is never
     * stored in radiusMeters.
     */
    private static final int DEFAULT_RADIUS = 50;
    /**
     * The wider zoom is used when centring on the device location, the closer one when framing a
     * drawn orbit.
     */
    private static final float ZOOM_DEFAULT = 12f;
    private static final float ZOOM = 14f;
    private static final int COMPLETE_CIRCLE_ANGLE = 360;
    /**
     * Angular step in degrees between circle vertices: 360 / 4 gives 90 points, plus one closing
     * point.
     */
    private static final int POLYLINE_TOLERANCE = 4;
    private static final float CIRCLE_POLYLINE_WIDTH = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_orbit_flight_plan);
        initViews(savedInstanceState);
    }

    private void initViews(Bundle savedInstanceState) {
        mMapView = findViewById(R.id.mapview);
        setupMapBox(mMapView, savedInstanceState);
        HelveticaMedTextView tvCancel = findViewById(R.id.tvCancel);
        if (tvCancel != null)
            tvCancel.setOnClickListener(this);
        tvDone = findViewById(R.id.tvDone);
        if (tvDone != null)
            tvDone.setOnClickListener(this);
        etRadius = findViewById(R.id.etRadius);
        if (etRadius != null) {
            etRadius.setOnClickListener(this);
        }
        etCenterCoordinates = findViewById(R.id.etCenterCoordinates);
        if (etCenterCoordinates != null)
            etCenterCoordinates.setOnClickListener(this);
    }


    /**
     * Registers the ready callback, then forwards onCreate to the MapView. The style, UI settings
     * and location listener are applied only once the map arrives. Until then mMap stays null, so
     * setCameraFocus and drawOrbitUIOnMap skip their work.
     */
    public void setupMapBox(MapView mMapView, Bundle savedInstanceState) {
        if (mMapView != null) {
            mMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(@NonNull MapboxMap mapboxMap) {
                    if (mapboxMap != null) {
                        mMap = mapboxMap;
                        setUpMapBoxStyle();
                        setUpMapBoxAttribution();
                        setUpMapBoxLogo();
                        setUpMapBoxLocationListener();
                    }
                }
            });
            mMapView.onCreate(savedInstanceState);
        } else {
            FlightLogger.e(TAG, "Map view is not initialized");
        }
    }

    /**
     * Centres on the given point at ZOOM_DEFAULT, and does nothing before the map is ready.
     */
    public void setCameraFocus(LatLng latitudeLongitude) {
        if (mMap != null) {
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(latitudeLongitude).zoom(ZOOM_DEFAULT);
            mMap.setCameraPosition(builder.build());
        }
    }


    private void setUpMapBoxLogo() {
        mMap.getUiSettings().setLogoEnabled(true);
        mMap.getUiSettings().setLogoGravity(Gravity.BOTTOM | Gravity.END);
        mMap.getUiSettings().setLogoMargins(0, 0,
                getResources().getDimensionPixelSize(R.dimen.margin_tiny),
                getResources().getDimensionPixelSize(R.dimen.margin_tiny));
    }

    private void setUpMapBoxAttribution() {
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        mMap.getUiSettings().setAttributionEnabled(false);
    }

    private void setUpMapBoxStyle() {
        mMap.setStyleUrl(SharedPreferencesUtil.getMapStyleURL());
    }

    private void setUpMapBoxLocationListener() {
        mMap.setMyLocationEnabled(true);
        Location location = mMap.getMyLocation();
        FlightLogger.i(TAG, "Getting location");
        // getMyLocation can be null right after location is enabled, so the listener below handles
        // the first later fix.
        if (location != null) {
            FlightLogger.i(TAG, "Got location");
            // Go to the location
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            setCameraFocus(latLng);
        }
        mMap.setOnMyLocationChangeListener(new MapboxMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(@Nullable Location location) {
                FlightLogger.i(TAG, "Location change listener");
                // Only the first usable fix moves the camera. The immediate branch above does not
                // set mHasLocation, so the first listener fix may recentre once more.
                if (!mHasLocation && location != null) {
                    FlightLogger.i(TAG, "Now we have location!");
                    mHasLocation = true;
                    // Go to the location
                    latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    setCameraFocus(latLng);
                }
            }
        });
    }


    /**
     * The MapView is given each activity lifecycle callback so that its rendering and resources
     * follow the activity.
     */
    @Override
    public void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mMapView.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * Finishes directly. When reached from Cancel, no result has been set, so the caller receives
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                onBackPressed();
                break;
            case R.id.tvDone:
                passResult();
                break;

            case R.id.etRadius:
                promptForRadius();
                break;

            case R.id.etCenterCoordinates:
                promptCoordinate();
                break;
        }
    }

    /**
     * Sends the stored centre and radius back with RESULT_OK. enableDone enables Done only once
     * both values are set.
     */
    private void passResult() {
        Intent intent = new Intent();
        intent.putExtra(KEY_CENTER, centerCoor);
        intent.putExtra(KEY_RADIUS, radiusMeters);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    public void promptForRadius() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.orbit_radius_m));
        final EditText etRadius = new EditText(this);
        etRadius.setHint(R.string.hint_radius_dialog);
        etRadius.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        etRadius.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The character filter rejects any insertion containing a non-alphanumeric character, and
        // the length filter caps the text at three characters, so at most 999 can be typed before
        // clamping.
        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = getInputFilter();
        filterArray[1] = new InputFilter.LengthFilter(3);

        etRadius.setFilters(filterArray);

        // Prefills the current radius truncated to an integer, e.g. 120.0 becomes "120". A radius
        // of zero leaves the hint visible.
        if (radiusMeters != 0) {
            etRadius.setText(String.valueOf((int) radiusMeters));
        }
        builder.setView(etRadius);
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (!TextUtils.isEmpty(etRadius.getText().toString())) {
                    try {
                        // Parsed as an int to match the integer prefill, then clamped into 5..500:
                        // entering 3 stores 5, 800 stores 500, and 120 stays 120.
                        double radiusEntered = Integer.parseInt(etRadius.getText().toString());
                        if (radiusEntered < 5) {
                            setRadius(5);
                        } else if (radiusEntered > 500) {
                            setRadius(500);
                        } else {
                            setRadius(radiusEntered);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Shows the value with a metre suffix, e.g. 5.0 becomes "5.0 m", then redraws. If no centre is
     * set yet, drawOrbitUIOnMap returns early, so the circle and the Done state update only after
     * a centre is entered.
     */
    private void setRadius(double radius) {
        etRadius.setText(radius + " m");
        radiusMeters = radius;
        drawOrbitUIOnMap(centerCoor, radiusMeters);
    }

    private InputFilter getInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int i = start;

                while (i < end) {
                    Pattern pattern = Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890]*");
                    Matcher matcher = pattern.matcher(String.valueOf(source.charAt(i)));
                    if (!matcher.matches())
                        return "";
                    i++;
                }

                return null;
            }
        };
    }

    private void promptCoordinate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = View.inflate(this, R.layout.dialog_manual_center, null);

        final HelveticaTextInputEdit etLat = view.findViewById(R.id.etLat);
        final HelveticaTextInputEdit etLon = view.findViewById(R.id.etLon);

        // Reopening the dialog shows the current centre so it can be edited rather than retyped.
        if (centerCoor != null){
            etLat.setText(String.valueOf(centerCoor.getLatitude()));
            etLon.setText(String.valueOf(centerCoor.getLongitude()));
        }

        builder.setView(view);

        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Both fields must be non-empty; otherwise nothing is stored.
                if (!etLat.getText().toString().isEmpty() && !etLon.getText().toString().isEmpty()) {
                    // Dismissed before parsing, so invalid input closes the dialog without
                    // changing the centre.
                    dialogInterface.dismiss();
                    try {
                        double lat = Double.parseDouble(etLat.getText().toString());
                        double lon = Double.parseDouble(etLon.getText().toString());

                        centerCoor = new LatLng(lat, lon);

                        // Shown as "lat, lon", e.g. "45.5, -73.6".
                        String coor = String.format("%s, %s", centerCoor.getLatitude(), centerCoor.getLongitude());

                        etCenterCoordinates.setText(coor);

                        // Without a stored radius the preview uses DEFAULT_RADIUS, but
                        // radiusMeters stays 0, so Done remains disabled until a radius is
                        // entered.
                        if (radiusMeters == 0) {
                            drawOrbitUIOnMap(centerCoor, DEFAULT_RADIUS);
                        }else{
                            drawOrbitUIOnMap(centerCoor, radiusMeters);
                        }

                    } catch (IllegalArgumentException e) {
                        // Not a number, or a latitude or longitude out of range.
                        e.printStackTrace();
                    }

                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Replaces everything on the map with the orbit. It builds the ring from GeoUtils.destPoint at
     * each angle step, adds the centre marker and eases the camera to ZOOM. It does nothing before
     * the map is ready or without a centre.
     */
    private void drawOrbitUIOnMap(LatLng latLng, double radiusMeters) {
        if (mMap != null && latLng != null) {
            // Clearing first keeps a single circle and marker when the centre or radius changes.
            mMap.clear();
            List<LatLng> arrayList = new ArrayList<>();

            for (int i = 0; i < COMPLETE_CIRCLE_ANGLE; i = i + POLYLINE_TOLERANCE) {
                LatLng location = GeoUtils.destPoint(latLng, i, radiusMeters);
                arrayList.add(location);
            }

            // Repeating the first point closes the ring, since a polyline is otherwise left open.
            arrayList.add(arrayList.get(0));

            mMap.addPolyline(preparePolylineOpt(arrayList, Color.RED, CIRCLE_POLYLINE_WIDTH));
            mMap.addMarker(prepareMarkerOpts(latLng, R.drawable.ic_center_marker));
            mMap.easeCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM));
            enableDone();
        }
    }

    @NonNull
    private PolylineOptions preparePolylineOpt(List<LatLng> latLngList, int color, float width) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(latLngList);
        polylineOptions.color(color);
        polylineOptions.width(width);
        return polylineOptions;
    }

    private MarkerOptions prepareMarkerOpts(LatLng latLng, int image) {
        return new MarkerOptions().icon(IconFactory.getInstance(this).fromResource(image)).position(latLng);
    }

    /**
     * Done needs both an entered radius and a centre. It is re-evaluated only from
     * drawOrbitUIOnMap, that is, after a successful draw.
     */
    private void enableDone() {
        if (radiusMeters==0 || centerCoor == null) {
            tvDone.setEnabled(false);
        } else {
            tvDone.setEnabled(true);
        }
    }

}
