/*
 * Builds a back-and-forth survey path over a polygon area by sweeping parallel lines across it and
 * collecting the points where each line crosses the polygon edges. The public entry turns the
 * camera footprint and side overlap into a spacing. The list overload does the geometry on Point
 * values, and arrangeWaypoints puts the result into flying order. Lines are stepped out from a
 * corner of the area with GeoUtils.destPoint, so the spacing here is a ground distance rather than
 * a degree offset.
 */
package com.pelbetix.inflightmobile.flightplanning.transectgenerator.strategy;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.CameraProperties;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.flightplanning.polygonbuffer.EquationHandler;
import com.pelbetix.inflightmobile.flightplanning.polygonbuffer.LineEquation;
import com.pelbetix.inflightmobile.flightplanning.polygonbuffer.Point;
import com.pelbetix.inflightmobile.flightplanning.transectgenerator.TransectParam;
import com.pelbetix.inflightmobile.flightplanning.transectgenerator.util.TransectsUtil;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.util.GeoUtils;

import java.util.ArrayList;
import java.util.List;

public class FlexibleBandPassTransectGenerationStrategy extends TransectGenerationStrategy {
    private static final String TAG = "FBPTransectStrategy";

    @Override
    public List<LatLng> generateTransects(TransectParam param) {
        CameraProperties cameraProperties = param.getCameraProperties();
        FlightPlanParams flightPlanParams = param.getFlightPlanParams();

        double overlap = flightPlanParams.gethOverlap();
        double transectLength = cameraProperties.getFieldOfView(flightPlanParams.getAlt())[CameraProperties.INDEX_FOV_HORIZONTAL];
        // Spacing is the uncovered part of one footprint: overlap 70 and a horizontal field of
        // view of 100 give (1 - 0.7) * 100 = 30 between neighbouring lines.
        double transectGap = (1 - (overlap/100)) * transectLength;

        List<Point> waypoints = generateTransects(param.getAreaOfInterest(), flightPlanParams, transectGap);

        return asLatLngList(waypoints);
    }

    public List<Point> generateTransects(List<LatLng> aoi, FlightPlanParams params, double transectGap) {
        List<Point> transecrWaypoints = new ArrayList<>();
        EquationHandler equationHandler = new EquationHandler();

        try {
            List<LineEquation> edgeLineEquations = TransectsUtil.getAllEdgeLineEquations(asPointList(aoi));

            float transectAngle = params.getTransectAngle();
            FlightLogger.d(TAG, "Edges: " + edgeLineEquations.size());
            FlightLogger.d(TAG, "Angle: " + transectAngle);

            // determine the direction of transect
            // first transect start point is always the top-left or bottom-left corner of AOI
            // Therefore, first transect origin should be vertical to the top-left or bottom-left corner of the AOI
            float transectInitialAngle = (transectAngle + 90) % 360;
            // For input angles from 0 to 360 the step direction is folded into 0 up to 180: angle
            // 0 gives 90, angle 120 gives 210 and is folded to 30, and angle 300 gives 390 % 360 =
            // 30.
            if (transectInitialAngle >= 180)
                transectInitialAngle -= 180;

            FlightLogger.d(TAG, "Travel angle: " + transectInitialAngle);

            // Each bound starts at the opposite extreme of its valid range, so the first vertex
            // replaces all four.
            double minLat = MIN_LAT;
            double maxLat = MAX_LAT;
            double minLon = MIN_LON;
            double maxLon = MAX_LON;

            // Bounds of the AOI
            for (LatLng area : aoi) {
                if (area.getLatitude() < minLat)
                    minLat = area.getLatitude();

                if (area.getLatitude() > maxLat)
                    maxLat = area.getLatitude();

                if (area.getLongitude() < minLon)
                    minLon = area.getLongitude();

                if (area.getLongitude() > maxLon)
                    maxLon = area.getLongitude();
            }

            TransectsUtil.getBoundingBox(new Point(minLat, minLon), new Point(maxLat, maxLon));

            // The starting corner is chosen from the transect angle alone.
            Point refPoint
                    = TransectsUtil.isReferencePointTopLeftCorner(transectAngle)
                    ? TransectsUtil.getTopLeftCornerPoint(asPointList(aoi))
                    : TransectsUtil.getBottomLeftCornerPoint(asPointList(aoi));

            FlightLogger.d(TAG, "Corner point: (" + refPoint.getX() + ", " + refPoint.getY() + ")");
            LatLng refLatLng = asLatLng(refPoint);

            // Actual reference point, half a transect gap inside the AOI
            Point initReference = asPoint(GeoUtils
                    .destPoint(refLatLng, transectInitialAngle, transectGap/2));

            // This line only fixes the slope; each later line is a parallel copy through a new
            // origin.
            LineEquation transectLineEquation = equationHandler.getLineEquation(transectAngle, initReference);

            FlightLogger.d(TAG, "Reference point: ("  + initReference.getX() + ", " + initReference.getY() + ")");

            int transectIndex = 0;
            boolean done = false;

            // Generate parallel transects until all possible transects are generated
            while (!done) {
                FlightLogger.d(TAG, "Transect count: " + transectIndex);
                // Every origin is measured from initReference by transectIndex gaps rather than
                // from the previous origin, so index 0 is the initial line itself and index 3 lies
                // three gaps out along the travel angle.
                Point newOrigin = asPoint(GeoUtils
                        .destPoint(asLatLng(initReference), transectInitialAngle, transectIndex * transectGap));

                LineEquation generatedTransectLineEquation = equationHandler.getParallelLineEquation(transectLineEquation, newOrigin);

                // Intersections are appended in the order getAllIntersectionPoints returns them,
                // and the position swaps in arrangeWaypoints depend on that order.
                List<Point> waypoints =
                        TransectsUtil.getAllIntersectionPoints(generatedTransectLineEquation, edgeLineEquations, asPointList(aoi));

                transecrWaypoints.addAll(waypoints);
                transectIndex++;

                FlightLogger.d(TAG, "Intersections: " + waypoints.size());

                // Stop when a transect has no intersections after waypoints were found, or after 120 transects
                if ((transecrWaypoints.size() > 0 && waypoints.size() == 0)
                        || transectIndex > 120) {
                    done = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrangeWaypoints(transecrWaypoints);
    }

    /**
     * Swaps the third and fourth waypoint of every group of four, so that
     * every second transect is flown in the opposite direction.
     */
    public List<Point> arrangeWaypoints(List<Point> waypoints) {
        // Lists of three or fewer points come back unchanged; longer ones are changed in place,
        // and the same list is returned.
        if (waypoints != null && waypoints.size() > 3) {
            int swpIndex = 2;
            do {
                Point swp1 = waypoints.get(swpIndex);
                waypoints.set(swpIndex, waypoints.get(swpIndex+1));
                waypoints.set(swpIndex+1, swp1);
                // With 8 points, indices 2 and 3 and then 6 and 7 are swapped, and the next index,
                // 10, fails the check; with 6 points only 2 and 3 are swapped, and the trailing
                // pair is left as it is.
                swpIndex += 4;
            } while (swpIndex + 1 <= waypoints.size() - 1);
        }

        return waypoints;
    }
}
