/*
 * Builds the camera part of an advanced flight-plan settings screen. Spinners pick the active
 * camera, a camera mode and, in preset mode, a preset, and a horizontal list shows tiles for ISO,
 * exposure, shutter, white balance and aperture. Each choice is pushed into the hosting
 * AdvanceSettingActivity through setDataInActivePlan, so the fragment only works while attached to
 * that activity. onCreateView inflates the views and wires the tile adapter; onActivityCreated
 * then either restores the FlightPlanParams passed through getInstance or applies first-item
 * defaults. Spinner listeners refill the tile list that the adapter renders, tile taps ask the
 * activity to open a detail screen, and the "use default" state locks or unlocks the controls and
 * the activity's save button.
 */
package com.pelbetix.inflightmobile.flightplanning.ui.fragments.camera;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.flightplanning.model.CameraManualModesSettings;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.flightplanning.ui.activities.AdvanceSettingActivity;
import com.pelbetix.inflightmobile.flightplanning.ui.adapter.ModesListAdapter;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.AdvanceSettingBaseFragment;
import com.pelbetix.inflightmobile.flightplanning.util.ListUtil;
import com.pelbetix.inflightmobile.ui.view.HelveticaBoldTextView;
import com.pelbetix.inflightmobile.ui.view.LockableScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the adapter's click callback, so a tapped tile is routed to onRecycleListItemClick.
 */
public class CameraSettingsFragment extends AdvanceSettingBaseFragment implements ModesListAdapter.RecycleListItemClickListener {
    private static final String TAG = CameraSettingsFragment.class.getName();

    /**
     * Index 0 serves both as the default spinner position and as the position compared against to
     * decide default and live-feed state.
     */
    private static final int FIRST_ITEM = 0;
    /**
     * Assigned only in loadFlightPlanData from the fragment arguments, so it stays null on the
     * path that runs initializeComponents alone. The mode listener and prepareModesData read it.
     */
    FlightPlanParams flightPlanParams;
    private String[] mActiveCameraArray;
    private String[] mModeList;
    private String[] mActivePresetsArray;
    /**
     * Fixed-size list view over mActiveCameraArray; its indexes are the same as the camera spinner
     * positions.
     */
    private List<String> mActiveCameraList;
    private AppCompatSpinner mSpinnerActiveCamera, mSpinnerMode;
    private AppCompatSpinner presetSpinner;
    private View mView;
    private HelveticaBoldTextView tvActiveCamera, tvCameraMode;
    private HelveticaBoldTextView presetSpinnerLabelTextView;
    /**
     * Handed to ModesListAdapter at creation. The fragment clears and refills this same instance
     * and then notifies the adapter, rather than replacing it, so the adapter keeps showing
     * current data.
     */
    private ArrayList<CameraManualModesSettings> cameraManualModesSettingses = new ArrayList<CameraManualModesSettings>();
    private ModesListAdapter modesListAdapter;
    private RecyclerView modesRecycleView;
    /**
     * Preset adapter kept as a field so the mode listener and loadFlightPlanData can attach it
     * again after it has been detached with setAdapter(null).
     */
    private ArrayAdapter<String> dataAdapter;
    private LockableScrollView scrollView;
    private ImageView specialImg;
    private TextView specialDesc;
    private ImageView specialBG;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // resolved against the container.
        mView = inflater.inflate(R.layout.fragment_camera_setting, null);
        scrollView = (LockableScrollView) mView.findViewById(R.id.parentScroll);
        tvActiveCamera = (HelveticaBoldTextView) mView.findViewById(R.id.cameraModelSpinnerLabel);
        tvCameraMode = (HelveticaBoldTextView) mView.findViewById(R.id.cameraModeSpinnerLabel);
        presetSpinnerLabelTextView = (HelveticaBoldTextView) mView.findViewById(R.id.presetLabel);
        // The order of this resource array fixes the spinner positions that FIRST_ITEM and
        // isSetCameraCurrentCamera rely on.
        mActiveCameraArray = getActivity().getResources().getStringArray(R.array.pref_camera_list_values_advanced_setting);
        mActiveCameraList = Arrays.asList(mActiveCameraArray);
        mActivePresetsArray = getActivity().getResources().getStringArray(R.array.presets_settings_option_array);
        // The adapter starts on an empty list; prepareModesData fills it later, once the plan data
        // is known.
        modesListAdapter = new ModesListAdapter(cameraManualModesSettingses, getActivity());
        modesListAdapter.setRecycleListItemClickListener(this);
        specialImg = (ImageView) mView.findViewById(R.id.frag_camera_settings_special_img);
        specialDesc = (TextView) mView.findViewById(R.id.frag_camera_settings_special_desc);
        specialBG = (ImageView) mView.findViewById(R.id.frag_camera_settings_special_bg);

