/*
 * Line geometry for the polygon buffer, with every line kept as a*y = m*x + c. Tilted lines use
 * a=1 with slope m, horizontal lines use m=0 and a=1, and vertical lines use a=0 with m=-1, so 0 =
 * -x + c, meaning x = c. Lines are built from two points or an angle, turned into perpendiculars
 * and parallels through a point, intersected and walked a distance along. Points are tested
 * against lines and polygon edges. Most methods test the horizontal and vertical cases before
 * using the slope, since m alone does not tell a vertical line from a tilted one of slope -1.
 */
package com.pelbetix.inflightmobile.flightplanning.polygonbuffer;

import java.util.List;

public class EquationHandler {

    private static final String TAG = "EquationHandler";

    public LineEquation getLineEquation(Point p1, Point p2) throws Exception {
        LineEquation lineEquation = new LineEquation();
        double m, a, c;
        // Equal x values, including two identical points, give the vertical line x = p1.x.
        if (p1.getX() == p2.getX()) {
            // vertical line
            m = -1;
            a = 0;
            c = p1.getX();
        } else if (p1.getY() == p2.getY()) {
            // horizontal line
            m = 0;
            a = 1;
            c = p1.getY();
        } else {
            // tilted line
            a = 1;
            m = (p2.getY() - p1.getY()) / (p2.getX() - p1.getX());
            // An infinite quotient is replaced by 0, so c becomes p1.y and the line is stored as
            // horizontal.
            if (Double.isInfinite(m)) {
                m = 0;
            }
            // Example: (0,1) and (2,5) give m = 4 / 2 = 2 and c = 1 - 2*0 = 1, i.e. y = 2x + 1.
            c = p1.getY() - m * p1.getX();
        }
        lineEquation.setM(m);
        lineEquation.setA(a);
        lineEquation.setC(c);

        return lineEquation;
    }

    public LineEquation getLineEquation(float angle, Point p) throws Exception {
        LineEquation lineEquation = new LineEquation();
        double m, a, c;

        // The float remainder folds angles a half turn apart onto the same line, e.g. 270 gives 90
        // and is stored as vertical; the tilted branch passes the unreduced angle to tan, which
        // repeats every 180 degrees.
        float normalizedAngle = angle % 180;
        if (normalizedAngle == 0) {
            //horizontal line
            m = 0;
            a = 1;
            c = p.getY();
        } else if (normalizedAngle == 90) {
            //vertical line
            m = -1;
            a = 0;
            c = p.getX();
        } else {
            // tilted line
            a = 1;
            // At 45 degrees m is tan(45°), about 1, and c = p.y - p.x.
            m = Math.tan(Math.toRadians(angle));
            c = p.getY() - m * p.getX();
        }

        lineEquation.setC(c);
        lineEquation.setM(m);
        lineEquation.setA(a);

        return lineEquation;
    }

    public LineEquation getPerpendicularLineEquation(LineEquation lineEquation, Point midPoint) throws Exception {
        LineEquation perpendicularEquation = new LineEquation();
        double c, m, a;

        // The horizontal test comes first; a vertical input carries m=-1 and a=0 and reaches the
        // second branch.
        if (lineEquation.getM() == 0) {
            // current line is horizontal so perpendicular needs to be vertical
            a = 0;
            m = -1;
            c = midPoint.getX();
        } else if (lineEquation.getA() == 0) {
            // current line is vertical so perpendicular needs to be horizontal
            a = 1;
            m = 0;
            c = midPoint.getY();
        } else {
            // tilted line
            a = 1;
            // Negative reciprocal: a slope of 2 gives -0.5, and c is set so the line passes
            // through midPoint.
            m = -1f / lineEquation.getM();
            if (Double.isInfinite(m)) {
                m = 0;
            }
            c = midPoint.getY() - m * midPoint.getX();
        }

        perpendicularEquation.setA(a);
        perpendicularEquation.setC(c);
        perpendicularEquation.setM(m);

        return perpendicularEquation;
    }

    public LineEquation getParallelLineEquation(LineEquation lineEquation, Point translatedPoint) throws Exception {
        // line equation format is : y = mx+c
        LineEquation parallelEquation = new LineEquation();
        double m, c, a;

        // Slope and orientation are copied; only c changes so the line runs through
        // translatedPoint, taking its y for horizontal lines, its x for vertical ones and y - m*x
        // otherwise.
        if (lineEquation.getM() == 0) {
            m = lineEquation.getM();
            c = translatedPoint.getY();
            a = 1;
        } else if (lineEquation.getA() == 0) {
            m = lineEquation.getM();
            c = translatedPoint.getX();
            a = 0;
        } else {
            a = 1;
            m = lineEquation.getM();
            c = translatedPoint.getY() - m * translatedPoint.getX();
        }
        parallelEquation.setC(c);
        parallelEquation.setA(a);
        parallelEquation.setM(Double.isInfinite(m) ? 0 : m);

        return parallelEquation;
    }

