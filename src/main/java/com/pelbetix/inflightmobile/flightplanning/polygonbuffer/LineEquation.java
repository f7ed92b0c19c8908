package com.pelbetix.inflightmobile.flightplanning.polygonbuffer;

/**
 * A line in the form a*y = m*x + c: vertical lines (x = c) have a=0, m=-1, horizontal lines
 * (y = c) have a=1, m=0, tilted lines have a=1.
 */
public class LineEquation {

    private double a;
    private double m;
    private double c;

    public double getA() {
        return a;
    }

    public void setA(double a) {
        this.a = a;
    }

    public double getM() {
        return m;
    }

    public void setM(double m) {
        this.m = m;
    }

    public double getC() {
        return c;
    }

    public void setC(double c) {
        this.c = c;
    }

    @Override
    public String toString() {
        return a + "*y = " + m + "*x + " + c;
    }
}
