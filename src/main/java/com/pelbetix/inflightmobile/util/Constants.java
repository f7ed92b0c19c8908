package com.pelbetix.inflightmobile.util;

/**
 * App-wide constants for flight plans and the camera setting seek bars.
 */
public final class Constants {

    // Default for imported plans without a usable altitude: the 60 m default SDKUtils names.
    public static final int DEFAULT_FLIGHT_PLAN_ALTITUDE_METERS = 60;
    // Same 10 m (32.8 ft) minimum as GridAltitudeFragment and OrbitAltitudeFragment.
    public static final double MIN_ALTITUDE_METERS = 10;

    private Constants() {
    }

    /**
     * Value lists behind the mission and camera seek bars; a bar's progress selects an entry.
     */
    public static class CameraConstants {

        // Speeds 1..13 m/s (entry i is i + 1): the waypoint max speed is set to speed + 2, which
        // keeps it within DJI's 15 m/s.
        public static final int[] MISSION_SPEED = range(1, 13, 1);

        // Overlaps 1..90 % (entry i is i + 1, default 70 is entry 69); 100 % would leave no gap
        // between transects.
        public static final int[] FRONT_LAP_VALUES = range(1, 90, 1);

        // The full-stop ISOs CameraSettingsUtil.setIsoToCurrentCamera accepts.
        public static final int[] ISO_VALUES = {100, 200, 400, 800, 1600, 3200, 6400, 12800, 25600};

        // The shutter labels CameraSettingsUtil.setShutterSpeedToCamera accepts, fast to slow.
        public static final String[] SHUTTER_VALUES = {
                "1/8000", "1/6400", "1/6000", "1/5000", "1/4000", "1/3200", "1/3000", "1/2500",
                "1/2000", "1/1600", "1/1500", "1/1250", "1/1000", "1/800", "1/725", "1/640",
                "1/500", "1/400", "1/350", "1/320", "1/250", "1/240", "1/200", "1/180", "1/160",
                "1/125", "1/120", "1/100", "1/90", "1/80", "1/60", "1/50", "1/40", "1/30", "1/25",
                "1/15", "1/10", "1/8", "1/5", "1/4", "1/3", "1/2", "1.0"};

        // The exposure compensations CameraSettingsUtil.setExposureMode accepts (-5.0..5.0 in
        // thirds); doubles so that String.valueOf gives its labels.
        public static final double[] EXPOSURE_VALUES = {
                -5.0, -4.7, -4.3, -4.0, -3.7, -3.3, -3.0, -2.7, -2.3, -2.0, -1.7, -1.3, -1.0, -0.7,
                -0.3, 0.0, 0.3, 0.7, 1.0, 1.3, 1.7, 2.0, 2.3, 2.7, 3.0, 3.3, 3.7, 4.0, 4.3, 4.7, 5.0};

        // The apertures CameraSettingsUtil.setApertureModeCamera accepts.
        public static final double[] APERTURE_VALUES = {
                1.7, 1.8, 2.0, 2.2, 2.4, 2.8, 3.2, 3.5, 4.0, 4.5, 4.8, 5.0, 5.6, 6.3, 6.8, 7.1, 8.0,
                9.0, 9.6, 10.0, 11.0, 13.0, 14.0, 16.0, 18.0, 20.0, 22.0};

        // Kelvin 2000..10000 in steps of 100, as TemperatureFragment builds it (81 entries, so the
        // seek bar max is at most 80).
        public static final int[] TEMPERATURE_VALUES = range(2000, 10000, 100);

        private static int[] range(int from, int to, int step) {
            int[] values = new int[(to - from) / step + 1];
            for (int i = 0; i < values.length; i++) {
                values[i] = from + i * step;
            }
            return values;
        }
    }
}
