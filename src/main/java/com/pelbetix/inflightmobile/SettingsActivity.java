/*
 * Shows a preference screen and tells its caller which setting changed. SettingsFragment inflates
 * the preferences from XML and attaches listeners to three of them. On each accepted change it
 * sets RESULT_OK with that preference's key in SETTING_CHANGED_KEY_EXTRA. Because setResult
 * replaces the earlier result, only the last reported key reaches the caller. Turning off the
 * altitude restriction needs confirmation in a dialog, and telemetry toggles are passed to
 * MapboxTelemetry at once.
 */
package com.pelbetix.inflightmobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;

import com.mapbox.services.android.telemetry.MapboxTelemetry;
import com.pelbetix.inflightmobile.log.FlightLogger;

public class SettingsActivity extends AppCompatActivity
{
    private static final String TAG = "SettingsActivity";
    /**
     * Extra that carries the preference key of the setting that changed.
     */
    public static final String SETTING_CHANGED_KEY_EXTRA = "SETTING_CHANGED_KEY_EXTRA";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_settings);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadFragment();
    }
    private void loadFragment()
    {
        // Replace swaps whatever fragment is in settings_content for a new SettingsFragment.
        getFragmentManager().beginTransaction().replace(R.id.settings_content, new SettingsFragment()).commit();
    }
    /**
     * Registers itself as a shared-preference listener only between onResume and onPause; the
     * change callback itself does nothing.
     */
    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener
    {
        private CheckBoxPreference heightRestriction;
        private CheckBoxPreference mapboxTelemetry;
        private ListPreference mapLayer;

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Must come before initializeComponent, because findPreference returns null for keys
            // that have not been added yet.
            addPreferencesFromResource(R.xml.pref_settings);
            initializeComponent();
        }
        private void initializeComponent()
        {
            heightRestriction = (CheckBoxPreference) findPreference(getString(R.string.pref_key_restrict_altitude));
            heightRestriction.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(final Preference preference)
                {
                    final CheckBoxPreference hrPref = (CheckBoxPreference) preference;
                    // The click has already toggled the box before this listener runs, so
                    // unchecked here means the user is turning the restriction off. The box is set
                    // back to checked until the user confirms.
                    if (!hrPref.isChecked())
                    {
                        // Keep the restriction on until the user confirms turning it off
                        hrPref.setChecked(true);
                        FlightLogger.d(TAG, "Building alert dialog.");
                        new AlertDialog.Builder(getActivity())
                                        .setTitle(SettingsFragment.this.getString(R.string.dialog_restrict_altitude_title))
                                        .setMessage(SettingsFragment.this.getString(R.string.dialog_restrict_altitude_text))
                                        .setNegativeButton(SettingsFragment.this.getString(R.string.cancel),
                                                           new DialogInterface.OnClickListener()
                                                           {
                                                               // Cancel leaves the box checked, as restored above,
                                                               // and sets no result.
                                                               public void onClick(final DialogInterface dialog, final int which) {}
                                                           })
                                        .setPositiveButton(SettingsFragment.this.getString(R.string.ok),
                                                           new DialogInterface.OnClickListener()
                                                           {
                                                               public void onClick(final DialogInterface dialog, final int which)
                                                               {
                                                                   // Only confirmation commits the unchecked state and
                                                                   // reports the key to the caller.
                                                                   hrPref.setChecked(false);
                                                                   getActivity().setResult(RESULT_OK, new Intent().putExtra(SETTING_CHANGED_KEY_EXTRA, getString(R.string.pref_key_restrict_altitude)));
                                                               }
                                                           })
                                        .create()
                                        .show();
                        return false;
                    }
                    else
                    {
                        // Turning the restriction on needs no confirmation, so the key is reported
                        // at once.
                        getActivity().setResult(RESULT_OK, new Intent().putExtra(SETTING_CHANGED_KEY_EXTRA, getString(R.string.pref_key_restrict_altitude)));
                        hrPref.setChecked(true);
                    }
                    return true;
                }
            });
            mapboxTelemetry = (CheckBoxPreference) findPreference(getString(R.string.pref_key_mapbox_telemetry));
            // Returning true lets the new value be saved and false rejects it. A Boolean is
            // reported and pushed to telemetry before saving; for example, unchecking gives false
            // and calls setTelemetryEnabled(false).
            mapboxTelemetry.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(final Preference preference, final Object newValue)
                {
                    if (newValue instanceof Boolean)
                    {
                        Boolean enabling = (Boolean) newValue;
                        getActivity().setResult(RESULT_OK, new Intent().putExtra(SETTING_CHANGED_KEY_EXTRA, getString(R.string.pref_key_mapbox_telemetry)));
                        MapboxTelemetry.getInstance().setTelemetryEnabled(enabling);
                        return true;
                    }
                    else
                        return false;
                }
            });
            mapLayer = (ListPreference) findPreference(getString(R.string.pref_key_map_layers));
            // Any String value is accepted and its key reported; the chosen layer value itself is
            // not acted on here.
            mapLayer.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(final Preference preference, final Object newValue)
                {
                    if (newValue instanceof String)
                    {
                        getActivity().setResult(RESULT_OK, new Intent().putExtra(SETTING_CHANGED_KEY_EXTRA, getString(R.string.pref_key_map_layers)));
                        return true;
                    }
                    else
                        return false;
                }
            });
        }

        @Override
        public void onResume()
        {
            // Paired with the unregister in onPause, so the listener is held only while the
            // fragment is resumed.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
            super.onResume();
        }

        @Override
        public void onPause()
        {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
        {
        }
    }
}
