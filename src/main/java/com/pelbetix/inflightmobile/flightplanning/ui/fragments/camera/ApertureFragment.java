/*
 * Lets the user choose a camera aperture from the fixed APERTURE_VALUES table, using a seek bar
 * whose progress is an index into that table and two step buttons. Every change runs through one
 * listener, including the first value, which is loaded from the FlightPlanParams set by
 * getInstance. That listener records the value on the host AdvanceSettingActivity, sends it to the
 * live feed and updates the label above the thumb.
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

public class ApertureFragment extends AdvanceSettingBaseFragment implements View.OnClickListener {
    private View mView;
    private HelveticaTextView apertureText;
    private AppCompatSeekBar seekBarAperture;
    private ImageView incrementImageView;
    private ImageView decrementImageView;

    /**
     * Progress stays within 0..max, and max is the last index of APERTURE_VALUES, so the table
     * lookup is always in bounds.
     */
    private SeekBar.OnSeekBarChangeListener onApertureChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // '#.#' keeps at most one decimal and drops a trailing zero, so 2.8 shows as 2.8 and
            // 4.0 shows as 4.
            DecimalFormat df = new DecimalFormat("#.#");
            double cameraData = Constants.CameraConstants.APERTURE_VALUES[progress];
            setApertureValue(cameraData);
            setApertureCameraValueForLiveFeed(cameraData);
            setTextProgress(seekBar, progress);
            apertureText.setText(df.format(cameraData).toString());
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_aperture, null);
        seekBarAperture = (AppCompatSeekBar) mView.findViewById(R.id.isoAperture);
        apertureText = (HelveticaTextView) mView.findViewById(R.id.thumProgress);
        incrementImageView = (ImageView) mView.findViewById(R.id.incrementImage);
        decrementImageView = (ImageView) mView.findViewById(R.id.decrementImage);
        decrementImageView.setOnClickListener(this);
        incrementImageView.setOnClickListener(this);
        return mView;
    }


    /**
     * loadFlightPlanData reads the "flight_plan_param" key back, so a fragment built without this
     * factory has no arguments and fails when it loads.
     */
    public static ApertureFragment getInstance(FlightPlanParams flightPlanParams) {
        ApertureFragment apertureFragment = new ApertureFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("flight_plan_param", flightPlanParams);
        apertureFragment.setArguments(bundle);
        return apertureFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting defers the load until after onViewCreated returns, when the bar and label can be
        // measured for setTextProgress.
        view.post(new Runnable() {
            @Override
            public void run() {
                loadFlightPlanData();
            }
        });

    }

    @Override
    public void onUserDefaultTriggered(boolean isDefaultTriggered) {

    }

    /**
     * Called before the initial progress is set so that the first value reaches the listener.
     */
    private void setOnCheckChangeListner() {
        seekBarAperture.setOnSeekBarChangeListener(onApertureChangeListener);
        seekBarAperture.setMax(Constants.CameraConstants.APERTURE_VALUES.length - 1);
    }


    /**
     * Moves the label so it follows the thumb, shifting it left by a share of its own width that
     * grows with progress. Example: max 10, progress 5, bar x 0, width 400, thumb offset 20 and
     * label width 60 give pos 0.5, w 180 and x = 20 + 180 - 10 - 15 = 175.
     */
    private void setTextProgress(SeekBar seekBar, int progress) {
        double pos = ((double) progress) / ((double) seekBar.getMax());
        int offset = seekBar.getThumbOffset();
        int w = (int) Math.round((seekBar.getWidth() - 2 * offset) * pos);
        int width = apertureText.getWidth();
        apertureText.setX(seekBar.getX() + offset + w - Math.round(offset * pos) - Math.round(width * pos / 2));

    }

    private void loadFlightPlanData() {
        FlightPlanParams flightPlanParams = getArguments().getParcelable("flight_plan_param");
        setOnCheckChangeListner();
        setCameraAperture(flightPlanParams.getCameraAperture());
    }

    /**
     * setProgress notifies the listener only when the value changes. If the plan's position
     * already equals the current progress, such as when both are 0, the listener is called
     * directly so the value is still recorded and shown.
     */
    private void setCameraAperture(double cameraAperture) {
        int ap = ListUtil.getPosition(cameraAperture, Constants.CameraConstants.APERTURE_VALUES);
        if (seekBarAperture.getProgress() == ap) {
            onApertureChangeListener.onProgressChanged(seekBarAperture, ap, false);
        } else {
            seekBarAperture.setProgress(ap);
        }
    }

    /**
     * The host must be an AdvanceSettingActivity; any other host makes this cast throw
     * ClassCastException.
     */
    public void setApertureValue(double value) {
        ((AdvanceSettingActivity) getActivity()).dataExposure = value;
    }

    public void setApertureCameraValueForLiveFeed(double value) {
        ((AdvanceSettingActivity) getActivity()).setCameraAperture(value);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.incrementImage:
                incrementApertureSeekbar();
                break;
            case R.id.decrementImage:
                decrementApertureSeekbar();
                break;
        }

    }

    /**
     * setProgress clamps to 0..max, so a step past either end leaves progress unchanged and
     * triggers no callback.
     */
    private void incrementApertureSeekbar() {
        seekBarAperture.setProgress(seekBarAperture.getProgress() + 1);
    }

    private void decrementApertureSeekbar() {
        seekBarAperture.setProgress(seekBarAperture.getProgress() - 1);
    }
}
