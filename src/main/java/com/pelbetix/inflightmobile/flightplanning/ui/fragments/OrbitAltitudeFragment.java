/*
 * Lets the user choose an orbit altitude held in both meters and feet, by dragging a vertical seek
 * bar scaled in whole meters or by typing a value in either unit into a dialog. onCreate reads the
 * starting altitude from the arguments and the ceiling from stored preferences before onCreateView
 * builds the views that use them. Typed values are clamped and passed to updateViews, which sets
 * the labels and then moves the seek bar. Seek bar moves arrive in onProgressChanged, which
 * rewrites the labels and the minimum or maximum indicator, and Next passes the meter value to the
 * host activity.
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
 * It takes care of altitude view setup.
 */

public class OrbitAltitudeFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Set in onAttach and cleared in onDetach; onButtonPressed calls it only when it is non-null.
     */
    private OnOrbitAltitudeInterface mListener;
    private VerticalSeekBar sbAltitude;
    private HelveticaTextView tvFeet, tvMeters, tvHeightIndicator;
    /**
     * Both maxima are placeholders until onCreate loads the stored maximum flight height.
     */
    private double heightInFeet, heightInMeters, maxAltitudeMeters = SDKUtils.MAX_ALTITUDE, maxAltitudeFeet = ConversionUtils.metersToFeet(maxAltitudeMeters);
    /**
     * Double.MIN_VALUE marks that no starting altitude was passed in the arguments.
     */
    private double bundleAltitude = Double.MIN_VALUE;
    private static final DecimalFormat df2 = new DecimalFormat(".##");
    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String ORBIT_ALTITUDE = "orbit_altitude";
    // Minimum height will be 10 meters or 32.8 feet in orbit
    private static final double MIN_ALTITUDE_METERS = 10;
    public static final double MIN_ALTITUDE_FEET = 32.8;

    public OrbitAltitudeFragment() {
        // Required empty public constructor
    }

    /**
     * The altitude is in meters, since onCreateView hands it to updateViews with isMeters set to
     * true.
     */
    public static OrbitAltitudeFragment newInstance(double altitude) {
        OrbitAltitudeFragment fragment = new OrbitAltitudeFragment();
        Bundle args = new Bundle();
        args.putDouble(ORBIT_ALTITUDE, altitude);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bundleAltitude = getArguments().getDouble(ORBIT_ALTITUDE, Double.MIN_VALUE);
        }

        // Must run before onCreateView, because initializeViews sizes the seek bar from this
        // value.
        maxAltitudeMeters = SharedPreferencesUtil.getMaxFlightHeight();
        maxAltitudeFeet = ConversionUtils.metersToFeet(maxAltitudeMeters);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_orbit_altitude, container, false);
        initializeViews(view);
        // Defaults, so Next sends 10 m if the user changes nothing.
        heightInFeet = MIN_ALTITUDE_FEET;
        heightInMeters = MIN_ALTITUDE_METERS;
        if (bundleAltitude != Double.MIN_VALUE) {
            // Not clamped here: a bundle value of 4 first shows as 4 m, then the posted progress
            // change to 4 reaches onProgressChanged, which pins both labels back to 10 m.
            updateViews(true, bundleAltitude);
        }
        return view;
    }

    /**
     * Use this to initialize all the views.
     */
    private void initializeViews(View view) {
        tvFeet = (HelveticaTextView) view.findViewById(R.id.tvFeet);
        tvMeters = (HelveticaTextView) view.findViewById(R.id.tvAltMeters);
        tvHeightIndicator = (HelveticaTextView) view.findViewById(R.id.tvHeightLimitIndicator);
        ImageButton ibFeet = (ImageButton) view.findViewById(R.id.ibFeet);
        ImageButton ibMeters = (ImageButton) view.findViewById(R.id.ibMeters);
        HelveticaButton btnNext = (HelveticaButton) view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        ibFeet.setOnClickListener(this);
        ibMeters.setOnClickListener(this);

        sbAltitude = (VerticalSeekBar) view.findViewById(R.id.sbAltitude);
        sbAltitude.setOnSeekBarChangeListener(this);
        // The cast truncates any fraction, so progress covers whole meters from 0 up to the
        // ceiling.
        sbAltitude.setMax((int) maxAltitudeMeters);
    }

    /**
     * Dropped silently when no host is attached.
     */
    public void onButtonPressed(double altitude) {
        if (mListener != null) {
            mListener.onOrbitAltitudeNextClick(altitude);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without the callback throws a RuntimeException.
        if (context instanceof OnOrbitAltitudeInterface) {
            mListener = (OnOrbitAltitudeInterface) context;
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                // The meter value is sent regardless of which unit the user typed.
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

    public void promptForFlightAlt(final boolean isMeters) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.flight_plan_prompt_title_altitude);

        final EditText etAltitude = new EditText(getContext());
        etAltitude.setHint(R.string.flight_alt_hint);
        etAltitude.setInputType(InputType.TYPE_CLASS_NUMBER);
        // getInputFilter admits only ASCII letters and digits, and LengthFilter caps the text at
        // three characters.
        etAltitude.setFilters(new InputFilter[]{getInputFilter(), new InputFilter.LengthFilter(3)});
        builder.setView(etAltitude);
        builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                // An empty field leaves the altitude as it was; the dialog closes either way.
                if (!etAltitude.getText().toString().isEmpty()) {
                    int altitude = Integer.parseInt(etAltitude.getText().toString());
                    if (isMeters) {
                        // Values are clamped per unit: 5 m becomes 10 m, and 1000 is impossible
                        // under the three-character cap, while anything above maxAltitudeMeters or
                        // maxAltitudeFeet becomes that ceiling.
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
        // Skipped unless the fragment is added, because getString and the views need an attached
        // fragment. The parameter holds feet when isMeters is false.
        if (!isAdded())
            return;
        if (isMeters) {
            this.heightInMeters = heightInMeters;
            heightInFeet = ConversionUtils.getRoundedOffFeet(heightInMeters);
        } else {
            heightInFeet = heightInMeters;
            this.heightInMeters = ConversionUtils.getRoundedOffMeters(heightInMeters);
        }
        tvMeters.setText(getString(R.string.edit_altitude_format, this.heightInMeters));
        tvFeet.setText(getString(R.string.edit_altitude_format, heightInFeet));
        // Posted, so the progress is set after pending work on the seek bar's queue; the change
        // then comes back through onProgressChanged as a whole number of meters.
        sbAltitude.post(new Runnable() {
            @Override
            public void run() {
                sbAltitude.setProgress((int) OrbitAltitudeFragment.this.heightInMeters);
            }
        });
    }


    /**
     * Returning "" rejects the entire inserted text if any character is not an ASCII letter or
     * digit; null keeps it as typed.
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
            // Positions under 10 leave the thumb in place but store and show the 10 m and 32.8 ft
            // floor.
            if (progress < MIN_ALTITUDE_METERS) {
                heightInMeters = MIN_ALTITUDE_METERS;
                heightInFeet = MIN_ALTITUDE_FEET;
                tvMeters.setText(getString(R.string.edit_altitude_format, heightInMeters));
                tvFeet.setText(getString(R.string.edit_altitude_format, ConversionUtils.getRoundedOffFeet(heightInMeters)));
            } else {
                heightInMeters = progress;
                // Feet update only on drifts above 3 ft. Dragging from 30 to 31 m moves the
                // conversion from about 98.4 to 101.7 ft, more than 3, so the label changes, while
                // a typed feet value near its meter equivalent is kept.
                if (Math.abs(ConversionUtils.getRoundedOffFeet(heightInMeters) - heightInFeet) > 3) {
                    heightInFeet = ConversionUtils.getRoundedOffFeet(heightInMeters);
                }
                tvMeters.setText(getString(R.string.edit_altitude_format, heightInMeters));
                tvFeet.setText(getString(R.string.edit_altitude_format, heightInFeet));
            }
            // Uses the raw progress, so positions below 10 still show the minimum label.
            showHeightIndicator(progress);
        }
    }

    private void showHeightIndicator(int progress) {
        if (!isAdded())
            return;
        // At or below 10 the minimum label is shown. Only exact equality with the double ceiling
        // shows the maximum label in white. Other positions hide the label without freeing its
        // space.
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
     * Implemented by the host activity to receive the chosen orbit altitude in meters.
     */
    public interface OnOrbitAltitudeInterface {
        void onOrbitAltitudeNextClick(double altitude);
    }
}
