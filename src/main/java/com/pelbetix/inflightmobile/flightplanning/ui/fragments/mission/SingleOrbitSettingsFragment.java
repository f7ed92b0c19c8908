/*
 * Builds the settings screen for a single orbit mission. Two seek bars pick front overlap and
 * mission speed from the tables in Constants.CameraConstants, and a tappable field opens a dialog
 * for gimbal pitch. Values arrive as a FlightPlanParams parcel in the fragment arguments and are
 * shown once per created view when onResume runs. Every later change is written straight into
 * public fields of the hosting MissionSettingActivity. The activity's use-default checkbox drives
 * onUserDefaultTriggered, which forces speed 10, overlap 70 and pitch 60, locks the controls and
 * sets the activity's save button; each write casts getActivity(), so the host must be
 * MissionSettingActivity.
 */
package com.pelbetix.inflightmobile.flightplanning.ui.fragments.mission;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.flightplanning.ui.activities.MissionSettingActivity;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.AdvanceSettingBaseFragment;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.ui.view.HelveticaBoldTextView;
import com.pelbetix.inflightmobile.ui.view.HelveticaTextView;
import com.pelbetix.inflightmobile.util.Constants;

/**
 * Fragment to get the mission settings for single orbit mission
 *
 */

public class SingleOrbitSettingsFragment extends AdvanceSettingBaseFragment implements View.OnClickListener {

    /**
     * Log tag used by the mission speed listener.
     */
    private static final String TAG = "OrbitMissionSettings";

    /**
     * Overlap bar: once setOnSeekBarListener has run, a progress p of 1 or more selects
     * FRONT_LAP_VALUES[p - 1], and p of 0 selects the first entry as well.
     */
    private AppCompatSeekBar mSbarOverlap;
    private AppCompatSeekBar mSbarMissionSpeed;
    private View mView;
    /**
     * Stays null until loadFlightPlanData runs, which is how onResume tells whether the controls
     * still need filling for this view.
     */
    private FlightPlanParams flightPlanParams;
    private ImageView incrementImageOverlap;
    private ImageView incrementImageSpeed;
    private HelveticaBoldTextView overlapTextView;
    private HelveticaBoldTextView gimbalPitchTextView;
    private HelveticaBoldTextView tvFlightMissionSpeed;
    private ImageView decrementImageOverlap;
    private ImageView decrementImageSpeed;
    private HelveticaTextView helveticaSpeedValue;
    private HelveticaTextView tvOverlapValue;
    private EditText gimbalEditText;


