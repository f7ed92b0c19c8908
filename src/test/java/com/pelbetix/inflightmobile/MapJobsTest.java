/*
 * Robolectric tests for two map jobs: dragging a vertex of the default polygon that
 * PolygonDrawController draws on a sized MapView, and place search in SearchActivity against a
 * ReplacementServer whose URL replaces the MapboxGeocoder base URL property for each test. The
 * drag test sends synthetic MotionEvents through touch() and checks the map's polygon, its markers
 * and the listener's last report. The search tests type into the query field and poll the result
 * list through search(), which leaves out the list's header row, then read rows with text().
 */
package com.pelbetix.inflightmobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mapbox.geocoder.MapboxGeocoder;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.ui.controller.PolygonDrawController;
import com.pelbetix.inflightmobile.ui.view.PolygonDrawView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ReplacementServer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    /**
     * Created fresh before each test and stopped after it.
     */
    private ReplacementServer server;
    private String baseUrl;

    @Before
    public void startGeocodingServer() throws Exception {
        server = new ReplacementServer(0, "inflight-local", "local-secret");
        // System.setProperty returns the property's previous value, so baseUrl keeps whatever was
        // set before this test (null if nothing) for stopGeocodingServer to put back.
        baseUrl = System.setProperty(MapboxGeocoder.BASE_URL_PROPERTY, server.url(""));
    }

    @After
    public void stopGeocodingServer() {
        server.stop();
        // Clearing first and restoring only a non-null old value leaves the property exactly as it
        // was before the test, absent included.
        System.clearProperty(MapboxGeocoder.BASE_URL_PROPERTY);
        if (baseUrl != null) {
            System.setProperty(MapboxGeocoder.BASE_URL_PROPERTY, baseUrl);
        }
    }

    @Test
    public void draggingAGridVertexLeavesThePolygonWithTheTappedPoint() {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication(), null);
        // Measuring and laying out at exactly 800x600 gives the map a size, so the projection used
        // below maps LatLng to real screen pixels.
        mapView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 800, 600);
        // A one-element array lets the getMapAsync lambda hand the map out, since a local captured
        // by a lambda must be effectively final.
        MapboxMap[] map = new MapboxMap[1];
        mapView.onCreate(null);
        mapView.getMapAsync(m -> map[0] = m);
        // Runs the queued main-looper work, including the getMapAsync callback; without it map[0]
        // is still null on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        map[0].setCameraPosition(new CameraPosition.Builder().target(new LatLng(47, 8)).zoom(16).build());

        List<List<LatLng>> reported = new ArrayList<>();
        PolygonDrawController controller = new PolygonDrawController(mapView,
                new PolygonDrawView(RuntimeEnvironment.getApplication()),
                new PolygonDrawController.PolygonDrawControllerListener() {
                    // Each report is copied, so later changes to the controller's list cannot
                    // alter earlier entries in reported.
                    public void polygonChange(List<LatLng> aoi) { reported.add(new ArrayList<>(aoi)); }
                    public void setUndoEnable(boolean undoEnable) { }
                    public FlightPlanParams fetchParams() { return null; }
                });
        controller.onCreate();
        controller.setMap(map[0]);
        // With null the controller draws its default rectangle, which the next lines measure.
        controller.initShape(null);

        // the default rectangle: corners at 25%/75% of 800x600; 300 px is ~244 m at zoom 16, 47°N
        List<LatLng> rect = map[0].getPolygons().get(0).getPoints();
        assertEquals(244, rect.get(2).distanceTo(rect.get(3)), 2);
        // Screen position of vertex 0; the touch down lands exactly on it so the drag picks up
        // that vertex.
        PointF corner = map[0].getProjection().toScreenLocation(rect.get(0));
        touch(mapView, MotionEvent.ACTION_DOWN, corner.x, corner.y);
        // The move goes to (150, 100) but the finger lifts at (120, 90), so the checks below show
        // the vertex ends where the touch ends, not where it last moved.
        touch(mapView, MotionEvent.ACTION_MOVE, 150, 100);
        touch(mapView, MotionEvent.ACTION_UP, 120, 90);

        assertEquals(1, map[0].getPolygons().size());
        List<LatLng> polygon = map[0].getPolygons().get(0).getPoints();
        assertEquals(4, polygon.size());
        PointF moved = map[0].getProjection().toScreenLocation(polygon.get(0));
        assertEquals(120, moved.x, 1);
        assertEquals(90, moved.y, 1);
        // Vertices 1 to 3 keep the coordinates they had before the drag; only vertex 0 moved.
        assertEquals(rect.subList(1, 4), polygon.subList(1, 4));
        // The listener's most recent report matches the polygon now on the map.
        assertEquals(polygon, reported.get(reported.size() - 1));
        assertEquals(8, map[0].getMarkers().size()); // 4 vertices + 4 ghosts
    }

    private static void touch(View view, int action, float x, float y) {
        // Each event gets the current uptime as both its down time and event time;
        // dispatchTouchEvent delivers it synchronously, after which recycle returns it to
        // MotionEvent's pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void searchListsMatchingPlacesAndPickingOneReturnsItsPosition() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvSearchResults);

        // Positions 1 and 2 are the two results; position 0 is the header row.
        search(activity, "Texas", list, 2);
        assertEquals("Austin, Texas, United States", text(list, 1));
        assertEquals("Dallas, Texas, United States", text(list, 2));

        // Clicking the Dallas row sets RESULT_OK with that place's latitude and longitude as
        // extras, checked to 1e-9.
        shadowOf(list).performItemClick(2);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(32.7767, result.getDoubleExtra(SearchActivity.INTENT_KEY_LAT, 0), 1e-9);
        assertEquals(-96.7970, result.getDoubleExtra(SearchActivity.INTENT_KEY_LNG, 0), 1e-9);
    }

    @Test
    public void searchWithoutMatchListsNothing() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvSearchResults);
        // A first search fills the list, so the second shows that a query with no match empties
        // the earlier results rather than only starting empty.
        search(activity, "Texas", list, 2);
        search(activity, "Paxos", list, 0);
    }

    /** Types the query and waits for the filter's worker thread; the header row stays at 0. */
    private static void search(Activity activity, String query, ListView list, int expected) throws Exception {
        ((EditText) activity.findViewById(R.id.etSearch)).setText(query);
        // Polls up to 100 times at 50 ms, about 5 s, idling the main looper each round so results
        // posted from the worker thread reach the adapter; subtracting 1 leaves out the header.
        for (int i = 0; i < 100 && list.getAdapter().getCount() - 1 != expected; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more pause and idle after the count matches lets a late filter result change it
        // again, which the final assert then catches; on timeout that assert reports the count
        // seen.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, list.getAdapter().getCount() - 1);
    }

    private static String text(ListView list, int position) {
        // getView with no view to reuse builds a new row, which must be a TextView for the cast.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }
}
