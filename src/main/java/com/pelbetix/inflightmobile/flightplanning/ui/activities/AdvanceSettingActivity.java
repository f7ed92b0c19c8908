/*
 * Hosts the flight-plan camera and thermal settings screens, shows the drone's live video, and
 * returns an edited flight plan to its caller. onCreate reads the plan from the intent and makes a
 * working copy. It wires the views and shows the top-level camera fragment. Detail screens (ISO,
 * shutter, aperture, exposure, white balance, temperature) are swapped into one container; the
 * setCloseFragment flag and the currentFragment key record which screen is open. Close and Save
 * then either step back to the top level or leave the activity. Values reach the working copy
 * through setTemproraryData and setDataInActivePlan, while the setCamera methods push settings
 * straight to the shared CameraController. onResume registers a video-frame listener only when an
 * aircraft is connected, and onPause and onDestroy remove it.
 */
package com.pelbetix.inflightmobile.flightplanning.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.view.TextureView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightcontrol.controller.CameraController;
import com.pelbetix.inflightmobile.flightcontrol.controller.MissionController;
import com.pelbetix.inflightmobile.flightplanning.interfaces.OnChangeUseDefaultListener;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.AdvanceSettingBaseFragment;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.ThermalSettingsFragment;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.camera.ApertureFragment;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.camera.CameraSettingsFragment;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.camera.ExposureFragment;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.camera.ISOFragment;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.camera.ShutterFragment;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.camera.TemperatureFragment;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.camera.WhiteBalanceFragment;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.ui.view.HelveticaBoldTextView;
import com.pelbetix.inflightmobile.ui.view.HelveticaTextView;
import com.pelbetix.inflightmobile.util.CameraSettingsUtil;

import dji.common.camera.SettingsDefinitions;
import dji.sdk.base.BaseProduct;
import dji.sdk.camera.VideoFeeder;
import dji.sdk.codec.DJICodecManager;

import java.util.Arrays;
import java.util.List;

/**
 * Class acts simply as a container to hold all the fragments for camera and
 * thermal settings.  It is also the activity to launch the mission settings activity.
 */
public class AdvanceSettingActivity extends AppCompatActivity implements View.OnClickListener, TextureView.SurfaceTextureListener, OnChangeUseDefaultListener {

    /**
     * Integer value that setTemproraryData reads for the shutter, ISO and temperature keys; it is
     * public so it can be written from outside before Save or Confirm is handled.
     */
    public int setData;
    private static final String TAG = AdvanceSettingActivity.class.getName();
    /**
     * Stays null unless the launching intent carries a "flight_plan_param" extra; it is only read
     * to build the working copy.
     */
    public FlightPlanParams mFlightPlanParams = null;
    public TextureView mVideoSurface = null;
    /**
     * Static, so every instance shares it; it is assigned in onCreate, and all the setCamera and
     * getExposure methods dereference it, so they need onCreate to have run first.
     */
    public static CameraController cameraController;
    private MissionController mMissionController;
    // 16:9 aspect ratio the video feed is scaled to, rounded to two decimals.
    private static final double  CAMERA_ASPECT_RATIO =  ((double)(Math.round(16.0/9.0 * 100))) / 100.0;
    /**
     * Set once the one-time aspect-ratio correction in the video listener has been applied; this
     * file never resets it, so no later correction happens for this activity instance.
     */
    private boolean aspectRatioSet;
    public CheckBox cbUseDefault;
    /**
     * Working copy that every setter edits; it is returned on save, passed to mission settings,
     * and nulled in onDestroy.
     */
    public FlightPlanParams mTempFlightPlanParam;
    public Button btnClose, btnSave;
    /**
     * Created in onResume only when an aircraft is connected; initPreviewer registers it with the
     * primary video feed and uninitPreviewer removes it.
     */
    protected VideoFeeder.VideoDataListener mVideoDataListener = null;
    /**
     * Exists only between the surface becoming available and the surface being destroyed; the
     * frame listener checks it for null before decoding.
     */
    private DJICodecManager mCodecManager = null;
    /**
     * String value that setTemproraryData passes on for the shutter key.
     */
    public String value;
    /**
     * Double value that setTemproraryData passes on for the exposure, aperture and white-balance
     * keys; setDataInActivePlan also reads it directly for the aperture key.
     */
    public double dataExposure;
    /**
     * White-balance name that setTemproraryData stores under the "auto" key.
     */
    public String whiteBalanceSelected;
    public enum SettingOption {CAMERA, WHITE_BALANCE, MISSION, CAMERA_ISO, CAMERA_EXPOSURE, CAMERA_SHUTTER, CAMERA_TEMPERATURE, CAMERA_APERTURE, THERMAL};
    private HelveticaTextView textLiveFeed, whiteBalanceScreenText;
    private AppCompatSpinner settingsOptionSpinner;
    private RelativeLayout noLiveFeedLayout;
    private ImageView settingsImageView;
    private HelveticaBoldTextView headingSubtext;
    private List<String> settingsOptionList;
    /**
     * Key of the detail screen last shown (for example "cameraIso"); it drives the heading text,
     * the Close/Save branching and the key passed to setTemproraryData. CAMERA and THERMAL do not
     * change it, so it keeps the previous detail key.
     */
    private String currentFragment;
    /**
     * Fragment last installed by setFragment; it receives the use-default checkbox clicks.
     */
    private AdvanceSettingBaseFragment mSelectedFragment;
    /**
     * 1 while a detail screen is shown and 0 at the top level; onClick uses it to decide between
     * stepping back and leaving the activity.
     */
    int setCloseFragment = 0;

