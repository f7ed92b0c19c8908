/*
 * Small static helpers for views and map input: hiding the soft keyboard, checking and parsing
 * "latitude,longitude" text into a Mapbox LatLng, and turning dp into pixels. isCoordinatesValid
 * checks both the text format and the degree ranges, while parseCoordinates only splits and parses
 * the same text, so range checking is left to the validator.
 */
package com.pelbetix.inflightmobile.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils
{
    /**
     * Matches two plain decimal numbers, each optionally negative, joined by a comma and at most
     * one whitespace character. For example "47.6,-122.3" and "47.6, -122.3" match, but "47.6 ,
     * -122.3", "+47,3" and "1e3,2" do not.
     */
    private static final Pattern PATTERN = Pattern.compile("^(\\-?\\d+(\\.\\d+)?),\\s?(\\-?\\d+(\\.\\d+)?)$");
    private static final String COORDINATE_PATTERN = "^(\\-?\\d+(\\.\\d+)?),\\s?(\\-?\\d+(\\.\\d+)?)$";
    private static final int MIN_LAT = -90;
    private static final int MAX_LAT = 90;
    private static final int MIN_LON = -180;
    private static final int MAX_LON = 180;

    public static void hideKeyboard(Context context, View view)
    {
        // A null context or view makes this a no-op rather than a crash.
        if (view != null && context != null)
        {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 means no extra hide conditions; the token ties the request to the view's
            // window.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isCoordinatesValid(String value)
    {
        Matcher matcher = PATTERN.matcher(value);

        if (matcher.matches())
        {
            String[] latLngArray = value.trim().split(",");
            try
            {
                double latitude = Double.parseDouble(latLngArray[0].trim());
                double longitude = Double.parseDouble(latLngArray[1].trim());

                // Bounds are inclusive, so "90,180" passes and "90.01,0" fails.
                return latitude <= MAX_LAT && latitude >= MIN_LAT && longitude <= MAX_LON && longitude >= MIN_LON;
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Transforms String coordinates input into Mapbox's LatLng
     */
    public static LatLng parseCoordinates(String value)
    {
        // Unlike isCoordinatesValid, no format or range check is done before parsing.
        String[] latLngArray = value.trim().split(",");

        try
        {
            double latitude = Double.parseDouble(latLngArray[0].trim());
            double longitude = Double.parseDouble(latLngArray[1].trim());

            return new LatLng(latitude, longitude);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            // An unparsable number yields (0,0), which looks the same as a real point at that
            // position.
            return new LatLng(0, 0);
        }
    }

    /**
     * Converts device-independent pixel to real pixels.
     */
    public static int dpToPx(Context context, int dp)
    {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by the screen's logical density. For example, at density 2.0, 10 dp
        // gives 20 px.
        return (int) Math.round(dp * displayMetrics.density);
    }
}
