package com.pelbetix.inflightmobile.flightplanning.transectgenerator.util;

import com.pelbetix.inflightmobile.flightplanning.polygonbuffer.EquationHandler;
import com.pelbetix.inflightmobile.flightplanning.polygonbuffer.LineEquation;
import com.pelbetix.inflightmobile.flightplanning.polygonbuffer.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers for the transect strategies. Points hold (latitude, longitude) in degrees; lines use
 * the a*y = m*x + c form of EquationHandler.
 */
public final class TransectsUtil {

    // Tolerance in degrees (about 0.1 mm) for segment bounds and duplicate intersections.
    private static final double EPSILON = 1e-9;

    private TransectsUtil() {
    }

    /**
     * One line per edge i, from aoi[i] to aoi[(i + 1) % n].
     */
    public static List<LineEquation> getAllEdgeLineEquations(List<Point> aoi) throws Exception {
        EquationHandler equationHandler = new EquationHandler();
        List<LineEquation> edges = new ArrayList<>();
        for (int i = 0; i < aoi.size(); i++) {
            edges.add(equationHandler.getLineEquation(aoi.get(i), aoi.get((i + 1) % aoi.size())));
        }
        return edges;
    }

    /**
     * The sweep runs at transectAngle + 90. For angles (mod 180) below 90 it heads south-east, so it
     * starts at the top-left (north-west) corner; otherwise it heads north(-east) from the
     * bottom-left (south-west) corner.
     */
    public static boolean isReferencePointTopLeftCorner(float transectAngle) {
        return ((transectAngle % 180) + 180) % 180 < 90;
    }

    /**
     * North-west corner of the AOI bounding box: max latitude, min longitude.
     */
    public static Point getTopLeftCornerPoint(List<Point> aoi) {
        List<Point> box = getBounds(aoi);
        return new Point(box.get(1).getX(), box.get(0).getY());
    }

    /**
     * South-west corner of the AOI bounding box: min latitude, min longitude.
     */
    public static Point getBottomLeftCornerPoint(List<Point> aoi) {
        return getBounds(aoi).get(0);
    }

    /**
     * Corners of the box from sw to ne, in the order SW, NW, NE, SE.
     */
    public static List<Point> getBoundingBox(Point sw, Point ne) {
        List<Point> box = new ArrayList<>();
        box.add(new Point(sw.getX(), sw.getY()));
        box.add(new Point(ne.getX(), sw.getY()));
        box.add(new Point(ne.getX(), ne.getY()));
        box.add(new Point(sw.getX(), ne.getY()));
        return box;
    }

    /**
     * Crossings of the transect with the AOI edges, without duplicates at vertices, ordered along
     * the transect's direction so that every parallel transect lists them the same way.
     */
    public static List<Point> getAllIntersectionPoints(LineEquation transect, List<LineEquation> edges,
                                                       List<Point> aoi) throws Exception {
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < edges.size(); i++) {
            Point p = intersect(transect, edges.get(i));
            if (p == null) {
                continue;
            }
            Point p1 = aoi.get(i);
            Point p2 = aoi.get((i + 1) % aoi.size());
            if (!within(p.getX(), p1.getX(), p2.getX()) || !within(p.getY(), p1.getY(), p2.getY())) {
                continue;
            }
            boolean duplicate = false;
            for (Point q : points) {
                if (Math.abs(q.getX() - p.getX()) < EPSILON && Math.abs(q.getY() - p.getY()) < EPSILON) {
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate) {
                points.add(p);
            }
        }
        // Direction of a*y = m*x + c is (a, m) in (x, y); vertical lines run along y.
        final double dx = transect.getA() == 0 ? 0 : 1;
        final double dy = transect.getA() == 0 ? 1 : transect.getM();
        Collections.sort(points, new Comparator<Point>() {
            @Override
            public int compare(Point p, Point q) {
                return Double.compare(p.getX() * dx + p.getY() * dy, q.getX() * dx + q.getY() * dy);
            }
        });
        return points;
    }

    /**
     * The point at distance (degrees) from ref on the perpendicular to the transect line, on the
     * side away from the corner: east from the top-left corner, north from the bottom-left one.
     */
    public static Point getTransectCrossingPoint(LineEquation transectLine, Point ref, double distance,
                                                 boolean isTopLeft) throws Exception {
        EquationHandler equationHandler = new EquationHandler();
        LineEquation perpendicular = equationHandler.getPerpendicularLineEquation(transectLine, ref);
        Point[] candidates = equationHandler.getPointOnLineAtDistance(perpendicular, ref, distance);
        Point p1 = candidates[0], p2 = candidates[1];
        if (isTopLeft) {
            return p1.getY() >= p2.getY() ? p1 : p2;
        }
        return p1.getX() >= p2.getX() ? p1 : p2;
    }

    /**
     * Intersection of two lines, or null when they are parallel. Vertical lines are handled here
     * because EquationHandler.getIntersectionPoint takes every m = -1 line for vertical.
     */
    private static Point intersect(LineEquation l1, LineEquation l2) {
        double x, y;
        if (l1.getA() == 0 && l2.getA() == 0) {
            return null;
        } else if (l1.getA() == 0) {
            x = l1.getC();
            y = l2.getM() * x + l2.getC();
        } else if (l2.getA() == 0) {
            x = l2.getC();
            y = l1.getM() * x + l1.getC();
        } else {
            if (l1.getM() == l2.getM()) {
                return null;
            }
            x = (l2.getC() - l1.getC()) / (l1.getM() - l2.getM());
            // y from the flatter line, which loses less precision.
            y = Math.abs(l1.getM()) <= Math.abs(l2.getM()) ? l1.getM() * x + l1.getC() : l2.getM() * x + l2.getC();
        }
        if (Double.isNaN(x) || Double.isNaN(y) || Double.isInfinite(x) || Double.isInfinite(y)) {
            return null;
        }
        return new Point(x, y);
    }

    private static boolean within(double v, double a, double b) {
        return v >= Math.min(a, b) - EPSILON && v <= Math.max(a, b) + EPSILON;
    }

    /**
     * Bounding box of the AOI as [(minX, minY), (maxX, maxY)].
     */
    private static List<Point> getBounds(List<Point> aoi) {
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (Point p : aoi) {
            minX = Math.min(minX, p.getX());
            maxX = Math.max(maxX, p.getX());
            minY = Math.min(minY, p.getY());
            maxY = Math.max(maxY, p.getY());
        }
        List<Point> bounds = new ArrayList<>();
        bounds.add(new Point(minX, minY));
        bounds.add(new Point(maxX, maxY));
        return bounds;
    }
}