    public AdvanceSettingActivity() {
    }

    /**
     * Creates the codec manager for the video feed once the surface is available.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        FlightLogger.i(TAG, "onSurfaceTextureAvailable");
        // The null check stops a second availability callback from creating another codec manager
        // while one is already bound.
        if (mCodecManager == null) {
            mCodecManager = new DJICodecManager(this, surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        FlightLogger.i(TAG, "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        FlightLogger.i(TAG, "onSurfaceTextureDestroyed");
        if (mCodecManager != null) {
            mCodecManager.cleanSurface();
            mCodecManager = null;
        }

        // Returning false means the TextureView does not release the SurfaceTexture itself after
        // this callback.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_settings);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The order matters: the controller must be set before any camera call, the plan must be
        // read before it is copied, and the views must exist before setFragment and the spinner
        // use them.
        mMissionController = MissionController.getInstance();
        cameraController = mMissionController.getmCameraController();
        setActiveFlightPlanParam();
        initializeTempFlightPlan();
        initializeComponents();
        // The top-level camera fragment is not added to the back stack, so system back from it
        // leaves the activity.
        setFragment(SettingOption.CAMERA);
    }

    /**
     * Get reference to active flight plan.
     */
    private void setActiveFlightPlanParam() {
        // The extra is checked before it is assigned, so mFlightPlanParams stays null when the
        // extra is absent.
        if (getIntent() != null && getIntent().getParcelableExtra("flight_plan_param") != null) {
            mFlightPlanParams = getIntent().getParcelableExtra("flight_plan_param");
        }
    }

    /**
     * Create a copy of the active flight plan.  This copy will be edited by this activity.
     */
    private void initializeTempFlightPlan() {
        mTempFlightPlanParam = new FlightPlanParams(mFlightPlanParams);
    }

    /**
     * This method is called when camera settings Iso, aperture, shutter, exposure, white balance, temperature view is clicked
     */
    public void addCameraSettingsModeFragment(SettingOption option){

        // setFragment must run first because it updates currentFragment, which the heading lookup
        // below reads; for CAMERA_ISO, currentFragment becomes "cameraIso" and the heading shows
        // tv_iso.
        setFragment(option);
        // Marks a detail screen as open, so Close and Save step back instead of finishing the
        // activity.
        setCloseFragment = 1;
        headingSubtext.setVisibility(View.VISIBLE);
        headingSubtext.setText(getTextForDifferentCameraSettingModes(currentFragment));
        if(currentFragment == "cameraWhiteBalance"){
            // Only the white-balance screen shows the extra text line, which setDataInText fills.
            whiteBalanceScreenText.setVisibility(View.VISIBLE);
        }else{
            whiteBalanceScreenText.setVisibility(View.GONE);
        }

        // The top-level controls are hidden and Save becomes Confirm; onClick restores them when
        // it returns to the top level.
        settingsOptionSpinner.setVisibility(View.GONE);
        settingsImageView.setVisibility(View.GONE);
        cbUseDefault.setVisibility(View.GONE);
        btnSave.setText(R.string.confirm);

    }

