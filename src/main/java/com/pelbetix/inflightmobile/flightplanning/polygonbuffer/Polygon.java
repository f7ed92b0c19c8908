package com.pelbetix.inflightmobile.flightplanning.polygonbuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Closed polygon over Points for point-in-polygon tests (even-odd ray casting). The ring closes
 * implicitly from the last vertex back to the first.
 */
public class Polygon {

    private final List<Point> vertices;
    private final double minX, maxX, minY, maxY;

    private Polygon(List<Point> vertices) {
        this.vertices = vertices;
        double x0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y0 = Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
        for (Point p : vertices) {
            x0 = Math.min(x0, p.getX());
            x1 = Math.max(x1, p.getX());
            y0 = Math.min(y0, p.getY());
            y1 = Math.max(y1, p.getY());
        }
        minX = x0;
        maxX = x1;
        minY = y0;
        maxY = y1;
    }

    public static Builder Builder() {
        return new Builder();
    }

    /**
     * True when the point lies inside; points on the boundary may go either way.
     */
    public boolean contains(Point point) {
        double px = point.getX(), py = point.getY();
        if (px < minX || px > maxX || py < minY || py > maxY) {
            return false;
        }
        boolean inside = false;
        int n = vertices.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            Point a = vertices.get(i);
            Point b = vertices.get(j);
            if ((a.getY() > py) != (b.getY() > py)) {
                double crossX = a.getX() + (py - a.getY()) * (b.getX() - a.getX()) / (b.getY() - a.getY());
                if (px < crossX) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    public static class Builder {
        private final List<Point> vertices = new ArrayList<>();

        public Builder addVertex(Point point) {
            vertices.add(point);
            return this;
        }

        /**
         * @throws RuntimeException with fewer than 3 vertices
         */
        public Polygon build() {
            if (vertices.size() < 3) {
                throw new RuntimeException("Polygon must have at least 3 vertices");
            }
            return new Polygon(new ArrayList<>(vertices));
        }
    }
}
