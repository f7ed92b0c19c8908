/*
 * Lets the user choose a camera ISO from the integer ISO_VALUES table, using a seek bar whose
 * progress indexes that table and two step buttons. Each change goes through one listener. That
 * listener stores the ISO on the host AdvanceSettingActivity, shows it as plain integer text and
 * forwards it to the activity's live-feed method. The initial ISO is read from the
 * FlightPlanParams placed in the arguments by getInstance and applied in a runnable posted after
 * the view is created.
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

public class ISOFragment extends AdvanceSettingBaseFragment implements View.OnClickListener {
    private View mView;
    AppCompatSeekBar isoSeekbar;
    HelveticaTextView progressText;
    private ImageView incrementImageView;
    private ImageView decrementImageView;

    /**
     * Max is set to the last index of ISO_VALUES and progress is clamped to 0..max, so the array
     * lookup cannot go out of range.
     */
    private SeekBar.OnSeekBarChangeListener onIsoChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            int cameraData = Constants.CameraConstants.ISO_VALUES[progress];
            setIsoValue(cameraData);
            // Shown with String.valueOf and no decimal formatting, so an ISO of 400 shows as
            // "400".
            progressText.setText(String.valueOf(cameraData));
            setIsoCameraValueForLiveFeed(cameraData);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Stores the plan under "flight_plan_param", the key loadFlightPlanData reads; a fragment made
     * without it has no arguments and fails on load.
     */
    public static ISOFragment getInstance(FlightPlanParams flightPlanParams) {
        ISOFragment isoFragment = new ISOFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("flight_plan_param", flightPlanParams);
        isoFragment.setArguments(bundle);
        return isoFragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up in initializeComponents; the listener and range are attached only
        // later, in loadFlightPlanData.
        mView = inflater.inflate(R.layout.fragment_camera_iso_setting, null);
        initializeComponents();
        return mView;
    }

    private void initializeComponents() {
        isoSeekbar = (AppCompatSeekBar) mView.findViewById(R.id.isoSeekbar);
        progressText = (HelveticaTextView) mView.findViewById(R.id.thumProgress);
        incrementImageView = (ImageView) mView.findViewById(R.id.incrementImage);
        decrementImageView = (ImageView) mView.findViewById(R.id.decrementImage);
        decrementImageView.setOnClickListener(this);
        incrementImageView.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Deferring the load past onViewCreated lets the view finish attaching before the bar's
        // progress is set.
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

    private void setTextProgress(SeekBar seekBar, int progress) {
        double pos = ((double) progress) / ((double) seekBar.getMax());
        int offset = seekBar.getThumbOffset();
        int w = (int) Math.round((seekBar.getWidth() - 2 * offset) * pos);
        int width = progressText.getWidth();
        progressText.setX(seekBar.getX() + offset + w - Math.round(offset * pos) - Math.round(width * pos / 2));
    }

    private void loadFlightPlanData() {
        FlightPlanParams flightPlanParams = getArguments().getParcelable("flight_plan_param");
        // The listener goes on before the progress is set, so the initial ISO flows through
        // onProgressChanged. If the position equals the current progress, setCameraIso calls it directly.
        setOnCheckChangeListner();
        setCameraIso(flightPlanParams.getCameraIso());
    }

    private void setOnCheckChangeListner() {
        isoSeekbar.setOnSeekBarChangeListener(onIsoChangeListener);
        isoSeekbar.setMax(Constants.CameraConstants.ISO_VALUES.length - 1);
    }

    /**
     * SeekBar.setProgress does not call the listener when the value is unchanged, which is why the
     * matching case is handled by a direct call.
     */
    private void setCameraIso(int iso) {
        int isoValue = ListUtil.getPosition(iso, Constants.CameraConstants.ISO_VALUES);
        if (isoValue == isoSeekbar.getProgress()) {
            onIsoChangeListener.onProgressChanged(isoSeekbar, isoValue, false);
        } else {
            isoSeekbar.setProgress(isoValue);
        }
    }

    /**
     * Records the ISO in the host activity's setData field; the host must be an
     * AdvanceSettingActivity or the cast throws.
     */
    public void setIsoValue(int value) {
        ((AdvanceSettingActivity) getActivity()).setData = value;
    }

    /**
     * The live feed receives the ISO through the activity's setIsoCameraWhiteBalance method.
     */
    public void setIsoCameraValueForLiveFeed(int value) {
        ((AdvanceSettingActivity) getActivity()).setIsoCameraWhiteBalance(value);
    }

    /**
     * Both step buttons share this handler and are distinguished by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.incrementImage:
                incrementIsoSeekbar();
                break;
            case R.id.decrementImage:
                decrementIsoSeekbar();
                break;
        }
    }

    /**
     * setProgress clamps steps past max or below 0, so nothing changes and no callback fires.
     */
    private void incrementIsoSeekbar() {
        isoSeekbar.setProgress(isoSeekbar.getProgress() + 1);
    }

    private void decrementIsoSeekbar() {
        isoSeekbar.setProgress(isoSeekbar.getProgress() - 1);
    }
}
