package com.pelbetix.inflightmobile.flightplanning.polygonbuffer;

/**
 * A point in the plane used by the buffer and transect geometry: x holds latitude and y holds
 * longitude, both in decimal degrees.
 */
public class Point {

    private double x;
    private double y;

    public Point() {
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    /**
     * Midpoint of p1 and p2 as a new point; this point itself is not used.
     */
    public Point getCenterPoint(Point p1, Point p2) {
        return new Point((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
