/*
 * Lets the user choose a shutter speed from the string table SHUTTER_VALUES, using a CustomSeekBar
 * whose progress indexes that table and two step buttons. One listener handles every change: it
 * shows the table entry as it is, stores it on the host AdvanceSettingActivity, logs it and passes
 * it to the live feed. The initial shutter string comes from the FlightPlanParams set by
 * getInstance and is applied in a runnable posted after the view is created.
 */
package com.pelbetix.inflightmobile.flightplanning.ui.fragments.camera;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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
import com.pelbetix.inflightmobile.ui.view.CustomSeekBar;
import com.pelbetix.inflightmobile.ui.view.HelveticaTextView;
import com.pelbetix.inflightmobile.util.Constants;

public class ShutterFragment extends AdvanceSettingBaseFragment implements View.OnClickListener {
    private View mView;
    private HelveticaTextView shutterText;
    private CustomSeekBar seekBarShutter;
    private ImageView incrementImageView;
    private ImageView decrementImageView;

    /**
     * Progress stays in 0..max, with max the last index of SHUTTER_VALUES, so the lookup is in
     * bounds; the entry is displayed unformatted.
     */
    private SeekBar.OnSeekBarChangeListener onShutterChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            String cameraData = Constants.CameraConstants.SHUTTER_VALUES[progress];
            shutterText.setText(cameraData);
            ((AdvanceSettingActivity) getActivity()).value = cameraData;

            // Logs every change at error level, including the initial load.
            Log.e("data value", "" + ((AdvanceSettingActivity) getActivity()).value);
            setShutterCameraValueForLiveFeed(cameraData);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_shutter, null);
        seekBarShutter = (CustomSeekBar) mView.findViewById(R.id.isoShutter);
        shutterText = (HelveticaTextView) mView.findViewById(R.id.thumProgress);
        incrementImageView = (ImageView) mView.findViewById(R.id.incrementImage);
        decrementImageView = (ImageView) mView.findViewById(R.id.decrementImage);
        decrementImageView.setOnClickListener(this);
        incrementImageView.setOnClickListener(this);
        return mView;
    }


    /**
     * Stores the plan under "flight_plan_param" for loadFlightPlanData; without these arguments,
     * loading fails.
     */
    public static ShutterFragment getInstance(FlightPlanParams flightPlanParams) {
        ShutterFragment shutterFragment = new ShutterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("flight_plan_param", flightPlanParams);
        shutterFragment.setArguments(bundle);
        return shutterFragment;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Defers the load until after onViewCreated returns.
        view.post(new Runnable() {
            @Override
            public void run() {
                loadFlightPlanData();
            }
        });

    }

    /**
     * Shutter ignores the default-reset callback.
     */
    @Override
    public void onUserDefaultTriggered(boolean isDefaultTriggered) {

    }

    /**
     * Max is set before the listener is attached, and both are set before the initial progress, so
     * the first value still reaches onProgressChanged through setCameraShutter.
     */
    private void setOnCheckChangeListner() {
        seekBarShutter.setMax(Constants.CameraConstants.SHUTTER_VALUES.length - 1);
        seekBarShutter.setOnSeekBarChangeListener(onShutterChangeListener);
    }

    private void setTextProgress(SeekBar seekBar, int progress) {
        double pos = ((double) progress) / ((double) seekBar.getMax());
        int offset = seekBar.getThumbOffset();
        int w = (int) Math.round((seekBar.getWidth() - 2 * offset) * pos);
        int width = shutterText.getWidth();
        shutterText.setX(seekBar.getX() + offset + w - Math.round(offset * pos) - Math.round(width * pos / 2));

    }

    private void loadFlightPlanData() {
        FlightPlanParams flightPlanParams = getArguments().getParcelable("flight_plan_param");
        setOnCheckChangeListner();
        setCameraShutter(flightPlanParams.getCameraShutter());
    }

    /**
     * Compares progress before and after setProgress rather than comparing it with i. If the bar
     * did not move, either because i already matched or because setProgress clamped it to the same
     * end, the listener got no callback and is called directly with the unchanged progress.
     * Example: progress 0 and i 0 leave 0, so the listener runs with 0.
     */
    private void setCameraShutter(String shutter) {
        int i = ListUtil.getPosition(shutter, Constants.CameraConstants.SHUTTER_VALUES);
        int before = seekBarShutter.getProgress();
        seekBarShutter.setProgress(i);
        if (seekBarShutter.getProgress() == before) {
            onShutterChangeListener.onProgressChanged(seekBarShutter, before, false);
        }
    }

    /**
     * Forwards the string to the activity's setShutterSpeed; the host must be an
     * AdvanceSettingActivity or the cast throws.
     */
    public void setShutterCameraValueForLiveFeed(String value) {
        ((AdvanceSettingActivity) getActivity()).setShutterSpeed(value);
    }

    /**
     * The step buttons are distinguished by view id; any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.incrementImage:
                incrementShutterSeekbar();
                break;
            case R.id.decrementImage:
                decrementShutterSeekbar();
                break;
        }
    }

    /**
     * setProgress clamps to 0..max, so a step beyond either end leaves progress as it is and fires
     * no callback.
     */
    private void incrementShutterSeekbar() {
        seekBarShutter.setProgress(seekBarShutter.getProgress() + 1);
    }

    private void decrementShutterSeekbar() {
        seekBarShutter.setProgress(seekBarShutter.getProgress() - 1);
    }
}
