/*
 * Sets up app-wide singletons once in the main process. attachBaseContext installs multidex and a
 * helper. onCreate skips all setup when running in the fused location service's dedicated process;
 * otherwise it stores the static instance, registers itself for activity lifecycle callbacks,
 * starts text-to-speech, configures Mapbox, creates the plan and alert controllers, logs analytics
 * and registers the job creator. It counts started-but-not-stopped activities. As a
 * ServiceConnection it holds the connectivity service while bound, registering it with the
 * aircraft info controller on connect and unregistering it on disconnect or binding death. AWS is
 * set up only when initAWS is called.
 */
package com.pelbetix.inflightmobile.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.Toast;

import com.evernote.android.job.JobManager;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.services.android.telemetry.MapboxTelemetry;
import com.mapzen.android.lost.internal.FusedLocationProviderService;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.api.job.PFJobCreator;
import com.pelbetix.inflightmobile.connectivity.ConnectivityBinder;
import com.pelbetix.inflightmobile.connectivity.interfaces.IConnectionService;
import com.pelbetix.inflightmobile.flightplanning.controller.PlanController;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.ui.controller.AlertController;
import com.pelbetix.inflightmobile.util.AWSUtils;
import com.pelbetix.inflightmobile.util.MixPanelUtil;
import com.pelbetix.inflightmobile.util.SharedPreferencesUtil;
import com.secneo.sdk.Helper;

import java.util.List;
import java.util.Locale;

public class FlightApp extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, ServiceConnection {

    private static final String TAG = "FlightApp";

    /**
     * Stays null in the location service process and before onCreate runs, so callers of
     * getInstance and showToast must expect null.
     */
    private static FlightApp application;

    public static FlightApp getInstance() {
        return application;
    }

    public PlanController getPlanController() {
        return planController;
    }

    private PlanController planController;

    private AlertController mAlertController;
    private TextToSpeech mTextToSpeech;
    private AWSUtils mAWS;

