/*
 * Checks planning geometry against values worked out by hand. Grid transects from PlanController
 * are projected into local east/north meters and checked with dot products for direction,
 * alternating flight direction, spacing by the camera's footprint and coverage of the area. Other
 * tests check GeoUtils distances, bearings, destination points, bearing differences, areas and
 * flight-time estimates on fixed coordinates, and check that PolygonBufferController moves each
 * edge outward.
 */
package com.pelbetix.inflightmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.CameraProperties;
import com.pelbetix.inflightmobile.flightplanning.controller.PlanController;
import com.pelbetix.inflightmobile.flightplanning.controller.PolygonBufferController;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.util.GeoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Transect generation, polygon buffer and GeoUtils distances and estimates. */
@RunWith(RobolectricTestRunner.class)
public class GeometryTest {

    /**
     * Flight altitude in meters, shared by the transects, the camera footprint that sets the
     * expected gap, and the buffer.
     */
    private static final double ALT = 50;
    // 0.01 x 0.01 degrees at latitude 45: about 1112 m north-south by 786 m east-west.
    private static final List<LatLng> RECT = Arrays.asList(new LatLng(45.0, -122.01), new LatLng(45.01, -122.01),
            new LatLng(45.01, -122.0), new LatLng(45.0, -122.0));
    // Edges of slope +-1 in degrees: crossings with east-west transects must all be found.
    private static final List<LatLng> DIAMOND = Arrays.asList(new LatLng(45.0, -122.0), new LatLng(45.005, -121.995),
            new LatLng(45.01, -122.0), new LatLng(45.005, -122.005));

    private static List<LatLng> transects(List<LatLng> aoi, int angle) {
        // Transects come from the app's PlanController, with the angle being the only thing that
        // varies between calls.
        PlanController planController = FlightApp.getInstance().getPlanController();
        return planController.generateTransects(aoi, new FlightPlanParams("t", ALT, angle, 70, 70));
    }

