/*
 * Lets the user pick one of six white balance modes and mirrors the choice into the hosting
 * AdvanceSettingActivity. onCreateView binds the views and clears mDataLoaded. The first onResume
 * after that either restores the mode from the FlightPlanParams argument or falls back to
 * setDefaultValues. Restoring and tapping a row both go through the same six set*ModeWhiteBalance
 * methods. Each of them highlights its own icon and label, greys the other five and writes the
 * mode to the activity; a tap on Custom also asks the activity to add the custom temperature
 * screen.
 */
package com.pelbetix.inflightmobile.flightplanning.ui.fragments.camera;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.flightplanning.ui.activities.AdvanceSettingActivity;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.AdvanceSettingBaseFragment;
import com.pelbetix.inflightmobile.ui.view.HelveticaTextView;
import com.pelbetix.inflightmobile.util.Constants;

public class WhiteBalanceFragment extends AdvanceSettingBaseFragment implements View.OnClickListener {
    private View mView;
    private LinearLayout autoLayout, sunnyLayout, cloudyLayout, lampLayout, neonLayout, customLayout;
    /**
     * Visibility is driven by setTemperatureCustomizationStatus, which shows the button when given
     * false.
     */
    private Button btnHideTempConfig;

    private HelveticaTextView tvCameraLightValue;
    private HelveticaTextView tvTemperatureValue;
    private AppCompatSeekBar sbarTemperature;