    /**
     * Stores the params under the key "flight_plan_param", the same key loadFlightPlanData reads
     * back, so instances should be created through this factory.
     */
    public static SingleOrbitSettingsFragment getInstance(FlightPlanParams flightPlanParams) {
        SingleOrbitSettingsFragment fragment = new SingleOrbitSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("flight_plan_param", flightPlanParams);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_orbit_mission_settings, null);
        // Cleared for every newly inflated view so the next onResume fills the fresh controls from
        // the arguments again.
        flightPlanParams = null;
        initializeComponents();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The controls are built from the fragment arguments once per view, so edits made by the
        // user survive when the screen returns.
        if (flightPlanParams == null && isLoadDataAvailable())
            loadFlightPlanData();
    }


    /**
     * Method used to get the arguments which were passed from activity and show it on screen.
     */
    private void loadFlightPlanData() {
        // Reads the parcel placed by getInstance; the fragment expects those arguments to be
        // present.
        Bundle bundle = getArguments();
        flightPlanParams = bundle.getParcelable("flight_plan_param");

        // Progress is set here before setOnSeekBarListener attaches listeners and new maxima, so
        // these first setProgress calls do not reach the activity fields.
        mSbarOverlap.setProgress(flightPlanParams.getvOverlap());

        // Both branches apply the speed the same way, rounding it onto the bar and label; if that
        // throws, the bar and label fall back to 10.
        try {
            if (Float.compare(flightPlanParams.getMissionSpeed(), 10.0f) == 0)
                setMissionSpeedWithDefaultData(flightPlanParams);
            else
                setMissionSpeedWithDefaultData(flightPlanParams);
        } catch (Exception ex) {
            ex.printStackTrace();
            setMissionSpeedValue(10);
            mSbarMissionSpeed.setProgress(10);
        }
        // Defaults are applied and controls locked only when the activity's checkbox is ticked and
        // the loaded values are exactly speed 10, pitch 60 and overlap 70; otherwise the checkbox
        // is cleared so it matches what is shown.
        if (((MissionSettingActivity) getActivity()).cbUseDefault.isChecked() && isDefaultDataIsSet()) {
            onUserDefaultTriggered(true);
        } else
            ((MissionSettingActivity) getActivity()).cbUseDefault.setChecked(false);
        // This label is written last and uses a truncating cast, so a speed of 7.6 is shown as 7
        // although the bar was set to the rounded 8.
        setMissionSpeedValue((int) flightPlanParams.getMissionSpeed());
        setOverlapTextValue(flightPlanParams.getvOverlap());
        // Listeners are attached only after the initial values are shown, so from here on every
        // progress change, including ones made by code, is pushed to the activity.
        setOnSeekBarListener();
        setGimbalPitch(flightPlanParams.getGimbalPitch());
    }

    /**
     * Method used to call listeners used to performed operation when state change occur on seekbar.
     */
    private void setOnSeekBarListener() {
        mSbarOverlap.setOnSeekBarChangeListener(onOverlapChangeListener);
        // Max equals the table length, giving progress 0 to length; with five entries, progress 5
        // maps to index 4, the last one.
        mSbarOverlap.setMax(Constants.CameraConstants.FRONT_LAP_VALUES.length);
        mSbarMissionSpeed.setOnSeekBarChangeListener(onMissionSpeedChangeListener);
        mSbarMissionSpeed.setMax(Constants.CameraConstants.MISSION_SPEED.length);
    }

    /**
     * Listener called when user try to change front overlap seekbar value.
     */
    private SeekBar.OnSeekBarChangeListener onOverlapChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The fromUser flag is ignored, so button presses and default resets update the
            // activity field and label just like dragging; progress 3 stores FRONT_LAP_VALUES[2].
            if (progress != 0) {
                setFrontOverlapValueToDb(Constants.CameraConstants.FRONT_LAP_VALUES[progress - 1]);
                setFrontLapValue(Constants.CameraConstants.FRONT_LAP_VALUES[progress - 1]);
            } else {
                setFrontOverlapValueToDb(Constants.CameraConstants.FRONT_LAP_VALUES[progress]);
                setFrontLapValue(Constants.CameraConstants.FRONT_LAP_VALUES[progress]);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Formats the value through the percent string resource and shows it in the overlap label.
     */
    private void setFrontLapValue(int frontLap) {
        tvOverlapValue.setText(getActivity().getResources().getString(R.string.setting_percent_symbol, frontLap));
    }


    /**
     * Listener called when user try to change mission speed seekbar value.
     */
    private SeekBar.OnSeekBarChangeListener onMissionSpeedChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Logs every progress change, whether it comes from the user or from code.
            FlightLogger.d(TAG, "Progress update: " + progress + " overlap");

            // Progress p of 1 or more uses MISSION_SPEED[p - 1]; progress 0 reuses the first
            // entry, so 0 and 1 give the same speed.
            if (progress != 0) {
                setMissionSpeedValue(Constants.CameraConstants.MISSION_SPEED[progress - 1]);
                setMissionSpeedValueToDb(Constants.CameraConstants.MISSION_SPEED[progress - 1]);
            } else {
                setMissionSpeedValue(Constants.CameraConstants.MISSION_SPEED[progress]);
                setMissionSpeedValueToDb(Constants.CameraConstants.MISSION_SPEED[progress]);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Float speed is compared exactly, so 10.0f matches but 9.99f does not; all three values must
     * match for the defaults to count as set.
     */
    public boolean isDefaultDataIsSet() {
        return (flightPlanParams.getMissionSpeed() == 10.0f)
                && (flightPlanParams.getGimbalPitch() == 60)
                && (flightPlanParams.getvOverlap() == 70);

    }

    private void setMissionSpeedWithDefaultData(FlightPlanParams flightPlanParams) {
        // Rounds to the nearest whole number for both bar and label, so a speed of 9.5 becomes
        // progress 10 and label 10.
        mSbarMissionSpeed.setProgress(Math.round(flightPlanParams.getMissionSpeed()));
        setMissionSpeedValue(Math.round(flightPlanParams.getMissionSpeed()));
    }


    /**
     * It will pass mission speed data to the activity for saving.
     *
     * @param speed will hold the mission speed value.
     */
    public void setMissionSpeedValueToDb(int speed) {
        ((MissionSettingActivity) getActivity()).speedQuad = String.valueOf(speed);
    }

    /**
     * It will pass front overlap data to the activity for saving.
     *
     * @param frontLap Hold the front lap value.
     */

    public void setFrontOverlapValueToDb(int frontLap) {
        ((MissionSettingActivity) getActivity()).frontLap = frontLap;
    }

    /**
     * Used to show the gimbal pitch value in its text field.
     *
     * @param gimbalPitch Will hold the gimbal pitch value.
     */
    private void setGimbalPitch(int gimbalPitch) {
        // Only updates the text; the activity's gimbalPitch field is not touched here.
        gimbalEditText.setText(String.valueOf(gimbalPitch));
    }

    /**
     * Used to set mission speed value.
     *
     * @param missionSpeed will hold the updated mission speed value.
     */
    private void setMissionSpeedValue(int missionSpeed) {
        // Display only; the activity value is written separately by the speed listener.
        helveticaSpeedValue.setText(String.format(getActivity().getString(R.string.mission_speed_value),missionSpeed));
    }

    /**
     * Used to set overlap value if change to text.
     *
     * @param overlapValue holds value of overlap.
     */
    private void setOverlapTextValue(int overlapValue) {
        tvOverlapValue.setText(String.format(getActivity().getString(R.string.setting_percent_symbol), overlapValue));
    }

    /**
     * Method used to initialize all the components of a view.
     */
    private void initializeComponents() {

        // Overlap controls are bound to the *Side ids and speed controls to the *Overlap ids;
        // onClick relies on exactly this pairing.
        mSbarOverlap = mView.findViewById(R.id.sbarSideLap);
        mSbarMissionSpeed = mView.findViewById(R.id.mSpeedBar);
        incrementImageOverlap = mView.findViewById(R.id.incrementImageSide);
        incrementImageSpeed = mView.findViewById(R.id.incrementImageOverlap);
        decrementImageOverlap = mView.findViewById(R.id.decrementImageSide);
        decrementImageSpeed = mView.findViewById(R.id.decrementImageOverlap);
        helveticaSpeedValue = mView.findViewById(R.id.tvMissionSpeedValue);
        overlapTextView = mView.findViewById(R.id.tvFarwardOverlap);
        gimbalPitchTextView = mView.findViewById(R.id.tvGimbalPitch);
        gimbalEditText = mView.findViewById(R.id.editTextGimbal);
        tvFlightMissionSpeed = mView.findViewById(R.id.tvMissionSpeed);
        tvOverlapValue = mView.findViewById(R.id.tvFrontLapValue);
        incrementImageOverlap.setOnClickListener(this);
        incrementImageSpeed.setOnClickListener(this);
        decrementImageOverlap.setOnClickListener(this);
        decrementImageSpeed.setOnClickListener(this);
        // Tapping the gimbal field opens the input dialog instead of editing it in place.
        gimbalEditText.setOnClickListener(this);
    }

    @Override
    public void onUserDefaultTriggered(boolean isDefault) {
        // Default mode resets values while listeners may be attached, then greys text, disables
        // both bars and removes click listeners so no control can change the values.
        if (isDefault) {
            setDefaultValues();
            disableTextViewAppearance();
            mSbarOverlap.setEnabled(false);
            mSbarMissionSpeed.setEnabled(false);
            incrementImageOverlap.setOnClickListener(null);
            incrementImageSpeed.setOnClickListener(null);
            decrementImageOverlap.setOnClickListener(null);
            decrementImageSpeed.setOnClickListener(null);
            gimbalEditText.setOnClickListener(null);
            // Compares the activity's own mFlightPlanParams with the defaults: if it already holds
            // them, saving would change nothing, so the save button is disabled and styled as
            // disabled.
            if (((MissionSettingActivity) getActivity()).mFlightPlanParams.getGimbalPitch() == 60 && ((MissionSettingActivity) getActivity()).mFlightPlanParams.getvOverlap() == 70
                    && ((MissionSettingActivity) getActivity()).mFlightPlanParams.getMissionSpeed() == 10) {
                ((MissionSettingActivity) getActivity()).btnSave.setEnabled(false);
                ((MissionSettingActivity) getActivity()).btnSave.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_transparent_rounded_custom_add_disabled));

            } else {
                ((MissionSettingActivity) getActivity()).btnSave.setEnabled(true);
                ((MissionSettingActivity) getActivity()).btnSave.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_transparent_rounded_custom_add));
            }
        } else {
            // Leaving default mode restores colours, bars and click listeners and always enables
            // saving; the current values stay as they are.
            enableTextAppearance();
            mSbarOverlap.setEnabled(true);
            mSbarMissionSpeed.setEnabled(true);
            incrementImageSpeed.setOnClickListener(this);
            incrementImageOverlap.setOnClickListener(this);
            decrementImageSpeed.setOnClickListener(this);
            decrementImageOverlap.setOnClickListener(this);
            gimbalEditText.setOnClickListener(this);
            ((MissionSettingActivity) getActivity()).btnSave.setEnabled(true);
            ((MissionSettingActivity) getActivity()).btnSave.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_transparent_rounded_custom_add));

        }
    }

    /**
     * Show a prompt to let the user enter the gimbal pitch value
     */
    public void promptForFlightGimbalPitch() {

        // Number-only dialog; the entered value is checked and clamped to the range 0 to 90 before
        // being shown and stored.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.gimbal_pitch);
        final EditText textField = new EditText(getActivity());
        textField.setHint(R.string.gimbal_pitch_value);
        textField.setInputType(InputType.TYPE_CLASS_NUMBER);
        textField.setText("");
        builder.setView(textField);
        // user taps okay button
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty entry changes nothing and just closes the dialog.
                if (!TextUtils.isEmpty(textField.getText().toString())) {
                    int nGimbalValue;
                    try {
                        nGimbalValue = Integer.parseInt(textField.getText().toString());
                    } catch (NumberFormatException e) {
                        // Unparseable input, such as a number too large for an int, becomes
                        // Integer.MAX_VALUE and is then clamped to 90 with the maximum warning.
                        nGimbalValue = Integer.MAX_VALUE;
                    }
                    if (nGimbalValue < 0) {
                        FlightApp.showToast(getString(R.string.gimbal_pitch_validation_min));
                        // Min value as 0 for Gimbal.
                        gimbalEditText.setText(Integer.toString(0));
                        setGimbalValueToDb(0);
                    } else if (nGimbalValue > 90) {
                        FlightApp.showToast(getString(R.string.gimbal_pitch_validation_max));
                        // Max value as 90 for Gimbal.
                        gimbalEditText.setText(Integer.toString(90));
                        setGimbalValueToDb(90);
                    } else {
                        // The raw text is shown, so typing "045" displays "045" while 45 is
                        // stored.
                        gimbalEditText.setText(textField.getText().toString());
                        setGimbalValueToDb(nGimbalValue);
                    }
                }
                dialog.dismiss();
            }
        });
        // user tap cancel button
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling leaves both the field and the activity value unchanged.
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Pass the gimbal pitch value to the activity for saving.
     *
     * @param gimbalPitch will hold the gimbal pitch value.
     */
    public void setGimbalValueToDb(int gimbalPitch) {
        ((MissionSettingActivity) getActivity()).gimbalPitch = gimbalPitch;
    }

    /**
     * Used to set default value to seekbar.
     */
    private void setDefaultValues() {
        // Speed and overlap go through setProgress, so they reach the activity only when listeners
        // are attached; gimbal is written directly.
        setDefaultMissionSpeedValue();
        setDefaultAngularValue();
        setDefaultGimbalValue();
    }

    /**
     * Used to set mission speed default value.
     */
    private void setDefaultMissionSpeedValue() {
        // With listeners attached, progress 10 makes the listener store MISSION_SPEED[9].
        mSbarMissionSpeed.setProgress(10);

    }

    /**
     * Used to set overlap default value.
     */
    private void setDefaultAngularValue() {
        // The bar clamps 70 to its maximum when the overlap table has fewer than 70 entries.
        mSbarOverlap.setProgress(70);

    }

    private void setDefaultGimbalValue() {
        gimbalEditText.setText(String.valueOf(60));
        // Gimbal has no listener, so the activity field is set explicitly.
        setGimbalValueToDb(60);
    }

    /**
     * It will apply enabled text appearance.
     */
    private void enableTextAppearance() {
        // Restores normal text colour on both labels, both value texts and the gimbal field.
        overlapTextView.setTextColor(getResources().getColor(R.color.text_default));
        gimbalPitchTextView.setTextColor(getResources().getColor(R.color.text_default));
        tvFlightMissionSpeed.setTextColor(getResources().getColor(R.color.text_default));
        helveticaSpeedValue.setTextColor(getResources().getColor(R.color.text_default));
        tvOverlapValue.setTextColor(getResources().getColor(R.color.text_default));
        gimbalEditText.setTextColor(getResources().getColor(R.color.text_default));
    }

    /**
     * It will apply disable text appearance.
     */
    private void disableTextViewAppearance() {
        // Applies the disabled colour to the same six views that enableTextAppearance restores.
        overlapTextView.setTextColor(getResources().getColor(R.color.text_default_disabled));
        gimbalPitchTextView.setTextColor(getResources().getColor(R.color.text_default_disabled));
        tvFlightMissionSpeed.setTextColor(getResources().getColor(R.color.text_default_disabled));
        helveticaSpeedValue.setTextColor(getResources().getColor(R.color.text_default_disabled));
        tvOverlapValue.setTextColor(getResources().getColor(R.color.text_default_disabled));
        gimbalEditText.setTextColor(getResources().getColor(R.color.text_default_disabled));
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; the ids follow the pairing set in initializeComponents, so the
        // *Overlap ids move the speed bar.
        switch (view.getId()) {
            case R.id.incrementImageOverlap:
                incrementMissionBar();
                break;
            case R.id.incrementImageSide:
                incrementOverlap();
                break;
            case R.id.decrementImageOverlap:
                decrementMissionBar();
                break;
            case R.id.decrementImageSide:
                decrementOverlap();
                break;
            case R.id.editTextGimbal:
                promptForFlightGimbalPitch();
                break;
        }
    }


    /**
     * It will increment the mission speed value by increment on click event.
     */
    private void incrementMissionBar() {
        // The bar clamps to its maximum, so pressing at the top changes nothing; otherwise the
        // listener updates label and activity.
        mSbarMissionSpeed.setProgress(mSbarMissionSpeed.getProgress() + 1);
    }

    /**
     * It will increment the overlap value on increment click event.
     */
    private void incrementOverlap() {
        // Steps the overlap bar up by one table entry; the listener then refreshes the label and
        // the activity's frontLap.
        mSbarOverlap.setProgress(mSbarOverlap.getProgress() + 1);
    }


    /**
     * It will decrement the overlap value by decrement clicking.
     */
    private void decrementOverlap() {
        // The bar clamps at 0, so pressing at the bottom leaves the first table entry selected.
        mSbarOverlap.setProgress(mSbarOverlap.getProgress() - 1);
    }


    /**
     * It will decrement the mission speed value by decrement clicking.
     */
    private void decrementMissionBar() {
        // Steps the speed bar down by one entry; the listener then updates the speed label and the
        // activity's speedQuad.
        mSbarMissionSpeed.setProgress(mSbarMissionSpeed.getProgress() - 1);
    }
}
