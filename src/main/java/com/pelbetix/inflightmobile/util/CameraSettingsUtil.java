/*
 * Translates between the app's display values for camera exposure settings and the dji camera
 * SDK's SettingsDefinitions enums, in both directions. The set... methods take a label or number
 * and return the matching enum constant. The get... methods take a constant's name as text and
 * return its label or number, so a value read from the camera can be shown and later sent back
 * through the matching set... method. Each method is a static lookup with no side effects.
 * Unrecognised non-null input returns a fixed fallback setting rather than an error. numberData is
 * separate: it scales an int down by a class constant.
 */
package com.pelbetix.inflightmobile.util;

import dji.common.camera.SettingsDefinitions;

/**
 * All methods are static and none depends on an earlier call, so no call order is required.
 */
public class CameraSettingsUtil {
    /**
     * Divisor used by numberData; at 100 it cuts inputs to whole hundreds, e.g. 2350 becomes 23.
     * It is not final, so an assignment anywhere in this class would change every later numberData
     * result.
     */
    private static int TEMPERTAURE_CONSTANT = 100;

    /**
     * Matches the f-number by its decimal text rather than by numeric comparison. The input must
     * therefore be exactly the double whose Double.toString form is a case label, such as 2.0 →
     * "2.0" → F_2 or 10.0 → "10.0" → F_10. Any other value goes to the default, including 3.4 and
     * a computed value that prints with extra digits, such as 1.7000000000000002.
     */
    public static SettingsDefinitions.Aperture setApertureModeCamera(double data){
        // Double.toString always writes at least one fractional digit, which is why whole stops
        // are listed as "2.0", "4.0" and so on rather than "2" or "4".
        switch (String.valueOf(data)){
            case "1.7":
                return SettingsDefinitions.Aperture.F_1_DOT_7;
            case "1.8":
                return SettingsDefinitions.Aperture.F_1_DOT_8;
            case "2.0":
                return SettingsDefinitions.Aperture.F_2;
            case "2.2":
                return SettingsDefinitions.Aperture.F_2_DOT_2;
            case "2.4":
                return SettingsDefinitions.Aperture.F_2_DOT_4;
            case "2.8":
                return SettingsDefinitions.Aperture.F_2_DOT_8;
            case "3.2":
                return SettingsDefinitions.Aperture.F_3_DOT_2;
            case "3.5":
                return SettingsDefinitions.Aperture.F_3_DOT_5;
            case "4.0":
                return SettingsDefinitions.Aperture.F_4;
            case "4.5":
                return SettingsDefinitions.Aperture.F_4_DOT_5;
            case "4.8":
                return SettingsDefinitions.Aperture.F_4_DOT_8;
            case "5.0":
                return SettingsDefinitions.Aperture.F_5;
            case "5.6":
                return SettingsDefinitions.Aperture.F_5_DOT_6;
            case "6.3":
                return SettingsDefinitions.Aperture.F_6_DOT_3;
            case "6.8":
                return SettingsDefinitions.Aperture.F_6_DOT_8;
            case "7.1":
                return SettingsDefinitions.Aperture.F_7_DOT_1;
            case "8.0":
                return SettingsDefinitions.Aperture.F_8;
            case "9.0":
                return SettingsDefinitions.Aperture.F_9;
            case "9.6":
                return SettingsDefinitions.Aperture.F_9_DOT_6;
            case "10.0":
                return SettingsDefinitions.Aperture.F_10;
            case "11.0":
                return SettingsDefinitions.Aperture.F_11;
            case "13.0":
                return SettingsDefinitions.Aperture.F_13;
            case "14.0":
                return SettingsDefinitions.Aperture.F_14;
            case "16.0":
                return SettingsDefinitions.Aperture.F_16;
            case "18.0":
                return SettingsDefinitions.Aperture.F_18;
            case "20.0":
                return SettingsDefinitions.Aperture.F_20;
            case "22.0":
                return SettingsDefinitions.Aperture.F_22;
            // F_3_DOT_4 has no case of its own above, so an input of 3.4 reaches it through this
            // default. getApertureModeFromCamera maps F_3_DOT_4 back to 3.4, so that round trip
            // still lands on the same constant.
            default:
                return SettingsDefinitions.Aperture.F_3_DOT_4;
        }
    }

