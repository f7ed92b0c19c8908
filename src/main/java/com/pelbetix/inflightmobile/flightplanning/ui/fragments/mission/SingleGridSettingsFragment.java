/*
 * Runs the mission settings for a single-grid flight plan. It offers three seek bars for front
 * overlap, side overlap and mission speed, each with plus and minus images, plus switches for the
 * extended flight area and for heading lock, and two edit texts whose taps open numeric dialogs
 * for gimbal pitch and heading lock. Every chosen value is written straight into public fields of
 * the hosting MissionSettingActivity, so getActivity() must be that activity, because each setter
 * casts to it. On the first resume after inflation the widgets are filled from the
 * FlightPlanParams given to getInstance, or from fixed defaults. onUserDefaultTriggered switches
 * between a locked use-default mode and normal editing, and it also drives the activity's save
 * button.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.kyleduo.switchbutton.SwitchButton;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.flightplanning.ui.activities.MissionSettingActivity;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.AdvanceSettingBaseFragment;
import com.pelbetix.inflightmobile.ui.view.HelveticaBoldTextView;
import com.pelbetix.inflightmobile.ui.view.HelveticaTextView;
import com.pelbetix.inflightmobile.util.Constants;

/**
 * Also serves as the one click listener for the six step images and the two edit texts, and
 * onClick routes each tap by view id.
 */
public class SingleGridSettingsFragment extends AdvanceSettingBaseFragment implements View.OnClickListener {
    private View mView;
    /**
     * The step images move their seek bar by one progress unit per tap, and they lose their click
     * listener while use-default mode is on.
     */
    private ImageView incrementImageFarward, incrementImageSide, incrementImageMission, decrementImageFarward,
            decrementImageSide, decrementImageMisiion, editImageHeading,editImageGimbal;

    /**
     * A bar's progress is a position into the constant value arrays, counted from one, and never
     * the value itself; the listeners below do the mapping.
     */
    private AppCompatSeekBar mSbarFrontLap, mSbarSideLap, mSbarMissionSpeed;
    private HelveticaTextView mTvFrontLapValue, mTvSideLapValue, mTvMissionSpeedValue;
    private SwitchButton extendedAreaSwitch,headingSwitch;
    /**
     * Tapping either field opens an input dialog instead of typing in place; the heading one
     * reacts only while headingSwitch is on.
     */
    private EditText gimbalEditText,headingLockEditText;
    /**
     * Assigned only by loadFlightPlanData from the fragment arguments, so it stays null on the
     * defaults path.
     */
    private FlightPlanParams flightPlanParams;
    /**
     * Cleared in onCreateView so that each new view is filled exactly once in onResume, and later
     * resumes keep what the user changed.
     */
    private boolean mDataLoaded;

