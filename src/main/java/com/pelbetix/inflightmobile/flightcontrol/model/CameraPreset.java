package com.pelbetix.inflightmobile.flightcontrol.model;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.application.FlightApp;

import dji.common.camera.SettingsDefinitions;
import dji.common.camera.WhiteBalance;

/**
 * Provides a model for camera settings used in Mission flight.
 *
 */
public class CameraPreset {

    public enum CameraPresetType {
        AUTO, // Preset using auto settings
        SUNNY, // Preset for sunny conditions
        CLOUDY, // Preset for cloudy conditions
        MANUAL, // User-defined settings
        HAS_PRESET
    }

    /**
     * Fixed names given to presets by the static factories, unlike the localized resource names.
     */
    private static final String PRESET_NAME_RGB = "RGBPreset";
    private static final String PRESET_NAME_MULTISPEC = "MultispecPreset";
    private static final String RECOMMENDED_SETTINGS = "RecommendedSettings";

    /**
     * Every preset factory that sets a colour temperature uses this one shared value, with CUSTOM
     * and SUNNY white balance alike.
     */
    private static final int WHITE_BALANCE_TEMP = 50;


    /**
     * Any field a factory does not set keeps its default: null for the names and settings, 0 for
     * colorTemp.
     */
    private String name;
    private SettingsDefinitions.ISO iso;
    private SettingsDefinitions.Aperture aperture;
    private SettingsDefinitions.ExposureCompensation exposureComp;
    private SettingsDefinitions.ExposureMode exposureMode;
    private SettingsDefinitions.MeteringMode meteringMode;
    private SettingsDefinitions.ShutterSpeed shutterSpeed;
    private SettingsDefinitions.WhiteBalancePreset whiteBalance;
    private int colorTemp;

    /**
     * Makes a preset named RECOMMENDED_SETTINGS that has recommended settings for use with UAS.
     *
     * @return the recommended camera preset
     */
    public static CameraPreset makeRecommendedSettings() {
        // Manual exposure at ISO 200, f/2.8 and 1/1250 s with CUSTOM white balance, the same
        // values the cloudy preset uses.
        CameraPreset preset = new CameraPreset();
        preset.setName(FlightApp.getInstance().getString(R.string.pref_camera_preset_auto_title));

        preset.setName(RECOMMENDED_SETTINGS);
        preset.setExposureMode(SettingsDefinitions.ExposureMode.MANUAL);
        preset.setISO(SettingsDefinitions.ISO.ISO_200);
        preset.setAperture(SettingsDefinitions.Aperture.F_2_DOT_8);
        preset.setExposureComp(SettingsDefinitions.ExposureCompensation.N_0_0);
        preset.setMeteringMode(SettingsDefinitions.MeteringMode.AVERAGE);
        preset.setShutterSpeed(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1250);
        preset.setWhiteBalance(SettingsDefinitions.WhiteBalancePreset.CUSTOM);
        preset.setColorTemp(WHITE_BALANCE_TEMP);

        return preset;
    }

    /**
     * Makes a preset with it's name set by R.string.pref_camera_preset_cloudy_title.  The shutter
     * speed is configured with 1/1250 for UAS acquisition.
     *
     * @return the preset of for cloudy conditions
     */
    public static CameraPreset makeCloudySettings() {
        // Same settings as the recommended preset; only the name differs, taken from a string
        // resource.
        CameraPreset preset = new CameraPreset();
        preset.setName(FlightApp.getInstance().getString(R.string.pref_camera_preset_cloudy_title));

        preset.setISO(SettingsDefinitions.ISO.ISO_200);
        preset.setAperture(SettingsDefinitions.Aperture.F_2_DOT_8);
        preset.setExposureComp(SettingsDefinitions.ExposureCompensation.N_0_0);
        preset.setExposureMode(SettingsDefinitions.ExposureMode.MANUAL);
        preset.setMeteringMode(SettingsDefinitions.MeteringMode.AVERAGE);
        preset.setShutterSpeed(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1250);
        preset.setWhiteBalance(SettingsDefinitions.WhiteBalancePreset.CUSTOM);
        preset.setColorTemp(WHITE_BALANCE_TEMP);
        return preset;
    }

