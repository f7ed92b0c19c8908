/*
 * Builds the same kind of back-and-forth survey path as the band-pass strategy but works entirely
 * in degree coordinates. The spacing is converted from metres to decimal degrees at one latitude,
 * and each line origin comes from TransectsUtil.getTransectCrossingPoint instead of a geodesic
 * step. The sweep, its stopping rule and the final reordering in arrangeWaypoints follow the same
 * pattern.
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
import com.pelbetix.inflightmobile.util.GeoUtils;

import java.util.ArrayList;
import java.util.List;

public class SingleGridTransectStrategy extends TransectGenerationStrategy {

    @Override
    public List<LatLng> generateTransects(TransectParam param) {
        // The first AOI vertex supplies the reference latitude, so an empty area throws here,
        // outside the try block, before any geometry runs.
        return asLatLngList(generateTransects(asPointList(param.getAreaOfInterest()),
                param.getFlightPlanParams().getTransectAngle(),
                getTransectGap(param.getFlightPlanParams(),
                        param.getCameraProperties(),
                        param.getAreaOfInterest().get(0).getLatitude())));
    }

    /**
     * Gets the transect gap in degrees, considering at which lat level the transect flight line will be
     */
    private double getTransectGap(FlightPlanParams fPlanParams, CameraProperties cameraProperties, double referenceLat) {
        double transectLength = cameraProperties.getFieldOfView(fPlanParams.getAlt())[CameraProperties.INDEX_FOV_HORIZONTAL];
        double transMtrDist = transectLength * (1 - (fPlanParams.gethOverlap()/100.0));
        // The degree result depends on referenceLat, and a single latitude is used for the whole
        // area, so the same metre gap can give a different degree spacing for areas at different
        // latitudes.
        return GeoUtils.convertMeterToDecimalDegree(transMtrDist, referenceLat);
    }

    public List<Point> generateTransects(List<Point> aoi, float transectAngle, double transectGap) {
        List<Point> transecrWaypoints = new ArrayList<>();
        EquationHandler equationHandler = new EquationHandler();

        try {
            List<LineEquation> edgeLineEquations = TransectsUtil.getAllEdgeLineEquations(aoi);
            Point refPoint
                    = TransectsUtil.isReferencePointTopLeftCorner(transectAngle)
                    ? TransectsUtil.getTopLeftCornerPoint(aoi)
                    : TransectsUtil.getBottomLeftCornerPoint(aoi);

            // This first line runs through the corner itself and serves only to locate the point
            // half a gap away.
            LineEquation transectLineEquation = equationHandler.getLineEquation(transectAngle, refPoint);
            Point inititaTransectRefPoint
                    = TransectsUtil.getTransectCrossingPoint(transectLineEquation, refPoint, transectGap/2, TransectsUtil.isReferencePointTopLeftCorner(transectAngle));

            // The line is rebuilt through the shifted point so that the loop's offsets are
            // measured from it, which makes index 0 the first flown line.
            transectLineEquation = equationHandler.getLineEquation(transectAngle, inititaTransectRefPoint);

            int transectIndex = 0;
            boolean done = false;

            // Generate parallel transects until all possible transects are generated
            while (!done) {
                // Offsets are multiples of the gap from the same starting point, each using the
                // same corner flag as the start: index 2, for example, is two gaps from
                // inititaTransectRefPoint.
                Point newOrigin = TransectsUtil
                        .getTransectCrossingPoint(transectLineEquation, inititaTransectRefPoint, transectIndex * transectGap, TransectsUtil.isReferencePointTopLeftCorner(transectAngle));

                LineEquation generatedTransectLineEquation = equationHandler.getParallelLineEquation(transectLineEquation, newOrigin);

                List<Point> waypoints = TransectsUtil.getAllIntersectionPoints(generatedTransectLineEquation, edgeLineEquations, aoi);

                transecrWaypoints.addAll(waypoints);
                transectIndex++;

                // Empty lines before the first hit keep the loop going, and the index cap stops it
                // if no line ever meets the area.
                if ((transecrWaypoints.size() > 0 && waypoints.size() == 0)
                        || transectIndex > 120)
                    done = true;
            }

        } catch (Exception e) {
            // On any exception, the points gathered so far are still reordered and returned.
            e.printStackTrace();
        }

        return arrangeWaypoints(transecrWaypoints);
    }

    /**
     * Swaps the third and fourth waypoint of every group of four, so that
     * every second transect is flown in the opposite direction.
     */
    public List<Point> arrangeWaypoints(List<Point> waypoints) {
        // With 8 waypoints, the pairs at indices 2–3 and 6–7 are swapped. The list is altered in
        // place and returned, and lists of three or fewer are left untouched.
        if (waypoints != null && waypoints.size() > 3) {
            int swpIndex = 2;
            do {
                Point swp1 = waypoints.get(swpIndex);
                waypoints.set(swpIndex, waypoints.get(swpIndex+1));
                waypoints.set(swpIndex+1, swp1);
                swpIndex += 4;
            } while (swpIndex + 1 <= waypoints.size() - 1);
        }

        return waypoints;
    }
}