    private ImageView imageAuto, imageSunny, imageCloudy, imageLamp, imageNeon, imageCustom;
    private HelveticaTextView tvAutoTextView, tvSunnyTextView, tvCloudyTextView, tvLampTextView, tvNeonTextView, tvCustomTextView;
    private RadioGroup mRgWhiteBalance, mRgSecondRowWhiteBalance;
    /**
     * Cleared on every inflation and set on the first onResume that follows, so the arguments are
     * applied once per inflated view.
     */
    private boolean mDataLoaded;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated and its views are looked up here, before onResume runs.
        mView = inflater.inflate(R.layout.fragment_camera_light_settings, null);
        initializeComponents();
        mDataLoaded = false;
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The arguments are read only on the first resume after the view is inflated, so a mode
        // chosen later is kept.
        if (mDataLoaded) {
            return;
        }
        mDataLoaded = true;
        // isLoadDataAvailable comes from the base class; when it returns false, nothing is read
        // from the arguments and the mode rows keep their layout defaults.
        if (isLoadDataAvailable()) {
            loadFlightPlanData();
        } else {
            setDefaultValues();
        }
    }

    private void initializeComponents() {
        btnHideTempConfig = (Button) mView.findViewById(R.id.btnHideTempConfig);
        tvCameraLightValue = (HelveticaTextView) mView.findViewById(R.id.tvCameraLightValue);
        tvTemperatureValue = (HelveticaTextView) mView.findViewById(R.id.tvTemperatureValue);
        sbarTemperature = (AppCompatSeekBar) mView.findViewById(R.id.sbarTemperature);

        tvAutoTextView = (HelveticaTextView) mView.findViewById(R.id.autoTextview);
        tvSunnyTextView = (HelveticaTextView) mView.findViewById(R.id.sunnyTextview);
        tvCloudyTextView = (HelveticaTextView) mView.findViewById(R.id.cloudyTextview);
        tvLampTextView = (HelveticaTextView) mView.findViewById(R.id.lampTextview);
        tvNeonTextView = (HelveticaTextView) mView.findViewById(R.id.neonTextview);
        tvCustomTextView = (HelveticaTextView) mView.findViewById(R.id.customTextview);

        imageAuto = (ImageView) mView.findViewById(R.id.autoImage);
        imageSunny = (ImageView) mView.findViewById(R.id.sunnyImage);
        imageCloudy = (ImageView) mView.findViewById(R.id.cloudyImage);
        imageLamp = (ImageView) mView.findViewById(R.id.lampImage);
        imageNeon = (ImageView) mView.findViewById(R.id.neonImage);
        imageCustom = (ImageView) mView.findViewById(R.id.customImage);

        autoLayout = (LinearLayout) mView.findViewById(R.id.idLineAuto);
        sunnyLayout = (LinearLayout) mView.findViewById(R.id.idLineSunny);
        cloudyLayout = (LinearLayout) mView.findViewById(R.id.idLineCloudy);
        lampLayout = (LinearLayout) mView.findViewById(R.id.idLineLamp);
        neonLayout = (LinearLayout) mView.findViewById(R.id.idLineNeon);
        customLayout = (LinearLayout) mView.findViewById(R.id.idLineCustom);

        autoLayout.setOnClickListener(this);
        sunnyLayout.setOnClickListener(this);
        cloudyLayout.setOnClickListener(this);
        lampLayout.setOnClickListener(this);
        neonLayout.setOnClickListener(this);
        customLayout.setOnClickListener(this);
    }

    /**
     * Only loadFlightPlanData calls this, so on the setDefaultValues path the seek bar has no
     * listener and moving it does not change tvTemperatureValue.
     */
    private void setOnCheckedChangeListener() {
        sbarTemperature.setOnSeekBarChangeListener(onTemperatureChangeListener);
    }

    /**
     * Always false, so setDefaultValues reports "not selected" to the listener obtained from
     * getUseDefaultChangeListener.
     */
    private boolean isDefaultOptionsSelected() {
        return false;
    }
    private void setDefaultValues() {
        // Passing false makes btnHideTempConfig visible.
        setTemperatureCustomizationStatus(false);
        getUseDefaultChangeListener().userDefaultSelection(isDefaultOptionsSelected());
    }

    private SeekBar.OnSeekBarChangeListener onTemperatureChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

            // Progress indexes Constants.CameraConstants.TEMPERATURE_VALUES directly, so the bar's
            // maximum must not exceed that array's last index, or this throws
            // ArrayIndexOutOfBoundsException.
            int arrayValue = Constants.CameraConstants.TEMPERATURE_VALUES[progress];
            setTemperatureValue(String.valueOf(arrayValue));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private void setTemperatureValue(String tempValue) {

        // The value and the unit are joined with no space, so 5600 is shown as "5600K".
        tvTemperatureValue.setText(tempValue + "K");

    }


    /**
     * The key must match the one loadFlightPlanData reads.
     */
    public static WhiteBalanceFragment getInstance(FlightPlanParams params) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("flight_plan_param", params);
        WhiteBalanceFragment whiteBalanceFragment = new WhiteBalanceFragment();
        whiteBalanceFragment.setArguments(bundle);
        return whiteBalanceFragment;
    }


    /**
     * @param status set the visibility of temperature customization
     */
    private void setTemperatureCustomizationStatus(boolean status) {
        // The flag works in reverse: true hides the button with GONE, and false makes it VISIBLE.
        // Both calls in this class pass false.
        btnHideTempConfig.setVisibility(status ? View.GONE : View.VISIBLE);
    }

    private void loadFlightPlanData() {
        // Requires the fragment to have been created through getInstance, which supplies this key;
        // params must be non-null because it is used without a check.
        FlightPlanParams params = getArguments().getParcelable("flight_plan_param");
        // Views are bound in onCreateView, before setRadioButtonData and every mode method, which
        // all touch the bound views.
        setRadioButtonData(params.getCameraWhiteBalance());
        // A null or empty mode was shown as Auto by setRadioButtonData but fails this equals
        // check. In that case the saved temperature goes to the label instead of the button being
        // shown.
        if ("Auto".equals(params.getCameraWhiteBalance())) {
            setTemperatureCustomizationStatus(false);
        } else {
            setTemperatureValue(String.valueOf(params.getCameraTemperature()));
        }
        setOnCheckedChangeListener();
    }

    private void setRadioButtonData(String whiteBalance) {

        // Null or empty falls back to Auto. Matching is case-sensitive, and a string that matches
        // none of the six cases changes neither the icons nor the activity state.
        if (!TextUtils.isEmpty(whiteBalance)) {
            switch (whiteBalance) {
                case "Auto":
                    setAutoModeWhiteBalance();
                    break;
                case "Sunny":
                    setSunnyModeWhiteBalance();
                    break;
                case "Cloudy":
                    setCloudyModeWhiteBalance();
                    break;
                case "Lamp":
                    setLampModeWhiteBalance();
                    break;
                case "Neon":
                    setNeonModeWhiteBalance();
                    break;
                case "Custom":
                    setCustomModeWhiteBalance();
                    break;
            }
        } else {
            setAutoModeWhiteBalance();
        }
    }

    @Override
    public void onUserDefaultTriggered(boolean isUserDefaultTriggered) {
    }

    @Override
    public void onClick(View view) {
        // A tap reapplies its mode even when that mode is already selected, so the activity fields
        // are rewritten on every tap.
        switch (view.getId()) {
            case R.id.idLineAuto:
                setAutoModeWhiteBalance();
                break;
            case R.id.idLineSunny:
                setSunnyModeWhiteBalance();
                break;
            case R.id.idLineCloudy:
                setCloudyModeWhiteBalance();
                break;
            case R.id.idLineLamp:
                setLampModeWhiteBalance();
                break;
            case R.id.idLineNeon:
                setNeonModeWhiteBalance();
                break;
            case R.id.idLineCustom:
                setCustomModeWhiteBalance();
                ((AdvanceSettingActivity)getActivity()).addCustomTemperatureFragment();
                break;
        }
    }

    /**
     * Custom and Auto are the only modes that also call setDataInActivePlan: Custom passes 5 and
     * Auto passes 0, while the other four modes do not call it.
     */
    private void setCustomModeWhiteBalance() {
        // The selected row gets text colour #ff231f20 and its "selected" drawable. Each call casts
        // getActivity(), so the fragment must be attached to an AdvanceSettingActivity when this
        // runs.
        tvCustomTextView.setTextColor(Color.parseColor("#ff231f20"));
        imageCustom.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.customselected));
        ((AdvanceSettingActivity) getActivity()).setDataInText(getActivity().getResources().getString(R.string.mode_custom));
        ((AdvanceSettingActivity) getActivity()).setDataInActivePlan("auto", "Custom", 5, 0.0);
        ((AdvanceSettingActivity) getActivity()).whiteBalanceSelected = "Custom";
        ((AdvanceSettingActivity) getActivity()).setCameraWhiteBalance(getActivity().getResources().getString(R.string.mode_custom));

        // Each of the other five rows is reset explicitly to #ffd0d0d0 and its unselected
        // drawable, so exactly one row looks selected whatever the previous choice was.
        tvAutoTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageAuto.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.autounselected));
        tvSunnyTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageSunny.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sunnyunselected));
        tvCloudyTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageCloudy.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.cloudeunselected));
        tvLampTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageLamp.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.lampunselected));
        tvNeonTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageNeon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.neonunselected));
    }

    /**
     * The activity receives the localized mode name through setDataInText and
     * setCameraWhiteBalance, and the fixed key "Neon" in whiteBalanceSelected; that key is the
     * same string setRadioButtonData switches on.
     */
    private void setNeonModeWhiteBalance() {
        tvNeonTextView.setTextColor(Color.parseColor("#ff231f20"));
        imageNeon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.neonselected));
        ((AdvanceSettingActivity) getActivity()).setDataInText(getActivity().getResources().getString(R.string.mode_neon));
        ((AdvanceSettingActivity) getActivity()).whiteBalanceSelected = "Neon";
        ((AdvanceSettingActivity) getActivity()).setCameraWhiteBalance(getActivity().getResources().getString(R.string.mode_neon));

        tvAutoTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageAuto.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.autounselected));
        tvSunnyTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageSunny.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sunnyunselected));
        tvCloudyTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageCloudy.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.cloudeunselected));
        tvLampTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageLamp.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.lampunselected));
        tvCustomTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageCustom.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.customunselected));
    }

    /**
     * Follows the same pattern as the Neon method: it highlights Lamp, pushes the localized name
     * and the key "Lamp" to the activity, then greys the other five rows.
     */
    private void setLampModeWhiteBalance() {
        tvLampTextView.setTextColor(Color.parseColor("#ff231f20"));
        imageLamp.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.lampselected));
        ((AdvanceSettingActivity) getActivity()).setDataInText(getActivity().getResources().getString(R.string.mode_lamp));
        ((AdvanceSettingActivity) getActivity()).whiteBalanceSelected = "Lamp";
        ((AdvanceSettingActivity) getActivity()).setCameraWhiteBalance(getActivity().getResources().getString(R.string.mode_lamp));

        tvAutoTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageAuto.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.autounselected));
        tvSunnyTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageSunny.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sunnyunselected));
        tvCloudyTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageCloudy.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.cloudeunselected));
        tvNeonTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageNeon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.neonunselected));
        tvCustomTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageCustom.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.customunselected));
    }

    /**
     * Follows the same pattern: it highlights Sunny, pushes the localized name and the key "Sunny"
     * to the activity, then greys the other five rows.
     */
    private void setSunnyModeWhiteBalance() {
        tvSunnyTextView.setTextColor(Color.parseColor("#ff231f20"));
        imageSunny.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sunnyselected));
        ((AdvanceSettingActivity) getActivity()).setDataInText(getActivity().getResources().getString(R.string.mode_sunny));
        ((AdvanceSettingActivity) getActivity()).whiteBalanceSelected = "Sunny";
        ((AdvanceSettingActivity) getActivity()).setCameraWhiteBalance(getActivity().getResources().getString(R.string.mode_sunny));

        tvAutoTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageAuto.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.autounselected));
        tvLampTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageLamp.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.lampunselected));
        tvCloudyTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageCloudy.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.cloudeunselected));
        tvNeonTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageNeon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.neonunselected));
        tvCustomTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageCustom.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.customunselected));
    }

    /**
     * Follows the same pattern: it highlights Cloudy and pushes the localized name and the key
     * "Cloudy". The Cloudy unselected drawable used elsewhere is named cloudeunselected.
     */
    private void setCloudyModeWhiteBalance() {
        tvCloudyTextView.setTextColor(Color.parseColor("#ff231f20"));
        imageCloudy.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.cloudyselected));
        ((AdvanceSettingActivity) getActivity()).setDataInText(getActivity().getResources().getString(R.string.mode_cloudy));
        ((AdvanceSettingActivity) getActivity()).whiteBalanceSelected = "Cloudy";
        ((AdvanceSettingActivity) getActivity()).setCameraWhiteBalance(getActivity().getResources().getString(R.string.mode_cloudy));

        tvAutoTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageAuto.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.autounselected));
        tvLampTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageLamp.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.lampunselected));
        tvSunnyTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageSunny.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sunnyunselected));
        tvNeonTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageNeon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.neonunselected));
        tvCustomTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageCustom.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.customunselected));
    }

    /**
     * Also the fallback for a null or empty saved mode. Like Custom, it records the choice with
     * setDataInActivePlan, passing 0 where Custom passes 5.
     */
    private void setAutoModeWhiteBalance() {
        tvAutoTextView.setTextColor(Color.parseColor("#ff231f20"));
        imageAuto.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.autoselected));
        ((AdvanceSettingActivity) getActivity()).setDataInText(getActivity().getResources().getString(R.string.mode_auto));
        ((AdvanceSettingActivity) getActivity()).setDataInActivePlan("auto", "Auto", 0, 0.0);
        ((AdvanceSettingActivity) getActivity()).whiteBalanceSelected = "Auto";
        ((AdvanceSettingActivity) getActivity()).setCameraWhiteBalance(getActivity().getResources().getString(R.string.mode_auto));

        // Resets the other five rows, so Auto ends up as the only row that looks selected.
        tvCloudyTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageCloudy.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.cloudeunselected));
        tvLampTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageLamp.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.lampunselected));
        tvSunnyTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageSunny.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sunnyunselected));
        tvNeonTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageNeon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.neonunselected));
        tvCustomTextView.setTextColor(Color.parseColor("#ffd0d0d0"));
        imageCustom.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.customunselected));

    }
}
