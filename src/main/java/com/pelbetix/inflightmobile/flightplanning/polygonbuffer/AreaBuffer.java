/*
 * Offsets a closed polygon by a distance. Each edge is turned into a line, including the closing
 * edge from the last vertex back to the first. That line is then moved along its perpendicular
 * through the edge midpoint, to the side chosen against the original polygon. The moved lines of
 * neighbouring edges are intersected to give the new vertices. All line work goes through
 * EquationHandler.
 */
package com.pelbetix.inflightmobile.flightplanning.polygonbuffer;

import java.util.ArrayList;
import java.util.List;

public class AreaBuffer {

    public static List<Point> buffer(List<Point> vertices, double distance) throws Exception {
        EquationHandler equationHandler = new EquationHandler();
        List<LineEquation> shiftedLineEquations = new ArrayList<>();

        for (int i = 0; i < vertices.size(); i++) {
            Point p1 = vertices.get(i);
            Point p2 = vertices.get((i + 1) % vertices.size());
            LineEquation lineEquation = equationHandler.getLineEquation(p1, p2);
            Point midPoint = new Point().getCenterPoint(p1, p2);

            LineEquation perpendicularEquation = equationHandler.getPerpendicularLineEquation(lineEquation, midPoint);
            // For a 2x2 square at the origin and distance 1, the bottom edge's candidates are
            // (1,1) and (1,-1); if the polygon reports (1,1) as inside, (1,-1) is used and the
            // shifted edge becomes y = -1.
            Point translatedPoint = equationHandler.getPointOnLineAtDistance(perpendicularEquation, midPoint,
                                                                             distance, vertices.toArray(new Point[vertices.size() - 1]));
            LineEquation parallelEquation =  equationHandler.getParallelLineEquation(lineEquation, translatedPoint);

            shiftedLineEquations.add(parallelEquation);
        }
        List<Point> areaBufferAsList = new ArrayList<>();
        for (int i = 0; i < shiftedLineEquations.size(); i++) {
            // Result i is where shifted edge i meets shifted edge i+1, so it belongs to original
            // vertex i+1, and the last result wraps to vertex 0; in the square example y = -1 and
            // x = 3 meet at (3,-1) for vertex (2,0).
            Point intersectionPoint = equationHandler
                    .getIntersectionPoint(shiftedLineEquations.get(i), shiftedLineEquations.get((i + 1) % shiftedLineEquations.size()));
            areaBufferAsList.add(intersectionPoint);
        }
        return areaBufferAsList;
    }
}
