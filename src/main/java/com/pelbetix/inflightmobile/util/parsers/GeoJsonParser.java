/*
 * Converts between FlightPlan models and GeoJSON using the GeoJSON library's object model.
 * toGeoJson writes a FeatureCollection holding one Polygon feature whose properties are the whole
 * plan as Gson JSON, which GeoJsonFileParser reads back. getDefaultFlightPlanModel goes the other
 * way, turning a polygon's first ring into a plan with default params, and toGeoJsonBounds writes
 * only the geometry for a coordinate list. GeoJSON stores each position as longitude then
 * latitude, so the writers swap the order LatLng uses.
 */
package com.pelbetix.inflightmobile.util.parsers;

import com.cocoahero.android.geojson.Feature;
import com.cocoahero.android.geojson.FeatureCollection;
import com.cocoahero.android.geojson.Polygon;
import com.cocoahero.android.geojson.Position;
import com.cocoahero.android.geojson.Ring;
import com.google.gson.Gson;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.util.enums.SurveyType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoJsonParser {

    private static final String TAG = "GeoJsonParser";

    private static final int FIRST_ITEM = 0;

    public String toGeoJson(FlightPlan flightPlanModel) {

        JSONObject json = null;
        if (flightPlanModel != null) {

            // Only SINGLE_GRID and SINGLE_ORBIT plans are written; any other type, such as
            // VIDEO_FLIGHT, or a null plan leaves json null and yields an empty string.
            if (flightPlanModel.getType() == SurveyType.SINGLE_GRID) {

                // Create collection of coordinates based on given model.
                List<LatLng> coordList = flightPlanModel.getCoords();
                // One [lng, lat] row per plan coordinate, so the point lat 45.5, lng -122.6
                // becomes the row [-122.6, 45.5].
                double[][] coordinateSequences = new double[coordList.size()][2];

                for (int i = 0; i < coordList.size(); i++) {
                    LatLng tempCoord = coordList.get(i);

                    coordinateSequences[i][0] = tempCoord.getLongitude();
                    coordinateSequences[i][1] = tempCoord.getLatitude();
                }

                // Generate GeoJSON object with the given coordinates

                Ring ring = new Ring(coordinateSequences);
                Polygon polygon = new Polygon(ring);
                Feature feature = new Feature(polygon);
                FeatureCollection featureCollection = new FeatureCollection();

                featureCollection.addFeature(feature);

                // Add FlightPlan model as properties to GeoJSON model
                JSONObject model = null;

                // If the plan cannot be turned into a JSONObject, the feature is still written
                // without properties, and reading it back then falls to the polygon path with
                // default params.
                try {
                    model = new JSONObject(new Gson().toJson(flightPlanModel));
                    feature.setProperties(model);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    json = featureCollection.toJSON();
                    FlightLogger.i(TAG, json.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (flightPlanModel.getType() == SurveyType.SINGLE_ORBIT) {

                // Create collection of coordinates based on given model.
                LatLng coord = flightPlanModel.getCentroid();
                // An orbit is stored as a one-position ring holding only its centroid; all other
                // plan settings travel only in the properties.
                double[][] coordinateSequences = new double[1][2];

                coordinateSequences[0][0] = coord.getLongitude();
                coordinateSequences[0][1] = coord.getLatitude();

                // Generate GeoJSON object with the given coordinates

                Ring ring = new Ring(coordinateSequences);
                Polygon polygon = new Polygon(ring);
                Feature feature = new Feature(polygon);
                FeatureCollection featureCollection = new FeatureCollection();

                featureCollection.addFeature(feature);

                // Add FlightPlan model as properties to GeoJSON model
                JSONObject model = null;

                try {
                    model = new JSONObject(new Gson().toJson(flightPlanModel));
                    feature.setProperties(model);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    json = featureCollection.toJSON();
                    FlightLogger.i(TAG, json.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returns an empty string rather than null, unlike toGeoJsonBounds.
        return json != null ? json.toString() : "";
    }

    public FlightPlan getDefaultFlightPlanModel(Polygon polygon) {
        FlightPlan model = null;

        // A null polygon yields a null model, which callers must check before use.
        if (polygon != null) {
            // At this point, we only grab the rings property.  Multiple rings are not supported at
            // this time

            model = new FlightPlan(FlightPlanParams.makeDefaultParams(FlightApp.getInstance()));
            List<LatLng> coords = new ArrayList<>();

            try {
                // A polygon with no rings throws IndexOutOfBoundsException here; it is logged and
                // the plan keeps an empty coordinate list.
                Ring ring = polygon.getRings().get(FIRST_ITEM);
                List<Position> positions = ring.getPositions();

                // Convert array of positions to array of LatLng

                for (int i = 0; i < positions.size(); i++) {
                    Position p = positions.get(i);
                    // Position exposes latitude and longitude by name, so no index swap is needed
                    // when reading.
                    coords.add(new LatLng(p.getLatitude(), p.getLongitude()));
                }

            } catch (NullPointerException | IndexOutOfBoundsException e) {
                FlightLogger.e(TAG, e.getMessage());
            }

            // If the loop stopped on an error, coords holds only the positions converted before
            // it.
            model.setCoords(coords);
        }

        return model;
    }

    /**
     * Converts a list of LatLng bounds into a GeoJSON bounds and returns the result as a string
     *
     * @param coords List containing LatLng coordinates
     *
     * @return String containing GeoJSON bounds
     */
    public String toGeoJsonBounds(List<LatLng> coords) {
        String jsonBoundsStr = null;

        // Null or empty input returns null, not an empty string.
        if (coords != null && !coords.isEmpty()) {
            double[][] coordinateSequences = new double[coords.size()][2];

            for (int i = 0; i < coords.size(); i++) {
                LatLng tempCoord = coords.get(i);

                coordinateSequences[i][0] = tempCoord.getLongitude();
                coordinateSequences[i][1] = tempCoord.getLatitude();
            }

            Ring ring = new Ring(coordinateSequences);
            Polygon polygon = new Polygon(ring);
            Feature feature = new Feature(polygon);
            FeatureCollection featureCollection = new FeatureCollection();

            // No properties are attached, so reading this back through GeoJsonFileParser gives a
            // default-param plan built from the ring.
            featureCollection.addFeature(feature);

            JSONObject json;

            try {
                json = featureCollection.toJSON();
                FlightLogger.i(TAG, json.toString());
                jsonBoundsStr = json.toString();

            } catch (JSONException e) {
                // A serialization failure leaves jsonBoundsStr null.
                e.printStackTrace();
            }
        }

        return jsonBoundsStr;
    }

}