    /**
     * Looks up the shutter speed by its exact display label; matching is sensitive to case and
     * format, so "1/2000" matches but " 1/2000" does not. The String switch throws
     * NullPointerException when data is null. Fewer labels are accepted here than
     * getShutterSpeedFromCamera produces, so its texts such as "1/6.25", "1/1.25" or "2.0" reach
     * the default.
     */
    public static SettingsDefinitions.ShutterSpeed setShutterSpeedToCamera(String data){
        switch (data){
            case "1/8000":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8000;
            case "1/6400":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6400;
            case "1/6000":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6000;
            case "1/5000":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_5000;
            case "1/4000":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_4000;
            case "1/3200":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3200;
            case "1/3000":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3000;
            case "1/2500":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2500;
            case "1/2000":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2000;
            case "1/1600":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1600;
            case "1/1500":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1500;
            case "1/1250":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1250;
            case "1/1000":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1000;
            case "1/800":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_800;
            case "1/725":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_725;
            case "1/640":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_640;
            case "1/500":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_500;
            case "1/400":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_400;
            case "1/350":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_350;
            case "1/320":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_320;
            case "1/250":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_250;
            case "1/240":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_240;
            case "1/200":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_200;
            case "1/180":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_180;
            case "1/160":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_160;
            case "1/125":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_125;
            case "1/120":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_120;
            case "1/100":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_100;
            case "1/90":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_90;
            case "1/80":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_80;
            case "1/60":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_60;
            case "1/50":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_50;
            case "1/40":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_40;
            case "1/30":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_30;
            case "1/25":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_25;
            case "1/20":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_20;
            case "1/15":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_15;
            case "1/10":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_10;
            case "1/8":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8;
            case "1/5":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_5;
            case "1/4":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_4;
            case "1/3":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3;
            case "1/2":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2;
            // The only label here written as a decimal rather than a fraction. It is the same text
            // getShutterSpeedFromCamera returns for SHUTTER_SPEED_1, so that setting round-trips.
            case "1.0":
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1;
            // Unknown labels select 1/2000, and getShutterSpeedFromCamera returns "1/2000" for
            // unknown names. A failed lookup in either direction therefore settles on the same
            // speed.
            default:
                return SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2000;
        }
    }

    /**
     * Accepts only the exact ISO numbers listed, each double the one before, from 100 to 25600.
     */
    public static SettingsDefinitions.ISO setIsoToCurrentCamera(int data){
        switch (data){
            case 100:
                return SettingsDefinitions.ISO.ISO_100;
            case 200:
                return SettingsDefinitions.ISO.ISO_200;
            case 400:
                return SettingsDefinitions.ISO.ISO_400;
            case 800:
                return SettingsDefinitions.ISO.ISO_800;
            case 1600:
                return SettingsDefinitions.ISO.ISO_1600;
            case 3200:
                return SettingsDefinitions.ISO.ISO_3200;
            case 6400:
                return SettingsDefinitions.ISO.ISO_6400;
            case 12800:
                return SettingsDefinitions.ISO.ISO_12800;
            case 25600:
                return SettingsDefinitions.ISO.ISO_25600;
            // Every other int, such as 0, 150, 300 or a negative number, returns AUTO; no rounding
            // to a nearby listed ISO is done.
            default:
                return SettingsDefinitions.ISO.AUTO;
        }
    }

    /**
     * Maps the label shown to the user onto a preset. "Lamp" selects INDOOR_FLUORESCENT and "Neon"
     * selects INDOOR_INCANDESCENT, so for those two the label text and the constant name differ.
     * Matching is case-sensitive, so "auto" lands in the default, and null data throws
     * NullPointerException from the String switch.
     */
    public static SettingsDefinitions.WhiteBalancePreset setWhiteBalancePreset(String data){
        switch (data){
            case "Auto":
                return SettingsDefinitions.WhiteBalancePreset.AUTO;
            case "Sunny":
                return SettingsDefinitions.WhiteBalancePreset.SUNNY;
            case "Cloudy":
                return SettingsDefinitions.WhiteBalancePreset.CLOUDY;
            case "Lamp":
                return SettingsDefinitions.WhiteBalancePreset.INDOOR_FLUORESCENT;
            case "Neon":
                return SettingsDefinitions.WhiteBalancePreset.INDOOR_INCANDESCENT;
            case "Custom":
                return SettingsDefinitions.WhiteBalancePreset.CUSTOM;
            // Gives the same result as the "Auto" case, so the return value cannot show whether
            // the label was unknown or an explicit Auto.
            default:
                return SettingsDefinitions.WhiteBalancePreset.AUTO;
        }
    }

