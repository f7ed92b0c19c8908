/*
 * Builds and holds camera optics (focal length, image width and height in pixels, sensor width and
 * height) and derives ground footprint and ground resolution from them. Settings enter through
 * makeCameraPropsFromSettings, which turns a preference title into a numeric code via
 * getCameraName, then picks either a display-name constant or a part number.
 * makeCameraPropsFromDJIDisplayName maps a display name to fixed optics and hands X5-family names
 * to getPropsForX5, which parses the focal length from the lens string. makePropsFromPHPartNumber
 * builds PHCameraProperties instead. The factories read string resources through
 * FlightApp.getInstance(), so the application must already exist when they run.
 */
package com.pelbetix.inflightmobile.flightcontrol.model.sensor;

import android.util.Log;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.log.FlightLogger;

import dji.sdk.camera.Camera;

public class CameraProperties extends SensorProperties {

    /**
     * Every constructor passes this to the superclass, so every instance, PHCameraProperties
     * included, reports CAMERA.
     */
    private static final SensorProperties.Type SENSOR_TYPE = SensorProperties.Type.CAMERA;
    private static final String TAG = "CameraProperties";
    /**
     * Accepted as an input name in makeCameraPropsFromDJIDisplayName, and used as the display name
     * whenever that branch matches, so both inputs produce the same name.
     */
    private static final String MAVIC_ABBREV = "Mavic Pro";
    /**
     * No constructor sets this, so it stays 0.0 until setPixelSize is called; equals compares it.
     */
    private double pixelSize;
    private double resolution;
    private double focalLength;
    private double sensorWidth;
    private double sensorHeight;

    /**
     * Image size in pixels; width is part of the divisor in getResolutionInCM.
     */
    private int width;
    private int height;

    private static String[] mCameraListArray;

    /**
     * Positions in the two-element array returned by getFieldOfView.
     */
    public static int INDEX_FOV_HORIZONTAL = 0;
    public static int INDEX_FOV_VERTICAL = 1;

    //Generate CameraProperties for a given set of parameters
    public static CameraProperties makeCameraPropsFromSettings(String camDisp, String camLens, String cameraPreference) {

        FlightLogger.d(TAG, "Making camera info from user settings.");

        CameraProperties camProps = null; // returned camera object

        // If a null preference is passed, it is read from the active flight plan. A null anywhere
        // along that chain throws NullPointerException, which is logged and leaves the preference
        // null; getCameraName then maps it to auto-detect "0".
        if (cameraPreference == null) { // Attempt to figure out the prefs if null was passed in
            try {
                cameraPreference = FlightApp.getInstance().getPlanController().getActiveFlightPlan().getParams().getActiveCamera();
            } catch (NullPointerException ex) {
                FlightLogger.e(TAG, "Couldn't get camera preference for null flight plan");
            }
        }

        // From here the value is a numeric code string and never null, so the String switch cannot
        // throw.
        cameraPreference = getCameraName(cameraPreference);
        switch (cameraPreference) {
            // Only the auto-detect code uses the caller's camDisp and camLens; every other code
            // ignores them and supplies a fixed display-name constant.
            case "0":
                FlightLogger.fd(TAG, "Auto detecting camera."); // Autodetection
                // Pull out the information that we need to detect the camera, if available
                camProps = makeCameraPropsFromDJIDisplayName(camDisp, camLens);
                break;
            case "1":
                camProps = makeCameraPropsFromDJIDisplayName(Camera.DisplayNameX5S, null);
                break;
            case "2":
                camProps = makeCameraPropsFromDJIDisplayName(Camera.DisplayNameX4S, null);
                break;
            case "3":
                camProps = makeCameraPropsFromDJIDisplayName(Camera.DisplayNameX3, null);
                break;
            case "4":
                // The X5 codes pass a fixed lens string for getPropsForX5 to parse; "NA 25mm", for
                // example, yields a 25 mm focal length.
                camProps = makeCameraPropsFromDJIDisplayName(Camera.DisplayNameX5, "NA 15mm");
                break;
            case "5":
                camProps = makeCameraPropsFromDJIDisplayName(Camera.DisplayNameX5, "NA 25mm");
                break;
            case "6":
                camProps = makeCameraPropsFromDJIDisplayName(Camera.DisplayNameX5, "NA 45mm");
                break;
            case "7":
                camProps = makeCameraPropsFromDJIDisplayName(Camera.DisplayNamePhantom3StandardCamera, null);
                break;
            case "8":
                camProps = makeCameraPropsFromDJIDisplayName(Camera.DisplayNamePhantom3AdvancedCamera, null);
                break;
            case "9":
                camProps = makeCameraPropsFromDJIDisplayName(Camera.DisplayNamePhantom3ProfessionalCamera, null);
                break;
            case "10":
                camProps = makeCameraPropsFromDJIDisplayName(Camera.DisplayNamePhantom34KCamera, null);
                break;
            case "11":
                camProps = makeCameraPropsFromDJIDisplayName(Camera.DisplayNamePhantom4Camera, null);
                break;
            case "12":
                camProps = makeCameraPropsFromDJIDisplayName(Camera.DisplaynamePhantom4AdvancedCamera, null);
                break;
            case "13":
                camProps = makeCameraPropsFromDJIDisplayName(Camera.DisplaynamePhantom4ProCamera, null);
                break;
            case "14":
                camProps = makeCameraPropsFromDJIDisplayName(Camera.DisplayNameMavicProCamera, null);
                break;
            case "15":
                camProps = makeCameraPropsFromDJIDisplayName(Camera.DisplayNameXT, null);
                break;
            case "16": // Sequoia sensor
                // Part-number codes bypass the display-name table and yield a PHCameraProperties
                // built from that number.
                camProps = makePropsFromPHPartNumber("PCN-1VB");
                break;
            case "17": // RedEdge sensor
                camProps = makePropsFromPHPartNumber("PCN-1RE");
                break;
            case "18":
                camProps = makeCameraPropsFromDJIDisplayName(Camera.DisplaynamePhantom4PV2Camera, null);
                break;
            case "19":
                camProps = makeCameraPropsFromDJIDisplayName(Camera.DisplayNameMavic2ProCamera, null);
                break;
            case "20":
                camProps = makeCameraPropsFromDJIDisplayName(Camera.DisplayNameMavic2ZoomCamera, null);
                break;
            default: // auto
                FlightLogger.fe(TAG, "Invalid camera selected - trying to autodetect.");
                // Unknown codes fall back to the same detection as "0", using the caller's name
                // and lens.
                camProps = makeCameraPropsFromDJIDisplayName(camDisp, camLens);
                break;
        }

        // Every branch assigns a newly built object, so the result is not null unless an exception
        // is thrown.
        return camProps;
    }

