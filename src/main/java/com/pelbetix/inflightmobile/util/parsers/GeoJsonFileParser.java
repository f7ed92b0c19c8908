/*
 * Turns GeoJSON text into a FlightPlan in one of two ways. A FeatureCollection whose first feature
 * carries properties is read as a whole FlightPlan serialized by Gson, which is the form
 * GeoJsonParser.toGeoJson writes. Otherwise a Polygon geometry is taken from the collection,
 * feature or bare polygon and handed to GeoJsonParser.getDefaultFlightPlanModel for a plan with
 * default params. JSON errors, missing items and geometry of the wrong kind are logged and give
 * null.
 */
package com.pelbetix.inflightmobile.util.parsers;

import android.text.TextUtils;

import com.cocoahero.android.geojson.Feature;
import com.cocoahero.android.geojson.FeatureCollection;
import com.cocoahero.android.geojson.GeoJSON;
import com.cocoahero.android.geojson.GeoJSONObject;
import com.cocoahero.android.geojson.Polygon;
import com.google.gson.Gson;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.log.FlightLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoJsonFileParser extends FlightPlanFileParser {

    private static final String TAG = "GeoJsonFileParser";

    private static final int FIRST_ITEM = 0;

    /**
     * Returns the FlightPlan model based on the given data String
     *
     * @param data String containing file data
     *
     * @return FlightPlan model
     */
    @Override
    public FlightPlan parse(String data, String filename) {
        try {
            GeoJSONObject obj = GeoJSON.parse(data);
            JSONObject properties = null;
            Polygon poly = null;

            if (obj.getType().equals("FeatureCollection")) {
                FeatureCollection fc = (FeatureCollection) obj;

                properties = fc.getFeatures().get(FIRST_ITEM).getProperties();

                // An empty properties object prints as "{}", two characters, so it fails the
                // length check and the geometry path is used.
                if (properties != null && !TextUtils.isEmpty(properties.toString()) &&
                        properties.toString().length() > 3) {

                    // Attempt to pull the FlightPlan from the collection's properties. If this
                    // fails, the polygon stays null and no plan is built

                    FlightPlan model = null;

                    try {
                        FlightLogger.i(TAG, "Parsing FlightPlan object");
                        model = new Gson().fromJson(properties.toString(), FlightPlan.class);

                        // This path returns before the filename is applied, so the name stored in
                        // the properties is kept.
                        return model;

                    } catch (Exception e) {
                        e.printStackTrace();
                        FlightLogger.e(TAG,"error: "+e.getMessage());
                    }
                } else {
                    // A geometry that is not a Polygon throws ClassCastException here, which the
                    // outer catch turns into a null result.
                    poly = (Polygon) fc.getFeatures().get(FIRST_ITEM).getGeometry();
                }

            } else if (obj.getType().equals("Feature")) {
                Feature feature = (Feature) obj;
                poly = (Polygon) feature.getGeometry();

            } else if (obj.getType().equals("Polygon")) {
                poly = (Polygon) obj;
            }

            // A null poly, from an unknown type such as Point or a failed Gson read, makes this
            // null; with a filename, model.getParams() then throws NullPointerException, caught
            // below, so null is returned either way.
            FlightPlan model = new GeoJsonParser().getDefaultFlightPlanModel(poly);

            if (!TextUtils.isEmpty(filename)) {
                model.getParams().setName(filename);
            }

            return model;

        } catch (JSONException e) {
            FlightLogger.e(TAG,"JSONException: "+e.getMessage());
            e.printStackTrace();

        } catch (NullPointerException | IndexOutOfBoundsException | ClassCastException e) {
            FlightLogger.e(TAG,e.getClass().getSimpleName()+": "+e.getMessage());
            e.printStackTrace();
        }

        return null;
    }
}
