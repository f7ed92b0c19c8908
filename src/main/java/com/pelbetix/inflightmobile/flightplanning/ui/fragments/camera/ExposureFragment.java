/*
 * Lets the user choose a camera exposure value from the EXPOSURE_VALUES table, using a seek bar
 * whose progress indexes that table and two step buttons. One listener handles every change: it
 * records the value on the host AdvanceSettingActivity, sends it as text to the live feed and
 * shows it with one decimal. The starting value is a numeric string from the FlightPlanParams set
 * by getInstance, and it is loaded after the view is created.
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
import com.pelbetix.inflightmobile.flightplanning.util.ListUtil;
import com.pelbetix.inflightmobile.ui.view.HelveticaTextView;
import com.pelbetix.inflightmobile.util.Constants;

import java.text.DecimalFormat;

public class ExposureFragment extends AdvanceSettingBaseFragment implements View.OnClickListener {
    private HelveticaTextView thumbText;
    private AppCompatSeekBar mSbarExposure;

    private ImageView incrementImageView;
    private ImageView decrementImageView;

    /**
     * Progress is clamped to 0..max, and max is the last index of EXPOSURE_VALUES, so the lookup
     * stays in bounds.
     */
    private SeekBar.OnSeekBarChangeListener onExposureChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            DecimalFormat df = new DecimalFormat("#.#");
            double cameraData = Constants.CameraConstants.EXPOSURE_VALUES[progress];
            setExposureValue(cameraData);
            // The live feed receives the full Double string while the label is formatted, so 0.0
            // is sent as "0.0" but shown as "0".
            setCameraExposureCameraValueForLiveFeed(String.valueOf(cameraData));
            thumbText.setText(df.format(cameraData).toString());

        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_exposure, null);
        mSbarExposure = (AppCompatSeekBar) mView.findViewById(R.id.exposureSeekbar);
        thumbText = (HelveticaTextView) mView.findViewById(R.id.thumProgress);
        incrementImageView = (ImageView) mView.findViewById(R.id.incrementImage);
        decrementImageView = (ImageView) mView.findViewById(R.id.decrementImage);
        decrementImageView.setOnClickListener(this);
        incrementImageView.setOnClickListener(this);
        // The listener and range are set here and again in loadFlightPlanData; the second call
        // installs the same listener and max, leaving the same state.
        setOnCheckChangeListner();
        return mView;
    }


    /**
     * The plan is stored under "flight_plan_param", the key loadFlightPlanData reads; without
     * these arguments, loading fails.
     */
    public static ExposureFragment getInstance(FlightPlanParams flightPlanParams) {
        ExposureFragment exposureFragment = new ExposureFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("flight_plan_param", flightPlanParams);
        exposureFragment.setArguments(bundle);
        return exposureFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the load after onViewCreated returns, once the view is attached.
        view.post(new Runnable() {
            @Override
            public void run() {
                loadFlightPlanData();
            }
        });
    }

    /**
     * Exposure ignores the default-reset callback.
     */
    @Override
    public void onUserDefaultTriggered(boolean isDefaultTriggered) {

    }

    private void setOnCheckChangeListner() {
        mSbarExposure.setOnSeekBarChangeListener(onExposureChangeListener);
        mSbarExposure.setMax(Constants.CameraConstants.EXPOSURE_VALUES.length - 1);
    }


    private void setExposureValue(String value) {
        thumbText.setText(value);
    }

    private void setTextProgress(SeekBar seekBar, int progress) {
        double pos = ((double) progress) / ((double) seekBar.getMax());
        int offset = seekBar.getThumbOffset();
        int w = (int) Math.round((seekBar.getWidth() - 2 * offset) * pos);
        int width = thumbText.getWidth();
        thumbText.setX(seekBar.getX() + offset + w - Math.round(offset * pos) - Math.round(width * pos / 2));
    }

    private void loadFlightPlanData() {
        FlightPlanParams flightPlanParams = getArguments().getParcelable("flight_plan_param");
        setOnCheckChangeListner();
        setCameraExposure(flightPlanParams.getCameraExposure());
    }

    /**
     * Double.parseDouble throws on a null or non-numeric string. setProgress does not notify the
     * listener when the value is unchanged, so a position equal to the current progress is passed
     * to the listener directly and the value is still recorded and shown.
     */
    private void setCameraExposure(String expoure) {
        int exposure = ListUtil.getPosition(Double.parseDouble(expoure), Constants.CameraConstants.EXPOSURE_VALUES);
        if (mSbarExposure.getProgress() == exposure) {
            onExposureChangeListener.onProgressChanged(mSbarExposure, exposure, false);
        } else {
            mSbarExposure.setProgress(exposure);
        }
    }

    /**
     * Records the exposure in the host activity's dataExposure field; the host must be an
     * AdvanceSettingActivity or the cast throws.
     */
    public void setExposureValue(double dataExposure) {
        ((AdvanceSettingActivity) getActivity()).dataExposure = dataExposure;
    }

    public void setCameraExposureCameraValueForLiveFeed(String value) {
        ((AdvanceSettingActivity) getActivity()).setCameraExposure(value);
    }

    /**
     * The step buttons are told apart by view id; other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.incrementImage:
                incrementExposureSeekbar();
                break;
            case R.id.decrementImage:
                decrementExposureSeekbar();
                break;
        }
    }

    /**
     * setProgress clamps, so a step past either end of the table changes nothing and fires no
     * callback.
     */
    private void incrementExposureSeekbar() {
        mSbarExposure.setProgress(mSbarExposure.getProgress() + 1);
    }

    private void decrementExposureSeekbar() {
        mSbarExposure.setProgress(mSbarExposure.getProgress() - 1);
    }
}
