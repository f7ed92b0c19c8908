package com.pelbetix.inflightmobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.mapzen.android.lost.internal.FusedLocationProviderService;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.connectivity.DJIConnectivityService;
import com.pelbetix.inflightmobile.ui.fragment.MissionMapFragment;

import dji.sdk.flightcontroller.FlightController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The Android host's part that Robolectric leaves to the test: the map's LOST location service binds in-process. */
final class TestHost {
    private static ActivityController<MonitoringActivity> main;
    private static ServiceController<DJIConnectivityService> dji;

    private TestHost() {
    }

    /** Hosts the code names point to a closed port on this machine (call before the app starts). */
    static void localHosts() {
        for (String key : new String[]{"flightService.baseUrl", "aws.cognito.endpoint", "aws.s3.endpoint", "mapbox.events.url"}) {
            System.setProperty(key, "http://127.0.0.1:9/");
        }
    }

    static Application start() {
        // Animations off, as for device tests: Robolectric advances the clock on each animation frame, so the
        // drone marker's animator, restarted by each telemetry step, would fly a whole mission inside one idle.
        ValueAnimator.setDurationScale(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FusedLocationProviderService.class),
                Robolectric.setupService(FusedLocationProviderService.class).onBind(new Intent()));
        return app;
    }

    /** The main screen once its map is up; Android delivers the DJI service's binder to FlightApp when it binds. */
    static MonitoringActivity startMain() {
        Application app = start();
        dji = Robolectric.buildService(DJIConnectivityService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DJIConnectivityService.class),
                dji.get().onBind(new Intent(app, DJIConnectivityService.class)));
        main = Robolectric.buildActivity(MonitoringActivity.class).setup();
        MonitoringActivity activity = main.get();
        waitFor(() -> ((MissionMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container_map)).mMap != null);
        return activity;
    }

    /** Lands the simulated aircraft (ending any mission still running), closes the main screen, unbinds the service. */
    static void stopMain() {
        if (main == null) return;
        AircraftInfoController aic = AircraftInfoController.getInstance();
        if (aic.isAircraftConnected()) {
            FlightController fc = aic.getAircraftInstance().getFlightController();
            fc.startLanding(null);
            waitFor(() -> !fc.getState().isFlying());
        }
        main.pause().stop().destroy();
        // The last client has unbound: Android destroys the service and FlightApp drops it.
        FlightApp.getInstance().onServiceDisconnected(null);
        dji.destroy();
        main = null;
        dji = null;
    }

    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); } // for the analytics thread
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Shows the slider with its toolbar button and drags it from one end to the other. */
    static void slide(Activity activity, int buttonId, int sliderId, boolean upwards) {
        drag(showSlider(activity, buttonId, sliderId), upwards);
    }

    /** Shows the slider with its toolbar button and draws it, as the frame after its first layout does. */
    static View showSlider(Activity activity, int buttonId, int sliderId) {
        activity.findViewById(buttonId).performClick();
        View slider = activity.findViewById(sliderId);
        waitFor(() -> slider.getHeight() > 0);
        slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
        return slider;
    }

    /** Drags the shown slider from one end to the other once it is enabled. */
    static void drag(View slider, boolean upwards) {
        waitFor(slider::isEnabled);
        int x = slider.getWidth() / 2, top = slider.getWidth() / 2, bottom = slider.getHeight() - slider.getWidth() / 2;
        int from = upwards ? bottom : top, to = upwards ? 0 : slider.getHeight();
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, from, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, to, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** A document provider answering the display name of the chosen file. */
    public static class DocumentProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
