/*
 * Two Robolectric tests of the app's screens. The first reads the manifest's activities and starts
 * each one in the app's package, except the splash and setting screens. It collects every
 * exception and every empty content view into one list, so a single run reports them all. The
 * second saves one flight plan, opens the main screen through TestHost, and walks through the
 * diagnostics dialog, the toolbox and the plan list into the planning wizard. Before each touch,
 * tap runs check over the whole screen; after it, frames lets motion settle.
 */
package com.pelbetix.inflightmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.flightplanning.db.FlightPlanDBHelper;
import com.pelbetix.inflightmobile.flightplanning.model.FlightDefinition;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.flightplanning.ui.activities.PlanningActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import dji.sdk.sdkmanager.DJISDKManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Every activity of the app's manifest starts and shows its layout; on a phone, its controls can be touched. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyActivityStartsAndShowsItsLayout() throws Exception {
        // start() also turns animations off and binds the map's location service in-process, which
        // some activities need while they start.
        Context app = TestHost.start();
        // GET_ACTIVITIES fills the activities array from the manifest, so a screen added there is
        // tested without changing this test.
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failures = new ArrayList<>();
        int started = 0;
        for (ActivityInfo info : activities) {
            // The prefix test keeps only classes of this package, leaving out library activities
            // merged into the manifest; a name such as FlightSettingActivity is skipped by the
            // suffix test.
            if (!info.name.startsWith(app.getPackageName() + ".") || info.name.endsWith(".SplashActivity")
                    || info.name.endsWith("SettingActivity")) {
                continue; // the splash shows no layout, and the wizard's setting screens need its plan: own tests
            }
            try {
                Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
                // PlanningActivity is given the intent its own factory builds, with the area
                // flight type, so that it can set itself up; every other screen gets a bare
                // explicit intent.
                Intent intent = type == PlanningActivity.class
                        ? PlanningActivity.getStartingIntent(app, null, FlightDefinition.TYPE_AREA) : new Intent(app, type);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                // Running the main looper's queued work lets posted fragment transactions and
                // runnables add their views before the content check.
                shadowOf(Looper.getMainLooper()).idle();
                ViewGroup content = activity.findViewById(android.R.id.content);
                // android.R.id.content is the frame that setContentView fills; no children there
                // means nothing was inflated.
                if (content == null || content.getChildCount() == 0) {
                    failures.add(info.name + ": no layout shown");
                }
                started++;
            } catch (Throwable t) {
                failures.add(info.name + ": " + t);
            }
        }
        assertTrue(failures.toString(), failures.isEmpty());
        // started counts screens that did not throw, including those with no layout. For example,
        // with nine screens passing the filter and one throwing, failures already fails the line
        // above, and started would be 8.
        assertEquals("activities started", 8, started);
    }

    @After
    public void tearDown() {
        // stopMain returns at once when startMain was not called, so the first test needs no
        // cleanup of its own.
        TestHost.stopMain();
    }

    /** On a phone of 360 by 740 dp, each control met on the way in from the start has a size, lies on the screen and takes the touch. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h740dp-port-xhdpi")
    public void phoneWalkFromTheStartReachesEachControlByTouch() {
        // The saved plan gives the toolbox list the row that is tapped at its index 0 further on.
        FlightPlanParams params = FlightPlanParams.makeDefaultParams(TestHost.start());
        params.setName("North field");
        new FlightPlanDBHelper().addFlightPlan(new FlightPlan(Arrays.asList(new LatLng(30.2672, -97.7431),
                new LatLng(30.2690, -97.7431), new LatLng(30.2690, -97.7410)), "Austin, TX, US", params, 100));
        MonitoringActivity main = TestHost.startMain();
        // The tap on the disconnect button below needs a connected aircraft, so the test waits for
        // the button to be shown.
        DJISDKManager.getInstance().startConnectionToProduct();
        TestHost.waitFor(() -> main.findViewById(R.id.toolbar_top_disconnectButton).isShown());
        tap(main.findViewById(R.id.settings_background));
        // Opening the settings background shows a dialog, and its close button must be tapped
        // before the main screen can take touches again.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.frag_diagnostics_btn_close));
        tap(main.findViewById(R.id.toolbar_top_disconnectButton));
        tap(main.findViewById(R.id.main_button_toolbox));
        tap(main.findViewById(R.id.toolbox_flight_plans_container));
        tap(((ListView) main.findViewById(R.id.toolbox_flight_plans_list)).getChildAt(0));
        tap(main.findViewById(R.id.toolbox_flight_plans_button_create));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnFPCChoose));
        // Robolectric records a started activity instead of launching it, so the planning screen
        // is built from the intent that the chooser dialog recorded.
        Activity plan = Robolectric.buildActivity(PlanningActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) plan.findViewById(R.id.etFlightPlanName)).setText("South field");
        // Frames run on the decor view so that the pager lays out its pages before its children
        // are read.
        frames(plan.getWindow().getDecorView());
        ViewPager pages = plan.findViewById(R.id.fragmentPager);
        // The wizard is stepped forward through the Next buttons of the pager's first two
        // children, in order.
        tap(pages.getChildAt(0).findViewById(R.id.btnNext));
        tap(pages.getChildAt(1).findViewById(R.id.btnNext));
        tap(plan.findViewById(R.id.btnFirstChoice));
        tap(plan.findViewById(R.id.btnDrop));
        tap(plan.findViewById(R.id.btnDelete));
    }

    /** Checks the screen, then touches the control's centre as a finger does: the press must reach the control itself. */
    private static void tap(View control) {
        // The whole window is checked, not only the control, so that a fault anywhere on screen
        // fails the step that exposed it.
        View root = control.getRootView();
        List<String> faults = new ArrayList<>();
        check(root, false, faults);
        assertTrue(faults.toString(), faults.isEmpty());
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // Window coordinates of the centre: a control at (40, 100) that is 80 by 48 px is touched
        // at (80, 124).
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The event goes to the root, as a real touch does, so an overlapping view in front would
        // take it first.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Inside a scrolling parent, Android posts the pressed state after the tap timeout; idling
        // 200 ms lets it be set before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Only the view that received the press is pressed, so this proves the touch landed on
        // this control and not on something covering it.
        assertTrue(name(control) + " not reached by a touch", control.isPressed());
        // The up event, 250 ms after the down, completes the click and runs the control's
        // listener.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y, 0));
        // Frames afterwards let a dialog, drawer or page opened by the click settle before the
        // next tap reads the screen.
        frames(root);
    }

    /** A shown control (a clickable view or a text) must have a size and, unless it scrolls, lie whole on the screen. */
    private static void check(View v, boolean scrolls, List<String> faults) {
        // A view that is not VISIBLE hides its whole subtree, so its children are not checked
        // either.
        if (v.getVisibility() != View.VISIBLE) return;
        // && binds tighter than ||: a TextView with text, or a view that has click listeners and
        // is not a ViewGroup, counts as a control.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 || v.hasOnClickListeners() && !(v instanceof ViewGroup)) {
            Rect seen = new Rect();
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                faults.add(name(v) + " is 0 px");
            } else if (!scrolls && (!v.getGlobalVisibleRect(seen) || seen.width() < v.getWidth() || seen.height() < v.getHeight())) {
                faults.add(name(v) + " lies off the screen");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                // A ViewPager scrolls its pages sideways, so the child whose left edge equals
                // scrollX is the page in view.
                if (!(v instanceof ViewPager) || child.getLeft() == v.getScrollX()) { // other pages are off the screen on purpose
                    // Once under a list or grid, the rows may sit partly beyond its edge, so only
                    // the zero-size test applies from there down.
                    check(child, scrolls || v instanceof AdapterView, faults);
                }
            }
        }
    }

    /** Runs the frames of a second, so that drawers and pages finish moving. */
    private static void frames(View root) {
        // One bitmap the size of the root is reused by every frame; the root must already be laid
        // out with a non-zero size, or createBitmap throws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 steps of 16 ms advance the clock by 960 ms, and each step draws the tree so that
        // drawing code runs as it would on a screen.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /**
     * Names a view for failure messages: its resource entry name or its class's simple name,
     * followed by its text in quotes when it is a TextView, for example Button "Next".
     */
    private static String name(View v) {
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // an id made in code (View.generateViewId) has no resource name
        return (v.getId() > 0xffffff ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName()) + text;
    }
}