        // Horizontal and not reversed, so the five tiles scroll sideways in the order
        // prepareModesData adds them.
        LinearLayoutManager lLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        modesRecycleView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        modesRecycleView.setLayoutManager(lLayout);
        modesRecycleView.setAdapter(modesListAdapter);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With saved data, the plan is restored and the tiles are built for position 0, which
        // takes every value from flightPlanParams and leaves every tile clickable. Without it, the
        // spinners are set up and the unlocked default state is applied.
        if (isLoadDataAvailable()) {
            loadFlightPlanData();
            prepareModesData(0);
        } else {
            initializeComponents();
            setUseDefaultStatus(false);
        }
    }

    /**
     * Stores the params under "flight_plan_param", the same key loadFlightPlanData reads back. A
     * fragment made with the bare constructor carries no such argument.
     */
    public static CameraSettingsFragment getInstance(FlightPlanParams flightPlanParams) {
        Bundle bundle = new Bundle();
        CameraSettingsFragment fragment = new CameraSettingsFragment();
        bundle.putParcelable("flight_plan_param", flightPlanParams);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Mode components come last because the mode listener uses presetSpinner and the preset
     * dataAdapter. Those must exist before any mode selection event reaches it.
     */
    private void initializeComponents() {
        presetSpinner = (AppCompatSpinner) mView.findViewById(R.id.presetSpinner);
        initializeActiveCameraComponents();
        initializePresetCameraComponents();
        initializeModeComponents();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initializeActiveCameraComponents() {
        mSpinnerActiveCamera = (AppCompatSpinner) mView.findViewById(R.id.cameraModelSpinner);
        // This local adapter shadows the dataAdapter field, which holds the preset adapter
        // instead.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.settings_spinner_item, mActiveCameraList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerActiveCamera.setAdapter(dataAdapter);
        mSpinnerActiveCamera.setOnItemSelectedListener(onActiveCameraSelectListener);
    }

    /*
    * Used to initialize camera preset components */
    private void initializePresetCameraComponents() {
        presetSpinner = (AppCompatSpinner) mView.findViewById(R.id.presetSpinner);
        // No selection listener is set here. onPresetCameraChangeListener is attached only when
        // preset mode is shown, so preset indexes are saved only in that mode.
        dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.settings_spinner_item, mActivePresetsArray);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        presetSpinner.setAdapter(dataAdapter);
    }


    /**
     * This method used to check default selection is saved or not from use default button.
     */
    private void changeUseDefaultSelectionStatus() {
        // The listener comes from the base class and may be absent; it is only told the new
        // default state when present.
        if (null != getUseDefaultChangeListener()) {
            getUseDefaultChangeListener().userDefaultSelection(isDefaultDataSet());
        }
    }

    /**
     * True only when both the camera and the mode spinner sit on index 0. For example, camera 0
     * with mode 2 gives false. Both spinners must already be initialized.
     */
    private boolean isDefaultDataSet() {
        int selectedCameraPosition = mSpinnerActiveCamera.getSelectedItemPosition();
        int selectedModePosition = mSpinnerMode.getSelectedItemPosition();
        if (selectedCameraPosition == FIRST_ITEM && selectedModePosition == FIRST_ITEM) {
            return true;
        }
        return false;
    }

    /*
    *  Active camera select listener on item click */
    private AdapterView.OnItemSelectedListener onActiveCameraSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Case-insensitive match against the custom-camera string resource.
            if (!mActiveCameraList.get(position).equalsIgnoreCase(getResources().getString(R.string.active_custom_camera))) {
                ((AdvanceSettingActivity) getActivity()).setDataInActivePlan("activeCamera", mActiveCameraList.get(position), position, 0);
                refreshUIForCamera();
            }

            // The live feed is turned off when the pick is not the first entry and does not match
            // the connected camera. Otherwise it is turned on. Either call happens only while a
            // product is connected, so position 0 always re-enables the feed when connected.
            if (isSetCameraCurrentCamera(position) == false && position != FIRST_ITEM){
               if (AircraftInfoController.getInstance().isProductConnected()) {
                  ((AdvanceSettingActivity) getActivity()).disableLiveFeed();
               }

            } else {
                if (AircraftInfoController.getInstance().isProductConnected()) {
                    ((AdvanceSettingActivity) getActivity()).enableLiveFeed();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /*
    *  Camera preset select listener on item click */
    private AdapterView.OnItemSelectedListener onPresetCameraChangeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            setCameraPresets(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void initializeModeComponents() {
        mSpinnerMode = (AppCompatSpinner) mView.findViewById(R.id.cameraModeSpinner);
        mModeList = getActivity().getResources().getStringArray(R.array.mode_list);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.settings_spinner_item, mModeList);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mSpinnerMode.setAdapter(dataAdapter);

        mSpinnerMode.setOnItemSelectedListener(onModeSelectListener);
    }

    /**
     * Refills the tiles for positions 1 to 3 and only hides them for any other position. It then
     * toggles the preset controls, saves the mode, recomputes default status and asks the activity
     * for the exposure of that position.
     */
    private AdapterView.OnItemSelectedListener onModeSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // The three branches differ only in the position passed on. The list is cleared first
            // because prepareModesData appends five tiles; without clearing, every selection would
            // add five more.
            if (position == 1) {
                cameraManualModesSettingses.clear();
                modesRecycleView.setVisibility(View.VISIBLE);
                prepareModesData(position);
                modesListAdapter.notifyDataSetChanged();
            } else if (position == 2) {
                cameraManualModesSettingses.clear();
                modesRecycleView.setVisibility(View.VISIBLE);
                prepareModesData(position);
                modesListAdapter.notifyDataSetChanged();
            } else if (position == 3) {
                cameraManualModesSettingses.clear();
                modesRecycleView.setVisibility(View.VISIBLE);
                prepareModesData(position);
                modesListAdapter.notifyDataSetChanged();
            } else {
                // The list keeps its previous tiles here; they are only hidden, not cleared.
                modesRecycleView.setVisibility(View.GONE);
            }

            // Preset mode is recognised by its string rather than its index, so the mode array
            // order does not matter for this check.
            if (mModeList[position].equalsIgnoreCase(getResources().getString(R.string.mode_presets))) {
                presetSpinner.setVisibility(View.VISIBLE);
                presetSpinnerLabelTextView.setVisibility(View.VISIBLE);
                presetSpinner.setAdapter(dataAdapter);
                presetSpinner.setOnItemSelectedListener(onPresetCameraChangeListener);
                // A stored preset of -1 means none was chosen, and the first preset is shown. This
                // reads flightPlanParams, which must be set by then.
                if(flightPlanParams.getCameraPreset() == -1){
                    showDataPresets(FIRST_ITEM);
                }else{
                    showDataPresets(flightPlanParams.getCameraPreset());
                }
            } else {
                presetSpinner.setVisibility(View.GONE);
                presetSpinnerLabelTextView.setVisibility(View.GONE);
                // Detaching the adapter and listener keeps preset events from writing into the
                // plan while another mode is active.
                presetSpinner.setAdapter(null);
                presetSpinner.setOnItemSelectedListener(null);
            }

            ((AdvanceSettingActivity) getActivity()).setDataInActivePlan("activeMode", mModeList[position], position, 0);
            // Runs after the mode has been stored, so the use-default listener sees the new
            // spinner position.
            changeUseDefaultSelectionStatus();

            ((AdvanceSettingActivity) getActivity()).getExposure(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Checks whether the selected camera matches the camera of the connected aircraft.
     *
     * @param position selected position in mActiveCameraList
     * @return true if the selection is auto detect or matches the connected camera
     */
    private boolean isSetCameraCurrentCamera(int position) {
        // Returns false without a connection; the caller's live-feed calls also require a
        // connection, so nothing changes in that case.
        if (!AircraftInfoController.getInstance().isProductConnected()) {
            return false;
        }
        // The connected camera's display name comes from the activity's static camera controller,
        // and a null name counts as no match.
        String currentCameraName = AdvanceSettingActivity.cameraController.getCameraDisplayName();
        if (currentCameraName == null) {
            return false;
        }
        String currentSelection = mActiveCameraList.get(position);
        // The auto-detect entry matches any connected camera. Two names that both contain the X5
        // title string also match, so variants sharing that title count as equal. Anything else
        // needs a case-insensitive match of the whole name.
        if (currentSelection.equals(getActivity().getResources().getString(R.string.active_camera_auto_detect))) {
            return true;
        } else if (currentCameraName.contains(getActivity().getResources().getString(R.string.pref_camera_title_zenmuse_x5)) &&
                currentSelection.contains(getActivity().getResources().getString(R.string.pref_camera_title_zenmuse_x5))) {
            return true;
        } else if (currentSelection.equalsIgnoreCase(currentCameraName)) {
            return true;
        }
        return false;
    }

    /**
     * This method used to apply default setting
     * UseDefault Flag Value status (true/false)
     *
     * @param isChecked
     */
    private void setUseDefaultStatus(boolean isChecked) {
        if (!isChecked) {
            // setActiveCamera and setMode move the spinners with setSelection, which also fires
            // their selection listeners.
            setActiveCamera(mActiveCameraArray[FIRST_ITEM]);
            setMode(mModeList[FIRST_ITEM]);
            scrollView.setScrollingEnabled(true);
            mSpinnerActiveCamera.setEnabled(true);
            mSpinnerActiveCamera.setClickable(true);
            mSpinnerMode.setClickable(true);
            mSpinnerMode.setEnabled(true);
            tvActiveCamera.setEnabled(true);
            tvCameraMode.setEnabled(true);
            ((AdvanceSettingActivity) getActivity()).btnSave.setEnabled(true);
            ((AdvanceSettingActivity) getActivity()).btnSave.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_transparent_rounded_custom_add));
        } else {
            setActiveCamera(mActiveCameraArray[FIRST_ITEM]);
            setMode(mModeList[FIRST_ITEM]);
            modesRecycleView.setVisibility(View.GONE);
            scrollView.setScrollingEnabled(false);
            mSpinnerActiveCamera.setEnabled(false);
            mSpinnerActiveCamera.setClickable(false);
            mSpinnerMode.setClickable(false);
            mSpinnerMode.setEnabled(false);
            tvActiveCamera.setEnabled(false);
            tvCameraMode.setEnabled(false);
            // The save button state depends on the activity's mFlightPlanParams, not on this
            // fragment's spinners.
            if (((AdvanceSettingActivity) getActivity()).mFlightPlanParams.getActiveCamera().equalsIgnoreCase(getActivity().getString(R.string.mode_auto))) {
                ((AdvanceSettingActivity) getActivity()).btnSave.setEnabled(false);
                ((AdvanceSettingActivity) getActivity()).btnSave.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_transparent_rounded_custom_add_disabled));
            } else {
                ((AdvanceSettingActivity) getActivity()).btnSave.setEnabled(true);
                ((AdvanceSettingActivity) getActivity()).btnSave.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_transparent_rounded_custom_add));
            }
        }
    }

    /**
     * Linear scan in which the last case-insensitive match wins; with no match the spinner goes to
     * 0. The plan always receives the given name with index FIRST_ITEM rather than iCameraPos, so
     * a camera found at 3 selects spinner item 3 but is stored with index 0.
     */
    private void setActiveCamera(String cameraName) {
        int iCameraPos = 0;
        for (int i = 0; i < mActiveCameraList.size(); i++) {
            if (mActiveCameraList.get(i).equalsIgnoreCase(cameraName)) {
                iCameraPos = i;
            }
        }
        mSpinnerActiveCamera.setSelection(iCameraPos);
        ((AdvanceSettingActivity) getActivity()).setDataInActivePlan("activeCamera", cameraName, FIRST_ITEM, 0);
    }


    private void refreshUIForCamera() {
        // The adapter holds Strings, so the cast holds. The comparisons below are exact and
        // case-sensitive.
        String selectedCamera = (String)mSpinnerActiveCamera.getSelectedItem();
        // Each of the three named cameras shows its own image, a "settings not available" text
        // formatted with the camera's title, and the background. Every other camera hides all
        // three views.
        if (selectedCamera.equals(getString(R.string.pref_camera_title_thermal))) {
            specialImg.setImageDrawable(getResources().getDrawable(R.drawable.thermal_cam));
            specialImg.setVisibility(View.VISIBLE);
            specialDesc.setText(getString(R.string.cam_settings_not_available, getString(R.string.pref_camera_title_thermal)));
            specialDesc.setVisibility(View.VISIBLE);
            specialBG.setVisibility(View.VISIBLE);
        } else if (selectedCamera.equals(getString(R.string.ph_sensor_sequoia))) {
            specialImg.setImageDrawable(getResources().getDrawable(R.drawable.sequoia));
            specialImg.setVisibility(View.VISIBLE);
            specialDesc.setText(getString(R.string.cam_settings_not_available, getString(R.string.ph_sensor_sequoia)));
            specialDesc.setVisibility(View.VISIBLE);
            specialBG.setVisibility(View.VISIBLE);
        } else if (selectedCamera.equals(getString(R.string.ph_sensor_rededge))) {
            specialImg.setImageDrawable(getResources().getDrawable(R.drawable.rededge_icon));
            specialImg.setVisibility(View.VISIBLE);
            specialDesc.setText(getString(R.string.cam_settings_not_available, getString(R.string.ph_sensor_rededge)));
            specialDesc.setVisibility(View.VISIBLE);
            specialBG.setVisibility(View.VISIBLE);
        } else {
            specialImg.setVisibility(View.GONE);
            specialDesc.setVisibility(View.GONE);
            specialBG.setVisibility(View.GONE);
        }
    }

    private void setMode(String mode) {
        // ListUtil.getPosition is called twice with the same inputs, so the spinner and the plan
        // get the same index.
        mSpinnerMode.setSelection(ListUtil.getPosition(mode, mModeList));
        ((AdvanceSettingActivity) getActivity()).setDataInActivePlan("activeMode", mode, ListUtil.getPosition(mode, mModeList), 0);
    }


    /**
     * Applies the default status when the temporary flight plan uses the recommended mode and the auto camera.
     */
    public void setDefaultSettingsCamera() {
        // Reads the activity's temporary plan, not flightPlanParams. Only the pair recommended
        // mode plus auto camera triggers the locked default; any other pair leaves the current
        // state unchanged.
        boolean isCameraModeFPtemp = ((AdvanceSettingActivity) getActivity()).mTempFlightPlanParam.getCameraMode().equalsIgnoreCase(getResources().getString(R.string.mode_recommended));
        boolean isActiveCameraFPtemp = ((AdvanceSettingActivity) getActivity()).mTempFlightPlanParam.getActiveCamera().equalsIgnoreCase(getResources().getString(R.string.mode_auto));

        if (isCameraModeFPtemp && isActiveCameraFPtemp) {
            onUserDefaultTriggered(true);
        }
    }

    @Override
    public void onUserDefaultTriggered(boolean defaultStatus) {
        setUseDefaultStatus(defaultStatus);
    }

    /*
     * Used to set spinner data from flightplaning params */
    private void loadFlightPlanData() {
        // Reads back the parcel stored by getInstance. The spinners are created next, before any
        // selection is set, because setActiveCamera and setMode use them.
        flightPlanParams = (FlightPlanParams) (getArguments().getParcelable("flight_plan_param"));
        initializeComponents();

        setActiveCamera(flightPlanParams.getActiveCamera());
        setMode(flightPlanParams.getCameraMode());
        setCameraIso(flightPlanParams.getCameraIso());
        // A saved preset is restored only in preset mode and when one exists (not -1).
        if(flightPlanParams.getCameraPreset() > -1 && flightPlanParams.getCameraMode().equalsIgnoreCase(getString(R.string.mode_presets))) {
            // The adapter and listener are attached directly here so the saved preset is restored
            // in this method, not only when the mode listener runs.
            presetSpinner.setAdapter(dataAdapter);
            presetSpinner.setOnItemSelectedListener(onPresetCameraChangeListener);
            showDataPresets(flightPlanParams.getCameraPreset());
        }
        // An auto camera with recommended mode restores the locked default state. Scrolling is
        // disabled again after setUseDefaultStatus(true), which has already done so.
        if (flightPlanParams.getActiveCamera().equalsIgnoreCase(getActivity().getResources().getString(R.string.mode_auto)) &&
                flightPlanParams.getCameraMode().equalsIgnoreCase(getActivity().getResources().getString(R.string.mode_recommended))) {
            onUserDefaultTriggered(true);
            scrollView.setScrollingEnabled(false);
        }
        setOnCheckChangeListner();
    }

    private void setOnCheckChangeListner() {

    }

    private void setCameraShutter(int shutter) {
    }

    private void setCameraExposure(double exposure){
    }

    private void setCameraIso(int iso) {
    }

    /**
     * Appends five tiles in a fixed order, ISO, exposure, shutter, white balance, aperture,
     * without clearing first. Position 1 reads exposure from the camera, 2 reads shutter and 3
     * reads aperture, each with a disabled icon and not clickable; all other values come from
     * flightPlanParams and stay clickable. For example, position 2 gives plan ISO, plan exposure,
     * camera shutter, plan white balance and plan aperture.
     */
    private void prepareModesData(int position) {
        CameraManualModesSettings camIso = new CameraManualModesSettings();
        camIso.setModesName(getActivity().getResources().getString(R.string.tv_iso));
        camIso.setModesIcon(R.drawable.isoscreenadvancesetting);
        // The ISO is numeric in the plan and is turned into text for the tile; aperture is
        // converted the same way below.
        camIso.setModesValues(String.valueOf(flightPlanParams.getCameraIso()));
        camIso.setModesPosition(position);
        camIso.setClickableTrue(true);
        cameraManualModesSettingses.add(camIso);
        if (position == 1) {
            CameraManualModesSettings camExposure = new CameraManualModesSettings();
            camExposure.setModesName(getActivity().getResources().getString(R.string.Exposure));
            camExposure.setModesIcon(R.drawable.exposuredisabled);
            // Values read from the camera go through the activity's static cameraController rather
            // than the saved plan.
            camExposure.setModesValues(AdvanceSettingActivity.cameraController.getExposureValueFromCamera());
            camExposure.setModesPosition(position);
            camExposure.setClickableTrue(false);
            cameraManualModesSettingses.add(camExposure);
        } else {
            CameraManualModesSettings camExposure = new CameraManualModesSettings();
            camExposure.setModesName(getActivity().getResources().getString(R.string.Exposure));
            camExposure.setModesIcon(R.drawable.exposurescreenadvancesetting);
            camExposure.setModesValues(flightPlanParams.getCameraExposure());
            camExposure.setModesPosition(position);
            camExposure.setClickableTrue(true);
            cameraManualModesSettingses.add(camExposure);
        }
        if (position == 2) {
            CameraManualModesSettings camShutter = new CameraManualModesSettings();
            camShutter.setModesName(getActivity().getResources().getString(R.string.tv_shutter));
            camShutter.setModesIcon(R.drawable.shutter_disabled);
            camShutter.setModesValues(AdvanceSettingActivity.cameraController.getShutterValues());
            camShutter.setModesPosition(position);
            camShutter.setClickableTrue(false);
            cameraManualModesSettingses.add(camShutter);
        } else {
            CameraManualModesSettings camShutter = new CameraManualModesSettings();
            camShutter.setModesName(getActivity().getResources().getString(R.string.tv_shutter));
            camShutter.setModesIcon(R.drawable.shutterscreenadvancesettings);
            camShutter.setModesValues(flightPlanParams.getCameraShutter());
            camShutter.setModesPosition(position);
            camShutter.setClickableTrue(true);
            cameraManualModesSettingses.add(camShutter);
        }
        CameraManualModesSettings camWB = new CameraManualModesSettings();
        camWB.setModesName(getActivity().getResources().getString(R.string.wb));
        camWB.setModesIcon(R.drawable.wbscreenadvancesetting);
        camWB.setModesValues(flightPlanParams.getCameraWhiteBalance());
        camWB.setModesPosition(position);
        camWB.setClickableTrue(true);
        cameraManualModesSettingses.add(camWB);
        if (position == 3) {
            CameraManualModesSettings camAperture = new CameraManualModesSettings();
            camAperture.setModesName(getActivity().getResources().getString(R.string.aperture));
            camAperture.setModesIcon(R.drawable.aperture_disabled);
            camAperture.setModesValues(String.valueOf(AdvanceSettingActivity.cameraController.getApertureValueFromCamera()));
            camAperture.setModesPosition(position);
            camAperture.setClickableTrue(false);
            cameraManualModesSettingses.add(camAperture);
        } else {
            CameraManualModesSettings camAperture = new CameraManualModesSettings();
            camAperture.setModesName(getActivity().getResources().getString(R.string.aperture));
            camAperture.setModesIcon(R.drawable.apertureadvancesettingsicon);
            camAperture.setModesValues(String.valueOf(flightPlanParams.getCameraAperture()));
            camAperture.setModesPosition(position);
            camAperture.setClickableTrue(true);
            cameraManualModesSettingses.add(camAperture);
        }
    }

    @Override
    public void onRecycleListItemClick(String name,boolean isClickTrue) {
        if(isClickTrue) {
            if (getActivity().getResources().getString(R.string.tv_iso).equalsIgnoreCase(name))
                ((AdvanceSettingActivity) getActivity()).addCameraSettingsModeFragment(AdvanceSettingActivity.SettingOption.CAMERA_ISO);
            else if (getActivity().getResources().getString(R.string.tv_shutter).equalsIgnoreCase(name))
                ((AdvanceSettingActivity) getActivity()).addCameraSettingsModeFragment(AdvanceSettingActivity.SettingOption.CAMERA_SHUTTER);
            else if (getActivity().getResources().getString(R.string.Exposure).equalsIgnoreCase(name))
                ((AdvanceSettingActivity) getActivity()).addCameraSettingsModeFragment(AdvanceSettingActivity.SettingOption.CAMERA_EXPOSURE);
            else if (getActivity().getResources().getString(R.string.wb).equalsIgnoreCase(name))
                ((AdvanceSettingActivity) getActivity()).addCameraSettingsModeFragment(AdvanceSettingActivity.SettingOption.WHITE_BALANCE);
            else if (getActivity().getResources().getString(R.string.aperture).equalsIgnoreCase(name))
                ((AdvanceSettingActivity) getActivity()).addCameraSettingsModeFragment(AdvanceSettingActivity.SettingOption.CAMERA_APERTURE);
        }
    }

    /**
     * Stores the preset index in the plan under "cameraPresets", passing the same text as the
     * value.
     */
    private void setCameraPresets(int position) {
        ((AdvanceSettingActivity) getActivity()).setDataInActivePlan("cameraPresets", "cameraPresets", position, 0);
    }

    private void showDataPresets(int position) {
        // setSelection fires the preset listener when one is attached, so the shown position is
        // also written to the plan.
        presetSpinner.setSelection(position);
    }

}
