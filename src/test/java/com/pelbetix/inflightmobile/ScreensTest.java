package com.pelbetix.inflightmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.pelbetix.inflightmobile.flightplanning.model.FlightDefinition;
import com.pelbetix.inflightmobile.flightplanning.ui.activities.PlanningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Every activity of the app's manifest starts and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyActivityStartsAndShowsItsLayout() throws Exception {
        Context app = TestHost.start();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failures = new ArrayList<>();
        int started = 0;
        for (ActivityInfo info : activities) {
            if (!info.name.startsWith(app.getPackageName() + ".") || info.name.endsWith(".SplashActivity")
                    || info.name.endsWith("SettingActivity")) {
                continue; // the splash shows no layout, and the wizard's setting screens need its plan: own tests
            }
            try {
                Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
                Intent intent = type == PlanningActivity.class
                        ? PlanningActivity.getStartingIntent(app, null, FlightDefinition.TYPE_AREA) : new Intent(app, type);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                ViewGroup content = activity.findViewById(android.R.id.content);
                if (content == null || content.getChildCount() == 0) {
                    failures.add(info.name + ": no layout shown");
                }
                started++;
            } catch (Throwable t) {
                failures.add(info.name + ": " + t);
            }
        }
        assertTrue(failures.toString(), failures.isEmpty());
        assertEquals("activities started", 8, started);
    }
}