    /**
     * Takes compensation in one-third-stop steps written with one decimal place, from "-5.0" to
     * "5.0". The labels are exactly those returned by getExposureModeCamera, so a value read from
     * the camera and sent back selects the same constant. Zero must be written "0.0"; "0" or
     * "-0.0" miss every case and reach the default, which also gives N_0_0.
     */
    public static SettingsDefinitions.ExposureCompensation setExposureMode(String data){
        // String.valueOf turns a null argument into the text "null" instead of throwing. Null data
        // therefore falls to the default N_0_0 here, unlike the other String switches in this
        // class.
        switch (String.valueOf(data)){
            case "-5.0":
                return SettingsDefinitions.ExposureCompensation.N_5_0;
            case "-4.7":
                return SettingsDefinitions.ExposureCompensation.N_4_7;
            case "-4.3":
                return SettingsDefinitions.ExposureCompensation.N_4_3;
            case "-4.0":
                return SettingsDefinitions.ExposureCompensation.N_4_0;
            case "-3.7":
                return SettingsDefinitions.ExposureCompensation.N_3_7;
            case "-3.3":
                return SettingsDefinitions.ExposureCompensation.N_3_3;
            case "-3.0":
                return SettingsDefinitions.ExposureCompensation.N_3_0;
            case "-2.7":
                return SettingsDefinitions.ExposureCompensation.N_2_7;
            case "-2.3":
                return SettingsDefinitions.ExposureCompensation.N_2_3;
            case "-2.0":
                return SettingsDefinitions.ExposureCompensation.N_2_0;
            case "-1.7":
                return SettingsDefinitions.ExposureCompensation.N_1_7;
            case "-1.3":
                return SettingsDefinitions.ExposureCompensation.N_1_3;
            case "-1.0":
                return SettingsDefinitions.ExposureCompensation.N_1_0;
            case "-0.7":
                return SettingsDefinitions.ExposureCompensation.N_0_7;
            case "-0.3":
                return SettingsDefinitions.ExposureCompensation.N_0_3;
            case "0.0":
                return SettingsDefinitions.ExposureCompensation.N_0_0;
            case "0.3":
                return SettingsDefinitions.ExposureCompensation.P_0_3;
            case "0.7":
                return SettingsDefinitions.ExposureCompensation.P_0_7;
            case "1.0":
                return SettingsDefinitions.ExposureCompensation.P_1_0;
            case "1.3":
                return SettingsDefinitions.ExposureCompensation.P_1_3;
            case "1.7":
                return SettingsDefinitions.ExposureCompensation.P_1_7;
            case "2.0":
                return SettingsDefinitions.ExposureCompensation.P_2_0;
            case "2.3":
                return SettingsDefinitions.ExposureCompensation.P_2_3;
            case "2.7":
                return SettingsDefinitions.ExposureCompensation.P_2_7;
            case "3.0":
                return SettingsDefinitions.ExposureCompensation.P_3_0;
            case "3.3":
                return SettingsDefinitions.ExposureCompensation.P_3_3;
            case "3.7":
                return SettingsDefinitions.ExposureCompensation.P_3_7;
            case "4.0":
                return SettingsDefinitions.ExposureCompensation.P_4_0;
            case "4.3":
                return SettingsDefinitions.ExposureCompensation.P_4_3;
            case "4.7":
                return SettingsDefinitions.ExposureCompensation.P_4_7;
            case "5.0":
                return SettingsDefinitions.ExposureCompensation.P_5_0;
            default:
                return SettingsDefinitions.ExposureCompensation.N_0_0;
        }
    }

    /**
     * Inverse of setExposureMode: takes the constant's name, where N_ marks a negative step and P_
     * a positive one, and the second underscore stands for the decimal point, e.g. "N_1_7" →
     * "-1.7". The switch throws NullPointerException for null data. Unknown names give "0.0", the
     * same text as N_0_0.
     */
    public static String getExposureModeCamera(String data){
        switch (data){
            case "N_5_0":
                return "-5.0";
            case "N_4_7":
                return "-4.7";
            case "N_4_3":
                return "-4.3";
            case "N_4_0":
                return "-4.0";
            case "N_3_7":
                return "-3.7";
            case "N_3_3":
                return "-3.3";
            case "N_3_0":
                return "-3.0";
            case "N_2_7":
                return "-2.7";
            case "N_2_3":
                return "-2.3";
            case "N_2_0":
                return "-2.0";
            case "N_1_7":
                return "-1.7";
            case "N_1_3":
                return "-1.3";
            case "N_1_0":
                return "-1.0";
            case "N_0_7":
                return "-0.7";
            case "N_0_3":
                return "-0.3";
            case "N_0_0":
                return "0.0";
            case "P_0_3":
                return "0.3";
            case "P_0_7":
                return "0.7";
            case "P_1_0":
                return "1.0";
            case "P_1_3":
                return "1.3";
            case "P_1_7":
                return "1.7";
            case "P_2_0":
                return "2.0";
            case "P_2_3":
                return "2.3";
            case "P_2_7":
                return "2.7";
            case "P_3_0":
                return "3.0";
            case "P_3_3":
                return "3.3";
            case "P_3_7":
                return "3.7";
            case "P_4_0":
                return "4.0";
            case "P_4_3":
                return "4.3";
            case "P_4_7":
                return "4.7";
            case "P_5_0":
                return "5.0";
            default:
                return "0.0";
        }
    }