    //store camera properties for different types of cameras.
    //Used for generating FOV, photo metadata, resolution, waypoint properties, etc. per camera
    public static CameraProperties makeCameraPropsFromDJIDisplayName(String camStr, String lensStr) {

        String camera = camStr;
        String lens = lensStr;
        // A null name becomes "", which matches no constant, reaches the final else, and gives the
        // fallback object an empty display name rather than null.
        if (camera == null) {
            FlightLogger.fd(TAG, "!!! Camera name is null - this info was autogenerated.");
            camera = "";
        } else {
            FlightLogger.fd(TAG, "Camera name is: " + camera);
        }

        CameraProperties camProps = null;

        // Each branch passes focal length, pixel width, pixel height, sensor width and sensor
        // height in that order, and most keep the incoming name as the display name.
        if (Camera.DisplayNameX3.equals(camera)) {
            camProps = new CameraProperties(camera, 3.61, 4000, 3000, 6.17, 4.55);
        } else if (Camera.DisplayNameX5.equals(camera) ||
                        Camera.DisplayNameX5R.equals(camera) || Camera.DisplayNameX5S.equals(camera)) {
            // The focal length of X5-family names depends on the lens, so the lens string is
            // passed along.
            camProps = getPropsForX5(camera, lens);
        } else if (Camera.DisplayNamePhantom3StandardCamera.equals(camera) ||
                        Camera.DisplayNamePhantom3AdvancedCamera.equals(camera)) {
            camProps = new CameraProperties(camera, 3.61, 4000, 3000, 6.16, 4.62);
        } else if (Camera.DisplayNamePhantom3ProfessionalCamera.equals(camera)) {
            camProps = new CameraProperties(camera, 3.6, 4000, 3000, 6.16, 4.62);
        } else if (Camera.DisplayNamePhantom34KCamera.equals(camera)) {
            camProps = new CameraProperties(camera, 3.6, 4000, 3000, 6.16, 4.62);
        } else if (Camera.DisplayNamePhantom4Camera.equals(camera)) {
            camProps = new CameraProperties(camera, 3.6, 4000, 3000, 6.16, 4.62);
        } else if (Camera.DisplaynamePhantom4ProCamera.equals(camera)
                        || Camera.DisplaynamePhantom4AdvancedCamera.equals(camera)
                        || Camera.DisplayNameX4S.equals(camera)
                        || Camera.DisplaynamePhantom4PV2Camera.equals(camera)) {
            // These four display names share one set of optics: focal length 8.8, 5472 by 3648
            // pixels, and a 13.2 by 8.8 sensor.
            camProps = new CameraProperties(camera, 8.8, 5472, 3648, 13.2, 8.8);
        } else if (Camera.DisplayNameMavicProCamera.equals(camera) || MAVIC_ABBREV.equals(camera)) {
            // Both accepted names collapse to MAVIC_ABBREV as the display name.
            camProps = new CameraProperties(MAVIC_ABBREV, 5.04, 4000, 3000, 6.16, 4.62);
        } else if (Camera.DisplayNameMavic2EnterpriseCamera.equals(camera) ||
                        Camera.DisplayNameMavic2ZoomCamera.equals(camera)) {
            camProps = new CameraProperties(camera, 4.4, 4000, 3000, 6.16, 4.62);
        } else if  (Camera.DisplayNameMavic2ProCamera.equals(camera)) {
            camProps = new CameraProperties(camera, 10.3, 5472, 3648, 13.2, 8.8);
        } else if (Camera.DisplayNameXT.equals(camera)) {
            // getMinimumSupportedInterval relies on this branch keeping Camera.DisplayNameXT as
            // the display name.
            camProps = new CameraProperties(camera, 13.0, 640, 512, 10.88, 8.704);
        } else {
            FlightLogger.fe(TAG, "Unsupported camera detected for makeCameraPropsFromDJIDisplayName - returning properties for Zenmuse X3");
            // Unrecognised names, including "", keep their name but get focal length 3.6, 4000 by
            // 3000 pixels and a 6.17 by 4.55 sensor.
            camProps = new CameraProperties(camera, 3.6, 4000, 3000, 6.17, 4.55);
        }
        return camProps;
    }

