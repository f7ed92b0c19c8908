/*
 * Drives the flight-plan wizard end to end under Robolectric, clicking real views and checking the
 * plan that comes back in the activity's result or that PlanController holds. Each test builds
 * PlanningActivity from its starting intent and walks the name page (0), the altitude page (1) and
 * the map page (2). The shared helpers idle the main looper after every UI step, so posted work
 * has run before any assertion. Sub-activities (search, manual entry, advanced and mission
 * settings) are built from the intent the wizard started, and their result is fed back, so started
 * must come before returnTo for the same request. A shadowed Geocoder answers with whatever list a
 * test puts in its static field; setUp empties it again.
 */
package com.pelbetix.inflightmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.mapbox.geocoder.MapboxGeocoder;
import com.mapbox.geocoder.service.models.GeocoderFeature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightplanning.controller.PlanController;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.flightplanning.ui.activities.AdvanceSettingActivity;
import com.pelbetix.inflightmobile.flightplanning.ui.activities.MissionSettingActivity;
import com.pelbetix.inflightmobile.flightplanning.ui.activities.PlanningActivity;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.AltitudeFragment;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.BaseMapFragment;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.FlightPlanNameFragment;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.OrbitalEditPlanFragment;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.camera.ApertureFragment;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.camera.ISOFragment;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.camera.ShutterFragment;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.camera.TemperatureFragment;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.camera.WhiteBalanceFragment;
import com.pelbetix.inflightmobile.util.SDKUtils;
import com.pelbetix.inflightmobile.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.flightcontrol.controller.MissionController;
import com.pelbetix.inflightmobile.ui.adapter.flightplans.FlightListAdapterTaskCode;
import com.pelbetix.inflightmobile.ui.fragment.ToolboxFragment;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.camera.Camera;
import dji.sdk.sdkmanager.DJISDKManager;
import stubs.server.ReplacementServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/** The planning jobs, each from the wizard as the main screen starts it (request 826). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlanningJobsTest.AnsweringGeocoder.class)
public class PlanningJobsTest {

    /** Android's Geocoder answering with what a test gives it (nothing by default). */
    @Implements(Geocoder.class)
    public static class AnsweringGeocoder {
        /**
         * Static, so it outlives a single test; setUp resets it to an empty list so one test's
         * address cannot leak into the next.
         */
        static List<Address> answer = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // The same list comes back whatever the coordinates and max. With the default empty
            // list no place name can be built, which is why the orbit test expects an empty
            // location.
            return answer;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        // Takes the application from TestHost before each test; the plan controller and database
        // used below hang off it.
        app = TestHost.start();
        // Reset on every run, because the field is static and gridPlanIsNamedDrawnEditedAndSaved
        // sets it.
        AnsweringGeocoder.answer = Collections.emptyList();
    }

    @After
    public void tearDown() {
        // Stops any main screen a test started, so its bound service and state do not carry into
        // the next test.
        TestHost.stopMain();
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static void idle() {
        // Advances the main looper's clock by 500 ms, running every task posted or delayed within
        // that window, not just the ones already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private PlanningActivity wizard(Integer planId, int type) {
        // A null planId starts a new plan and an id loads that stored row. Type 100 gives a grid
        // plan and 200 an orbit plan, as the saved-type assertions show.
        PlanningActivity a = Robolectric.buildActivity(PlanningActivity.class,
                PlanningActivity.getStartingIntent(app, planId, type)).setup().get();
        // setup() runs create, start and resume, and idling afterwards lets the fragments the
        // pager posts attach before lookups.
        idle();
        return a;
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Returns the first attached fragment that is an instance of the class, so subclasses
        // match too; an AssertionError names the missing type.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static int page(Activity a) {
        // Current pager index: 0 is the name page, 1 is altitude and 2 is the map, as the tests
        // assert.
        return ((ViewPager) a.findViewById(R.id.fragmentPager)).getCurrentItem();
    }

    private static void click(View root, int id) {
        // performClick returns false when no click listener is set, so a view that lost its
        // handler fails here instead of at a later assertion.
        assertTrue(root.findViewById(id).performClick());
        idle();
    }

    /** Name and altitude steps, ending on the map page. */
    private PlanningActivity toMapPage(Integer planId, int type, String name) {
        PlanningActivity a = wizard(planId, type);
        View namePage = fragment(a, FlightPlanNameFragment.class).getView();
        ((EditText) namePage.findViewById(R.id.etFlightPlanName)).setText(name);
        // Needs a non-empty name, or the wizard stays on page 0 with a toast and the page
        // assertion below fails.
        click(namePage, R.id.btnNext);
        // The altitude page is left at its default, which the grid test later checks against
        // SDKUtils.getDefaultFlightHeight().
        click(fragment(a, AltitudeFragment.class).getView(), R.id.btnNext);
        assertEquals(2, page(a));
        return a;
    }

    private static BaseMapFragment map(FragmentActivity a) {
        return fragment(a, BaseMapFragment.class);
    }

    /** Runs the activity the given one started last, then hands its result back. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Peeking leaves the intent queued, so the later returnTo can take the same intent with
        // getNextStartedActivity and match the result to it.
        Intent i = shadowOf(from).peekNextStartedActivity();
        // Checking the component class first makes a wrong target fail with a clear mismatch
        // rather than a cast error.
        assertEquals(type.getName(), i.getComponent().getClassName());
        T sub = Robolectric.buildActivity(type, i).setup().get();
        idle();
        return sub;
    }

    private static void returnTo(Activity from, Activity sub) {
        // Consumes the request left queued by started(), so a second returnTo from the same
        // activity moves on to its next request.
        Intent request = shadowOf(from).getNextStartedActivity();
        // The sub-activity must have called finish itself; a result taken from a running activity
        // would be the default result.
        assertTrue(sub.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        idle();
    }

    private static AlertDialog dialog() {
        // Latest dialog shown anywhere in the app; the cast assumes the support-library
        // AlertDialog, so a platform dialog would throw here.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static <T extends View> List<T> views(View root, Class<T> type, List<T> out) {
        // Walks the tree depth-first in pre-order, so fields come out in layout order, which is
        // the order answer() fills them.
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), type, out);
        }
        return out;
    }

    /** Types into the dialog's text fields in order, then presses its positive button. */
    private static void answer(String... texts) {
        AlertDialog d = dialog();
        List<EditText> fields = views(d.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>());
        // Extra fields keep their text, and more texts than fields throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Save button, then the dialog's save & fly (first, offered only when connected) or plain save (last). */
    private static void save(PlanningActivity a, boolean fly) {
        assertTrue(map(a).getView().findViewById(R.id.btnSaveNFly).isEnabled());
        click(map(a).getView(), R.id.btnSaveNFly);
        ListView options = dialog().getListView();
        // With three options, plain save is index 2; with a single option, both choices land on
        // index 0.
        int option = fly ? 0 : options.getCount() - 1;
        // A null view is accepted here because only position and id reach the list's item-click
        // listener.
        options.performItemClick(null, option, option);
        idle();
    }

    private static FlightPlan saved(PlanningActivity a, boolean upload) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        // The default is the opposite of the expected value, so a result without an "upload" extra
        // fails instead of passing.
        assertEquals(upload, r.getBooleanExtra("upload", !upload));
        // A missing flight_id reads as -1, which looks up no plan, so the caller's later field
        // checks fail.
        return FlightApp.getInstance().getPlanController().getFlightPlanForId(r.getIntExtra("flight_id", -1));
    }

    /** Moves the map as a search for typed coordinates does. */
    private static void searchCoordinates(PlanningActivity a, String typed) {
        SearchActivity search = started(a, SearchActivity.class);
        ((EditText) search.findViewById(R.id.etSearch)).setText(typed);
        ListView results = search.findViewById(R.id.lvSearchResults);
        // The adapter holds one row more than there are results, so count minus one is the result
        // count, and the single coordinate hit sits at position 1.
        assertEquals(1, results.getAdapter().getCount() - 1);
        results.performItemClick(null, 1, 1);
        returnTo(a, search);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and the meta state is 0; the views under
        // test only read action and position.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** The main screen, its DJI service bound as Android would bind it. */
    private MonitoringActivity mainScreen() {
        return TestHost.startMain();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // Up to 200 rounds, each idling 500 ms of looper time and sleeping 5 ms of real time so
        // SDK background threads can progress, which is about one second of real waiting at most.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // Checked once more after the loop, so a condition that never became true fails here
        // rather than passing silently.
        assertTrue(condition.getAsBoolean());
    }

    private static void select(FragmentActivity a, int spinnerId, int position) {
        Spinner spinner = a.findViewById(spinnerId);
        // The selection listener runs from a posted callback, so the idle is needed before the
        // selection has taken effect.
        spinner.setSelection(position);
        idle();
    }

    @SuppressWarnings("unchecked")
    private static <T> T cameraValue(Consumer<CommonCallbacks.CompletionCallbackWith<T>> get) {
        // A one-element array lets the anonymous callback write a result the enclosing method can
        // read. It stays null if onFailure fires or the callback has not run after one idle, so
        // the caller's assertEquals then fails against null.
        Object[] value = new Object[1];
        get.accept(new CommonCallbacks.CompletionCallbackWith<T>() {
            @Override public void onSuccess(T v) { value[0] = v; }
            @Override public void onFailure(DJIError error) { }
        });
        idle();
        return (T) value[0];
    }

    private long insertGrid(String name) {
        FlightPlanParams p = FlightPlanParams.makeDefaultParams(app);
        p.setName(name);
        List<LatLng> c = new ArrayList<>();
        // Four corners of a small rectangle, about 0.0018 degrees tall by 0.0021 wide, stored in
        // this order; tests expect four coordinates back.
        c.add(new LatLng(30.2672, -97.7431));
        c.add(new LatLng(30.2690, -97.7431));
        c.add(new LatLng(30.2690, -97.7410));
        c.add(new LatLng(30.2672, -97.7410));
        // Type 100 makes it a grid plan, and the location string is given directly, so no geocoder
        // is involved.
        FlightPlan plan = new FlightPlan(c, "Austin, TX, US", p, 100);
        // Returns the new row's id; tests cast it to int for the wizard intent and compare it with
        // the saved plan's id.
        return new com.pelbetix.inflightmobile.flightplanning.db.FlightPlanDBHelper().addFlightPlan(plan);
    }

    // ---- jobs ----------------------------------------------------------------------------------

    @Test
    public void gridPlanIsNamedDrawnEditedAndSaved() {
        Address austin = new Address(java.util.Locale.US);
        austin.setLocality("Austin");
        austin.setAdminArea("TX");
        austin.setCountryCode("US");
        // Locality, admin area and country code are what the saved location is checked against,
        // joined as "Austin, TX, US".
        AnsweringGeocoder.answer = Collections.singletonList(austin);

        PlanningActivity a = wizard(null, 100);
        View namePage = fragment(a, FlightPlanNameFragment.class).getView();
        // With the name still empty, Next is refused with a toast and the pager stays on page 0.
        click(namePage, R.id.btnNext);
        assertEquals(app.getString(R.string.error_empty_flight_name), ShadowToast.getTextOfLatestToast());
        assertEquals(0, page(a));
        ((EditText) namePage.findViewById(R.id.etFlightPlanName)).setText("North field");
        click(namePage, R.id.btnNext);
        assertEquals(1, page(a));
        click(fragment(a, AltitudeFragment.class).getView(), R.id.btnNext);
        assertEquals(2, page(a));

        View mapPage = map(a).getView();
        click(mapPage, R.id.btnSearch);
        // Centres the map on the typed point, which Drop then uses as the place for the shape.
        searchCoordinates(a, "30.2672, -97.7431");
        MapboxMap m = map(a).mMap;
        assertEquals(30.2672, m.getCameraPosition().target.getLatitude(), 1e-6);

        // Drop draws a four-vertex area of interest in the controller and enables saving.
        click(mapPage, R.id.btnDrop);
        List<LatLng> aoi = FlightApp.getInstance().getPlanController().getAreaOfInterest();
        assertEquals(4, aoi.size());
        // The panel text is expected to read area in hectares or acres, then whole minutes, then
        // free text, separated by middle dots.
        assertTrue(((TextView) mapPage.findViewById(R.id.main_alert_panel_text)).getText().toString().matches("[0-9.]+ (ha|ac) · [0-9]+ min · .*"));
        assertTrue(mapPage.findViewById(R.id.btnSaveNFly).isEnabled());

        // drag vertex 0 a little, then undo the move
        LatLng first = aoi.get(0);
        // Projects the first vertex to screen pixels so the touch lands on its marker.
        android.graphics.PointF p = m.getProjection().toScreenLocation(first);
        View mapView = mapPage.findViewById(R.id.mapview);
        touch(mapView, MotionEvent.ACTION_DOWN, p.x, p.y);
        touch(mapView, MotionEvent.ACTION_MOVE, p.x + 20, p.y + 20);
        touch(mapView, MotionEvent.ACTION_UP, p.x + 20, p.y + 20);
        idle();
        assertNotEquals(first.getLatitude(), aoi.get(0).getLatitude(), 1e-9);
        click(mapPage, R.id.btnUndo);
        // Read again from the controller, because undo may replace the list rather than edit it.
        assertEquals(first.getLatitude(), FlightApp.getInstance().getPlanController().getAreaOfInterest().get(0).getLatitude(), 1e-9);

        // Delete clears the drawn shape (the code's only delete), Drop draws it anew
        click(mapPage, R.id.btnDelete);
        assertTrue(m.getMarkers().isEmpty());
        assertFalse(mapPage.findViewById(R.id.btnSaveNFly).isEnabled());
        click(mapPage, R.id.btnDrop);
        // After a redraw the map shows eight markers for the four-vertex shape.
        assertEquals(8, m.getMarkers().size());

        // the rotate dial dragged straight below its centre: view angle 90, transect angle 180
        String lines = m.getPolylines().stream().map(l -> l.getPoints().toString()).collect(java.util.stream.Collectors.joining());
        // Selecting rotate mode makes the dial visible, which the next assertion checks before
        // touching it.
        mapPage.findViewById(R.id.rbRotate).performClick();
        idle();
        View dial = mapPage.findViewById(R.id.rotateViewTransect);
        assertEquals(View.VISIBLE, dial.getVisibility());
        touch(dial, MotionEvent.ACTION_DOWN, dial.getWidth() / 2f, dial.getHeight() / 2f + 100);
        idle();
        // Read from the active plan, not the saved one, showing the dial writes straight into its
        // params.
        assertEquals(180f, FlightApp.getInstance().getPlanController().getActiveFlightPlan().getParams().getTransectAngle(), 0);
        assertNotEquals(lines, m.getPolylines().stream().map(l -> l.getPoints().toString()).collect(java.util.stream.Collectors.joining()));

        // Plain save picks the last option, so the result carries upload=false.
        save(a, false);
        FlightPlan plan = saved(a, false);
        assertEquals("North field", plan.getParams().getName());
        assertEquals(100, plan.getType());
        assertEquals(4, plan.getCoords().size());
        // The altitude page was never touched, so the default height is stored.
        assertEquals(SDKUtils.getDefaultFlightHeight(), plan.getParams().getAlt(), 1e-6);
        // Vertical overlap keeps its default because no mission settings were opened.
        assertEquals(FlightPlanParams.DEFAULT_V_OVERLAP, plan.getParams().getvOverlap());
        assertEquals("Austin, TX, US", plan.getLocation());
        assertEquals(180f, plan.getParams().getTransectAngle(), 0);
    }

    @Test
    public void altitudeEntryIsClampedToBounds() {
        PlanningActivity a = wizard(null, 100);
        ((EditText) fragment(a, FlightPlanNameFragment.class).getView().findViewById(R.id.etFlightPlanName)).setText("A");
        click(fragment(a, FlightPlanNameFragment.class).getView(), R.id.btnNext);
        View altitudePage = fragment(a, AltitudeFragment.class).getView();
        PlanController plans = FlightApp.getInstance().getPlanController();

        click(altitudePage, R.id.ibMeters);
        // 3 m is below the lower bound and is raised to 10 m.
        answer("3");
        assertEquals(10.0, plans.getAltitude(), 1e-6);
        click(altitudePage, R.id.ibMeters);
        // 999 m exceeds the limit and is cut to the stored maximum flight height.
        answer("999");
        assertEquals(SharedPreferencesUtil.getMaxFlightHeight(), plans.getAltitude(), 1e-6);
        click(altitudePage, R.id.ibFeet);
        // 164 ft is converted at 0.3048 m per foot, about 49.99 m, checked to within 0.1 m.
        answer("164");
        assertEquals(164 * 0.3048, plans.getAltitude(), 0.1);
        // below the SDK minimum the plan is refused
        FlightPlanParams low = new FlightPlanParams("A", SDKUtils.MIN_ALTITUDE - 1);
        // The check runs on params directly, without the UI, for an altitude one below the SDK
        // minimum.
        assertFalse(PlanController.validateParams(low, 1).isValid());
    }

    @Test
    public void orbitPlanIsDrawnAndSavedWithoutPlaceName() {
        PlanningActivity a = toMapPage(null, 200, "Tower");
        View mapPage = map(a).getView();
        click(mapPage, R.id.btnSearch);
        // Search and drop happen before saving; for an orbit, Drop makes a circle around that
        // centre.
        searchCoordinates(a, "30.2672, -97.7431");
        click(mapPage, R.id.btnDrop);
        assertTrue(mapPage.findViewById(R.id.btnSaveNFly).isEnabled());

        save(a, false);
        FlightPlan plan = saved(a, false);
        assertEquals(200, plan.getType());
        // The orbit gets a default radius of 50 m, checked to within 0.5 m.
        assertEquals(50.0, plan.getParams().getRadius(), 0.5);
        assertEquals(30.2672, plan.getCentroid().getLatitude(), 1e-3);
        // The geocoder answers nothing in this test, so the stored location is the empty string.
        assertEquals("", plan.getLocation());
    }

    @Test
    public void manualGridEntryNeedsThreeCoordinatesAndReturnsThem() {
        PlanningActivity a = toMapPage(null, 100, "Manual");
        click(map(a).getView(), R.id.tvManualEntry);
        ManualGridPlanActivity manual = started(a, ManualGridPlanActivity.class);
        ListView list = manual.findViewById(R.id.manual_edit_coord_list);
        View add = manual.findViewById(R.id.manual_edit_add_coord_btn);

        // Three real corners, then a fourth throwaway point that is removed before Done.
        String[][] points = {{"30.2672", "-97.7431"}, {"30.2690", "-97.7431"}, {"30.2690", "-97.7410"}, {"1", "1"}};
        for (int i = 0; i < points.length; i++) {
            add.performClick();
            // getView builds a fresh row for position i, and clicking its text opens the edit
            // dialog for that point.
            list.getAdapter().getView(i, null, list).findViewById(R.id.view_coord_text).performClick();
            idle();
            if (i == 3) {
                // a lone sign is no number: the point stays as it was
                answer("-", "1");
                list.getAdapter().getView(i, null, list).findViewById(R.id.view_coord_text).performClick();
                idle();
            }
            answer(points[i]);
            // After only two points, Done is refused with a toast and the activity keeps running.
            if (i == 1) {
                click(manual.getWindow().getDecorView(), R.id.tvDone);
                assertEquals(app.getString(R.string.fp_validation_no_aoi), ShadowToast.getTextOfLatestToast());
                assertFalse(manual.isFinishing());
            }
        }
        // remove the fourth point again
        list.getAdapter().getView(3, null, list).findViewById(R.id.view_coord_text).performClick();
        idle();
        // The neutral button in the point's dialog removes that point from the list.
        dialog().getButton(Dialog.BUTTON_NEUTRAL).performClick();
        idle();
        // As in search, the adapter holds one extra row, so three points means a count of four.
        assertEquals(3, list.getAdapter().getCount() - 1);

        click(manual.getWindow().getDecorView(), R.id.tvDone);
        returnTo(a, manual);
        List<LatLng> aoi = FlightApp.getInstance().getPlanController().getAreaOfInterest();
        assertEquals(3, aoi.size());
        // The third point entered comes back last, showing the order of entry is kept.
        assertEquals(30.2690, aoi.get(2).getLatitude(), 1e-9);
        assertEquals(-97.7410, aoi.get(2).getLongitude(), 1e-9);
        // opened again, manual entry lists the current area
        click(map(a).getView(), R.id.tvManualEntry);
        ListView again = started(a, ManualGridPlanActivity.class).findViewById(R.id.manual_edit_coord_list);
        // Opening manual entry again lists the three current points, not an empty list.
        assertEquals(3, again.getAdapter().getCount() - 1);
    }

    @Test
    public void manualOrbitEntryClampsRadiusAndReturnsCentre() {
        PlanningActivity a = toMapPage(null, 200, "Manual orbit");
        click(map(a).getView(), R.id.tvManualEntry);
        ManualOrbitPlanActivity manual = started(a, ManualOrbitPlanActivity.class);
        click(manual.getWindow().getDecorView(), R.id.etCenterCoordinates);
        answer("30.2672", "-97.7431");
        click(manual.getWindow().getDecorView(), R.id.etRadius);
        // 700 m is above the allowed maximum and is clamped to 500 m, as shown in the field.
        answer("700");
        assertEquals("500.0 m", ((TextView) manual.findViewById(R.id.etRadius)).getText().toString());
        click(manual.getWindow().getDecorView(), R.id.tvDone);
        returnTo(a, manual);

        PlanController plans = FlightApp.getInstance().getPlanController();
        assertEquals(30.2672, plans.getCentroid().getLatitude(), 1e-9);
        // After returning, the controller holds the entered centre and the clamped radius.
        assertEquals(500.0, plans.getRadius(), 0.5);
        // an orbit wider than 300 m is refused
        assertFalse(map(a).getView().findViewById(R.id.btnSaveNFly).isEnabled());
    }

    @Test
    public void cameraAndMissionSettingsAreStoredAndReadBack() {
        mainScreen();
        DJISDKManager.getInstance().startConnectionToProduct();
        // Camera settings are written to the connected aircraft, so the test waits until the SDK
        // reports it connected.
        waitFor(() -> AircraftInfoController.getInstance().isAircraftConnected());
        long id = insertGrid("Settings");
        // Opening a stored plan makes the save below an update of that row.
        PlanningActivity a = wizard((int) id, 100);
        click(a.getWindow().getDecorView(), R.id.btnAdvanced);
        AdvanceSettingActivity advanced = started(a, AdvanceSettingActivity.class);

        // Manual values confirmed after a preset was chosen reach the camera, not the preset's (Cloudy: ISO 200, 1/1250, 2.8)
        select(advanced, R.id.cameraModeSpinner, 4);
        select(advanced, R.id.presetSpinner, 1);
        // Three seconds of looper time let the camera writes made on preset selection complete
        // before reading back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Camera camera = AircraftInfoController.getInstance().getAircraftInstance().getCamera();
        assertEquals(SettingsDefinitions.ISO.ISO_200, cameraValue(camera::getISO));
        select(advanced, R.id.cameraModeSpinner, 1);
        advanced.addCameraSettingsModeFragment(AdvanceSettingActivity.SettingOption.CAMERA_ISO);
        idle();
        ((SeekBar) fragment(advanced, ISOFragment.class).getView().findViewById(R.id.isoSeekbar)).setProgress(3);
        click(advanced.getWindow().getDecorView(), R.id.btnSave);
        advanced.addCameraSettingsModeFragment(AdvanceSettingActivity.SettingOption.CAMERA_SHUTTER);
        idle();
        ((SeekBar) fragment(advanced, ShutterFragment.class).getView().findViewById(R.id.isoShutter)).setProgress(8);
        click(advanced.getWindow().getDecorView(), R.id.btnSave);
        advanced.addCameraSettingsModeFragment(AdvanceSettingActivity.SettingOption.CAMERA_APERTURE);
        idle();
        ((SeekBar) fragment(advanced, ApertureFragment.class).getView().findViewById(R.id.isoAperture)).setProgress(9);
        click(advanced.getWindow().getDecorView(), R.id.btnSave);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(SettingsDefinitions.ISO.ISO_800, cameraValue(camera::getISO));
        assertEquals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2000, cameraValue(camera::getShutterSpeed));
        assertEquals(SettingsDefinitions.Aperture.F_4_DOT_5, cameraValue(camera::getAperture));
        advanced.addCameraSettingsModeFragment(AdvanceSettingActivity.SettingOption.WHITE_BALANCE);
        idle();
        click(advanced.getWindow().getDecorView(), R.id.idLineCustom);
        ((SeekBar) fragment(advanced, TemperatureFragment.class).getView().findViewById(R.id.isoSeekbar)).setProgress(10);
        click(advanced.getWindow().getDecorView(), R.id.btnSave);
        fragment(advanced, WhiteBalanceFragment.class); // confirming the temperature returns to white balance
        click(advanced.getWindow().getDecorView(), R.id.btnSave);

        android.widget.Spinner options = advanced.findViewById(R.id.advanceSettingHeading);
        // The mission-settings entry is found by its label, so the index follows the array's
        // order.
        int missionItem = java.util.Arrays.asList(advanced.getResources().getStringArray(R.array.settings_option_array))
                .indexOf(advanced.getString(R.string.mission_settings));
        // The listener is called directly, because the spinner's own selection would not fire for
        // an item already selected.
        options.getOnItemSelectedListener().onItemSelected(options, null, missionItem, missionItem);
        idle();
        MissionSettingActivity mission = started(advanced, MissionSettingActivity.class);
        ((SeekBar) mission.findViewById(R.id.sbarSideLap)).setProgress(80);
        click(mission.getWindow().getDecorView(), R.id.editTextGimbal);
        assertEquals("Gimbal pitch (0 to 90 degrees)", views(dialog().getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(0).getHint().toString());
        // 120 is above the 90-degree limit and is refused with the toast, so no gimbal value is
        // kept.
        answer("120");
        assertEquals("Gimbal pitch cannot be above 90 degrees", ShadowToast.getTextOfLatestToast());
        click(mission.getWindow().getDecorView(), R.id.btnSave);
        // The mission result goes back to the advanced screen, and the advanced result goes back
        // to the wizard, in that order.
        returnTo(advanced, mission);
        click(advanced.getWindow().getDecorView(), R.id.btnSave);
        returnTo(a, advanced);

        save(a, false);
        FlightPlan plan = saved(a, false);
        // The saved plan keeps the inserted id, so the row was updated rather than added.
        assertEquals(id, plan.getId());
        assertEquals(800, plan.getParams().getCameraIso());
        assertEquals(4.5, plan.getParams().getCameraAperture(), 0);
        assertEquals("1/2000", plan.getParams().getCameraShutter());
        assertEquals("Custom", plan.getParams().getCameraWhiteBalance());
        assertEquals(3000, plan.getParams().getCameraTemperature());
        assertEquals(80, plan.getParams().getvOverlap());

        PlanningActivity again = wizard((int) id, 100);
        click(again.getWindow().getDecorView(), R.id.btnAdvanced);
        // Only peeked: the advanced screen is not started, and the params it would show are read
        // from the intent's parcelable extra.
        FlightPlanParams shown = shadowOf(again).peekNextStartedActivity().getParcelableExtra("flight_plan_param");
        assertEquals(800, shown.getCameraIso());
        assertEquals(80, shown.getvOverlap());
    }

    @Test
    public void editedPlanIsSavedToItsRow() {
        long id = insertGrid("Old name");
        PlanningActivity a = wizard((int) id, 100);
        ViewGroup crumbs = a.findViewById(R.id.breadcrumbRadioGroup);
        // For a stored plan all breadcrumbs are enabled, allowing a jump straight to the map.
        for (int i = 0; i < crumbs.getChildCount(); i++) assertTrue(crumbs.getChildAt(i).isEnabled());
        EditText name = fragment(a, FlightPlanNameFragment.class).getView().findViewById(R.id.etFlightPlanName);
        assertEquals("Old name", name.getText().toString());
        name.setText("New name");
        // Jumping past the name page's Next still keeps the name typed there.
        crumbs.getChildAt(2).performClick();
        idle();
        assertEquals(2, page(a));

        save(a, false);
        FlightPlan plan = saved(a, false);
        assertEquals(id, plan.getId());
        assertEquals("New name", plan.getParams().getName());
        // The four inserted corners are saved unchanged.
        assertEquals(4, plan.getCoords().size());
    }

    @Test
    public void saveAndFlyReturnsThePlanToTheMainScreenToFly() {
        MonitoringActivity main = mainScreen();
        DJISDKManager.getInstance().startConnectionToProduct();
        // Waits for a telemetry position too, since the save-and-fly option is only offered with a
        // connected aircraft.
        waitFor(() -> AircraftInfoController.getInstance().getAircraftInfo() != null
                && AircraftInfoController.getInstance().getAircraftInfo().getTelemetry().getLatLng() != null);
        int id = (int) insertGrid("Fly now");
        ((ToolboxFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container_toolbox))
                .onAdapterButtonPressed(FlightListAdapterTaskCode.EDIT_PLAN, id);
        PlanningActivity a = started(main, PlanningActivity.class);
        // fly=true picks the first option, so the result carries upload=true.
        save(a, true);
        assertEquals(id, saved(a, true).getId());
        // Handing the result to the main screen passes the plan to MissionController.
        returnTo(main, a);
        assertEquals(id, MissionController.getInstance().getFlightPlan().getId());
    }

    @Test
    public void orbitChosenFromTheMainScreenStartsAnOrbitPlan() {
        MonitoringActivity main = mainScreen();
        click(main.getWindow().getDecorView(), R.id.toolbox_flight_plans_button_create);
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // 2x Grid after Orbit is a grid plan again
        chooser.findViewById(R.id.rbOrbit).performClick();
        chooser.findViewById(R.id.rb2Grid).performClick();
        click(chooser, R.id.btnFPCChoose);
        // Only the survey type extra of the started intent is checked; the wizard is not built for
        // this first choice.
        assertEquals(100, shadowOf(main).getNextStartedActivity().getIntExtra(PlanningActivity.INTENT_KEY_SURVEY_TYPE, 0));
        click(main.getWindow().getDecorView(), R.id.toolbox_flight_plans_button_create);
        chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        chooser.findViewById(R.id.rbOrbit).performClick();
        click(chooser, R.id.btnFPCChoose);
        PlanningActivity a = started(main, PlanningActivity.class);
        // The second choice builds the wizard, and the controller's active plan is an orbit.
        assertEquals(200, FlightApp.getInstance().getPlanController().getActiveFlightPlan().getType());
        // Throws unless the orbit editing fragment is attached.
        fragment(a, OrbitalEditPlanFragment.class);
    }

    @Test
    public void placeSearchByNameListsPlacesAndMovesTheMap() throws Exception {
        // Port 0 lets the server take any free port, and server.url gives the address to point the
        // geocoder at.
        ReplacementServer server = new ReplacementServer(0, "inflight-local", "local-secret");
        // setProperty returns the previous value, which the finally block puts back.
        String baseUrl = System.setProperty(MapboxGeocoder.BASE_URL_PROPERTY, server.url(""));
        try {
            PlanningActivity a = toMapPage(null, 100, "Search");
            click(map(a).getView(), R.id.mapBtnSearch);
            SearchActivity search = started(a, SearchActivity.class);
            ((EditText) search.findViewById(R.id.etSearch)).setText("Eiffel");
            ListView results = search.findViewById(R.id.lvSearchResults);
            // The reply comes from another thread, so this polls up to 100 times at 50 ms, about
            // five seconds.
            for (int i = 0; i < 100 && results.getAdapter().getCount() < 2; i++) {
                Thread.sleep(50);
                idle();
            }
            // Two rows: the adapter's extra row plus one place.
            assertEquals(2, results.getAdapter().getCount());
            assertEquals("Eiffel Tower, Paris, France", ((GeocoderFeature) results.getAdapter().getItem(1)).getPlaceName());
            results.performItemClick(null, 1, 1);
            returnTo(a, search);
            LatLng target = map(a).mMap.getCameraPosition().target;
            // Choosing the place moves the map camera to its coordinates.
            assertEquals(48.8584, target.getLatitude(), 1e-6);
            assertEquals(2.2945, target.getLongitude(), 1e-6);
        } finally {
            // Always cleared and the old value restored, so later tests do not reach the stopped
            // server.
            System.clearProperty(MapboxGeocoder.BASE_URL_PROPERTY);
            if (baseUrl != null) {
                System.setProperty(MapboxGeocoder.BASE_URL_PROPERTY, baseUrl);
            }
            server.stop();
        }
    }
}