    /**
     * Converts a shutter-speed constant's name into display text, covering a wider range than
     * setShutterSpeedToCamera accepts, including values of one and above. Fractions are kept as
     * "1/x" text, and DOT inside a name marks a decimal point, as in SHUTTER_SPEED_1_6_DOT_25 →
     * "1/6.25" or SHUTTER_SPEED_2_DOT_5 → "2.5". Null data throws NullPointerException.
     */
    public static String getShutterSpeedFromCamera(String data){
        switch (data){
            case "SHUTTER_SPEED_1_8000":
                return "1/8000";
            case "SHUTTER_SPEED_1_6400":
                return "1/6400";
            case "SHUTTER_SPEED_1_6000":
                return "1/6000";
            case "SHUTTER_SPEED_1_5000":
                return "1/5000";
            case "SHUTTER_SPEED_1_4000":
                return "1/4000";
            case "SHUTTER_SPEED_1_3200":
                return "1/3200";
            case "SHUTTER_SPEED_1_3000":
                return "1/3000";
            case "SHUTTER_SPEED_1_2500":
                return "1/2500";
            case "SHUTTER_SPEED_1_2000":
                return "1/2000";
            case "SHUTTER_SPEED_1_1600":
                return "1/1600";
            case "SHUTTER_SPEED_1_1500":
                return "1/1500";
            case "SHUTTER_SPEED_1_1250":
                return "1/1250";
            case "SHUTTER_SPEED_1_1000":
                return "1/1000";
            case "SHUTTER_SPEED_1_800":
                return "1/800";
            case "SHUTTER_SPEED_1_725":
                return "1/725";
            case "SHUTTER_SPEED_1_640":
                return "1/640";
            case "SHUTTER_SPEED_1_500":
                return "1/500";
            case "SHUTTER_SPEED_1_400":
                return "1/400";
            case "SHUTTER_SPEED_1_350":
                return "1/350";
            case "SHUTTER_SPEED_1_320":
                return "1/320";
            case "SHUTTER_SPEED_1_250":
                return "1/250";
            case "SHUTTER_SPEED_1_240":
                return "1/240";
            case "SHUTTER_SPEED_1_200":
                return "1/200";
            case "SHUTTER_SPEED_1_180":
                return "1/180";
            case "SHUTTER_SPEED_1_160":
                return "1/160";
            case "SHUTTER_SPEED_1_125":
                return "1/125";
            case "SHUTTER_SPEED_1_120":
                return "1/120";
            case "SHUTTER_SPEED_1_100":
                return "1/100";
            case "SHUTTER_SPEED_1_90":
                return "1/90";
            case "SHUTTER_SPEED_1_80":
                return "1/80";
            case "SHUTTER_SPEED_1_60":
                return "1/60";
            case "SHUTTER_SPEED_1_50":
                return "1/50";
            case "SHUTTER_SPEED_1_40":
                return "1/40";
            case "SHUTTER_SPEED_1_30":
                return "1/30";
            case "SHUTTER_SPEED_1_25":
                return "1/25";
            case "SHUTTER_SPEED_1_20":
                return "1/20";
            // Two different constant names share one label through case fall-through, so both show
            // as "1/15". Sending "1/15" back through setShutterSpeedToCamera selects
            // SHUTTER_SPEED_1_15 in either case.
            case "SHUTTER_SPEED_1_15":
            case "SHUTTER_SPEED_1_1_DOT_15":
                return "1/15";
            case "SHUTTER_SPEED_1_10":
                return "1/10";
            case "SHUTTER_SPEED_1_8":
                return "1/8";
            case "SHUTTER_SPEED_1_6_DOT_25":
                return "1/6.25";
            case "SHUTTER_SPEED_1_5":
                return "1/5";
            case "SHUTTER_SPEED_1_4":
                return "1/4";
            case "SHUTTER_SPEED_1_3":
                return "1/3";
            case "SHUTTER_SPEED_1_2":
                return "1/2";
            case "SHUTTER_SPEED_1_1_DOT_67":
                return "1/1.67";
            case "SHUTTER_SPEED_1_1_DOT_25":
                return "1/1.25";
            // From here on, values carry no "1/" prefix and are written with one fractional digit,
            // e.g. SHUTTER_SPEED_30 → "30.0".
            case "SHUTTER_SPEED_1":
                return "1.0";
            case "SHUTTER_SPEED_1_DOT_3":
                return "1.3";
            case "SHUTTER_SPEED_1_DOT_6":
                return "1.6";
            case "SHUTTER_SPEED_2":
                return "2.0";
            case "SHUTTER_SPEED_2_DOT_5":
                return "2.5";
            case "SHUTTER_SPEED_3":
                return "3.0";
            case "SHUTTER_SPEED_3_DOT_2":
                return "3.2";
            case "SHUTTER_SPEED_4":
                return "4.0";
            case "SHUTTER_SPEED_5":
                return "5.0";
            case "SHUTTER_SPEED_6":
                return "6.0";
            case "SHUTTER_SPEED_7":
                return "7.0";
            case "SHUTTER_SPEED_8":
                return "8.0";
            case "SHUTTER_SPEED_9":
                return "9.0";
            case "SHUTTER_SPEED_10":
                return "10.0";
            case "SHUTTER_SPEED_13":
                return "13.0";
            case "SHUTTER_SPEED_15":
                return "15.0";
            case "SHUTTER_SPEED_20":
                return "20.0";
            case "SHUTTER_SPEED_25":
                return "25.0";
            case "SHUTTER_SPEED_30":
                return "30.0";
            // Unknown names show as "1/2000", which setShutterSpeedToCamera maps to
            // SHUTTER_SPEED_1_2000. An unrecognised speed read from the camera therefore becomes
            // 1/2000 if it is sent back.
            default:
                return "1/2000";
        }

    }