    /**
     * This method is the setting heading text for different camera settings fragment
     */
    public String getTextForDifferentCameraSettingModes(String fragmentName){

        // Switching on a String throws NullPointerException for a null name, which is the case
        // when no detail screen has set currentFragment yet; unknown keys fall back to the
        // active-camera heading.
        switch (fragmentName) {
            case "cameraExposure":
                return getResources().getString(R.string.Exposure);
            case "cameraShutter":
                return getResources().getString(R.string.tv_shutter);
            case "cameraIso":
                return getResources().getString(R.string.tv_iso);
            case "cameraAperture":
                return getResources().getString(R.string.aperture);
            case "temperature":
                return getResources().getString(R.string.tv_temperature);
            case "cameraWhiteBalance":
                return getResources().getString(R.string.tv_white_balance);
            default:
                return getResources().getString(R.string.active_camera);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the slide-in and slide-out animation pair to the transition.
        overridePendingTransition(R.anim.top_in, R.anim.top_out);
        FlightLogger.e(TAG, "onResume");
        // The spinner is rebuilt on every resume, which resets its adapter and selection listener.
        initializeTopSpinner();
        if (mVideoSurface == null) {
            FlightLogger.i(TAG, "mVideoSurface is null");
        }

        // When no aircraft is connected, no listener is created or registered, so no frames are
        // decoded.
        if (AircraftInfoController.getInstance().isAircraftConnected()) {

            mVideoDataListener  = new VideoFeeder.VideoDataListener() {
                @Override
                public void onReceive(byte[] bytes, int size) {
                    if(mCodecManager != null){
                        // Frames go to the codec manager, which renders them onto the surface
                        // texture it was built with.
                        mCodecManager.sendDataToDecoder(bytes, size);

                        // Ensure view ratio remains locked at 16:9;
                        int height =  mVideoSurface.getMeasuredHeight();
                        int width =  mVideoSurface.getMeasuredWidth();
                        if (height > 0 && width > 0) {
                            // Measured size times current scale gives the displayed size.
                            double actualHeight = (double) (height * mVideoSurface.getScaleY());
                            double actualWidth = (double) (width * mVideoSurface.getScaleX());
                            // The ratio is rounded to two decimals so it compares with
                            // CAMERA_ASPECT_RATIO (1.78). Example: a 1000x750 view at scale 1
                            // gives 1.33. adjustedHeight becomes (int)(750*1.78)=1335, and
                            // scaleX=1335/1000=1.335, so the view is displayed 1335 wide by 750
                            // high, a ratio of 1.78.
                            double ratio = ((double) (Math.round(actualWidth / actualHeight * 100))) / 100.0;
                            // The correction runs on the first frame with a measured size and a
                            // mismatched ratio, and never again.
                            if (!aspectRatioSet) {
                                if (ratio != CAMERA_ASPECT_RATIO) {
                                    if (ratio >= 0) {
                                        double adjustedHeight = (int) (actualHeight * CAMERA_ASPECT_RATIO);
                                        float scaleX = (float) (adjustedHeight / actualWidth);
                                        mVideoSurface.setScaleX(scaleX);
                                    } else {
                                        double adjustedWidth = (int) (actualWidth * CAMERA_ASPECT_RATIO);
                                        float scaleY = (float) (adjustedWidth / actualHeight);
                                        mVideoSurface.setScaleX(scaleY);
                                    }
                                    aspectRatioSet = true;
                                }
                            }
                        }


               } else {
                // A frame that arrives before the surface is available or after it is destroyed is
                // dropped with this log.
                FlightLogger.e(TAG, "mCodecManager is null");
            }

                }
            };

            // initPreviewer checks the product connection again and shows a toast instead of
            // registering if the product has dropped.
            initPreviewer();
        }
    }

    /**
     * This method initializes control elements and adds events listeners.
     */
    private void initializeComponents(){
        // Every view field is looked up here, before any other method uses it.
        cbUseDefault = (CheckBox) findViewById(R.id.cbUseDefault);
        btnClose = (Button) findViewById(R.id.btnClose);
        btnSave = (Button) findViewById(R.id.btnSave);
        settingsImageView = (ImageView)findViewById(R.id.imageSettingsView);
        mVideoSurface = (TextureView)findViewById(R.id.imageView);
        settingsOptionSpinner = (AppCompatSpinner) findViewById(R.id.advanceSettingHeading);
        headingSubtext = (HelveticaBoldTextView) findViewById(R.id.advanceSettingHeadingText);
        whiteBalanceScreenText = (HelveticaTextView) findViewById(R.id.whiteBalanceScreen);
        noLiveFeedLayout = (RelativeLayout) findViewById(R.id.noLiveFeedLayout);
        textLiveFeed = (HelveticaTextView) findViewById(R.id.live_view_desc);
        // Array list of all the settings menu options
        settingsOptionList = Arrays.asList(getResources().getStringArray(R.array.settings_option_array));
        initializeTopSpinner();
        btnClose.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        // The checkbox uses its own listener, which forwards to the current fragment rather than
        // to onClick.
        cbUseDefault.setOnClickListener(onClickListener);
        if (null != mVideoSurface) {
            mVideoSurface.setSurfaceTextureListener(this);
        }

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Forwards the new checked state to whichever fragment setFragment last installed;
            // onCreate calls setFragment right after wiring, so a fragment is set by the time a
            // user can click.
            mSelectedFragment.onUserDefaultTriggered(cbUseDefault.isChecked());
        }
    };

