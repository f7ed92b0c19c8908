/*
 * Reads a plain-text DAT flight plan in which each line starting with WPA gives a
 * latitude/longitude waypoint and a SurveyAlt line gives the altitude. parse starts from default
 * app params, then overwrites the altitude, the coordinates and, when a filename is given, the
 * name with values pulled from the same text. Parse errors are printed and swallowed, so callers
 * get partial waypoints or the default altitude instead of an exception.
 */
package com.pelbetix.inflightmobile.util.parsers;

import android.text.TextUtils;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses DAT flight plan files: waypoints from "WPA" lines and the survey altitude.
 */
public class DatFileParser extends FlightPlanFileParser {

    private static final String NEW_LINE = "\n";

    private static final String KEY_SURVEY_ALTITUDE = "\nSurveyAlt ";
    private static final String KEY_WPA = "WPA";
    private static final String STRING_VALUE_SPACE = " ";
    private static final String STRING_VALUE_BLANK = "";

    public List<LatLng> getLatLngList(String data) {
        List<LatLng> coords = new ArrayList<>();

        try {
            String[] lines = data.split(NEW_LINE);

            for (String line : lines) {
                // The WPA prefix is matched case-insensitively, and a line of exactly three
                // characters is skipped because it holds no values.
                if (line.length() > 3 && line.substring(0, 3).equalsIgnoreCase(KEY_WPA)) {
                    String lineData = line.substring(KEY_WPA.length()).trim()
                            .toString();
                    // Splits on single spaces, so "WPA 45.5 -122.6" gives lat 45.5 and lng -122.6;
                    // a doubled space yields an empty token, and parsing it throws.
                    String[] pts = lineData.split(STRING_VALUE_SPACE);

                    double lat = Double.parseDouble(pts[0]);
                    double lng = Double.parseDouble(pts[1]);

                    coords.add(new LatLng(lat, lng));
                }
            }
        } catch (Exception e) {
            // Any failure ends the whole scan, keeping only the waypoints read before the bad
            // line.
            e.printStackTrace();
        }

        return coords;
    }

    @Override
    public FlightPlan parse(String data, String filename) {
        FlightPlan model = null;
        List<LatLng> coords = getLatLngList(data);

        // getLatLngList returns a list even after an error, so a plan is built here even when it
        // has no coordinates.
        if (coords != null) {
            model = new FlightPlan(FlightPlanParams.makeDefaultParams(FlightApp.getInstance()));
            model.getParams().setAlt(getFlightAltitude(data));
            model.setCoords(coords);

            if (!TextUtils.isEmpty(filename)) {
                model.getParams().setName(filename);
            }
        }

        return model;
    }

    public int getFlightAltitude(String data) {
        try {
            // The key begins with a newline, so a SurveyAlt on the very first line is not found
            // and the default altitude applies.
            if (data != null && data != STRING_VALUE_BLANK && data.contains(KEY_SURVEY_ALTITUDE)) {
                int idxa = data.indexOf(KEY_SURVEY_ALTITUDE);
                // With no newline after the key, idxb is -1, substring throws, and the default
                // altitude is returned.
                int idxb = data.indexOf(NEW_LINE, idxa + 1);
                String value = data.substring(idxa, idxb).trim();

                // After trim, "SurveyAlt 120.7" splits into two tokens; the int cast then
                // truncates 120.7 to 120.
                value = value.split(STRING_VALUE_SPACE)[1];
                return (int) Double.parseDouble(value);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return Constants.DEFAULT_FLIGHT_PLAN_ALTITUDE_METERS;
    }
}
