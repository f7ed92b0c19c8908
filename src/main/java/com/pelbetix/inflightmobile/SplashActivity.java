package com.pelbetix.inflightmobile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.log.FlightLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The splash activity is the activity displayed when the application first loads.  It checks the permissions the application needs and then passes control of the application onto the monitoring activity.
 *
 */
public class SplashActivity extends AppCompatActivity
{
    private static final String TAG = "SplashActivity";

    private static final String[] REQUIRED_PERMISSION_LIST = new String[]{
        Manifest.permission.VIBRATE,
        Manifest.permission.INTERNET,
        Manifest.permission.ACCESS_WIFI_STATE,
        Manifest.permission.WAKE_LOCK,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.CHANGE_WIFI_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.BLUETOOTH,
        Manifest.permission.BLUETOOTH_ADMIN,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE
    };

    private static final int REQUEST_PERMISSION_CODE = 12345;

    private List<String> missingPermission = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //In the case of return-to-activity, just dismiss the splash window.  The app will already be in a suitable state.
        if (FlightApp.getInstance().getVisibleActivityCount() == 0)
            checkAndRequestPermissions();
        else
        {
            // The app is already showing an activity, so the splash closes without checking
            // permissions or starting monitoring.
            exitSplash(false);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        setTheme(android.R.style.Theme_Translucent);
    }

    /**
     * Get and check all of the permission required by this application from the Android operating system.  If the user has not already granted permissions for all missing permissions, request them.
     */
    private void checkAndRequestPermissions()
    {
        // Cleared first so repeated checks do not duplicate entries. The result handler compares
        // its array length against this list.
        missingPermission.clear();
        for(String permission:REQUIRED_PERMISSION_LIST)
        {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                missingPermission.add(permission);
        }

        // Start monitoring if we already have all the permissions
        if (missingPermission.isEmpty())
            startMonitoringActivity();
        else
        {
            // Check whether we have the API or not
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // Only the missing permissions are requested. The answer arrives in
                // onRequestPermissionsResult under REQUEST_PERMISSION_CODE.
                ActivityCompat.requestPermissions(this, missingPermission.toArray(new String[missingPermission.size()]), REQUEST_PERMISSION_CODE);
            }
        }
    }

    private void startMonitoringActivity()
    {
        startActivity(new Intent(this, MonitoringActivity.class));
        // The splash finishes after launching monitoring, so Back does not return to it.
        exitSplash(false);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_PERMISSION_CODE:
                {
                    FlightLogger.i(TAG, "Checking permissions.");
                    // If all missing permissions are granted continue, otherwise inform user and exit Splash
                    boolean deniedPermission = false;

                    // If request is cancelled, the result arrays are empty.
                    if ((grantResults.length != missingPermission.size()))
                    {
                        // A length mismatch, including the empty arrays returned when the request
                        // is cancelled, is treated as a denial.
                        FlightLogger.fe(TAG, "Denied permission - exiting the app.");
                        exitSplash(true);
                    }
                    else
                    {
                        // Check whether any permission has been denied
                        for (int i = 0; i < grantResults.length; i++) {
                            int result = grantResults[i];
                            if (PackageManager.PERMISSION_GRANTED != result)
                            {
                                FlightLogger.fe(TAG, "Denied permission.");
                                deniedPermission = true;
                            }
                        }

                        // Every requested permission must be granted. A single denial ends the
                        // splash with the error toast and monitoring is never started.
                        if (deniedPermission)
                        {
                            exitSplash(true);
                        }
                        else
                        {
                            startMonitoringActivity();
                        }
                    }
                }
        }
    }

    private void exitSplash(boolean showError)
    {
        if (showError)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(SplashActivity.this, getString(R.string.permissions_error), Toast.LENGTH_LONG).show();
                }
            });
        }
        // Zero animations make the splash vanish without a transition.
        overridePendingTransition(0,0);
        finish();
    }
}