    private void initializeTopSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.simple_spinner_item, settingsOptionList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        settingsOptionSpinner.setAdapter(adapter);
        settingsOptionSpinner.setOnItemSelectedListener(onSettingsOptionListener);
    }

    private AdapterView.OnItemSelectedListener onSettingsOptionListener = new AdapterView.OnItemSelectedListener()
     {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String selectedItem = settingsOptionList.get(position);
            // The comparison is case-insensitive against the mission_settings string; any other
            // item only clears focus and does not switch fragments.
            if (selectedItem.equalsIgnoreCase(getResources().getString(R.string.mission_settings))){
                openActivity();
            } else {
            settingsOptionSpinner.clearFocus();
            }
        }

         @Override
         public void onNothingSelected(AdapterView<?> parent) {
         }
    };

    public void setFragment(SettingOption option) {
        // Each detail option also sets currentFragment. MISSION leaves mSelectedFragment as it
        // was, so the same fragment is registered and installed again.
        switch (option) {
            case WHITE_BALANCE:
                mSelectedFragment = WhiteBalanceFragment.getInstance(mTempFlightPlanParam);
                currentFragment = "cameraWhiteBalance";
                break;
            case THERMAL:
                mSelectedFragment = ThermalSettingsFragment.getInstance(mTempFlightPlanParam);
                break;
            case CAMERA_ISO:
                mSelectedFragment = ISOFragment.getInstance(mTempFlightPlanParam);
                currentFragment = "cameraIso";
                break;
            case CAMERA_EXPOSURE:
                mSelectedFragment = ExposureFragment.getInstance(mTempFlightPlanParam);
                currentFragment = "cameraExposure";
                break;
            case CAMERA_SHUTTER:
                mSelectedFragment = ShutterFragment.getInstance(mTempFlightPlanParam);
                currentFragment = "cameraShutter";
                break;
            case CAMERA_TEMPERATURE:
                mSelectedFragment = TemperatureFragment.getInstance(mTempFlightPlanParam);
                currentFragment = "temperature";
                break;
            case CAMERA_APERTURE:
                mSelectedFragment = ApertureFragment.getInstance(mTempFlightPlanParam);
                currentFragment = "cameraAperture";
                break;
            case MISSION:
                break;
            default:
                mSelectedFragment = CameraSettingsFragment.getInstance(mTempFlightPlanParam);
                break;
        }
        // Lets the fragment tick or clear the checkbox through userDefaultSelection.
        mSelectedFragment.setOnUseDefaultChangeListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Detail screens go on the back stack so system back returns to the previous fragment; the
        // top-level screens do not.
        if ( ! isTopLevelFragment(option)) {
            fragmentTransaction.addToBackStack(null);
        }
        // replace removes whatever fragment is in the container, so only one settings fragment is
        // shown at a time.
        fragmentTransaction.replace(R.id.flSettingContainer, mSelectedFragment, "Camera Setting").commit();
    }

    private boolean isTopLevelFragment(SettingOption option) {
        // CAMERA and THERMAL are the top-level screens.
        return option == SettingOption.CAMERA || option == SettingOption.THERMAL;
    }

    @Override
    public void onPause() {
        FlightLogger.i(TAG, "onPause");
        super.onPause();
        // Stops frames from reaching the listener while paused; onResume registers a new one.
        uninitPreviewer();
    }

    private void initPreviewer() {
        BaseProduct product = AircraftInfoController.getInstance().getProductInstance();
        // A missing or disconnected product only shows a toast, and no listener is added.
        if (product == null || !product.isConnected()) {
            FlightApp.showToast(getString(R.string.disconnected_drone));
        } else {

            if (null != mVideoSurface) {
                // Re-attaches the surface listener, which uninitPreviewer clears on pause.
                mVideoSurface.setSurfaceTextureListener(this);
            }

            try{
            // Failures from the feed lookup are caught and printed, so resume continues without
            // video.
            VideoFeeder.getInstance().getPrimaryVideoFeed().addVideoDataListener(mVideoDataListener);
            } catch(Exception ex){ex.printStackTrace();}

        }
    }

    private void uninitPreviewer() {
        BaseProduct product = AircraftInfoController.getInstance().getProductInstance();
        // The surface listener is detached only while a product is connected.
        if (product != null && product.isConnected()) {
            if (null != mVideoSurface) {
                mVideoSurface.setSurfaceTextureListener(null);
            }
        }
        // Removal happens whether or not a product is still connected.
        try{
        VideoFeeder.getInstance().getPrimaryVideoFeed().removeVideoDataListener(mVideoDataListener);
        } catch(Exception ex){ex.printStackTrace();}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 15 returns early without touching the working copy.
        if(resultCode == 15){
            return;
        }

        // Only result code 11 is read, and the request code is not checked. The returned mission
        // values are merged into the working copy, and Save is enabled with the rounded button
        // background.
        if (resultCode==11) {
            setDataFromMissionSetting(data);
            btnSave.setEnabled(true);
            btnSave.setBackground(ContextCompat.getDrawable(this, R.drawable.button_transparent_rounded_custom_add));
        }

    }

    @Override
    public void userDefaultSelection(boolean isSelected) {
        // Fragments call this to keep the checkbox in step with their own default state.
        cbUseDefault.setChecked(isSelected);
    }

    /**
     * Performs the actions for each button press.  The behavior differs depending on
     * whether or not one of the camera settings fragment is displayed.  This is determined by
     * checking if the setCloseFragment value is 1.  In that case, if the current fragment name
     * matches "temperature", the white balance fragment is shown again; otherwise the
     * camera settings fragment is restored.
     * @param v  is the view of the button that was pressed.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btnClose:
                if (setCloseFragment == 1) {
                    // From the temperature screen, Close goes back to the white-balance screen,
                    // and setCloseFragment stays 1 because that screen is also a detail screen.
                    if (currentFragment.equalsIgnoreCase("temperature")) {
                        setFragment(SettingOption.WHITE_BALANCE);
                    } else {
                        // Returns to the top level and restores every control that
                        // addCameraSettingsModeFragment hid.
                        setCloseFragment = 0;
                        setFragment(SettingOption.CAMERA);
                        settingsOptionSpinner.setVisibility(View.VISIBLE);
                        settingsImageView.setVisibility(View.VISIBLE);
                        headingSubtext.setVisibility(View.GONE);
                        cbUseDefault.setVisibility(View.VISIBLE);
                        whiteBalanceScreenText.setVisibility(View.GONE);
                        btnSave.setText(R.string.btn_save);
                    }
                } else{
                    // Finishing without setResult gives the caller RESULT_CANCELED, so the edits
                    // are not returned.
                    finish();
                }
                break;
            case R.id.btnSave:
                if (setCloseFragment == 1) {
                    if (currentFragment.equalsIgnoreCase("temperature")) {
                        // The temperature is stored before setFragment runs, because setFragment
                        // switches currentFragment to "cameraWhiteBalance".
                        setTemproraryData(currentFragment);
                        setFragment(SettingOption.WHITE_BALANCE);
                    } else {
                        setCloseFragment = 0;
                        setFragment(SettingOption.CAMERA);
                        // This runs after setFragment(CAMERA), which leaves currentFragment
                        // unchanged, so the detail screen's key is still passed.
                        setTemproraryData(currentFragment);
                        btnSave.setText(R.string.btn_save);
                        settingsOptionSpinner.setVisibility(View.VISIBLE);
                        settingsImageView.setVisibility(View.VISIBLE);
                        whiteBalanceScreenText.setVisibility(View.GONE);
                        headingSubtext.setVisibility(View.GONE);
                        cbUseDefault.setVisibility(View.VISIBLE);
                    }
                } else{
                    // At the top level, Save returns the working copy.
                    onSaveSettingsClicked();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Returns the edited flight plan params to the caller and closes this activity.
     */
    private void onSaveSettingsClicked() {
        Intent intent = new Intent();
        // The result uses the same "flight_plan_param" key that the plan arrived under.
        intent.putExtra("flight_plan_param", mTempFlightPlanParam);
        setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * Opens the mission settings screen
     */
    private void openActivity(){
        Intent intent = new Intent(AdvanceSettingActivity.this, MissionSettingActivity.class);
        intent.putExtra("flight_plan_param", mTempFlightPlanParam);
        // Request code 11 matches the result code that onActivityResult checks for.
        startActivityForResult(intent, 11);
    }

    public void setDataInText(String text){
        // The text appears only while the white-balance screen has made this view visible.
        whiteBalanceScreenText.setText(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal is repeated here after onPause; any exception is caught inside uninitPreviewer.
        uninitPreviewer();
        // release memory.
        mTempFlightPlanParam = null;
    }

    /**
     * This method is used to send camera or mission related settings and saves them to the temporary flight plan
     */
    public void setDataInActivePlan(String key, String strValue, int intValue, double doubleValue) {
        // Dispatches on the key string, and unknown keys do nothing. Integer flags map 0 to false
        // and any other value to true; for example, "isHeadingLock" with 1 locks the heading.
        switch (key) {
            case "frontLap":
                mTempFlightPlanParam.setvOverlap(intValue);
                break;
            case "sideLap":
                mTempFlightPlanParam.sethOverlap(intValue);
                break;
            case "cameraIso":
                mTempFlightPlanParam.setCameraIso(intValue);
                break;
            case "cameraAperture":
                mTempFlightPlanParam.setCameraAperture(dataExposure);
                break;
            case "cameraExposure":
                // The exposure is stored as text; for example, 0.7 becomes "0.7".
                mTempFlightPlanParam.setCameraExposure(String.valueOf(doubleValue));
                break;
            case "cameraShutter":
                mTempFlightPlanParam.setCameraShutter(strValue);
                break;
            case "cameraSpeed":
                // Float.valueOf throws NumberFormatException on non-numeric text and
                // NullPointerException on null.
                mTempFlightPlanParam.setMissionSpeed(Float.valueOf(strValue));
                break;
            case "activeCamera":
                mTempFlightPlanParam.setActiveCamera(strValue);
                break;
            case "activeMode":
                mTempFlightPlanParam.setCameraMode(strValue);
                // The mode is stored in the plan and also pushed to the camera at once.
                setCameraMode(intValue);
                break;
            case "auto":
                mTempFlightPlanParam.setCameraWhiteBalance(strValue);
                break;
            case "extendedFlightArea":
                if(intValue == 0) {
                    mTempFlightPlanParam.setExtended(false);
                } else {
                    mTempFlightPlanParam.setExtended(true);
                }
                break;
            case "temperature":
                mTempFlightPlanParam.setCameraTemperature(intValue);
                break;
            case "cameraPresets":
                mTempFlightPlanParam.setCameraPreset(intValue);
                // The preset is applied to the camera immediately, using the whole working copy.
                cameraController.setCameraSettingsAsSetByUser(mTempFlightPlanParam);
                break;
            case "gimbalPitch":
                mTempFlightPlanParam.setGimbalPitch(intValue);
                break;
            case "headingLock":
                mTempFlightPlanParam.setHeadingLock(intValue);
                break;
            case "isHeadingLock":
                if(intValue == 0) {
                    mTempFlightPlanParam.setHeadingLocked(false);
                } else {
                    mTempFlightPlanParam.setHeadingLocked(true);
                }
                break;
        }
    }

    public void enableLiveFeed() {
        // Shows the video surface and hides the no-feed panel; enableLiveFeed and disableLiveFeed
        // each set the panel's description text.
        noLiveFeedLayout.setVisibility(View.GONE);
        mVideoSurface.setVisibility(View.VISIBLE);
        textLiveFeed.setText(getResources().getString(R.string.no_live_view_desc));
    }

    public void disableLiveFeed() {
        noLiveFeedLayout.setVisibility(View.VISIBLE);
        mVideoSurface.setVisibility(View.GONE);
        textLiveFeed.setText(getResources().getString(R.string.drone_camera_camera_selected_different));
    }

    /**
     * This method is used to get exposure values by calling methods of CameraController
     */
    public void getExposure(int setTempExposureValue){
        // 1 queries exposure compensation, 2 queries shutter and 3 queries aperture; other values
        // do nothing.
        switch(setTempExposureValue){
            case 1:
                cameraController.getExposureCompensationMode();
                break;
            case 2:
                cameraController.getShutterValue();
                break;
            case 3:
                cameraController.getApertureValue();
                break;
        }
    }

    /**
     * This method is used to set camera mode
     */
    public void setCameraMode(int activeMode){
        // Modes 0 and 4 reapply all user settings from the working copy, and 1 to 3 select manual,
        // aperture-priority or shutter-priority exposure. The preset is set to "not-auto"
        // afterwards for every value, including unknown ones.
        switch(activeMode){
            case 0:
            case 4:
                cameraController.setCameraSettingsAsSetByUser(mTempFlightPlanParam);
                break;
            case 1:
                cameraController.setCameraExposureMode(SettingsDefinitions.ExposureMode.MANUAL);
                break;
            case 2:
                cameraController.setCameraExposureMode(SettingsDefinitions.ExposureMode.APERTURE_PRIORITY);
                break;
            case 3:
                cameraController.setCameraExposureMode(SettingsDefinitions.ExposureMode.SHUTTER_PRIORITY);
                break;
        }
        cameraController.setPreset("not-auto");
    }

    /**
     * This method is called when temperature camera setting fragment is opened
     */
    public void addCustomTemperatureFragment() {
        // Works like addCameraSettingsModeFragment with a fixed temperature heading, but it leaves
        // the white-balance text visibility as it was.
        setFragment(SettingOption.CAMERA_TEMPERATURE);
        setCloseFragment = 1;
        headingSubtext.setVisibility(View.VISIBLE);
        headingSubtext.setText(getResources().getString(R.string.tv_temperature));
        settingsOptionSpinner.setVisibility(View.GONE);
        settingsImageView.setVisibility(View.GONE);
        cbUseDefault.setVisibility(View.GONE);
        btnSave.setText(R.string.confirm);

    }

    /**
     * This method is used to set the camera white balance preset
     */
    public void setCameraWhiteBalance(String value){
        // This and the following setters convert values through CameraSettingsUtil and send them
        // straight to the camera; they do not write the working copy.
        cameraController.setWhiteBalance(CameraSettingsUtil.setWhiteBalancePreset(value));
    }

    /**
     * This method is used to set camera Aperture
     */
    public void setCameraAperture(double value){
        cameraController.setCameraAperture(CameraSettingsUtil.setApertureModeCamera(value));

    }

    /**
     * This method is used to set camera shutter speed
     */
    public void setShutterSpeed(String value){
        cameraController.setShutterSpeed(CameraSettingsUtil.setShutterSpeedToCamera(value));
    }

    /**
     * This method is used to set camera iso
     */
    public void setIsoCameraWhiteBalance(int value){
        cameraController.setCameraISOAuto(CameraSettingsUtil.setIsoToCurrentCamera(value));
    }

    /**
     * This method is used to set camera exposure
     */
    public void setCameraExposure(String exposureString){
        cameraController.setManualExposureMode(CameraSettingsUtil.setExposureMode(exposureString));
    }

    /**
     * This method is used to set camera color temperature
     */
    public void setWhiteBalanceColorTemp(int value){
        // The colour temperature is passed through without conversion.
        cameraController.setWhiteBalanceColorTemp(value);
    }

    /**
     * This method is used temporarily set camera or mission related setting temporarily to
     * tempFlightPlan
     */
    public void setTemproraryData(String spinnerSelection) {
        // Maps a screen key to a setDataInActivePlan call using the public value fields; for
        // example, "cameraIso" with setData 400 calls setCameraIso(400). White balance is stored
        // under the "auto" key, and unmatched keys do nothing.
        switch (spinnerSelection) {
            case "cameraShutter":
                setDataInActivePlan("cameraShutter", value, setData, 0);
                break;
            case "cameraExposure":
                setDataInActivePlan("cameraExposure", "", 0, dataExposure);
                break;
            case "cameraIso":
                setDataInActivePlan("cameraIso", "", setData, 0);
                break;
            case "temperature":
                setDataInActivePlan("temperature", "", setData, 0);
                break;
            case "cameraAperture":
                setDataInActivePlan("cameraAperture", "", 0, dataExposure);
                break;
            case "cameraWhiteBalance":
                setDataInActivePlan("auto", whiteBalanceSelected, 0, dataExposure);
                break;
        }
    }

    /**
     * This method is used to set mission related parameters temporarily to the
     * tempFlightPlan
     */
    public void setDataFromMissionSetting(Intent data) {
        // Bundle.getInt returns 0 for a missing key, but a missing "speed_quad" string gives null,
        // which makes Float.valueOf throw.
        setDataInActivePlan("frontLap", "", data.getExtras().getInt("front_lap"), 0);
        setDataInActivePlan("sideLap", "", data.getExtras().getInt("side_lap"), 0);
        setDataInActivePlan("cameraSpeed", data.getExtras().getString("speed_quad"), 0, 0);
        // Boolean extras are turned into 1 or 0 because setDataInActivePlan takes its flags as
        // integers.
        if (data.getBooleanExtra("is_checked", false)) {
            setDataInActivePlan("extendedFlightArea", "", 1, 0);
        } else {
            setDataInActivePlan("extendedFlightArea", "", 0, 0);
        }
        setDataInActivePlan("gimbalPitch", "", data.getExtras().getInt("gimbalPitch"), 0);
        setDataInActivePlan("headingLock", "", data.getExtras().getInt("headingLock"), 0);
        // A missing "isHeadingLock" extra defaults to false, so the heading is unlocked.
        if (data.getBooleanExtra("isHeadingLock", false)) {
            setDataInActivePlan("isHeadingLock", "", 1, 0);
        } else {
            setDataInActivePlan("isHeadingLock", "", 0, 0);
        }
    }
}
