package com.pelbetix.inflightmobile.flightplanning.util;

/**
 * Index of a stored value in a seek bar or spinner value list. A value not in the list gives 0,
 * like TemperatureFragment's own search.
 */
public final class ListUtil {

    private static final double EPSILON = 1e-6;

    private ListUtil() {
    }

    public static int getPosition(double value, double[] values) {
        for (int i = 0; i < values.length; i++) {
            if (Math.abs(values[i] - value) < EPSILON) {
                return i;
            }
        }
        return 0;
    }

    public static int getPosition(int value, int[] values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return 0;
    }

    public static int getPosition(String value, String[] values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && values[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }
}
