/*
 * Lets the user choose a grid flight altitude held in both meters and feet, either by dragging a
 * vertical seek bar scaled in whole meters or by typing a value in either unit into a dialog.
 * onCreate reads the starting altitude from the arguments and the ceiling from stored preferences,
 * and onCreateView depends on both for the seek bar range and the first display. Dialog input goes
 * through updateViews, which then moves the seek bar, and seek bar moves go through
 * onProgressChanged. Both paths refresh the meter, feet and camera ground-resolution labels, and
 * Next hands the meter value to the host activity.
 */
package com.pelbetix.inflightmobile.flightplanning.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.flightcontrol.controller.CameraController;
import com.pelbetix.inflightmobile.flightplanning.interfaces.StateObserver;
import com.pelbetix.inflightmobile.flightplanning.state.PlanningState;
import com.pelbetix.inflightmobile.ui.view.HelveticaButton;
import com.pelbetix.inflightmobile.ui.view.HelveticaTextView;
import com.pelbetix.inflightmobile.ui.view.VerticalSeekBar;
import com.pelbetix.inflightmobile.util.ConversionUtils;
import com.pelbetix.inflightmobile.util.SDKUtils;
import com.pelbetix.inflightmobile.util.SharedPreferencesUtil;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This fragment take care of the Altitude page in Flight plan.
 */

public class GridAltitudeFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StateObserver<PlanningState> {
    /**
     * Bundle key under which newInstance stores the altitude and onCreate reads it back.
     */
    private static final String GRID_ALTITUDE = "grid_altitude";
    private static final DecimalFormat df2 = new DecimalFormat(".##");
    private OnGridAltitudeInterface mListener;
    private VerticalSeekBar sbAltitude;
    private HelveticaTextView tvFeet, tvMeters, tvHeightIndicator, tvResolution;
    /**
     * bundleAltitude starts at Double.MIN_VALUE, the smallest positive double, which marks that no
     * altitude was supplied; onCreateView applies the bundle value only when it differs from this
     * marker.
     */
    private double heightInFeet, heightInMeters, bundleAltitude = Double.MIN_VALUE;
    /**
     * Start-up ceiling; onCreate replaces both maxima with the stored maximum flight height before
     * any view reads them.
     */
    private double maxAltitudeMeters = SDKUtils.MAX_ALTITUDE;
    private double maxAltitudeFeet = ConversionUtils.metersToFeet(maxAltitudeMeters);
    /**
     * Floor in both units: 10 m is about 32.8 ft, and the dialog and seek bar both clamp to these
     * values.
     */
    public static final double MIN_ALTITUDE_FEET = 32.8;
    private static final double MIN_ALTITUDE_METERS = 10;

    public GridAltitudeFragment() {
        // Required empty public constructor
    }