    /**
     * Returns the f-number for an aperture constant's name by parsing a fixed decimal string, e.g.
     * "F_5_DOT_6" gives 5.6. Each result other than 3.4 prints through Double.toString as one of
     * setApertureModeCamera's case labels, so passing it straight back selects the same constant.
     * 3.4 returns through that method's default. Null data throws NullPointerException.
     */
    public static double getApertureModeFromCamera(String data){
        switch (data){
            case "F_1_DOT_7":
                return Double.parseDouble("1.7");
            case "F_1_DOT_8":
                return Double.parseDouble("1.8");
            case "F_2":
                return Double.parseDouble("2.0");
            case "F_2_DOT_2":
                return Double.parseDouble("2.2");
            case "F_2_DOT_4":
                return Double.parseDouble("2.4");
            case "F_2_DOT_8":
                return Double.parseDouble("2.8");
            case "F_3_DOT_2":
                return Double.parseDouble("3.2");
            case "F_3_DOT_4":
                return Double.parseDouble("3.4");
            case "F_3_DOT_5":
                return Double.parseDouble("3.5");
            case "F_4":
                return Double.parseDouble("4.0");
            case "F_4_DOT_5":
                return Double.parseDouble("4.5");
            case "F_4_DOT_8":
                return Double.parseDouble("4.8");
            case "F_5":
                return Double.parseDouble("5.0");
            case "F_5_DOT_6":
                return Double.parseDouble("5.6");
            case "F_6_DOT_3":
                return Double.parseDouble("6.3");
            case "F_6_DOT_8":
                return Double.parseDouble("6.8");
            case "F_7_DOT_1":
                return Double.parseDouble("7.1");
            case "F_8":
                return Double.parseDouble("8.0");
            case "F_9":
                return Double.parseDouble("9.0");
            case "F_9_DOT_6":
                return Double.parseDouble("9.6");
            case "F_10":
                return Double.parseDouble("10.0");
            case "F_11":
                return Double.parseDouble("11.0");
            case "F_13":
                return Double.parseDouble("13.0");
            case "F_14":
                return Double.parseDouble("14.0");
            case "F_16":
                return Double.parseDouble("16.0");
            case "F_18":
                return Double.parseDouble("18.0");
            case "F_20":
                return Double.parseDouble("20.0");
            case "F_22":
                return Double.parseDouble("22.0");
            // Unknown names report 3.4, the same value as F_3_DOT_4, so the result alone cannot
            // tell the two apart.
            default:
                return Double.parseDouble("3.4");
        }
    }

    /**
     * Scales data down by TEMPERTAURE_CONSTANT with Java integer division, which drops the
     * remainder and rounds toward zero: 2599 → 25, 99 → 0, -150 → -1. It throws
     * ArithmeticException only if the field has been set to zero.
     */
    public static int numberData(int data){
        return data/TEMPERTAURE_CONSTANT;
    }
}