    /**
     * Makes a preset with it's name set by R.string.pref_camera_preset_sunny_title.  The shutter
     * speed is configured with 1/2500 for UAS acquisition.
     *
     * @return the preset of for sunny conditions
     */
    public static CameraPreset makeSunnySettings() {
        // Compared with cloudy, ISO 100 instead of 200 and 1/2500 s instead of 1/1250 s each halve
        // exposure, two stops darker in all.
        CameraPreset preset = new CameraPreset();
        preset.setName(FlightApp.getInstance().getString(R.string.pref_camera_preset_sunny_title));

        preset.setISO(SettingsDefinitions.ISO.ISO_100);
        preset.setAperture(SettingsDefinitions.Aperture.F_2_DOT_8);
        preset.setExposureComp(SettingsDefinitions.ExposureCompensation.N_0_0);
        preset.setExposureMode(SettingsDefinitions.ExposureMode.MANUAL);
        preset.setMeteringMode(SettingsDefinitions.MeteringMode.AVERAGE);
        preset.setShutterSpeed(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2500);
        preset.setWhiteBalance(SettingsDefinitions.WhiteBalancePreset.CUSTOM);
        preset.setColorTemp(WHITE_BALANCE_TEMP);
        return preset;
    }

    /**
     * Makes a preset with the whiteBalancePreset set to the incoming param.
     *
     * @param whiteBalancePreset sets the preset from the DJI SDK
     * @return class initialized with the incoming white balance
     */
    public static CameraPreset makeWhiteBalanceSettings(SettingsDefinitions.WhiteBalancePreset whiteBalancePreset) {
        // Only the white balance is set; the name and other settings stay null and colorTemp stays
        // 0.
        CameraPreset preset = new CameraPreset();
        preset.setWhiteBalance(whiteBalancePreset);
        return preset;
    }

    /**
     * Makes a preset with it's name set by RGBPreset and has recommended settings for use with UAS.
     *
     * @return the recommended camera preset
     */
    public static CameraPreset makeRGBPreset() {
        // Unlike the multispec preset, this uses exposure compensation N_0_7 and SHUTTER_SPEED_1.
        CameraPreset preset = new CameraPreset();
        preset.setName(PRESET_NAME_RGB);

        preset.setISO(SettingsDefinitions.ISO.ISO_200);
        preset.setAperture(SettingsDefinitions.Aperture.F_2_DOT_8);
        preset.setExposureComp(SettingsDefinitions.ExposureCompensation.N_0_7);
        preset.setExposureMode(SettingsDefinitions.ExposureMode.MANUAL);
        preset.setMeteringMode(SettingsDefinitions.MeteringMode.AVERAGE);
        preset.setShutterSpeed(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1);
        preset.setWhiteBalance(SettingsDefinitions.WhiteBalancePreset.SUNNY);
        preset.setColorTemp(WHITE_BALANCE_TEMP);

        return preset;
    }

    /**
     * Makes a preset with it's name set by MultispecPreset and has recommended settings for use with UAS.
     *
     * @return the recommended camera preset
     */
    public static CameraPreset makeMultispecPreset() {
        // The cloudy values with SUNNY white balance instead of CUSTOM, under a fixed name.
        CameraPreset preset = new CameraPreset();
        preset.setName(PRESET_NAME_MULTISPEC);

        preset.setISO(SettingsDefinitions.ISO.ISO_200);
        preset.setAperture(SettingsDefinitions.Aperture.F_2_DOT_8);
        preset.setExposureComp(SettingsDefinitions.ExposureCompensation.N_0_0);
        preset.setExposureMode(SettingsDefinitions.ExposureMode.MANUAL);
        preset.setMeteringMode(SettingsDefinitions.MeteringMode.AVERAGE);
        preset.setShutterSpeed(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1250);
        preset.setWhiteBalance(SettingsDefinitions.WhiteBalancePreset.SUNNY);
        preset.setColorTemp(WHITE_BALANCE_TEMP);

        return preset;
    }

