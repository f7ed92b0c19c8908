// Stand-in for the DJI Mobile SDK 4.x: camera setting values (toString() is the constant name).
package dji.common.camera;

/**
 * Each enum here holds names only; the SDK enums also carry an int value(), a static find(int) and
 * an UNKNOWN constant.
 */
public class SettingsDefinitions {

    public enum Aperture {
        F_1_DOT_7, F_1_DOT_8, F_2, F_2_DOT_2, F_2_DOT_4, F_2_DOT_8, F_3_DOT_2, F_3_DOT_4, F_3_DOT_5, F_4,
        F_4_DOT_5, F_4_DOT_8, F_5, F_5_DOT_6, F_6_DOT_3, F_6_DOT_8, F_7_DOT_1, F_8, F_9, F_9_DOT_6,
        F_10, F_11, F_13, F_14, F_16, F_18, F_20, F_22
    }

    public enum CameraMode {
        SHOOT_PHOTO, RECORD_VIDEO
    }

    public enum ExposureCompensation {
        N_5_0, N_4_7, N_4_3, N_4_0, N_3_7, N_3_3, N_3_0, N_2_7, N_2_3, N_2_0, N_1_7, N_1_3, N_1_0,
        N_0_7, N_0_3, N_0_0, P_0_3, P_0_7, P_1_0, P_1_3, P_1_7, P_2_0, P_2_3, P_2_7, P_3_0, P_3_3,
        P_3_7, P_4_0, P_4_3, P_4_7, P_5_0
    }

    public enum ExposureMode {
        PROGRAM, SHUTTER_PRIORITY, APERTURE_PRIORITY, MANUAL
    }

    public enum FileIndexMode {
        RESET
    }

    public enum FocusMode {
        AUTO, MANUAL
    }

    public enum ISO {
        AUTO, ISO_100, ISO_200, ISO_400, ISO_800, ISO_1600, ISO_3200, ISO_6400, ISO_12800, ISO_25600
    }

    public enum MeteringMode {
        AVERAGE
    }

    public enum PhotoAspectRatio {
        RATIO_4_3, RATIO_3_2
    }

    public enum PhotoFileFormat {
        JPEG, TIFF_14_BIT
    }

    public enum ShootPhotoMode {
        SINGLE, INTERVAL
    }

    public enum ShutterSpeed {
        SHUTTER_SPEED_1_8000, SHUTTER_SPEED_1_6400, SHUTTER_SPEED_1_6000, SHUTTER_SPEED_1_5000, SHUTTER_SPEED_1_4000,
        SHUTTER_SPEED_1_3200, SHUTTER_SPEED_1_3000, SHUTTER_SPEED_1_2500, SHUTTER_SPEED_1_2000, SHUTTER_SPEED_1_1600,
        SHUTTER_SPEED_1_1500, SHUTTER_SPEED_1_1250, SHUTTER_SPEED_1_1000, SHUTTER_SPEED_1_800, SHUTTER_SPEED_1_725,
        SHUTTER_SPEED_1_640, SHUTTER_SPEED_1_500, SHUTTER_SPEED_1_400, SHUTTER_SPEED_1_350, SHUTTER_SPEED_1_320,
        SHUTTER_SPEED_1_250, SHUTTER_SPEED_1_240, SHUTTER_SPEED_1_200, SHUTTER_SPEED_1_180, SHUTTER_SPEED_1_160,
        SHUTTER_SPEED_1_125, SHUTTER_SPEED_1_120, SHUTTER_SPEED_1_100, SHUTTER_SPEED_1_90, SHUTTER_SPEED_1_80,
        SHUTTER_SPEED_1_60, SHUTTER_SPEED_1_50, SHUTTER_SPEED_1_40, SHUTTER_SPEED_1_30, SHUTTER_SPEED_1_25,
        SHUTTER_SPEED_1_20, SHUTTER_SPEED_1_15, SHUTTER_SPEED_1_10, SHUTTER_SPEED_1_8, SHUTTER_SPEED_1_5, SHUTTER_SPEED_1_4,
        SHUTTER_SPEED_1_3, SHUTTER_SPEED_1_2, SHUTTER_SPEED_1
    }

    public enum VideoFileFormat {
        MP4
    }

    public enum VideoFrameRate {
        FRAME_RATE_30_FPS, FRAME_RATE_60_FPS
    }

    public enum VideoResolution {
        RESOLUTION_1280x720, RESOLUTION_1920x1080, RESOLUTION_3840x2160, RESOLUTION_MAX
    }

    public enum WhiteBalancePreset {
        AUTO, SUNNY, CLOUDY, INDOOR_INCANDESCENT, INDOOR_FLUORESCENT, CUSTOM
    }

    public static class PhotoTimeIntervalSettings {
        private final int captureCount;
        private final int timeIntervalInSeconds;

        /** A capture count of 255 keeps shooting until stopShootPhoto. */
        public PhotoTimeIntervalSettings(int captureCount, int timeIntervalInSeconds) {
            this.captureCount = captureCount;
            this.timeIntervalInSeconds = timeIntervalInSeconds;
        }

        public int getCaptureCount() {
            return captureCount;
        }

        public int getTimeIntervalInSeconds() {
            return timeIntervalInSeconds;
        }
    }
}