    /**
     * Equal m and a is treated as parallel and returns (+inf, -inf) instead of a point. Vertical lines
     * all carry m=-1, so two vertical lines land here.
     */
    public Point getIntersectionPoint(LineEquation lineEquation1, LineEquation lineEquation2) throws Exception {
        double x, y;

        // if slopes are equal
        if (lineEquation1.getM() == lineEquation2.getM() && lineEquation1.getA() == lineEquation2.getA()) {
            return new Point(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY);
        }

        // ay = mx + c
        if (lineEquation1.getA() == 0) {
            x = lineEquation1.getC();
        } else if (lineEquation2.getA() == 0) {
            x = lineEquation2.getC();
        } else {
            x = (lineEquation2.getC() - lineEquation1.getC()) / (
                    lineEquation1.getM() - lineEquation2.getM());
        }

        // A horizontal line fixes y to its c; otherwise y is evaluated on whichever line is not
        // vertical, giving y = 1*1 + 0 = 1 in the example above.
        if (lineEquation2.getM() == 0) {
            y = lineEquation2.getC();
        } else if (lineEquation1.getM() == 0) {
            y = lineEquation1.getC();
        } else {
            y = (lineEquation1.getA() != 0)
                ? (lineEquation1.getM() * x + lineEquation1.getC())
                : (lineEquation2.getM() * x + lineEquation2.getC());
        }

        return new Point(x, y);
    }

    public Point getPointOnLineAtDistance(LineEquation lineEquation, Point point,
                                           double distance, Point[] polygon) throws Exception {
        // When the polygon built from the given vertices contains p1, p2 is returned; otherwise p1
        // is returned, including when neither candidate is inside.
        Point[] results = getPointOnLineAtDistance(lineEquation, point, distance);
        Point p1 = results[0], p2 = results[1];

        Polygon area = buildPolygon(polygon);
        if (area.contains(new Point(p1.getX(), p1.getY()))) {
            return p2;
        } else {
            return p1;
        }
    }

    public Point[] getPointOnLineAtDistance(LineEquation lineEquation, Point point,
                                            double distance) {
        // line equation: y = mx+c
        double x1, y1, x2, y2;
        Point p1 = new Point(), p2 = new Point();

        // On a horizontal line the candidates lie distance to the right and left of point, on a
        // vertical line distance above and below.
        if (lineEquation.getM() == 0) {
            x1 = point.getX() + distance;
            x2 = point.getX() - distance;

            y1 = point.getY();
            y2 = point.getY();
        } else if (lineEquation.getA() == 0) {
            x1 = point.getX();
            x2 = point.getX();

            y1 = point.getY() + distance;
            y2 = point.getY() - distance;
        } else {
            // Dividing by sqrt(m² + 1) makes each step along the line exactly distance long: with
            // m = 1 and distance √2, x and y each move by 1.
            x1 = point.getX() + distance / Math.sqrt(Math.pow(lineEquation.getM(), 2) + 1);
            x2 = point.getX() - distance / Math.sqrt(Math.pow(lineEquation.getM(), 2) + 1);

            y1 = (lineEquation.getM() * x1) + lineEquation.getC();
            y2 = (lineEquation.getM() * x2) + lineEquation.getC();
        }
        p1.setX(x1);
        p2.setX(x2);
        p2.setY(y2);
        p1.setY(y1);

        return new Point[]{p1, p2};
    }

    private Polygon buildPolygon(Point[] polygon) {
        // Each vertex is copied into a new Point before being added to the builder.
        Polygon.Builder builder = Polygon.Builder();
        for (int i = 0; i < polygon.length; i++) {
            Point polygonPoint = polygon[i];
            builder.addVertex(new Point(polygonPoint.getX(), polygonPoint.getY()));
        }
        return builder.build();
    }


    /**
     * Reports whether point lies on any edge, including the closing edge from the last vertex to
     * the first; an empty list yields false.
     */
    public boolean isPointOnPolygon(List<Point> polygonVertices, Point point) throws Exception {
        for (int i = 0; i < polygonVertices.size(); i++) {
            int index1 = i;
            int index2 = (i + 1) % polygonVertices.size();
            Point point1 = polygonVertices.get(index1);
            Point point2 = polygonVertices.get(index2);

            LineEquation lineEquation = getLineEquation(point1, point2);
            if (isPointOnLine(lineEquation, point)) {
                // The line test accepts any point on the infinite line, so the point must also
                // fall within the x and y range of the edge's endpoints.
                if ((point1.getX() <= point.getX() && point.getX() <= point2.getX()) || (point2.getX() <= point.getX() && point.getX() <= point1.getX())) {
                    if ((point1.getY() <= point.getY() && point.getY() <= point2.getY()) || (point2.getY() <= point.getY() && point.getY() <= point1.getY())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isPointOnLine(LineEquation lineEquation, Point point) {
        // line format : ay = mx + c
        double shift = Math.abs((lineEquation.getA() * point.getY()) - (lineEquation.getM() * point.getX() + lineEquation.getC()));
        // A residual below 1e-9 counts as lying on the line.
        return shift == 0 || shift < 0.000000001;
    }
}
