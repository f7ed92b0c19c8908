/*
 * Presents a quick settings panel with toggles for voice alerts, measurement units and map layers,
 * all kept in the default SharedPreferences. onCreateView reads the stored values to set the
 * starting icon and switch states. Each control writes its new value back, and the units and
 * map-layer controls also notify the QuickSettingsFragmentListener, as does the close button. The
 * host activity and listener come from newInstance or, after the system recreates the fragment,
 * from onAttach. The panel consumes all touches so they do not reach views beneath it.
 */
package com.pelbetix.inflightmobile.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.pelbetix.inflightmobile.MonitoringActivity;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.util.SharedPreferencesUtil;

public class QuickSettingsFragment extends Fragment {

    private static final String TAG = "QuickSettingsFragment";

    private QuickSettingsFragmentListener mListener;
    private MonitoringActivity mActivity;
    /**
     * Only changed through setIsActive and read through isActive; nothing inside the fragment sets
     * it.
     */
    private boolean isActive = false;

    /**
     * Kept as a field so onResume can refresh the icon after the view exists.
     */
    private ImageView voiceAlertsImg;

    /**
     * The activity and listener live only in fields, not in arguments. A fragment recreated by
     * the system takes them from its host activity in onAttach.
     */
    public static QuickSettingsFragment newInstance(MonitoringActivity activity, QuickSettingsFragmentListener listener) {
        QuickSettingsFragment fragment = new QuickSettingsFragment();
        fragment.mListener = listener;
        fragment.mActivity = activity;

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fills only the fields newInstance left null, and only when the host implements the
        // matching type; otherwise they stay null.
        if (mActivity == null && context instanceof MonitoringActivity) {
            mActivity = (MonitoringActivity) context;
        }
        if (mListener == null && context instanceof QuickSettingsFragmentListener) {
            mListener = (QuickSettingsFragmentListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_settings, container, false);

        Button close = (Button)view.findViewById(R.id.fragment_qs_close);
        RelativeLayout voiceAlert = (RelativeLayout) view.findViewById(R.id.fragment_qs_voice_alert_toggle);
        voiceAlertsImg = (ImageView) view.findViewById(R.id.fragment_qs_voice_alert_img);
        final Switch units = (Switch) view.findViewById(R.id.fragment_qs_measurement_units_switch);
        final Switch mapLayers = (Switch) view.findViewById(R.id.fragment_qs_map_layers_switch);

        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());

        // A missing key reads as voice alerts on. Missing units and map-layer values fall back to
        // their default strings.
        boolean voiceAlertOn = sf.getBoolean(getContext().getResources()
                .getString(R.string.pref_key_voice_alerts), true);
        String unitsValue = sf.getString(getContext().getResources().getString(R.string.pref_key_measurement_units),
                getContext().getResources().getString(R.string.pref_measurement_units_value_default));
        String mapLayersValue = sf.getString(getContext().getResources()
                        .getString(R.string.pref_key_map_layers),
                getContext().getResources().getString(R.string.pref_map_layers_value_default));

        voiceAlertsImg.setImageDrawable(getResources().getDrawable(voiceAlertOn ? R.drawable.qs_voice_alerts_on
                : R.drawable.qs_voice_alerts_off));
        // Checked means metric, so any stored value other than the metric string shows the switch
        // unchecked.
        units.setChecked(unitsValue.equals(getContext().getResources()
                .getString(R.string.pref_measurement_units_value_metric)));
        // Checked means satellite, so streets or any other stored value shows the switch
        // unchecked.
        mapLayers.setChecked(mapLayersValue.equals(getContext().getResources()
                .getString(R.string.pref_map_layers_value_satellite)));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.handleQuickSettingsAction(QuickSettingsFragmentListener.Code.CLOSE, null);
            }
        });

        voiceAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleVoiceAlert();
            }
        });

        // A Switch flips its checked state before its click listener runs, so isChecked here
        // already gives the new state.
        units.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUnits(units.isChecked());
            }
        });

        mapLayers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMapLayers(mapLayers.isChecked());
            }
        });

        // Clicks should not propagate through this view and get handled by underlying screen
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // consume the event
                return true;
            }
        });

        return view;
    }

    /**
     * Reads the flag with the same default of true, so the first toggle with no saved key writes
     * false. apply updates the in-memory preferences at once and writes to disk in the background,
     * and the icon is then set to match the new value.
     */
    private void toggleVoiceAlert() {
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());

        boolean currentVoiceAlertOn = sf.getBoolean(mActivity.getResources()
                .getString(R.string.pref_key_voice_alerts), true);

        boolean updatedVoiceAlertOn = !currentVoiceAlertOn;

        sf.edit().putBoolean(mActivity.getResources()
                .getString(R.string.pref_key_voice_alerts), updatedVoiceAlertOn).apply();

        ImageView voiceAlertsImage = (ImageView)getView().findViewById(R.id.fragment_qs_voice_alert_img);
        voiceAlertsImage.setImageDrawable(getResources().getDrawable(updatedVoiceAlertOn ? R.drawable.qs_voice_alerts_on
                : R.drawable.qs_voice_alerts_off));

    }

    /**
     * Stores the metric or imperial string, then sends MEASUREMENT_UNITS with the Boolean as data.
     */
    private void updateUnits(boolean isMetric) {
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());

        String settings = isMetric ? mActivity.getResources()
                .getString(R.string.pref_measurement_units_value_metric) :
                mActivity.getResources().getString(R.string.pref_measurement_units_value_imperial);
        sf.edit().putString(mActivity.getResources()
                .getString(R.string.pref_key_measurement_units), settings).apply();


        mListener.handleQuickSettingsAction(QuickSettingsFragmentListener.Code.MEASUREMENT_UNITS, isMetric);
    }

    /**
     * Stores the satellite or streets string, then sends MAP_LAYERS with null data, so the choice
     * lives only in the preference.
     */
    private void updateMapLayers(boolean isSatellite) {
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());

        String settings = isSatellite ? mActivity.getResources()
                .getString(R.string.pref_map_layers_value_satellite) :
                mActivity.getResources().getString(R.string.pref_map_layers_value_streets);
        sf.edit().putString(mActivity.getResources()
                .getString(R.string.pref_key_map_layers), settings).apply();


        mListener.handleQuickSettingsAction(QuickSettingsFragmentListener.Code.MAP_LAYERS, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The icon is re-read through SharedPreferencesUtil each time the fragment resumes, not
        // only when the view is created.
        boolean voiceAlertOn = SharedPreferencesUtil.isVoiceAlertOn();
        voiceAlertsImg.setImageDrawable(getResources().getDrawable(voiceAlertOn ? R.drawable.qs_voice_alerts_on
                : R.drawable.qs_voice_alerts_off));
    }

    public void setIsActive(boolean active) {
        isActive = active;
    }

    public boolean isActive() {
        return isActive;
    }
}