    public static CameraProperties makePropsFromPHPartNumber(String pn) {
        // Returns null for a null or unrecognised part number; each of the two known numbers
        // builds a PHCameraProperties whose name comes from string resources.
        if (pn == null) {
            FlightLogger.fd(TAG, "No part number given. Not making CameraProperties.");
            return null;
        }

        CameraProperties camProps = null;

        switch (pn) {
            case "PCN-1VB":
                camProps = new PHCameraProperties(FlightApp.getInstance().getResources().getString(R.string.ph_sensor_sequoia), pn, 3.6, 960, 640, 4.0, 3.0);
                break;
            case "PCN-1RE":
                camProps = new PHCameraProperties(FlightApp.getInstance().getResources().getString(R.string.ph_sensor_rededge), pn, 5.5, 1280, 960, 4.8, 3.6);
                break;
        }

        return camProps;
    }

    private static CameraProperties getPropsForX5(String camera, String lens) {
        // Stays 0 when no focal length can be parsed, and the check below turns 0 into 15.
        int focalLength = 0; // default to 15

        if (lens != null) { // X5 might feed in a lens name that we can parse
            // Lowercasing lets "MM" match as well; only the first "mm" is examined.
            lens = lens.toLowerCase();
            int mmIndex = lens.indexOf("mm");
            int tensMultiplier = 1;
            // mmIndex > 1 requires at least two characters before "mm". So "5mm" (index 1) is
            // skipped and defaults to 15, while "15mm" (index 2) is parsed.
            if (mmIndex > 1) { // Check to make sure there's room for a number in front of 'mm'
                // Walks left from "mm" over contiguous digits, adding each one at the next power
                // of ten. For "na 25mm", mmIndex is 5: it reads '5' (total 5), then '2' (adds 20,
                // total 25), then stops at the space.
                while (mmIndex > 0 && Character.isDigit(lens.charAt(mmIndex - 1))) {
                    int nextDigit = Integer.parseInt(Character.toString(lens.charAt(mmIndex - 1)));
                    focalLength += (nextDigit * tensMultiplier);
                    tensMultiplier = tensMultiplier * 10; // move up a digit
                    mmIndex--;
                }
            }

        } else {
            FlightLogger.i(TAG, "Tried to get X5 props; lens name is null.");
        }

        // Also replaces a parsed value of 0, such as from "0mm".
        if(focalLength == 0) { // We didn't figure out the lens, so default to a safe 15mm
            focalLength = 15;
        }

        Log.i(TAG, "focal length detected: " + (double) focalLength + "mm");

        CameraProperties camProps;
        // Put together the name for our camera
        if (Camera.DisplayNameX5S.equals(camera)) {
            camProps = new CameraProperties(Camera.DisplayNameX5S + " (" + focalLength + "mm)", focalLength, 5280, 3956, 17.3, 13.0);
        } else {
            camProps = new CameraProperties(Camera.DisplayNameX5 + " (" + focalLength + "mm)", focalLength, 4608, 3456, 17.3, 13.0);
        }

        return camProps;
    }