    /**
     *
     * @param iso the the setting of the ISO setting from the camera
     * @return camera preset for the cameras last ISO setting
     */
    public static CameraPreset setIsoToCamera(SettingsDefinitions.ISO iso) {
        // Does not touch the camera; it only builds a preset whose ISO is the given value, with
        // every other field left at its default.
        CameraPreset preset = new CameraPreset();
        preset.setISO(iso);
        return preset;
    }

    /**
     * Presets can only be created through the static factories, though the setters still let
     * callers change them afterwards.
     */
    private CameraPreset() {

    }

    /**
     * Gets the name of the preset
     *
     * @return name of the preset
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the preset
     *
     * @param name name of the preset
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the ISO setting for the camera preset
     *
     * @return the ISO setting
     */
    public SettingsDefinitions.ISO getISO() {
        return iso;
    }

    /**
     * Sets the ISO setting of the camera preset
     *
     * @param iso the ISO constant
     */
    public void setISO(SettingsDefinitions.ISO iso) {
        this.iso = iso;
    }

    /**
     * Gets the aperture that is used with the camera preset
     *
     * @return the aperture setting
     */
    public SettingsDefinitions.Aperture getAperture() {
        return aperture;
    }

    /**
     * Sets the aperture to be used with the camera preset
     *
     * @param aperture Aperture constant
     */
    public void setAperture(SettingsDefinitions.Aperture aperture) {
        this.aperture = aperture;
    }

    /**
     * Gets the exposure compensation constant
     *
     * @return exposureCompensation
     */
    public SettingsDefinitions.ExposureCompensation getExposureComp() {
        return exposureComp;
    }

    /**
     * Sets the exposure compensation
     *
     * @param exposureComp the exposure compensation
     */
    public void setExposureComp(SettingsDefinitions.ExposureCompensation exposureComp) {
        this.exposureComp = exposureComp;
    }

    /**
     * Gets the exposure mode for the preset - program, manual, aperture priority etc
     *
     * @return exposureMode constant
     */
    public SettingsDefinitions.ExposureMode getExposureMode() {
        return exposureMode;
    }

    /**
     * Sets the exposure mode for the preset
     *
     * @param exposureMode the exposure mode
     */
    public void setExposureMode(SettingsDefinitions.ExposureMode exposureMode) {
        this.exposureMode = exposureMode;
    }

    /**
     * Gets metering mode
     *
     * @return the metering mode
     */
    public SettingsDefinitions.MeteringMode getMeteringMode() {
        return meteringMode;
    }

    /**
     * Sets metering mode
     *
     * @param meteringMode the metering mode
     */
    public void setMeteringMode(SettingsDefinitions.MeteringMode meteringMode) {
        this.meteringMode = meteringMode;
    }

    /**
     * Get the shutter speed set
     *
     * @return the shutterSpeed constant
     */
    public SettingsDefinitions.ShutterSpeed getShutterSpeed() {
        return shutterSpeed;
    }

    /**
     * Sets the shutter speed
     *
     * @param shutterSpeed the shutter speed
     */
    public void setShutterSpeed(SettingsDefinitions.ShutterSpeed shutterSpeed) {
        this.shutterSpeed = shutterSpeed;
    }

    /**
     * Gets the white balance
     *
     * @return the white balance object
     */
    public WhiteBalance getWhiteBalance() {
        // Builds a new WhiteBalance from the preset value on every call; colorTemp is not included
        // and must be read through getColorTemp.
        return new WhiteBalance(whiteBalance);
    }

    /**
     * Sets the white balance
     *
     * @param whiteBalance preset constant
     */
    public void setWhiteBalance(SettingsDefinitions.WhiteBalancePreset whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    /**
     * Gets the color temperature
     *
     * @return color temperature
     */
    public int getColorTemp() {
        // Returns 0 when no factory or setter has set a temperature.
        return colorTemp;
    }

    /**
     * Sets the color temperature
     *
     * @param colorTemp the color temperature
     */
    public void setColorTemp(int colorTemp) {
        this.colorTemp = colorTemp;
    }


}
