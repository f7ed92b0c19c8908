/*
 * Presents the mission settings screen for the active flight plan and returns edited values to the
 * activity that launched it. onCreate fills the header spinner and copies any FlightPlanParams
 * passed in the intent into public fields. It then shows a grid or orbit settings fragment, chosen
 * by the active plan's survey type and built from those parameters. The use-default checkbox and
 * the fragment stay in step both ways: clicks go to the fragment, and the fragment calls back
 * through userDefaultSelection. Save sends the fields back as a result; Close or the
 * camera-settings spinner entry finishes without one.
 */
package com.pelbetix.inflightmobile.flightplanning.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightplanning.interfaces.OnChangeUseDefaultListener;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.AdvanceSettingBaseFragment;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.mission.SingleGridSettingsFragment;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.mission.SingleOrbitSettingsFragment;
import com.pelbetix.inflightmobile.ui.view.HelveticaBoldTextView;
import com.pelbetix.inflightmobile.ui.view.HelveticaButton;
import com.pelbetix.inflightmobile.util.enums.SurveyType;

import java.util.Arrays;
import java.util.List;

public class MissionSettingActivity extends AppCompatActivity implements
        OnChangeUseDefaultListener, View.OnClickListener {

    private static final String TAG = "MissionSetting";

    public CheckBox cbUseDefault;
    public HelveticaButton btnClose;
    public HelveticaButton btnSave;
    private AppCompatSpinner missionSettingSpinner;
    private FrameLayout backgroundFrameLayout;
    private Dialog dialog;

    private List<String> missionSettingsOptionList;
    public FlightPlanParams mFlightPlanParams = null;
    private HelveticaBoldTextView headingTextView;

    /**
     * Defaults that stay in force, and are returned on save, when the launching intent carries no
     * flight_plan_param.
     */
    public int frontLap = 70;
    public int sideLap = 70;
    public String speedQuad = "10";
    public int gimbalPitch = 90;
    public int headingLock = 0;
    public boolean isChecked = false;
    public boolean isHeadingLockEnbaled = false;
    private AdvanceSettingBaseFragment mSelectedFragment;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Forwards the checkbox's new state to the current settings fragment;
            // mSelectedFragment is set in onCreate before any click can arrive.
            mSelectedFragment.onUserDefaultTriggered(cbUseDefault.isChecked());
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mission_setting);

        cbUseDefault = findViewById(R.id.cbUseDefault);
        btnClose =  findViewById(R.id.btnClose);
        btnSave = findViewById(R.id.btnSave);
        missionSettingSpinner = findViewById(R.id.advanceSettingHeading);
        backgroundFrameLayout = findViewById(R.id.invisible_mission_background);

        missionSettingsOptionList= Arrays.asList(this.getResources().
                getStringArray(R.array.mission_settings_option_array));

        initializeTopSpinner();

        // Must run before setFragment, because the fragment is built from mFlightPlanParams, which
        // stays null when no parameters were passed.
        setActiveFlightPlanParam();
        cbUseDefault.setOnClickListener(onClickListener);
        setFragment();

        btnSave.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    /**
     * Both branches differ only in fragment class. Each gets the same parameters, registers this
     * activity for use-default changes and replaces the contents of flSettingContainer under the
     * tag Mission Setting.
     */
    private void setFragment() {

        // Type 100 is the single grid flight plan
        if (FlightApp.getInstance().getPlanController().getActiveFlightPlan().getType() == SurveyType.SINGLE_GRID) {

            mSelectedFragment = SingleGridSettingsFragment.getInstance(mFlightPlanParams);
            mSelectedFragment.setOnUseDefaultChangeListener(this);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.flSettingContainer, mSelectedFragment, "Mission Setting")
                    .commit();
        } else {

            mSelectedFragment = SingleOrbitSettingsFragment.getInstance(mFlightPlanParams);
            mSelectedFragment.setOnUseDefaultChangeListener(this);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.flSettingContainer, mSelectedFragment, "Mission Setting")
                    .commit();
        }
    }

    private void setActiveFlightPlanParam() {
        // Both checks guard against a missing extra; when it is absent every field keeps its
        // default.
        if (getIntent() != null && getIntent().getParcelableExtra("flight_plan_param") != null) {

            mFlightPlanParams = getIntent().getParcelableExtra("flight_plan_param");
            frontLap = mFlightPlanParams.getvOverlap();
            sideLap = mFlightPlanParams.gethOverlap();
            // Speed is kept as text, so a mission speed of 12.5 becomes "12.5" and 10 becomes
            // "10.0", unlike the default "10".
            speedQuad = Float.toString(mFlightPlanParams.getMissionSpeed());
            gimbalPitch = mFlightPlanParams.getGimbalPitch();
            headingLock = mFlightPlanParams.getHeadingLock();
            isChecked = mFlightPlanParams.isExtended();
        }
    }

    @Override
    public void userDefaultSelection(boolean isChecked) {
        // Called by the fragment so the checkbox mirrors the fragment's own use-default state;
        // setChecked does not fire the click listener, so this does not loop back.
        cbUseDefault.setChecked(isChecked);
    }


    private void initializeTopSpinner() {

        ArrayAdapter<String> missionSettingsOptionAdapter = new ArrayAdapter
                (this, R.layout.simple_spinner_item, missionSettingsOptionList);

        missionSettingsOptionAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        missionSettingSpinner.setAdapter(missionSettingsOptionAdapter);
        missionSettingSpinner.setOnItemSelectedListener(onSettingsOptionListener);

    }

    private AdapterView.OnItemSelectedListener onSettingsOptionListener
            = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only the camera-settings entry acts: choosing it closes this screen with no result
            // set, and any other entry does nothing.
            String settingOption = missionSettingsOptionList.get(position);

            if (settingOption.equalsIgnoreCase(getResources()
                    .getString(R.string.pref_title_Camera_setting))) {
                finish();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    @Override
    public void onClick(View view) {

        // Save returns the values; Close finishes without setResult, so the caller receives
        // Activity.RESULT_CANCELED and no data.
        switch (view.getId()) {
            case R.id.btnSave:
                getSetAfterClose();
                break;
            case R.id.btnClose:
                finish();
                break;
        }
    }

    /**
     * Copies the current field values into a result intent under fixed keys and finishes with
     * result code 11, which the caller must match to read them.
     */
    public void getSetAfterClose() {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("front_lap", frontLap);
        returnIntent.putExtra("side_lap", sideLap);
        returnIntent.putExtra("speed_quad", speedQuad);
        returnIntent.putExtra("is_checked", isChecked);
        returnIntent.putExtra("gimbalPitch", gimbalPitch);
        returnIntent.putExtra("headingLock", headingLock);
        returnIntent.putExtra("isHeadingLock", isHeadingLockEnbaled);
        setResult(11, returnIntent);
        finish();
    }
}