    /**
     * Stores the values with no validation. A zero focal length or width makes the double
     * divisions in getFieldOfView and getResolutionInCM yield infinity or NaN rather than
     * throwing.
     */
    public CameraProperties(String displayName, double focalLength, int width, int height, double sensorWidth, double sensorHeight) {
        super(displayName, SENSOR_TYPE);
        this.focalLength = focalLength;
        this.sensorWidth = sensorWidth;
        this.sensorHeight = sensorHeight;
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the field of view for both the horizontal and vertical axes. The meaning of
     * the returned value depends on the relative pitch of the camera to the ground. If the pitch
     * is horizontal, the values returned represent the horizontal and vertical width of the FOV.
     *
     * @param altitude - The altitude for which the calculations should be performed.
     * @return A double array with index {@value INDEX_FOV_HORIZONTAL} representing the horizontal FOV.
     * Index {@value INDEX_FOV_VERTICAL} representing the vertical FOV.
     */
    public double[] getFieldOfView(double altitude) {
        double[] result = new double[2];
        //TODO: double check this.
        //find size of the diagonal of the sensor
        double sensorDiag = Math.sqrt(Math.pow(sensorWidth / 2, 2) + Math.pow(sensorHeight / 2, 2));
        //use the ratio of the focal length and the diagonal of the sensor.
        double fov_meters = (altitude * sensorDiag) / focalLength;
        // Example with a 13.2 by 8.8 sensor, focal length 8.8 and altitude 100: vertical is 100 ×
        // 8.8 / 8.8 = 100, and horizontal is 100 × 13.2 / 8.8 = 150, in altitude's units.
        result[INDEX_FOV_VERTICAL] = (sensorHeight * fov_meters) / sensorDiag;
        result[INDEX_FOV_HORIZONTAL] = (sensorWidth * fov_meters) / sensorDiag;
        return result;
    }

    /**
     * Gives the ground distance covered by one pixel across the image width. With sensor width
     * 13.2, altitude 100, focal length 8.8 and width 5472: 13.2 × 100 × 100 / (8.8 × 5472) =
     * 132000 / 48153.6 ≈ 2.74.
     */
    @Override
    public double getResolutionInCM(double altitude) {
        // The 100 here is important.
        // It converts the distance from the sensor to terrain from meters to centimeters
        return ((sensorWidth * altitude * 100) / (focalLength * width));
    }

    /**
     * Plain cameras report false; PHCameraProperties overrides this to return true.
     */
    @Override
    public boolean isPelbeTixSensor() {
        return false;
    }

    /**
     * Returns the "short" camera name for the given camera name.
     *
     * @param cameraPref The full text name
     * @return The short camera name
     */
    private static String getCameraName(String cameraPref) {
        // Compares case-insensitively against localized string resources in a fixed order and
        // returns the code of the first match, from "1" to "18". A null value, the auto-detect
        // title or any unmatched title gives "0".
        String returnPref = "0";
        if (cameraPref == null || cameraPref.equalsIgnoreCase(FlightApp.getInstance().getResources().getString(R.string.active_camera_auto_detect))) {
            returnPref = "0";
        } else if (cameraPref.equalsIgnoreCase(FlightApp.getInstance().getResources().getString(R.string.pref_camera_title_x5s))) {
            returnPref = "1";
        } else if (cameraPref.equalsIgnoreCase(FlightApp.getInstance().getResources().getString(R.string.pref_camera_title_x4s))) {
            returnPref = "2";
        } else if (cameraPref.equalsIgnoreCase(FlightApp.getInstance().getResources().getString(R.string.pref_camera_title_zenmuse_x3))) {
            returnPref = "3";
        } else if (cameraPref.equalsIgnoreCase(FlightApp.getInstance().getResources().getString(R.string.pref_camera_title_zenmuse_x5_dji_mft_15))) {
            returnPref = "4";
        } else if (cameraPref.equalsIgnoreCase(FlightApp.getInstance().getResources().getString(R.string.pref_camera_title_zenmuse_x5_dji_mft_25))) {
            returnPref = "5";
        } else if (cameraPref.equalsIgnoreCase(FlightApp.getInstance().getResources().getString(R.string.pref_camera_title_zenmuse_x5_dji_mft_45))) {
            returnPref = "6";
        } else if (cameraPref.equalsIgnoreCase(FlightApp.getInstance().getResources().getString(R.string.pref_camera_title_phantom_3_standard))) {
            returnPref = "7";
        } else if (cameraPref.equalsIgnoreCase(FlightApp.getInstance().getResources().getString(R.string.pref_camera_title_phantom_3_adv))) {
            returnPref = "8";
        } else if (cameraPref.equalsIgnoreCase(FlightApp.getInstance().getResources().getString(R.string.pref_camera_title_phantom_3_pro))) {
            returnPref = "9";
        } else if (cameraPref.equalsIgnoreCase(FlightApp.getInstance().getResources().getString(R.string.pref_camera_title_phantom_3_4k))) {
            returnPref = "10";
        } else if (cameraPref.equalsIgnoreCase(FlightApp.getInstance().getResources().getString(R.string.pref_camera_title_phantom_4))) {
            returnPref = "11";
        } else if (cameraPref.equalsIgnoreCase(FlightApp.getInstance().getResources().getString(R.string.pref_camera_title_phantom_4_adv))) {
            returnPref = "12";
        } else if (cameraPref.equalsIgnoreCase(FlightApp.getInstance().getResources().getString(R.string.pref_camera_title_phantom_4_pro))) {
            returnPref = "13";
        } else if (cameraPref.equalsIgnoreCase(FlightApp.getInstance().getResources().getString(R.string.pref_camera_title_mavic))) {
            returnPref = "14";
        } else if (cameraPref.equalsIgnoreCase(FlightApp.getInstance().getResources().getString(R.string.pref_camera_title_thermal))) {
            returnPref = "15";
        } else if (cameraPref.equalsIgnoreCase(FlightApp.getInstance().getResources().getString(R.string.ph_sensor_sequoia))) {
            returnPref = "16";
        } else if (cameraPref.equalsIgnoreCase(FlightApp.getInstance().getResources().getString(R.string.ph_sensor_rededge))) {
            returnPref = "17";
        } else if (cameraPref.equalsIgnoreCase(FlightApp.getInstance().getResources().getString(R.string.pref_camera_title_phantom_4_pro_v2))) {
            returnPref = "18";
        }

        return returnPref;
    }
    /**
     * Reads the public superclass field directly, so it behaves like the inherited accessor.
     */
    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public double getPixelSize() {
        return pixelSize;
    }

    public void setPixelSize(double pixelSize) {
        this.pixelSize = pixelSize;
    }

    public double getFocalLength() {
        return focalLength;
    }

    public void setFocalLength(double focalLength) {
        this.focalLength = focalLength;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /*
    Returns the minimum interval supported by the camera.
    The thermal camera needs a longer interval.
     */
    public int getMinimumSupportedInterval() {
        // Exact, case-sensitive match: only objects named exactly Camera.DisplayNameXT, as the XT
        // branch names them, get 3, and all others get 2.
        if(getDisplayName().equals(Camera.DisplayNameXT)) {
            return 3;
        } else {
            return 2;
        }
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        // A null argument casts without error and then fails the null check. A
        // non-CameraProperties argument throws ClassCastException, which is caught. Both give
        // false.
        try {
            CameraProperties that = (CameraProperties) other;
            // Sensor width and height and, for PHCameraProperties, the part number are not
            // compared. Objects that differ only in those fields are therefore equal.
            result = that != null &&
                (this.getDisplayName().equals(that.getDisplayName()) &&
                    this.width == that.getWidth() && this.height == that.getHeight() &&
                    this.focalLength == that.getFocalLength() &&
                    this.pixelSize == that.getPixelSize());
        } catch (ClassCastException ex) {
            // Nothing to do
        }
        return result;
    }
}
