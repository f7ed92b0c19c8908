/*
 * Shows a seek bar of colour temperatures and sends each chosen value to the hosting
 * AdvanceSettingActivity. onCreateView binds the views and builds the value table. onViewCreated
 * posts loadFlightPlanData, which reads the FlightPlanParams argument, attaches the seek bar
 * listener, sets the bar's maximum and moves the thumb to the saved temperature. Dragging, the
 * plus and minus images and the initial load all change progress through one listener. That
 * listener stores the kelvin value on the activity, updates the label and sends a converted value
 * through setWhiteBalanceColorTemp.
 */
package com.pelbetix.inflightmobile.flightplanning.ui.fragments.camera;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.flightplanning.ui.activities.AdvanceSettingActivity;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.AdvanceSettingBaseFragment;
import com.pelbetix.inflightmobile.ui.view.HelveticaTextView;
import com.pelbetix.inflightmobile.util.CameraSettingsUtil;

public class TemperatureFragment extends AdvanceSettingBaseFragment implements View.OnClickListener {
    private View mView;
    AppCompatSeekBar customTemperatureSeekbar;
    HelveticaTextView progressText;
    private ImageView decrementImageView, incrementImageView;

    /**
     * Selectable kelvin values, indexed by seek bar progress; filled in onCreateView, so it exists
     * before the posted loadFlightPlanData reads it.
     */
    private int[] dataArray;

    /**
     * Stores params under "flight_plan_param", the key loadFlightPlanData reads back.
     */
    public static TemperatureFragment getInstance(FlightPlanParams params) {
        TemperatureFragment temperatureFragment = new TemperatureFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("flight_plan_param", params);
        temperatureFragment.setArguments(bundle);
        return temperatureFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_camera_iso_setting, null);

        initializeComponents();
        dataArray = dataArray();
        return mView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting puts loading on the view's message queue, so it runs after onViewCreated
        // returns, when dataArray and the bound views are already set.
        view.post(new Runnable() {
            @Override
            public void run() {
                loadFlightPlanData();
            }
        });


    }

    private void initializeComponents() {
        customTemperatureSeekbar = (AppCompatSeekBar) mView.findViewById(R.id.isoSeekbar);
        progressText = (HelveticaTextView) mView.findViewById(R.id.thumProgress);
        incrementImageView = (ImageView) mView.findViewById(R.id.incrementImage);
        decrementImageView = (ImageView) mView.findViewById(R.id.decrementImage);
        decrementImageView.setOnClickListener(this);
        incrementImageView.setOnClickListener(this);
    }

    private void loadFlightPlanData() {
        FlightPlanParams params = getArguments().getParcelable("flight_plan_param");
        setOnCheckChangeListner();
        // The listener and the maximum must be in place before the thumb moves, or the initial
        // progress would never reach the activity.
        setCameraTemperature(params.getCameraTemperature());
    }

    private void setOnCheckChangeListner() {
        customTemperatureSeekbar.setOnSeekBarChangeListener(onCustomTemperatureChangedListener);
        // The maximum is the last index, 80 for the 81 entries, so every progress value indexes
        // dataArray safely.
        customTemperatureSeekbar.setMax(dataArray.length - 1);
    }

    private void setCameraTemperature(int temp) {
        // A temperature not in the table, for example 2050, maps to index 0, which is 2000 K.
        int index = searchElementInArray(temp);
        // SeekBar does not notify when progress is set to the value it already has. For example, a
        // saved 2000 K is index 0 on a fresh bar, so the listener is called directly to push the
        // value out.
        if (index == customTemperatureSeekbar.getProgress()) {
            onCustomTemperatureChangedListener.onProgressChanged(customTemperatureSeekbar, index, false);
        }
        customTemperatureSeekbar.setProgress(index);
    }


    private SeekBar.OnSeekBarChangeListener onCustomTemperatureChangedListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Example: progress 30 gives 5000. That raw kelvin value is stored on the activity and
            // shown as "5000 K", while the drone receives CameraSettingsUtil.numberData of it.
            int setData = dataArray[i];
            setCustomTemperatureValue(setData);
            progressText.setText(String.valueOf(setData) + " K");
            setColorTempToDrone(setData);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Writes the public setData field of the host; getActivity() must be an AdvanceSettingActivity
     * or the cast throws.
     */
    public void setCustomTemperatureValue(int setData) {
        ((AdvanceSettingActivity) getActivity()).setData = setData;
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.decrementImage:
                decrementCustomTemperatureSeekbar();
                break;
            case R.id.incrementImage:
                incrementCustomTemperatureSeekbar();
                break;
        }
    }


    /**
     * Returns the index of the given value in the data array, or 0 if it is not found.
     */
    private int searchElementInArray(int data) {
        for (int i = 0; i < dataArray.length; i++) {
            if (dataArray[i] == data) {
                return i;
            }
        }
        return 0;
    }

    private void incrementCustomTemperatureSeekbar() {
        // SeekBar clamps setProgress to 0..max, so a tap at either end leaves the progress
        // unchanged and triggers no listener call.
        int setData = customTemperatureSeekbar.getProgress() + 1;
        customTemperatureSeekbar.setProgress(setData);
    }

    private void decrementCustomTemperatureSeekbar() {
        int setData = customTemperatureSeekbar.getProgress() - 1;
        customTemperatureSeekbar.setProgress(setData);
    }

    private void setColorTempToDrone(int setData) {
        int colorTemp = CameraSettingsUtil.numberData(setData);
        ((AdvanceSettingActivity) getActivity()).setWhiteBalanceColorTemp(colorTemp);
    }


    @Override
    public void onUserDefaultTriggered(boolean isUserDefaultTriggered) {

    }

    /**
     * Returns the selectable temperatures, 2000 K to 10000 K in steps of 100 K.
     */
    private int[] dataArray() {
        int callNumberint = 20;
        int desnity = 100;
        int arraySize = 81;
        int array[] = new int[arraySize];
        for (int i = 0; i < array.length; i++) {
            // Entry i is (20 + i) * 100; for example, index 30 holds 5000.
            array[i] = callNumberint * desnity;
            callNumberint++;
        }
        return array;
    }
}