    /**
     * Returns true only when the service is declared in a process other than the main one and the
     * current pid belongs to that process. Example: with main process "app" and service process
     * "app:svc", code running in "app:svc" gets true, and code in "app" gets false.
     */
    public static boolean isInServiceProcess(Context context, Class<? extends Service> serviceClass) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
        } catch (Exception e) {
            // Any failure to read package info is treated as not being in the service process, so
            // full setup proceeds.
            return false;
        }
        String mainProcess = packageInfo.applicationInfo.processName;

        ComponentName component = new ComponentName(context, serviceClass);
        ServiceInfo serviceInfo;
        try {
            serviceInfo = packageManager.getServiceInfo(component, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
            // Service is disabled so we definitely not a service!
            return false;
        }
        // A service sharing the main process would otherwise make the main process look like a
        // service process and skip its setup.
        if (serviceInfo.processName.equals(mainProcess)) {
            // Technically we are in the service process, but we're not in the service dedicated process
            return false;
        }

        int myPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);


        ActivityManager.RunningAppProcessInfo myProcess = null;
        // getRunningAppProcesses can return null, which is treated the same as not finding this
        // process.
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
                if (process.pid == myPid) {
                    myProcess = process;
                    break;
                }
            }
        }

        // If this pid is not listed, the process counts as the main one and full initialization
        // runs.
        if (myProcess == null) {
            return false;
        }

        return myProcess.processName.equals(serviceInfo.processName);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can load.
        MultiDex.install(this);
        Helper.install(FlightApp.this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The early return leaves application, the controllers and text-to-speech null in the
        // location service process.
        if (isInServiceProcess(this, FusedLocationProviderService.class)) {
            // We're in the service process, we don't want to do any additional setup
            return;
        }

        application = this;

        registerActivityLifecycleCallbacks(this);

        initializeTextToSpeech();

        Mapbox.getInstance(this, "YOUR_MAPBOX_ACCESS_TOKEN");
        // Telemetry follows the user's stored preference on each launch.
        MapboxTelemetry.getInstance().setTelemetryEnabled(SharedPreferencesUtil.isMapboxTelemetryOn());
        FlightLogger.i(TAG, "MapboxTelemetry enabled: " + MapboxTelemetry.getInstance().isTelemetryEnabled());

        planController = new PlanController();

        mAlertController = new AlertController();

        MixPanelUtil.getInstance().logMPEvent(MixPanelUtil.Events.APP_INIT, null, null, true, true);
        MixPanelUtil.getInstance().storeUserIdentity();

        // Scheduled job initialization
        JobManager manager = JobManager.create(this);

        // Add JobCreator that creates instances for the jobs.
        manager.addJobCreator(new PFJobCreator());
    }

    /**
     * TextToSpeech initializes asynchronously. The language is set only in the success callback,
     * so getTextToSpeech can return an instance that is not ready yet.
     */
    private void initializeTextToSpeech() {
        mTextToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener(){
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    FlightLogger.i(TAG, "TTS successfully initialized");
                    mTextToSpeech.setLanguage(Locale.ENGLISH);
                } else {
                    FlightLogger.e(TAG, "TTS failed to initialize.");
                }
            }
        });
    }

    private void soundAlert(boolean connect) {
        String text = null;
        if(connect) {
            text = getResources().getString(R.string.alert_aircraft_connected);
        } else {
            text = getResources().getString(R.string.alert_aircraft_disconnected);
        }

        if(null != mTextToSpeech) {
            mAlertController.soundAlert(text, getApplicationContext(), mTextToSpeech);
        } else {
            soundAlert(connect);
        }
    }

    public AlertController getAlertController() {
        return mAlertController;
    }

    public TextToSpeech getTextToSpeech() {
        return mTextToSpeech;
    }

    /**
     * Creates a new AWSUtils on each call and passes it to the logger; getAWS returns null until
     * this has run.
     */
    public void initAWS() {
        mAWS = new AWSUtils();
        mAWS.initAWSSDK(getApplicationContext());
        FlightLogger.initAppLog(getApplicationContext(), mAWS);
    }

    public AWSUtils getAWS() {
        return mAWS;
    }

    // Track and show toasts
    public static void showToast(String toast) {
        // Does nothing when the application instance is unset, for example in the service process;
        // the toast uses the application context.
        if (FlightApp.application != null) {
            FlightLogger.d(TAG, "Showing toast: " + toast);
            Toast.makeText(application, toast, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Incremented on start and decremented on stop, so the count equals the visible
        // activities. Example: A starts (1), B starts (2), A stops (1); 0 means nothing is
        // visible.
        ++visibleActivityCount;

        Log.i(TAG, "onActivityStarted: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.i(TAG, "onActivityResumed: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i(TAG, "onActivityPaused: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --visibleActivityCount;

        Log.i(TAG, "onActivityStopped: " + activity.getLocalClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.i(TAG, "onActivitySaveInstanceState: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.i(TAG, "onActivityDestroyed: " + activity.getLocalClassName());
        // handleActivityDestroy is an empty public hook, so by default nothing happens after the
        // log.
        handleActivityDestroy(activity);
    }

    private int visibleActivityCount;

    public int getVisibleActivityCount() {
        return visibleActivityCount;
    }

    public void handleActivityDestroy(Activity activity){}

    // Service Connections


    // Connectivity Service Management
    private IConnectionService connectivityService;

    /**
     * connectivityService is non-null only between a ConnectivityBinder connection and the next
     * disconnect or binding death.
     */
    public boolean hasConnectivityService() {
        return connectivityService != null;
    }

    public IConnectionService getConnectivityService() {
        return connectivityService;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Only binders of type ConnectivityBinder are taken; connections to other services leave
        // the field unchanged.
        if (service instanceof ConnectivityBinder) {
            connectivityService = ((ConnectivityBinder)service).getService();
            connectivityService.registerWithAircraftInfoController();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Unexpected disconnects and dead bindings share one cleanup path.
        handleServiceDeath();
    }

    @Override
    public void onBindingDied(ComponentName name) {
        handleServiceDeath();
    }

    private void handleServiceDeath() {
        // The null check makes repeated calls harmless, for example a disconnect followed by a
        // binding death; unregistering runs only once per connection.
        if (connectivityService != null) {
            connectivityService.unregisterWithAircraftInfoController();
            connectivityService = null;
        }
    }

}
