/*
 * Tests the splash screen's permission gate under Robolectric. requested() reads the permissions
 * that the manifest asks for. With all of them granted, the splash starts the main screen and
 * finishes. With one left ungranted, it asks for that one alone, and the test answers with a
 * denial and expects an error toast, no started screen and a finishing activity.
 */
package com.pelbetix.inflightmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static String[] requested() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_PERMISSIONS fills requestedPermissions from the manifest, so both tests follow it as
        // permissions are added or removed.
        return app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
    }

    @Test
    public void allPermissionsGrantedStartsMainScreenAndFinishes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(requested());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MonitoringActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void oneDeniedPermissionShowsErrorAndStartsNothing() throws Exception {
        String[] all = requested();
        // Granting from index 1 leaves only the first permission missing: with five requested,
        // four are granted. The manifest must ask for at least one, as copyOfRange(all, 1, 0)
        // throws.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Arrays.copyOfRange(all, 1, all.length));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Only the missing permission is asked for, which shows the splash filters out the ones
        // already granted.
        assertEquals(1, request.requestedPermissions.length);
        shadowOf(splash).clearNextStartedActivities(); // the permission request itself
        // This plays the user's denial of that single request, using the request code the splash
        // itself sent.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Idling runs the posted work, so the toast and the finish are done before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(splash.getString(R.string.permissions_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