    /** Local east/north meters around the first AOI point. */
    private static double[] xy(LatLng p, LatLng o) {
        // Meters per degree on a 6371 km sphere, π/180 × 6371000 ≈ 111195. The east offset is
        // shrunk by the cosine of the origin's latitude.
        double m = Math.PI / 180 * 6371000;
        return new double[]{(p.getLongitude() - o.getLongitude()) * m * Math.cos(Math.toRadians(o.getLatitude())),
                (p.getLatitude() - o.getLatitude()) * m};
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1];
    }

    @Test
    public void gridTransectsAreParallelPassesOneGapApartInLawnmowerOrder() {
        // The expected gap between passes is 0.3 of the horizontal field of view at ALT, using the
        // default camera properties.
        double gap = CameraProperties.makeCameraPropsFromSettings(null, null, null)
                .getFieldOfView(ALT)[CameraProperties.INDEX_FOV_HORIZONTAL] * 0.3;
        // Each case holds the area, the transect angle, and the expected ground heading of the
        // passes, or -1 to skip the heading check.
        Object[][] cases = {{RECT, 0, 0.0}, {RECT, 90, 90.0}, {RECT, 45, -1.0}, {DIAMOND, 90, 90.0}};
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked") List<LatLng> aoi = (List<LatLng>) c[0];
            List<LatLng> w = transects(aoi, (Integer) c[1]);
            String label = "angle " + c[1] + " " + (aoi == RECT ? "rect" : "diamond");
            // Each pass adds two waypoints, so the count must be even and cover at least two
            // passes.
            assertTrue(label, w.size() >= 4 && w.size() % 2 == 0);
            LatLng o = aoi.get(0);
            double[] a = xy(w.get(0), o), b = xy(w.get(1), o);
            // u is the unit direction of the first pass.
            double[] u = {b[0] - a[0], b[1] - a[1]};
            double len = Math.hypot(u[0], u[1]);
            u = new double[]{u[0] / len, u[1] / len};
            if ((Double) c[2] >= 0) { // north-south (0) or east-west (90) on the ground
                // atan2 of the absolute east and north parts gives 0 for a north-south pass and 90
                // for an east-west one, in either flying direction.
                assertEquals(label, (Double) c[2], Math.toDegrees(Math.atan2(Math.abs(u[0]), Math.abs(u[1]))), 0.5);
            }
            // v is perpendicular to u. It is flipped if needed so that it points from the first
            // pass toward the second pass's start, which makes each offset larger than the one
            // before.
            double[] v = {-u[1], u[0]};
            if (dot(xy(w.get(2), o), v) < dot(a, v)) {
                v = new double[]{u[1], -u[0]};
            }
            int n = w.size() / 2;
            double[] offsets = new double[n];
            for (int k = 0; k < n; k++) {
                // Pass k runs from waypoint 2k to waypoint 2k+1.
                double[] p = xy(w.get(2 * k), o), q = xy(w.get(2 * k + 1), o);
                double along = dot(new double[]{q[0] - p[0], q[1] - p[1]}, u);
                // Every pass is parallel to the first, and every second one is flown backwards.
                assertEquals(label + " pass " + k, 0, dot(new double[]{q[0] - p[0], q[1] - p[1]}, v), 0.5);
                assertTrue(label + " pass " + k, k % 2 == 0 ? along > 0 : along < 0);
                // A pass's offset is its start's position along v.
                offsets[k] = dot(p, v);
                if (k > 0) {
                    // Neighbouring passes must be one gap apart, within 3%.
                    assertEquals(label + " spacing " + k, gap, offsets[k] - offsets[k - 1], gap * 0.03);
                }
            }
            // Coverage: the first pass lies half a gap inside the area, and less than a gap is left
            // after the last one.
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
            for (LatLng p : aoi) {
                // min and max are the area's extent across the passes.
                min = Math.min(min, dot(xy(p, o), v));
                max = Math.max(max, dot(xy(p, o), v));
            }
            assertEquals(label, gap / 2, offsets[0] - min, gap * 0.1);
            assertTrue(label + " count " + n, max - offsets[n - 1] > 0 && max - offsets[n - 1] < gap);
        }
    }

    @Test
    public void distancesBearingsAndDestinationPointsAgree() {
        // One degree of latitude measures 111195 m, within 1 m, which is the same sphere that xy
        // uses.
        assertEquals(111195, GeoUtils.distanceLatLng(new LatLng(0, 0), new LatLng(1, 0)), 1);
        LatLng p = new LatLng(45.0, -122.0);
        assertEquals(0.0, GeoUtils.distanceLatLng(p, new LatLng(45.0, -122.0)), 0.0);
        for (double bearing : new double[]{0, 135, 270}) {
            // A 1000 m step at each bearing must come back as 1000 m and the same bearing.
            LatLng q = GeoUtils.destPoint(p, bearing, 1000);
            assertEquals(1000, GeoUtils.distanceLatLng(p, q), 0.01);
            assertEquals(bearing, GeoUtils.getBearing(p, q), 1e-6);
        }
        // 4000 m east at the equator is 4000 / 111195 ≈ 0.036 degrees, so 179.99 + 0.036 = 180.026
        // must wrap to -179.974.
        assertEquals(-179.974, GeoUtils.destPoint(new LatLng(0, 179.99), 90, 4000).getLongitude(), 0.001);
        // The difference is the shorter way round: 350 to 10 is 20, not 340, and 450 counts as 90.
        assertEquals(20, GeoUtils.getBearingDifference(350, 10), 1e-9);
        assertEquals(90, GeoUtils.getBearingDifference(450, 0), 1e-9);
        LatLng first = RECT.get(0), last = RECT.get(2);
        // A point just past the last, north-east corner gives true, and one just past the first,
        // south-west corner gives false.
        assertTrue(GeoUtils.shouldTransectsBeReversed(first, last, new LatLng(45.011, -121.999)));
        assertFalse(GeoUtils.shouldTransectsBeReversed(first, last, new LatLng(44.999, -122.011)));
    }

    @Test
    public void polygonBufferGrowsTheAreaOutward() {
        // Without camera properties the buffer is 0.0001 degrees.
        List<LatLng> buffered = new PolygonBufferController().getBufferedPoints(RECT, ALT);
        // The buffer keeps the rectangle's four corners.
        assertEquals(4, buffered.size());
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (LatLng p : buffered) {
            minLat = Math.min(minLat, p.getLatitude());
            maxLat = Math.max(maxLat, p.getLatitude());
            minLon = Math.min(minLon, p.getLongitude());
            maxLon = Math.max(maxLon, p.getLongitude());
        }
        // Each side moves out by 0.0001 degrees, for example 45.0 − 0.0001 = 44.9999 and −122.0 +
        // 0.0001 = −121.9999.
        assertEquals(44.9999, minLat, 1e-9);
        assertEquals(45.0101, maxLat, 1e-9);
        assertEquals(-122.0101, minLon, 1e-9);
        assertEquals(-121.9999, maxLon, 1e-9);
        assertTrue(GeoUtils.getAreaInAcres(buffered) > GeoUtils.getAreaInAcres(RECT));
    }

    @Test
    public void estimatesRiseWithAreaAndFallWithSpeed() {
        // 1112 m × 786 m ≈ 874,300 m², divided by 4046.86 m² per acre ≈ 216.05 acres.
        assertEquals(216.05, GeoUtils.getAreaInAcres(RECT), 0.2);
        // A single point encloses no area.
        assertEquals(0, GeoUtils.getAreaInAcres(Collections.singletonList(RECT.get(0))), 0);
        LatLng p = RECT.get(0);
        // 3000 m at 10 m/s takes 300 s, which matches the asserted 5 if the estimate is counted in
        // minutes.
        assertEquals(5, GeoUtils.getEstimatedFlightTime(Arrays.asList(p, GeoUtils.destPoint(p, 90, 3000)), 10f, null));
        // Half the rectangle's width and height, so a quarter of its area.
        List<LatLng> quarter = Arrays.asList(new LatLng(45.0, -122.01), new LatLng(45.005, -122.01),
                new LatLng(45.005, -122.005), new LatLng(45.0, -122.005));
        // The estimate for the full area at 5 m/s must exceed the quarter area's at the same
        // speed, and must drop when the speed doubles to 10.
        int large = GeoUtils.getEstimatedFlightTime(transects(RECT, 90), 5f, null);
        assertTrue(large > GeoUtils.getEstimatedFlightTime(transects(quarter, 90), 5f, null));
        assertTrue(GeoUtils.getEstimatedFlightTime(transects(RECT, 90), 10f, null) < large);
    }
}
