/*
 * Defines a base for advanced-setting fragments. It holds one listener for "use default" changes,
 * which two setters both write and one getter returns. It reports whether the fragment's arguments
 * carry a flight plan parcelable, and requires subclasses to react when "use default" is toggled.
 */
package com.pelbetix.inflightmobile.flightplanning.ui.fragments;

import android.support.v4.app.Fragment;

import com.pelbetix.inflightmobile.flightplanning.interfaces.OnChangeUseDefaultListener;

public abstract  class AdvanceSettingBaseFragment extends Fragment {

    private OnChangeUseDefaultListener mUseDefaultChangeListener;

    public void setOnUseDefaultChangeListener(OnChangeUseDefaultListener listener) {
        mUseDefaultChangeListener = listener;
    }

    public OnChangeUseDefaultListener getUseDefaultChangeListener() {
        return mUseDefaultChangeListener;
    }

    public void setUseDefaultChangeListener(OnChangeUseDefaultListener mUseDefaultChangeListener) {
        this.mUseDefaultChangeListener = mUseDefaultChangeListener;
    }

    /**
     * True only when arguments exist and hold a non-null parcelable under "flight_plan_param". If
     * either is missing, there is no data to load.
     */
    public boolean isLoadDataAvailable() {
        return getArguments() != null && getArguments().getParcelable("flight_plan_param") != null;
    }

    public abstract void onUserDefaultTriggered(boolean useDefault);

}
