/*
 * Converts between metric and imperial units and builds unit-labelled display strings. The
 * getDistanceString and getSpeedString methods read the measurement setting from
 * SharedPreferencesUtil and either keep meters and m/s or convert to feet and mph. They then fill
 * a string-resource format with the number followed by a unit label. getFlightAltitude goes the
 * other way: it treats typed text as being in the user's unit and always returns meters. The other
 * methods multiply or divide by fixed factors, and the two rounding helpers keep two decimal
 * places.
 */
package com.pelbetix.inflightmobile.util;

import android.app.Activity;
import android.support.annotation.StringRes;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.application.FlightApp;

public class ConversionUtils
{
    /**
     * Feet per meter; feetToMeters divides by this same factor, so converting there and back
     * returns the input.
     */
    public static final double METERS_TO_FEET = 3.28084;
    private static final double MPS_TO_MPH = 2.2369;
    private static final double RADIANS_TO_DEGREES = 57.2958;
    private static final double SQUARE_METERS_TO_ACRES = 0.000247105;
    private static final double ACRES_TO_HECTARE = 0.404686;
    private static final double CM_TO_INCHES = 0.393701;

    public static String getDistanceString(@StringRes int stringResourceId, int meters, Activity activity)
    {
        if (SharedPreferencesUtil.isMeasurementUnitMeter())
        {
            return String.format(activity.getResources().getString(stringResourceId), meters, activity.getResources().getString(R.string.unit_meters));
        }
        else
        {
            // The cast truncates after converting: 10 m becomes 32.8084 and is shown as 32 ft.
            return String.format(activity.getResources().getString(stringResourceId), (int) (meters * METERS_TO_FEET), activity.getResources().getString(R.string.unit_feet));
        }
    }

    public static String getDistanceString(@StringRes int stringResourceId, double meters, Activity activity)
    {
        if (SharedPreferencesUtil.isMeasurementUnitMeter())
        {
            // Here the value is a double, so the resource format must take a floating-point
            // placeholder; a %d placeholder would throw IllegalFormatConversionException.
            return String.format(activity.getResources().getString(stringResourceId), meters, activity.getResources().getString(R.string.unit_meters));
        }
        else
        {
            return String.format(activity.getResources().getString(stringResourceId), meters * METERS_TO_FEET, activity.getResources().getString(R.string.unit_feet));
        }
    }

    public static String getSpeedString(@StringRes int stringResourceId, double mps)
    {
        if (SharedPreferencesUtil.isMeasurementUnitMeter())
        {
            // Resources come from the application instance, so no Activity is needed for speed
            // strings.
            return String.format(FlightApp.getInstance().getResources().getString(stringResourceId), mps, FlightApp.getInstance().getResources().getString(R.string.unit_meters_per_second));
        }
        else
        {
            // For example, 10 m/s is shown as 22.369 mph.
            return String.format(FlightApp.getInstance().getResources().getString(stringResourceId), mps * MPS_TO_MPH, FlightApp.getInstance().getResources().getString(R.string.unit_miles_per_hour));
        }
    }

    /**
     * Text is read as a whole number in the user's unit and returned in meters: "400" in feet mode
     * gives about 121.92. Decimal text such as "12.5", and empty text, both give 0.0.
     */
    public static double getFlightAltitude(Activity activity, String textValue)
    {
        try
        {
            int value = Integer.parseInt(textValue);
            if (SharedPreferencesUtil.isMeasurementUnitMeter())
            {
                return value;
            }
            else
            {
                return feetToMeters(value);
            }
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            return 0.0;
        }
    }

    private static double roundOff(double value)
    {
        // Keeps two decimals: 3.28084 becomes 328.084, rounds to 328, and is returned as 3.28.
        double rounded = Math.round(value * 100);
        return rounded / 100;
    }

    public static double getRoundedOffFeet(double meters) {
        return roundOff(metersToFeet(meters));
    }
    public static double getRoundedOffMeters(double feet) {
        return roundOff(feetToMeters(feet));
    }

    public static double getAngularVelocityFromMetersPerSecond(float mps, double cameraTrigger)
    {
        // The speed is divided by cameraTrigger to get radians per second, then converted to
        // degrees. For example, 5 m/s with a trigger of 10 gives 0.5 rad/s, which is about 28.65
        // deg/s. A trigger of 0 gives Infinity or NaN rather than an exception.
        return (mps / cameraTrigger) * RADIANS_TO_DEGREES;
    }

    public static double convertToHectares(double archeagerms)
    {
        return archeagerms * ACRES_TO_HECTARE;
    }

    public static double convertToInches(double cmeters)
    {
        return cmeters * CM_TO_INCHES;
    }

    public static double feetToMeters(double meters)
    {
        // Divides by feet per meter, so 100 gives about 30.48.
        return (meters / METERS_TO_FEET);
    }

    public static double metersToFeet(double meters)
    {
        return (meters * METERS_TO_FEET);
    }

    public static double squareMetersToAcres(double square_meters)
    {
        // For example, 10000 square meters gives 2.47105 acres.
        return (square_meters * SQUARE_METERS_TO_ACRES);

    }
}
