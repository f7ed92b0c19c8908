/*
 * Lets the user pick a structure height in meters or feet with a vertical seek bar or a typed
 * value, and shows the choice as two text values and a tower image. Both paths update
 * heightInMeters and heightInFeet, which the Next button and the seek-bar listener both read.
 * updateViews converts typed values, refreshes the texts and then posts a seek-bar progress
 * change. The seek-bar listener writes whole meters back into the fields. The height in meters is
 * finally passed to the host activity, which must implement OnStructureHeightInteractions.
 */
package com.pelbetix.inflightmobile.flightplanning.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.SeekBar;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.ui.view.HelveticaButton;
import com.pelbetix.inflightmobile.ui.view.HelveticaTextView;
import com.pelbetix.inflightmobile.ui.view.VerticalSeekBar;
import com.pelbetix.inflightmobile.util.ConversionUtils;

import java.util.regex.Pattern;

public class SetStructureHeightFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * The meter bounds 10 and 120 pair with the feet bounds 32.8 and 393.7. The dialog clamps to
     * these, and 60 and 90 pick the middle tower images.
     */
    private static final int MIN_ALTITUDE_METERS    = 10;
    private static final int ALTITUDE_SIXTY         = 60;
    private static final int ALTITUDE_NINETY        = 90;
    private static final int MAX_ALTITUDE_METERS    = 120;
    public static final double MIN_ALTITUDE_FEET    = 32.8;
    public static final double MAX_ALTITUDE_FEET    = 393.7;

    private static final String ARG_STRUCTURE_HEIGHT = "structureHeight";
    private final static float FLOAT = 0.5f;

    /**
     * Only bundleAltitude starts at Double.MIN_VALUE, which stands for "no height given". The two
     * height fields start at 0 until onCreateView sets them.
     */
    private double heightInMeters, heightInFeet, bundleAltitude = Double.MIN_VALUE;
    private ImageView ivTower;
    private HelveticaTextView tvHeightIndicator, tvHeightMeters, tvHeightFeet;
    private VerticalSeekBar seekBar;
    private SetStructureHeightFragment.OnStructureHeightInteractions mListener;

    public static SetStructureHeightFragment newInstance(double altitude) {
        SetStructureHeightFragment fragment = new SetStructureHeightFragment();
        Bundle args = new Bundle();
        args.putDouble(ARG_STRUCTURE_HEIGHT, altitude);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // This reads the height passed to newInstance. If the fragment was created without
            // arguments, the Double.MIN_VALUE marker stays.
            bundleAltitude = getArguments().getDouble(ARG_STRUCTURE_HEIGHT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_height, container, false);
        initViews(view);
        // The defaults are the minimum, 10 m and 32.8 ft. A supplied height replaces them and is
        // treated as meters.
        heightInFeet = MIN_ALTITUDE_FEET;
        heightInMeters = MIN_ALTITUDE_METERS;
        if (bundleAltitude != Double.MIN_VALUE)
            updateViews(true, bundleAltitude);
        return view;
    }

    private void initViews(View view) {
        ImageButton ibFeetContainer = view.findViewById(R.id.ibFeet);
        ImageButton ibMeterContainer = view.findViewById(R.id.ibMeters);
        HelveticaButton btnNext = view.findViewById(R.id.btnNext);

        ibFeetContainer.setOnClickListener(this);
        ibMeterContainer.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        tvHeightIndicator = view.findViewById(R.id.tvHeightLimitIndicator);
        tvHeightMeters = view.findViewById(R.id.tvHeightMeters);
        tvHeightFeet = view.findViewById(R.id.tvHeightFeet);
        seekBar = view.findViewById(R.id.seekBar);
        ivTower = view.findViewById(R.id.ivTower);

        seekBar.setOnSeekBarChangeListener(this);
    }


    /**
     * The host always receives the height in meters, whichever unit the user typed.
     */
    public void onButtonPressed(double altitude) {
        if (mListener != null) {
            mListener.onSetStructureHeight(altitude);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnStructureHeightInteractions. Otherwise attaching
        // throws, so mListener is only null after onDetach.
        if (context instanceof OnStructureHeightInteractions) {
            mListener = (OnStructureHeightInteractions) context;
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
            case R.id.ibFeet :
                promptForFlightAlt(false);
                break;
            case R.id.ibMeters:
                promptForFlightAlt(true);
                break;
            case R.id.btnNext :
                onButtonPressed(heightInMeters);
                break;
        }
    }

    public void promptForFlightAlt(final boolean isMeters) {
        //code for showing dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(R.string.flight_plan_prompt_title_altitude);
        final EditText etAltitude = new EditText(getContext());
        etAltitude.setHint(R.string.flight_alt_hint);
        // Numeric input combined with the 3-character length limit means the parsed value can be
        // at most 999 before the clamping below.
        etAltitude.setInputType(InputType.TYPE_CLASS_NUMBER);
        etAltitude.setFilters( new InputFilter[]{ getInputFilter(), new InputFilter.LengthFilter(3)});
        alertDialogBuilder.setView(etAltitude);
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Empty input leaves both heights unchanged and simply closes the dialog.
                if (!etAltitude.getText().toString().isEmpty()) {
                    int value = Integer.parseInt(etAltitude.getText().toString());
                    if (isMeters) {
                        // Meters are clamped to 10..120. For example, 5 becomes 10 and 150 becomes
                        // 120.
                        if (value < MIN_ALTITUDE_METERS)
                            updateViews(isMeters, MIN_ALTITUDE_METERS);
                        else if (value > MAX_ALTITUDE_METERS)
                            updateViews(isMeters, MAX_ALTITUDE_METERS);
                        else
                            updateViews(isMeters, value);
                    }
                    else {
                        // The whole-number feet value is compared against decimal bounds. For
                        // example, 30 becomes 32.8 and 400 becomes 393.7.
                        if (value < MIN_ALTITUDE_FEET)
                            updateViews(isMeters, MIN_ALTITUDE_FEET);
                        else if (value > MAX_ALTITUDE_FEET)
                            updateViews(isMeters, MAX_ALTITUDE_FEET);
                        else
                            updateViews(isMeters, value);

                    }
                }
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.show();
    }


    private void updateViews(boolean isMeters, double value) {
        // This can run from a dialog click after the fragment has left its activity. The check
        // then skips all work, because the views and getString need an attached fragment.
        if (!isAdded())
            return;

        // The unit that was typed is stored as entered, and the other unit is derived from it
        // through ConversionUtils.
        if (isMeters) {
            heightInMeters = value;
            heightInFeet = ConversionUtils.getRoundedOffFeet(heightInMeters);
        }
        else {
            heightInFeet = value;
            heightInMeters = ConversionUtils.getRoundedOffMeters(heightInFeet);
        }

        tvHeightMeters.setText(getString(R.string.edit_altitude_format, heightInMeters));
        tvHeightFeet.setText(getString(R.string.edit_altitude_format, heightInFeet));

        // The progress change is posted to the seek bar's queue instead of being applied directly.
        // The cast drops the fraction, so 30.5 m sets progress 30.
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress((int) heightInMeters);
                seekBar.invalidate();
            }
        });

        // The image is picked from the whole-meter value, which matches what the seek bar will
        // show.
        setTowerImage((int) heightInMeters);
    }


    /**
     * @return an input filter that only accepts letters and digits
     */
    private InputFilter getInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int start,
                                       int end, Spanned dest, int dstart, int dend) {

                // Any inserted character outside this set makes the filter return an empty string,
                // which drops the whole inserted chunk. Returning null keeps the input as typed.
                String blockCharacterSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
                for (int i = start; i < end; i++) {
                    if (!Pattern.compile("[" + blockCharacterSet + "]*").matcher(String.valueOf(charSequence.charAt(i))).matches()) {
                        return "";
                    }
                }
                return null;
            }
        };
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!isAdded())
            return;

        // Progress below 10 is not accepted as a height. The fields hold 10 m and 32.8 ft, but the
        // bar itself can stay below 10.
        if (progress < MIN_ALTITUDE_METERS) {
            heightInMeters = MIN_ALTITUDE_METERS;
            heightInFeet = MIN_ALTITUDE_FEET;
            tvHeightMeters.setText(getString(R.string.edit_altitude_format, MIN_ALTITUDE_METERS));
            tvHeightFeet.setText(getString(R.string.edit_altitude_format, ConversionUtils.getRoundedOffFeet(MIN_ALTITUDE_METERS)));
        } else {
            // The seek bar gives whole meters, so a typed fractional meter value is replaced by
            // its integer progress when this callback fires.
            heightInMeters = progress;
            // Feet are recomputed only when they differ from the converted meters by more than 3.
            // This keeps a typed feet value when the posted progress comes back here. For example,
            // a typed 100 ft gives progress 30, roughly 98 ft, so 100 is kept.
            if (Math.abs(ConversionUtils.getRoundedOffFeet(heightInMeters) - heightInFeet) > 3)
                heightInFeet = ConversionUtils.getRoundedOffFeet(heightInMeters);
            tvHeightMeters.setText(getString(R.string.edit_altitude_format, heightInMeters));
            tvHeightFeet.setText(getString(R.string.edit_altitude_format, heightInFeet));
        }

        showHeightIndicator(progress);
        setTowerImage(progress);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void setTowerImage(int progress) {
        if (!isAdded())
            return;

        // The mapping is: 10 or less shows the 10 image, 11 to 60 the 60 image, 61 to 90 the 90
        // image, and anything above 90 the 120 image.
        if (progress <= MIN_ALTITUDE_METERS)
            ivTower.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_tower_10));
        else if (progress > MIN_ALTITUDE_METERS && progress <= ALTITUDE_SIXTY)
            ivTower.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_tower_60));
        else if (progress > ALTITUDE_SIXTY && progress <= ALTITUDE_NINETY)
            ivTower.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_tower_90));
        else
            ivTower.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_tower_120));
    }

    private void showHeightIndicator(int progress) {
        if (!isAdded())
            return;

        // The minimum label appears at 10 or below and the maximum label only at exactly 120.
        // Every value in between hides the indicator but keeps its space.
        if (progress <= MIN_ALTITUDE_METERS) {
            tvHeightIndicator.setVisibility(View.VISIBLE);
            tvHeightIndicator.setTextColor(ContextCompat.getColor(getContext(), R.color.text_default));
            tvHeightIndicator.setText(getString(R.string.minimum_height));
        }
        else if (progress == MAX_ALTITUDE_METERS) {
            tvHeightIndicator.setVisibility(View.VISIBLE);
            tvHeightIndicator.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
            tvHeightIndicator.setText(R.string.maximum_height);
        }
        else
            tvHeightIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * The host activity implements this interface, and onButtonPressed calls it with the height in
     * meters.
     */
    public interface OnStructureHeightInteractions {
        void onSetStructureHeight(double height);
    }
}