    private HelveticaBoldTextView tvFarwardOverlap, tvSideOverlap, tvMissionSpeed, tvExtendFlightArea,tvGimbalPitch,tvHeadingLock;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container; the lookups in initializeComponents depend on this view existing.
        mView = inflater.inflate(R.layout.fragment_gimbal_pitch_mission_settings, null);
        initializeComponents();
        mDataLoaded = false;
        return mView;
    }

    /**
     * Stores the plan under the key flight_plan_param, the same key loadFlightPlanData reads back
     * on the first resume.
     */
    public static SingleGridSettingsFragment getInstance(FlightPlanParams flightPlanParams) {
        SingleGridSettingsFragment fragment = new SingleGridSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("flight_plan_param", flightPlanParams);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The widgets are filled once per created view, on the first resume after it is inflated,
        // either from the plan passed to getInstance or from the defaults.
        if (mDataLoaded) {
            return;
        }
        mDataLoaded = true;
        // isLoadDataAvailable comes from the base class. On the defaults path the listeners and
        // bar maxima are set before the defaults, so the default positions run through the
        // listeners and reach the activity fields.
        if (isLoadDataAvailable()) {
            loadFlightPlanData();
        } else {
            setOnSeekBarListener();
            setDefaultValues();
        }
    }

    /**
     * Each step moves a widget, and the attached listeners push the mapped value into the
     * activity. A bar that is already at its default position fires no callback, so its activity
     * field keeps its old value. Gimbal pitch has no listener, so setDefaultGimbalValue writes its
     * field itself.
     */
    private void setDefaultValues() {
        setDefaultFrontLapValue();
        setDefaultSideLapValue();
        setDefaultMissionSpeedValue();
        setDefaultExtendFlightAreaStatus();
        setDefaultHeadingLockEnabled();
        setDefaultGimbalValue();
    }

    private void setDefaultGimbalValue() {
        gimbalEditText.setText(String.valueOf(90));
        setGimbalValueToDb(90);
    }
    private void setDefaultFrontLapValue() {
        // 70 here and 10 for the speed bar are bar positions; the listener turns position 70 into
        // FRONT_LAP_VALUES[69].
        mSbarFrontLap.setProgress(70);
    }

    private void setDefaultSideLapValue() {
        mSbarSideLap.setProgress(70);
    }

    private void setDefaultMissionSpeedValue() {
        mSbarMissionSpeed.setProgress(10);
    }

    private void setDefaultExtendFlightAreaStatus() {
        extendedAreaSwitch.setChecked(false);
    }

    private void setDefaultHeadingLockEnabled() {
        headingSwitch.setChecked(false);
    }
    /**
     * Reports to the base class's use-default listener whether the widgets now sit at their
     * default positions.
     */
    private void setUseDefaultStatus() {
        getUseDefaultChangeListener().userDefaultSelection(isDefaultOptionsSelected());
    }

    /**
     * Looks only at the raw bar positions and the extended switch. Heading lock and gimbal pitch
     * are left out, so a screen with heading lock on can still count as default here.
     */
    private boolean isDefaultOptionsSelected() {
        return (mSbarFrontLap.getProgress() == 70 &&
                mSbarSideLap.getProgress() == 70 &&
                mSbarMissionSpeed.getProgress() == 10 &&
                !extendedAreaSwitch.isChecked());
    }

    /**
     * The front overlap bar and its images use the ids named Side, and the side overlap ones use
     * the ids named SideOverlap. onClick switches on those same ids, so the two places must change
     * together.
     */
    private void initializeComponents() {
        incrementImageFarward = (ImageView) mView.findViewById(R.id.incrementImageSide);
        incrementImageSide = (ImageView) mView.findViewById(R.id.incrementImageSideOverlap);
        incrementImageMission = (ImageView) mView.findViewById(R.id.incrementImageMissionSpeed);
        decrementImageFarward = (ImageView) mView.findViewById(R.id.decrementImageSide);
        decrementImageSide = (ImageView) mView.findViewById(R.id.decrementImageSideOverlap);
        decrementImageMisiion = (ImageView) mView.findViewById(R.id.decrementImageMission);

        mSbarFrontLap = (AppCompatSeekBar) mView.findViewById(R.id.sbarSideLap);
        mSbarSideLap = (AppCompatSeekBar) mView.findViewById(R.id.sbarSideLapOverlap);
        mSbarMissionSpeed = (AppCompatSeekBar) mView.findViewById(R.id.sbarMissionSpeed);
        gimbalEditText  = (EditText) mView.findViewById(R.id.editTextGimbal);
        headingLockEditText = (EditText) mView.findViewById(R.id.editTextHeading);

        mTvFrontLapValue = (HelveticaTextView) mView.findViewById(R.id.tvFrontLapValue);
        mTvSideLapValue = (HelveticaTextView) mView.findViewById(R.id.tvSideLapValue);
        mTvMissionSpeedValue = (HelveticaTextView) mView.findViewById(R.id.tvMissionSpeedValue);
        extendedAreaSwitch = (SwitchButton) mView.findViewById(R.id.switchButton);
        headingSwitch = (SwitchButton) mView.findViewById(R.id.switchButtonHeading);

        tvFarwardOverlap = (HelveticaBoldTextView) mView.findViewById(R.id.tvFarwardOverlap);
        tvSideOverlap = (HelveticaBoldTextView) mView.findViewById(R.id.tvSideOverlap);
        tvMissionSpeed = (HelveticaBoldTextView) mView.findViewById(R.id.tvMissionSetting);
        tvExtendFlightArea = (HelveticaBoldTextView) mView.findViewById(R.id.tvExtendFlightArea);
        tvGimbalPitch = (HelveticaBoldTextView)mView.findViewById(R.id.tvGimbalPitch);
        tvHeadingLock =(HelveticaBoldTextView)mView.findViewById(R.id.tvHeadingLock);
        editImageHeading = (ImageView) mView.findViewById(R.id.editImage);
        editImageGimbal = (ImageView) mView.findViewById(R.id.editImageGimbal);

        // Click listeners are attached on every view creation, and onUserDefaultTriggered later
        // removes and restores them.
        incrementImageFarward.setOnClickListener(this);
        incrementImageSide.setOnClickListener(this);
        incrementImageMission.setOnClickListener(this);

        decrementImageFarward.setOnClickListener(this);
        decrementImageSide.setOnClickListener(this);
        decrementImageMisiion.setOnClickListener(this);
        gimbalEditText.setOnClickListener(this);
        headingLockEditText.setOnClickListener(this);


    }

    /**
     * Needs the arguments bundle from getInstance with a plan in it; without arguments or a plan,
     * the first getter call throws a NullPointerException.
     */
    private void loadFlightPlanData() {
        flightPlanParams = getArguments().getParcelable("flight_plan_param");
        // The bars move before setOnSeekBarListener runs, so no callback fires and the labels have
        // to be written by hand on the next lines.
        mSbarFrontLap.setProgress(flightPlanParams.getvOverlap());
        setFrontLapValue(flightPlanParams.getvOverlap());
        mSbarSideLap.setProgress(flightPlanParams.gethOverlap());
        setSideLapValue(flightPlanParams.gethOverlap());
        // Copies the loaded values into the activity, because the listeners that would normally do
        // so are not attached yet.
        setTheDefaultDataBeforeSettings(flightPlanParams);//store the loaded Values
        try {
            // The stored speed is rounded to the nearest int for both bar and label, so 7.6
            // becomes 8. If anything throws, both fall back to 10.
            if (Float.compare(flightPlanParams.getMissionSpeed(), 10f) == 0) {
                setMissionSpeedWithDefaultData(flightPlanParams);
            } else {
                setMissionSpeedWithDefaultData(flightPlanParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setMissionSpeedValue(10);
            mSbarMissionSpeed.setProgress(10);
        }

        // Use-default mode is kept only when the activity's checkbox is on and the loaded plan
        // holds the default values. Otherwise the checkbox is cleared so the loaded values stay
        // editable.
        if(((MissionSettingActivity)getActivity()).cbUseDefault.isChecked() && isDefaultDataIsSet()){
            onUserDefaultTriggered(true);
        }else {
            ((MissionSettingActivity) getActivity()).cbUseDefault.setChecked(false);
        }
        // The int cast truncates, so a speed of 7.6 is labelled 7 here, after the rounded call
        // above showed 8; the bar stays at position 8.
        setMissionSpeedValue((int) flightPlanParams.getMissionSpeed());
        extendedAreaSwitch.setChecked(flightPlanParams.isExtended());
        headingSwitch.setChecked(flightPlanParams.isHeadingLocked());

        isExtendedAreaChecked(flightPlanParams.isExtended());

        setFrontLapValue(flightPlanParams.getvOverlap());
        setSideLapValue(flightPlanParams.gethOverlap());
        setGimbalPitch(flightPlanParams.getGimbalPitch());
        setHeadingLock(flightPlanParams.getHeadingLock());

        // In this path, listeners are attached only here, as the last step. Right after the view is inflated,
        // the setProgress and setChecked calls above only move the widgets, and they never
        // overwrite the activity fields set by setTheDefaultDataBeforeSettings.
        setOnSeekBarListener();
    }

    /**
     * Changes only the visible text; the activity field is written separately through
     * setHeadingLockValueToDb.
     */
    private void setHeadingLock(int headingLock) {
        headingLockEditText.setText(String.valueOf(headingLock));
    }

    private void setGimbalPitch(int gimbalPitch) {
        gimbalEditText.setText(String.valueOf(gimbalPitch));
    }

    /**
     * Also sets each bar's max to its array length, so positions 0 to length map onto indices 0 to
     * length-1. With five entries, for example, position 5 reads index 4, and positions 0 and 1
     * both read index 0. The side overlap bar reuses FRONT_LAP_VALUES.
     */
    private void setOnSeekBarListener() {
        extendedAreaSwitch.setOnCheckedChangeListener(onExtendFlightPlanListener);
        headingSwitch.setOnCheckedChangeListener(onHeadingLockEnabledListener);
        mSbarFrontLap.setOnSeekBarChangeListener(onFrontLapChangeListener);
        mSbarSideLap.setOnSeekBarChangeListener(onSideLapChangeListener);
        mSbarMissionSpeed.setOnSeekBarChangeListener(onMissionSpeedChangeListener);
        mSbarMissionSpeed.setMax(Constants.CameraConstants.MISSION_SPEED.length);
        mSbarFrontLap.setMax(Constants.CameraConstants.FRONT_LAP_VALUES.length);
        mSbarSideLap.setMax(Constants.CameraConstants.FRONT_LAP_VALUES.length);
    }

    /**
     * Math.round rounds halves up, so a speed of 12.5 gives bar position 13 and label 13.
     */
    private void setMissionSpeedWithDefaultData(FlightPlanParams flightPlanParams) {
        mSbarMissionSpeed.setProgress(Math.round(flightPlanParams.getMissionSpeed()));
        setMissionSpeedValue(Math.round(flightPlanParams.getMissionSpeed()));
    }

    /**
     * Writes the activity's frontLap before the label. It runs for drags, step taps and
     * setProgress calls made in code alike, because the fromUser flag is ignored.
     */
    private SeekBar.OnSeekBarChangeListener onFrontLapChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {//progress is one ahead of the value index; 0 and 1 both map to the first value
            if (i != 0) {
                setFrontOverlapValueToDb(Constants.CameraConstants.FRONT_LAP_VALUES[i - 1]);
                setFrontLapValue(Constants.CameraConstants.FRONT_LAP_VALUES[i - 1]);
            } else {
                setFrontOverlapValueToDb(Constants.CameraConstants.FRONT_LAP_VALUES[i]);
                setFrontLapValue(Constants.CameraConstants.FRONT_LAP_VALUES[i]);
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
     * Uses the same position-to-index mapping as the front overlap listener, also over
     * FRONT_LAP_VALUES, and feeds the activity's sideLap.
     */
    private SeekBar.OnSeekBarChangeListener onSideLapChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (i != 0) {
                setSideLapValue(Constants.CameraConstants.FRONT_LAP_VALUES[i - 1]);
                setSideOverlapValueToDb(Constants.CameraConstants.FRONT_LAP_VALUES[i - 1]);
            } else {
                setSideLapValue(Constants.CameraConstants.FRONT_LAP_VALUES[i]);
                setSideOverlapValueToDb(Constants.CameraConstants.FRONT_LAP_VALUES[i]);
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
     * Uses the same mapping over MISSION_SPEED; the chosen entry goes to the label and, as a
     * string, to the activity's speedQuad.
     */
    private SeekBar.OnSeekBarChangeListener onMissionSpeedChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (i != 0) {
                setMissionSpeedValue(Constants.CameraConstants.MISSION_SPEED[i - 1]);
                setMissionSpeedValueToDb(Constants.CameraConstants.MISSION_SPEED[i - 1]);
            } else {
                setMissionSpeedValue(Constants.CameraConstants.MISSION_SPEED[i]);
                setMissionSpeedValueToDb(Constants.CameraConstants.MISSION_SPEED[i]);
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
     * Turning the extended area on clears use-default, because an extended area is never a
     * default. Turning it off asks isDefaultOptionsSelected again, so use-default comes back only
     * if the three bars also sit at their default positions. Both branches store the flag in the
     * activity.
     */
    private CompoundButton.OnCheckedChangeListener onExtendFlightPlanListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b) {
                getUseDefaultChangeListener().userDefaultSelection(!b);//Clear the Use default selection
                isExtendedAreaChecked(b);
            } else {
                setUseDefaultStatus();
                isExtendedAreaChecked(b);
            }
        }
    };
    /**
     * Turning heading lock off also sets the stored and shown heading to 0, the value
     * isDefaultDataIsSet expects. Turning it on keeps that 0 until the heading dialog sets a
     * value.
     */
    private CompoundButton.OnCheckedChangeListener onHeadingLockEnabledListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b) {
                isHeadingLockEnbaled(b);

            } else {
                isHeadingLockEnbaled(b);
                setHeadingLockValueToDb(0);
                setHeadingLock(0);
            }
        }
    };

    /**
     * Stored as a String, unlike the int fields written by the other setters.
     */
    public void setMissionSpeedValueToDb(int speedQuad) {
        ((MissionSettingActivity) getActivity()).speedQuad = String.valueOf(speedQuad);
    }

    public void setFrontOverlapValueToDb(int frontLAp) {
        ((MissionSettingActivity) getActivity()).frontLap = frontLAp;
    }

    public void setSideOverlapValueToDb(int sideLap) {
        ((MissionSettingActivity) getActivity()).sideLap = sideLap;
    }

    private void setFrontLapValue(int frontOverlap) {
        mTvFrontLapValue.setText(getActivity().getResources().getString(R.string.setting_percent_symbol, frontOverlap));
    }

    private void setSideLapValue(int sideOverlap) {
        mTvSideLapValue.setText(getActivity().getResources().getString(R.string.setting_percent_symbol, sideOverlap));
    }

    /**
     * Formats the raw resource with String.format, so the resource must hold one integer
     * placeholder.
     */
    private void setMissionSpeedValue(int missionSpeed) {
        mTvMissionSpeedValue.setText(String.format(getActivity().getString(R.string.mission_speed_value), missionSpeed));
    }

    /**
     * The callers update gimbalEditText themselves; this writes only the activity field.
     */
    public void setGimbalValueToDb(int rawGimbalPitch) {
        ((MissionSettingActivity) getActivity()).gimbalPitch = rawGimbalPitch;
    }


    public void setHeadingLockValueToDb(int rawHeadingLock) {
        ((MissionSettingActivity) getActivity()).headingLock = rawHeadingLock;
    }
    /**
     * Entering use-default mode resets the values first and disables input afterwards, so the
     * resets can still pass through any attached listeners into the activity.
     */
    @Override
    public void onUserDefaultTriggered(boolean isUseDefaultTriggered) {
        if (isUseDefaultTriggered) {
            setDefaultValues();
            disableTextViewAppearance();
            mSbarFrontLap.setEnabled(false);
            mSbarMissionSpeed.setEnabled(false);
            mSbarSideLap.setEnabled(false);
            mSbarFrontLap.setEnabled(false);
            mSbarMissionSpeed.setEnabled(false);
            mSbarSideLap.setEnabled(false);
            extendedAreaSwitch.setEnabled(false);
            headingSwitch.setEnabled(false);

            // Clearing the click listeners is what stops the edit texts from opening their
            // dialogs, since they are never disabled.
            incrementImageFarward.setOnClickListener(null);
            incrementImageSide.setOnClickListener(null);
            incrementImageMission.setOnClickListener(null);

            decrementImageFarward.setOnClickListener(null);
            decrementImageSide.setOnClickListener(null);
            decrementImageMisiion.setOnClickListener(null);
            gimbalEditText.setOnClickListener(null);
            headingLockEditText.setOnClickListener(null);

            // Compares the activity's own plan, not this fragment's loaded copy. If that plan
            // already holds the defaults, saving would change nothing, so save is disabled and
            // given the disabled background. Only the locked flag is checked for heading, not the
            // heading value.
            if(((MissionSettingActivity)getActivity()).mFlightPlanParams.getGimbalPitch() == 90
                    && ((MissionSettingActivity)getActivity()).mFlightPlanParams.getvOverlap()==70
                    && ((MissionSettingActivity)getActivity()).mFlightPlanParams.getMissionSpeed()==10
                    && ((MissionSettingActivity)getActivity()).mFlightPlanParams.gethOverlap() == 70
                    && !((MissionSettingActivity)getActivity()).mFlightPlanParams.isExtended()
                    && !(((MissionSettingActivity)getActivity()).mFlightPlanParams.isHeadingLocked())) {
                ((MissionSettingActivity) getActivity()).btnSave.setEnabled(false);
                ((MissionSettingActivity) getActivity()).btnSave.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_transparent_rounded_custom_add_disabled));
            }else{
                ((MissionSettingActivity) getActivity()).btnSave.setEnabled(true);
                ((MissionSettingActivity) getActivity()).btnSave.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_transparent_rounded_custom_add));
            }
        } else {
            // Leaving use-default mode enables every control again and always enables save; the
            // current values stay as they are and are not restored from the plan.
            enableTextApearance();
            mSbarFrontLap.setEnabled(true);
            mSbarMissionSpeed.setEnabled(true);
            mSbarSideLap.setEnabled(true);
            extendedAreaSwitch.setEnabled(true);
            headingSwitch.setEnabled(true);

            incrementImageFarward.setOnClickListener(this);
            incrementImageSide.setOnClickListener(this);
            incrementImageMission.setOnClickListener(this);

            decrementImageFarward.setOnClickListener(this);
            decrementImageSide.setOnClickListener(this);
            decrementImageMisiion.setOnClickListener(this);

            gimbalEditText.setOnClickListener(this);
            headingLockEditText.setOnClickListener(this);

            ((MissionSettingActivity) getActivity()).btnSave.setEnabled(true);
            ((MissionSettingActivity) getActivity()).btnSave.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_transparent_rounded_custom_add));
        }

    }

    /**
     * Sets the normal colour on the same eleven views that disableTextViewAppearance greys out.
     */
    private void enableTextApearance() {
        tvExtendFlightArea.setTextColor(getResources().getColor(R.color.text_default));
        tvGimbalPitch.setTextColor(getResources().getColor(R.color.text_default));
        tvHeadingLock.setTextColor(getResources().getColor(R.color.text_default));

        tvFarwardOverlap.setTextColor(getResources().getColor(R.color.text_default));
        tvSideOverlap.setTextColor(getResources().getColor(R.color.text_default));
        tvMissionSpeed.setTextColor(getResources().getColor(R.color.text_default));

        mTvFrontLapValue.setTextColor(getResources().getColor(R.color.text_default));
        mTvSideLapValue.setTextColor(getResources().getColor(R.color.text_default));
        mTvMissionSpeedValue.setTextColor(getResources().getColor(R.color.text_default));

        gimbalEditText.setTextColor(getResources().getColor(R.color.text_default));
        headingLockEditText.setTextColor(getResources().getColor(R.color.text_default));

    }

    /**
     * Only changes colours; the controls are disabled separately by onUserDefaultTriggered.
     */
    private void disableTextViewAppearance() {
        tvExtendFlightArea.setTextColor(getResources().getColor(R.color.text_default_disabled));
        tvGimbalPitch.setTextColor(getResources().getColor(R.color.text_default_disabled));
        tvHeadingLock.setTextColor(getResources().getColor(R.color.text_default_disabled));

        tvFarwardOverlap.setTextColor(getResources().getColor(R.color.text_default_disabled));
        tvSideOverlap.setTextColor(getResources().getColor(R.color.text_default_disabled));
        tvMissionSpeed.setTextColor(getResources().getColor(R.color.text_default_disabled));

        mTvFrontLapValue.setTextColor(getResources().getColor(R.color.text_default_disabled));
        mTvSideLapValue.setTextColor(getResources().getColor(R.color.text_default_disabled));
        mTvMissionSpeedValue.setTextColor(getResources().getColor(R.color.text_default_disabled));
        gimbalEditText.setTextColor(getResources().getColor(R.color.text_default_disabled));
        headingLockEditText.setTextColor(getResources().getColor(R.color.text_default_disabled));

        getContext().getResources().getDrawable(R.drawable.disablededit).setBounds( 0, 0, 60, 60 );

    }


    /**
     * The heading field opens its dialog only while the heading switch is on, so no heading can be
     * entered while the lock is off. Gimbal pitch is editable whenever the click listeners are
     * attached.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.incrementImageSide:
                incrementFarwardSideBar();
                break;

            case R.id.incrementImageSideOverlap:
                incrementSideBar();
                break;

            case R.id.incrementImageMissionSpeed:
                incrementMissionBar();
                break;

            case R.id.decrementImageSide:
                decrementFarwardSideBar();
                break;

            case R.id.decrementImageSideOverlap:
                decrementSideBar();
                break;

            case R.id.decrementImageMission:
                decrementMissionBar();
                break;
            case R.id.editTextGimbal:
                promptForFlightGimbalPitch();
                break;
            case R.id.editTextHeading:
                if(headingSwitch.isChecked()) {
                    promptForFlightHeadingLock();
                }
                break;

        }
    }

    /**
     * The dialog's own field starts empty rather than showing the current pitch. Pressing OK with
     * nothing typed changes nothing and just closes the dialog.
     */
    public void promptForFlightGimbalPitch() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.gimbal_pitch);

        // Set up the input
        final EditText textField = new EditText(getActivity());
        textField.setHint(R.string.gimbal_pitch_value);
        textField.setInputType(InputType.TYPE_CLASS_NUMBER );
        textField.setText("");
        builder.setView(textField);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(textField.getText().toString())) {
                    int gimbalPitch;
                    try {
                        gimbalPitch = Integer.parseInt(textField.getText().toString());
                    } catch (NumberFormatException e) {
                        // Text that does not parse as an int, such as a twelve-digit number,
                        // becomes MAX_VALUE, so it is clamped below to 90 with the max warning.
                        gimbalPitch = Integer.MAX_VALUE;
                    }
                    // A clamped entry is stored and shown as the bound itself. In-range input
                    // keeps the typed text, so 045 is shown as 045 while 45 is stored.
                    if (gimbalPitch < 0) {
                        FlightApp.showToast(getString(R.string.gimbal_pitch_validation_min));
                        gimbalEditText.setText(Integer.toString(0));
                        setGimbalValueToDb(0);
                    } else if (gimbalPitch > 90) {
                        FlightApp.showToast(getString(R.string.gimbal_pitch_validation_max));
                        gimbalEditText.setText(Integer.toString(90));
                        setGimbalValueToDb(90);
                    } else {
                        gimbalEditText.setText(textField.getText().toString());
                        setGimbalValueToDb(gimbalPitch);
                    }
                }
                dialog.dismiss();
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
     * Method to Display the Dialog to enter the heading lock value
     */
    public void promptForFlightHeadingLock() {
        // Follows the same flow as the gimbal dialog, but with the range 0 to 359. An entry that
        // does not parse becomes MAX_VALUE and is stored as 359.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.heading_lock);

        // Set up the input
        final EditText textField = new EditText(getActivity());
        textField.setHint(R.string.heading_lock_value);
        textField.setInputType(InputType.TYPE_CLASS_NUMBER);
        textField.setText("");
        builder.setView(textField);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @SuppressWarnings({ "ResultOfMethodCallIgnored", "ConstantConditions" })
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if( !TextUtils.isEmpty(textField.getText().toString()) ) {
                    int heading;
                    try {
                        heading = Integer.parseInt(textField.getText().toString());
                    } catch (NumberFormatException e) {
                        heading = Integer.MAX_VALUE;
                    }
                    // Out-of-range input is replaced in both the edit text and the activity field,
                    // so the two never disagree after OK.
                    if( heading < 0 ) {
                        FlightApp.showToast(getString(R.string.heading_validation_min));
                        headingLockEditText.setText(Integer.toString(0));
                        setHeadingLockValueToDb(0);
                    } else if( heading > 359 ) {
                        FlightApp.showToast(getString(R.string.heading_validation_max));
                        headingLockEditText.setText(Integer.toString(359));
                        setHeadingLockValueToDb(359);
                    } else {
                        headingLockEditText.setText(textField.getText().toString());
                        setHeadingLockValueToDb(heading);
                    }
                }
                dialog.dismiss();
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
     * Method to check that the Default Values are set or not
     * @return true if the loaded flight plan params hold the default values
     */
    public boolean isDefaultDataIsSet(){
        // Checks the loaded plan, not the widgets, so loadFlightPlanData must have set
        // flightPlanParams first. Unlike isDefaultOptionsSelected, it also requires gimbal pitch
        // 90, heading 0 and the lock off. Speed is compared as an exact float, so 10.0 matches but
        // 9.99 does not.
        if(flightPlanParams.getMissionSpeed() == 10f &&
                flightPlanParams.getvOverlap() == 70 && flightPlanParams.gethOverlap() == 70
               && !flightPlanParams.isExtended() && flightPlanParams.getGimbalPitch() == 90
                && flightPlanParams.getHeadingLock() == 0
                && !flightPlanParams.isHeadingLocked()
                ){
            return true;
        }
        return false;
    }


    /**
     * Pushes both overlaps, the rounded speed and both flags into the activity and fills the two
     * edit texts. The activity's gimbalPitch and headingLock numbers are not written here.
     */
    private void setTheDefaultDataBeforeSettings(FlightPlanParams flightPlanParams){
        setFrontOverlapValueToDb(flightPlanParams.getvOverlap());
        setSideOverlapValueToDb(flightPlanParams.gethOverlap());
        setMissionSpeedValueToDb(Math.round(flightPlanParams.getMissionSpeed()));
        isExtendedAreaChecked(flightPlanParams.isExtended());
        gimbalEditText.setText(String.valueOf(flightPlanParams.getGimbalPitch()));
        headingLockEditText.setText(String.valueOf(flightPlanParams.getHeadingLock()));
        isHeadingLockEnbaled(flightPlanParams.isHeadingLocked());
    }
    /**
     * Stores the extended-area flag in the activity field isChecked.
     */
    public void isExtendedAreaChecked(boolean isExtendedAreaChecked) {
        ((MissionSettingActivity) getActivity()).isChecked = isExtendedAreaChecked;
    }

    /**
     * Stores the lock flag only; the heading number itself is kept in the activity field
     * headingLock.
     */
    public void isHeadingLockEnbaled(boolean isHeadingLockEnbaled) {
        ((MissionSettingActivity) getActivity()).isHeadingLockEnbaled = isHeadingLockEnbaled;
    }

    /**
     * Moves one step per tap. SeekBar keeps progress within 0 to max, so a step past either end
     * changes nothing and fires no listener.
     */
    private void incrementFarwardSideBar() {
        mSbarFrontLap.setProgress(mSbarFrontLap.getProgress() + 1);

    }

    private void incrementSideBar() {
        mSbarSideLap.setProgress(mSbarSideLap.getProgress() + 1);

    }

    private void incrementMissionBar() {
        mSbarMissionSpeed.setProgress(mSbarMissionSpeed.getProgress() + 1);
    }

    /**
     * Stepping from position 1 down to 0 moves the bar, but the listener stores the same first
     * array value, since both positions map to index 0.
     */
    private void decrementFarwardSideBar() {
        mSbarFrontLap.setProgress(mSbarFrontLap.getProgress() - 1);

    }

    private void decrementSideBar() {
        mSbarSideLap.setProgress(mSbarSideLap.getProgress() - 1);

    }

    private void decrementMissionBar() {
        mSbarMissionSpeed.setProgress(mSbarMissionSpeed.getProgress() - 1);
    }
}