    /**
     * factory method to create new instance of this fragment.
     */
    public static GridAltitudeFragment newInstance(double altitude) {
        // The altitude is in meters, since onCreateView passes it to updateViews with isMeters set
        // to true.
        GridAltitudeFragment fragment = new GridAltitudeFragment();
        Bundle args = new Bundle();
        args.putDouble(GRID_ALTITUDE, altitude);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Using the marker as the default means a missing key reads the same as "no altitude".
            bundleAltitude = getArguments().getDouble(GRID_ALTITUDE, Double.MIN_VALUE);

        }
        // Set here so that initializeViews, which runs later inside onCreateView, sizes the seek
        // bar from the stored limit.
        maxAltitudeMeters = SharedPreferencesUtil.getMaxFlightHeight();
        maxAltitudeFeet = ConversionUtils.metersToFeet(maxAltitudeMeters);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid_altitude, container, false);
        initializeViews(view);
        // Defaults, so Next sends 10 m when the user picks nothing.
        heightInFeet = MIN_ALTITUDE_FEET;
        heightInMeters = MIN_ALTITUDE_METERS;
        if (bundleAltitude != Double.MIN_VALUE) {
            // Clamped from below only; for example, a bundle altitude of 4 shows as 10 m, while 50
            // shows as 50 m and about 164 ft.
            updateViews(true, Math.max(bundleAltitude, MIN_ALTITUDE_METERS));
        }
        return view;
    }

    /**
     * Initialize all views of the layout.
     */
    private void initializeViews(View view) {
        tvFeet = (HelveticaTextView) view.findViewById(R.id.tvFeet);
        tvMeters = (HelveticaTextView) view.findViewById(R.id.tvAltMeters);
        tvResolution = (HelveticaTextView) view.findViewById(R.id.tvResolution);
        tvHeightIndicator = (HelveticaTextView) view.findViewById(R.id.tvHeightLimitIndicator);
        ImageButton ibFeet = (ImageButton) view.findViewById(R.id.ibFeet);
        ImageButton ibMeters = (ImageButton) view.findViewById(R.id.ibMeters);

        HelveticaButton btnNext = (HelveticaButton) view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        ibFeet.setOnClickListener(this);
        ibMeters.setOnClickListener(this);

        sbAltitude = (VerticalSeekBar) view.findViewById(R.id.sbAltitude);
        sbAltitude.setOnSeekBarChangeListener(this);
        // The seek bar runs from 0 to the ceiling in whole meters; the cast truncates, so a limit
        // of 120.7 gives a range of 0 to 120.
        sbAltitude.setMax((int) maxAltitudeMeters);
    }

    /**
     * Reaches the host only while the fragment is attached; after onDetach clears mListener, the
     * press is dropped.
     */
    public void onButtonPressed(double altitude) {
        if (null != mListener) {
            mListener.onGridAltitudeNextClick(altitude);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the callback, or attaching fails with a
        // RuntimeException.
        if (context instanceof OnGridAltitudeInterface) {
            mListener = (OnGridAltitudeInterface) context;
        } else {
            throw new RuntimeException(context + " must implement OnGridAltitudeInterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStateChange(PlanningState state) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                // Always sends the meter value, whichever unit the user last edited.
                onButtonPressed(heightInMeters);
                break;
            case R.id.ibMeters:
                promptForFlightAlt(true);
                break;
            case R.id.ibFeet:
                promptForFlightAlt(false);
                break;

        }
    }

    /**
     * The field takes at most three characters through LengthFilter, so typed values run from 0 to
     * 999. An empty field and Cancel both leave the altitude unchanged.
     */
    public void promptForFlightAlt(final boolean isMeters) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.flight_plan_prompt_title_altitude);

        final EditText etAltitude = new EditText(getContext());
        etAltitude.setHint(R.string.flight_alt_hint);
        etAltitude.setInputType(InputType.TYPE_CLASS_NUMBER);
        etAltitude.setFilters(new InputFilter[]{getInputFilter(), new InputFilter.LengthFilter(3)});
        builder.setView(etAltitude);
        builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                if (!etAltitude.getText().toString().isEmpty()) {
                    int altitude = Integer.parseInt(etAltitude.getText().toString());
                    if (isMeters) {
                        // Each unit is clamped against its own limits. In meters, 5 becomes 10 and
                        // anything above maxAltitudeMeters becomes that ceiling. In feet, 20
                        // becomes 32.8, and updateViews then derives the meters.
                        if (altitude < MIN_ALTITUDE_METERS) {
                            updateViews(isMeters, MIN_ALTITUDE_METERS);
                        } else if (altitude > maxAltitudeMeters) {
                            updateViews(isMeters, maxAltitudeMeters);
                        } else {
                            updateViews(isMeters, altitude);
                        }
                    } else {
                        if (altitude < MIN_ALTITUDE_FEET) {
                            updateViews(isMeters, MIN_ALTITUDE_FEET);
                        } else if (altitude > maxAltitudeFeet) {
                            updateViews(isMeters, maxAltitudeFeet);
                        } else {
                            updateViews(isMeters, altitude);
                        }
                    }
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    /**
     * To update views for feet and meter, input to this function is in either feet or meter and its key attribute tells us which one to use
     */
    private void updateViews(boolean isMeters, double heightInMeters) {
        // The parameter shadows the field, so field writes use this. The update is skipped when
        // the fragment is not added, because getString needs an attached fragment.
        if (!isAdded())
            return;
        if (isMeters) {
            this.heightInMeters = heightInMeters;
            // The unit the user entered is stored as given, and the other unit comes from
            // ConversionUtils rounding.
            heightInFeet = ConversionUtils.getRoundedOffFeet(heightInMeters);
        } else {
            heightInFeet = heightInMeters;
            this.heightInMeters = ConversionUtils.getRoundedOffMeters(heightInMeters);
        }
        tvMeters.setText(getString(R.string.edit_altitude_format, this.heightInMeters));
        tvFeet.setText(getString(R.string.edit_altitude_format, heightInFeet));
        // Progress is set through post, so it runs later on the seek bar's message queue. Any
        // resulting progress change lands in onProgressChanged, which replaces heightInMeters with
        // the whole-number progress.
        sbAltitude.post(new Runnable() {
            @Override
            public void run() {
                sbAltitude.setProgress((int) GridAltitudeFragment.this.heightInMeters);
            }
        });
        setTvResolution(this.heightInMeters);
    }

    private void setTvResolution(double height) {
        // Without an activity, the resolution label keeps its previous text.
        if (getActivity() == null) {
            return;
        }
        // Resolution in centimeters for the camera of the aircraft currently held by
        // AircraftInfoController, at the given height in meters.
        double resolution = new CameraController().getCameraPropertiesForAircraft(AircraftInfoController.getInstance().getAircraftInstance()).getResolutionInCM(height);
        tvResolution.setText(getString(R.string.edit_resolution_format, resolution));
    }


    /**
     * filter returns "" to drop the whole inserted chunk when any of its characters is not an
     * ASCII letter or digit, and null to accept the chunk unchanged; for example, "12" passes but
     * "1.5" is dropped entirely.
     */
    private InputFilter getInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    String sPattern = "[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890]*";
                    Pattern pattern = Pattern.compile(sPattern);
                    Matcher matcher = pattern.matcher(String.valueOf(source.charAt(i)));

                    if (!matcher.matches()) {
                        return "";
                    }
                }

                return null;
            }

        };
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (isAdded()) {
            // Below the floor, the thumb stays where it is, but the stored and shown values are
            // pinned to 10 m and 32.8 ft.
            if (progress < MIN_ALTITUDE_METERS) {
                heightInMeters = 10;
                heightInFeet = 32.8;
                tvMeters.setText(getString(R.string.edit_altitude_format, heightInMeters));
                // The feet label shows the rounded conversion of 10 m rather than the 32.8 held in
                // heightInFeet.
                tvFeet.setText(getString(R.string.edit_altitude_format, ConversionUtils.getRoundedOffFeet(heightInMeters)));
                setTvResolution(heightInMeters);
            } else {
                heightInMeters = progress;
                // Feet are recomputed only when the conversion drifts more than 3 ft from the
                // current value, so a typed feet value survives the trip through whole meters. For
                // example, 100 ft gives progress 30, whose conversion of about 98 ft stays within
                // 3, so 100 is kept.
                if (Math.abs(ConversionUtils.getRoundedOffFeet(heightInMeters) - heightInFeet) > 3) {
                    heightInFeet = ConversionUtils.getRoundedOffFeet(heightInMeters);
                }
                tvMeters.setText(getString(R.string.edit_altitude_format, heightInMeters));
                tvFeet.setText(getString(R.string.edit_altitude_format, heightInFeet));
                setTvResolution(heightInMeters);
            }
            // Takes the raw progress, so every position from 0 to 10 shows the minimum label.
            showHeightIndicator(progress);
        }
    }

    private void showHeightIndicator(int progress) {
        if (!isAdded())
            return;
        // At or below 10 the minimum label shows in the default colour. Exact equality with
        // maxAltitudeMeters shows the maximum label in white, so a ceiling of 120.0 matches
        // progress 120. Otherwise the label is hidden but keeps its space.
        if (progress <= MIN_ALTITUDE_METERS) {
            tvHeightIndicator.setVisibility(View.VISIBLE);
            tvHeightIndicator.setTextColor(ContextCompat.getColor(getContext(), R.color.text_default));
            tvHeightIndicator.setText(getString(R.string.minimum_height));
        } else if (progress == maxAltitudeMeters) {
            tvHeightIndicator.setVisibility(View.VISIBLE);
            tvHeightIndicator.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
            tvHeightIndicator.setText(R.string.maximum_height);
        } else
            tvHeightIndicator.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Host callback that receives the chosen altitude in meters when Next is pressed.
     */
    public interface OnGridAltitudeInterface {
        void onGridAltitudeNextClick(double altitude);
    }

}
