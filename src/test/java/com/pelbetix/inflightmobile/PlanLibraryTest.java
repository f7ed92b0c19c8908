/*
 * Exercises the flight plan library through the real main screen started by TestHost. The tests
 * open toolbox lists, tap rows, use the plan options dialog, share plans and import files through
 * the chooser, then read back through PlanController and the map fragment. Each test starts the
 * activity itself with start(), and tearDown stops it. saveGridPlan, importFile and importUri set
 * up plans the way a user would, and newestPlan reads back the plan an import added. One test
 * instead writes old-format databases before start() so the app finds them on launch.
 */
package com.pelbetix.inflightmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.pelbetix.inflightmobile.TestHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.CameraProperties;
import com.pelbetix.inflightmobile.flightplanning.controller.PlanController;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.flightplanning.model.FlightProgress;
import com.pelbetix.inflightmobile.ui.fragment.MissionMapFragment;
import com.pelbetix.inflightmobile.util.enums.SurveyType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The plan library jobs as the main screen's toolbox drawer, plan options and import start them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PlanLibraryTest {

    static {
        // Runs once when the class loads, before any test starts the activity.
        TestHost.localHosts();
    }

    private MonitoringActivity activity;

    private PlanController plans() { return FlightApp.getInstance().getPlanController(); }

    /**
     * Starting is left to each test because the upgrade test must write its old databases before
     * the activity comes up.
     */
    private void start() {
        activity = TestHost.startMain();
    }

    @After
    public void tearDown() {
        TestHost.stopMain();
    }

    private MissionMapFragment map() {
        // Tests count the polygons on this fragment's mMap to see whether a plan is previewed.
        return (MissionMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container_map);
    }

    private ListView list(int containerId, int listId) {
        // Clicking the container opens that toolbox section; the list is looked up only
        // afterwards.
        activity.findViewById(containerId).performClick();
        return activity.findViewById(listId);
    }

    /** Binds the list's row at the position the user tapped, as the list does when it redraws. */
    private View tapRow(ListView list, int position) {
        list.getAdapter().getView(position, null, list).performClick();
        // The first view takes the click and is dropped; callers read texts and visibility from
        // this second view, built after the click.
        return list.getAdapter().getView(position, null, list);
    }

    private int saveGridPlan(String name) {
        // A single-grid square 0.002 degrees on a side around 45, -93 at altitude 55; the sharing
        // test checks that altitude and the four corners survive a round trip.
        plans().createNewFlightPlan(SurveyType.SINGLE_GRID);
        plans().setName(name);
        plans().setAltitude(55);
        plans().setAreaOfInterest(new ArrayList<>(Arrays.asList(new LatLng(44.999, -93.001), new LatLng(44.999, -92.999),
                new LatLng(45.001, -92.999), new LatLng(45.001, -93.001))));
        // Fails the test if saving is refused; the id is taken from the active plan after the
        // save.
        assertTrue(plans().saveFlightPlan());
        return plans().getActiveFlightPlan().getId();
    }

    private String importFile(String name, String content) {
        // Content uris under the authority "docs" are served through the test provider while the
        // text comes from the registered stream, and the file name becomes the plan name, "field"
        // from field.dat.
        Robolectric.setupContentProvider(TestHost.DocumentProvider.class, "docs");
        Uri uri = Uri.parse("content://docs/" + name);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content.getBytes()));
        return importUri(uri);
    }

    /** Picks the file in the chooser the toolbox's Import button opens; returns the toast shown, if any. */
    private String importUri(Uri uri) {
        // Clearing toasts first keeps a toast from an earlier import from ending this wait or
        // being returned.
        ShadowToast.reset();
        // A successful import makes the list one row longer than now; with no saved plans the wait
        // is for one row.
        int count = plans().getAllFlightPlansAsCursor().getCount() + 1;
        activity.findViewById(R.id.toolbox_flight_plans_button_import).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chooser is answered with RESULT_OK and the document uri as data, as if the user
        // picked the file.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        // The import ends on the main thread with a toast or with the refreshed plan list.
        ListView list = activity.findViewById(R.id.toolbox_flight_plans_list);
        waitFor(() -> ShadowToast.shownToastCount() > 0 || (list.getAdapter() != null && list.getAdapter().getCount() == count));
        // Null when no toast was shown, which the tests take as a successful import.
        return ShadowToast.getTextOfLatestToast();
    }

    private FlightPlan newestPlan() {
        // Loads the plan whose _id the cursor currently points at; the import tests use it for the
        // plan just imported.
        Cursor c = plans().getAllFlightPlansAsCursor();
        return plans().getFlightPlanForId(c.getInt(c.getColumnIndex("_id")));
    }

    @Test
    public void upgradeFromOldVersionsKeepsGridOrbitAndProgressRows() {
        Application app = RuntimeEnvironment.getApplication();
        // The old databases go under the file names the app uses, written before start() so
        // launching has to upgrade them.
        File planDb = app.getDatabasePath("flightPlan.db");
        planDb.getParentFile().mkdirs();
        // flight_plan as version 6 had it, after the v5 step had added its columns.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(planDb, null);
        db.execSQL("CREATE TABLE flight_plan (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, alt FLOAT, transectAngle INTEGER DEFAULT 90,"
                + " vOverlap INTEGER, hOverlap INTEGER, coords TEXT, locationStr TEXT, type TEXT DEFAULT Single_Grid_Survey, centroid TEXT,"
                + " radius FLOAT, structureHeight FLOAT, altDifference INTEGER, activeCamera TEXT, cameraMode TEXT, cameraWhiteBalance TEXT,"
                + " cameraIso INTEGER, cameraShutter TEXT, cameraExposure TEXT, cameraTemperature INTEGER, missionSpeed FLOAT,"
                + " isFlightAreaExtended BOOLEAN, cameraId INTEGER, cameraPresets INTEGER, gimbalPitch INTEGER, headingLock INTEGER,"
                + " cameraAperture REAL, isHeadingLockEnabled BOOLEAN)");
        // The grid row sets heading lock 1, speed 7.5 and white balance Sunny, leaves type at its
        // default, and gets _id 1.
        db.execSQL("INSERT INTO flight_plan (name, alt, transectAngle, vOverlap, hOverlap, coords, locationStr, isHeadingLockEnabled, missionSpeed,"
                + " cameraWhiteBalance) VALUES ('field', 60, 45, 70, 75, '[{\"latitude\":45.0,\"longitude\":-93.0},{\"latitude\":45.001,\"longitude\":-93.0},"
                + "{\"latitude\":45.001,\"longitude\":-92.999}]', 'Farm, MN', 1, 7.5, 'Sunny')");
        // The orbit row gets _id 2 and stores a centre and radius instead of grid coordinates.
        db.execSQL("INSERT INTO flight_plan (name, alt, type, centroid, radius, locationStr, missionSpeed) VALUES"
                + " ('tower', 40, 'Orbital_Survey', '{\"latitude\":45.002,\"longitude\":-93.0}', 42.5, 'Hill, MN', 7.5)");
        db.setVersion(6);
        db.close();
        // flight_progress as version 1 had it, without metadata.
        db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("FlightProgress.db"), null);
        db.execSQL("CREATE TABLE flight_progress (_id INTEGER PRIMARY KEY AUTOINCREMENT, planId INTEGER, waypointsComplete INTEGER,"
                + " cameraModel TEXT, transects TEXT)");
        // The progress row points at plan 1 with one waypoint complete, which must come back as
        // start waypoint 1.
        db.execSQL("INSERT INTO flight_progress (planId, waypointsComplete, cameraModel, transects) VALUES (1, 1, '{}',"
                + " '[{\"latitude\":45.0,\"longitude\":-93.0},{\"latitude\":45.001,\"longitude\":-93.0}]')");
        db.setVersion(1);
        db.close();

        start();
        assertEquals(2, list(R.id.toolbox_flight_plans_container, R.id.toolbox_flight_plans_list).getCount());
        FlightPlan grid = plans().getFlightPlanForId(1), orbit = plans().getFlightPlanForId(2);
        // The defaulted type text maps to SINGLE_GRID and Orbital_Survey to SINGLE_ORBIT.
        assertEquals(SurveyType.SINGLE_GRID, grid.getType());
        assertEquals(3, grid.getCoords().size());
        assertEquals("Farm, MN", grid.getLocation());
        assertTrue(grid.getParams().isHeadingLocked());
        assertEquals(7.5, grid.getParams().getMissionSpeed(), 1e-6);
        assertEquals("Sunny", grid.getParams().getCameraWhiteBalance());
        assertEquals(SurveyType.SINGLE_ORBIT, orbit.getType());
        assertEquals(45.002, orbit.getCentroid().getLatitude(), 1e-9);
        assertEquals(42.5, orbit.getParams().getRadius(), 1e-9);
        assertEquals(7.5, orbit.getParams().getMissionSpeed(), 1e-6);
        assertEquals(1, plans().getFlightProgressForId(1).getStartWaypoint());
        // The upgraded progress row appears as one incomplete flight.
        assertEquals(1, list(R.id.toolbox_incomplete_flights_container, R.id.toolbox_incomplete_flights_list).getCount());
    }

    @Test
    public void tappingAPlanRowExpandsItAndPreviewsThePlan() {
        start();
        saveGridPlan("north field");
        ListView list = list(R.id.toolbox_flight_plans_container, R.id.toolbox_flight_plans_list);
        View row = tapRow(list, 0);
        // After the tap the row shows the name, its button bar is visible, the area reads as a
        // number with ha or ac, and the map previews the plan as one polygon.
        assertEquals("north field", ((TextView) row.findViewById(R.id.flight_plans_list_item_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.flight_plans_list_item_container_buttons).getVisibility());
        assertTrue(((TextView) row.findViewById(R.id.flight_plans_list_item_area_field)).getText().toString().matches("[0-9.]+ (ha|ac)"));
        assertEquals(1, map().mMap.getPolygons().size());
    }

    @Test
    public void sharedPlanIsAGeoJsonFileThatImportsBackAsTheSamePlan() throws Exception {
        start();
        saveGridPlan("North Field");
        View row = tapRow(list(R.id.toolbox_flight_plans_container, R.id.toolbox_flight_plans_list), 0);
        row.findViewById(R.id.flight_plans_list_item_button_options).performClick();
        // Item index 2 of the options dialog is the share action here; it starts a chooser
        // wrapping an ACTION_SEND intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // "North Field" becomes northfield.geojson, and the provider's shared_plans path maps to
        // the cache's shared-plans folder read below.
        assertEquals("content://com.pelbetix.fileprovider/shared_plans/northfield.geojson", uri.toString());
        File file = new File(activity.getCacheDir(), "shared-plans/northfield.geojson");
        assertTrue(new String(Files.readAllBytes(file.toPath())).startsWith("{\"type\":\"FeatureCollection\""));
        // The provider answers the name; the content comes as a stream (the JVM here cannot close a provider's descriptor).
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
        // No toast means the shared file imported back without error, and the copy keeps the name,
        // altitude 55 and all four corners.
        assertEquals(null, importUri(uri));
        FlightPlan copy = newestPlan();
        assertEquals("North Field", copy.getParams().getName());
        assertEquals(55, copy.getParams().getAlt(), 1e-9);
        assertEquals(4, copy.getCoords().size());
    }

    @Test
    public void importingDatAndTxtFilesAddsPlans() {
        start();
        // A .dat file lists WPA lines of latitude and longitude plus SurveyAlt; 70.9 comes back as
        // 70, so the fraction is dropped.
        assertEquals(null, importFile("field.dat", "WPA 45.0 -93.0\nWPA 45.001 -93.0\nWPA 45.001 -92.999\nSurveyAlt 70.9\n"));
        FlightPlan dat = newestPlan();
        assertEquals("field", dat.getParams().getName());
        assertEquals(70, dat.getParams().getAlt(), 1e-9);
        assertEquals(-92.999, dat.getCoords().get(2).getLongitude(), 1e-9);
        // GeoJSON in a .txt file is read too; GeoJSON puts longitude first, so [-92.999,45.001] is
        // the point with latitude 45.001.
        assertEquals(null, importFile("meadow.txt", "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"properties\":{},"
                + "\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[[-93.0,45.0],[-92.999,45.0],[-92.999,45.001]]]}}]}"));
        FlightPlan txt = newestPlan();
        assertEquals("meadow", txt.getParams().getName());
        assertEquals(45.001, txt.getCoords().get(2).getLatitude(), 1e-9);
        assertEquals(2, list(R.id.toolbox_flight_plans_container, R.id.toolbox_flight_plans_list).getCount());
    }

    @Test
    public void malformedOrUnknownFilesAreRefusedWithTheAppsMessage() {
        start();
        // Unreadable content, a polygon without coordinates or WPA lines with words for numbers,
        // gets toast_incorrect_file. An unknown extension such as .csv gets the format message.
        // None of the three adds a plan.
        assertEquals(activity.getString(R.string.toast_incorrect_file), importFile("empty.geojson", "{\"type\":\"Polygon\",\"coordinates\":[]}"));
        assertEquals(activity.getString(R.string.toast_incorrect_file), importFile("route.dat", "WPA north west\n"));
        assertEquals(activity.getString(R.string.toast_error_incorrect_file_format), importFile("notes.csv", "a,b\n"));
        assertEquals(0, plans().getAllFlightPlansAsCursor().getCount());
    }

    @Test
    public void incompleteFlightRowPreviewsAndDeletes() {
        start();
        int planId = saveGridPlan("south field");
        List<LatLng> transects = Arrays.asList(new LatLng(45.0, -93.0), new LatLng(45.0, -92.999),
                new LatLng(45.0005, -92.999), new LatLng(45.0005, -93.0));
        // The progress belongs to the saved plan and carries the value 1 and four transect points;
        // its row reads 50% complete.
        plans().addMissionProgress(new FlightProgress(plans().getFlightPlanForId(planId), 1,
                CameraProperties.makeCameraPropsFromSettings(null, null, null), transects));
        ListView list = list(R.id.toolbox_incomplete_flights_container, R.id.toolbox_incomplete_flights_list);
        assertEquals(1, list.getCount());
        View row = tapRow(list, 0);
        assertEquals("50% complete", ((TextView) row.findViewById(R.id.incomplete_flights_list_item_location)).getText().toString());
        assertEquals(1, map().mMap.getPolygons().size());
        // The button with the edit id removes the progress, after which the store, the list and
        // the map preview are all empty.
        row.findViewById(R.id.incomplete_flights_list_item_button_edit).performClick();
        assertEquals(0, plans().getAllFlightProgressAsCursor().getCount());
        assertEquals(0, ((ListView) activity.findViewById(R.id.toolbox_incomplete_flights_list)).getAdapter().getCount());
        assertEquals(0, map().mMap.getPolygons().size());
    }
}
