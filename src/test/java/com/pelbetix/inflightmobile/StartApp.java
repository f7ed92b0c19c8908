/*
 * Runs the app locally without a device: main loads host settings into system properties, starts
 * the replacement server, then runs Launch through JUnitCore. Launch grants every requested
 * permission, starts the splash, builds the main screen from the intent the splash recorded,
 * prints the visible view tree and saves a drawing of it as a PNG. main reports STARTED or FAILED
 * and exits with 0 or 1.
 */
package com.pelbetix.inflightmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.ReplacementServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Starts the app here, doing the host's part only: launches SplashActivity under Robolectric with
 * the permissions granted, follows it to the main screen, prints the visible views (ids and texts)
 * and draws the screen to target/main-screen.png.  Run: mvn -q test-compile exec:java
 */
public class StartApp {
    public static void main(String[] args) throws Exception {
        // A value given with -D on the command line is kept; only a missing one defaults to false.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // outside hosts point at this machine: the replacement server, started here, and mosquitto
        Properties hosts = new Properties();
        // The resource must be on the test classpath: getResourceAsStream returns null when it is
        // not, and load then throws.
        try (InputStream in = StartApp.class.getResourceAsStream("/local-hosts.properties")) {
            hosts.load(in);
        }
        // putIfAbsent lets any property already set on the command line override the file's value.
        hosts.forEach((k, v) -> System.getProperties().putIfAbsent(k, v));
        new ReplacementServer(8089, "inflight-local", "local-secret");
        // Running Launch through JUnitCore lets its RobolectricTestRunner build the Android
        // environment that these steps need; main itself touches no Android class.
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure f : result.getFailures()) {
            // Each failure's full stack trace goes to standard error, leaving standard out for the
            // view tree and the result line.
            System.err.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "STARTED" : "FAILED");
        System.exit(result.wasSuccessful() ? 0 : 1); // Robolectric leaves non-daemon threads behind
    }

    /**
     * Native graphics make draw produce real pixels, and the qualifiers set a landscape screen of
     * 640 by 360 dp at xhdpi.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public static class Launch {
        @Test
        public void start() throws Exception {
            android.app.Application app = TestHost.start();
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // With every permission granted, the splash records the main screen's intent;
            // Robolectric does not launch it, so it is built on the next line.
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity main = Robolectric.buildActivity(MonitoringActivity.class, next).setup().get();
            // Idling runs the work that was posted while the screen started, so the printout and
            // the picture show it fully set up.
            shadowOf(Looper.getMainLooper()).idle();
            View root = main.getWindow().getDecorView();
            print(root, 0);
            // The bitmap matches the laid-out decor view, the whole window.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The start.png property overrides the output path; making it absolute shows in the
            // printed line exactly where the file went.
            File out = new File(System.getProperty("start.png", "target/main-screen.png")).getAbsoluteFile();
            try (OutputStream os = new FileOutputStream(out)) {
                // PNG is lossless, so the quality argument of 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("PNG " + root.getWidth() + "x" + root.getHeight() + " -> " + out);
        }

        /**
         * Prints one line per visible view, indented two spaces per level, with its class's simple
         * name, its id's name and any text; a view that is not VISIBLE is left out along with its
         * subtree.
         */
        private static void print(View v, int depth) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            StringBuilder line = new StringBuilder("  ".repeat(depth)).append(v.getClass().getSimpleName());
            if (v.getId() != View.NO_ID) {
                try {
                    // getResourceEntryName throws Resources.NotFoundException, a RuntimeException,
                    // for an id with no resource, which is caught just below.
                    line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
                } catch (RuntimeException ignored) {
                    // an id made in code has no name
                }
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                line.append(" \"").append(((TextView) v).getText()).append('"');
            }
            System.out.println(line);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    print(((ViewGroup) v).getChildAt(i), depth + 1);
                }
            }
        }
    }
}
