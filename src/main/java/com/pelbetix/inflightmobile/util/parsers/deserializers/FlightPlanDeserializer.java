/*
 * Gson deserializer that rebuilds a FlightPlan from its type, params, location and coords fields,
 * constructing the plan from params first and then setting the rest on it. Nested values are read
 * with a fresh Gson that has no custom adapters registered, so this deserializer is not re-entered
 * while handling them.
 */
package com.pelbetix.inflightmobile.util.parsers.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;

import java.lang.reflect.Type;
import java.util.List;

public class FlightPlanDeserializer implements JsonDeserializer<FlightPlan> {

    private static final String TAG = "FlightPlanDeserializer";

    @Override
    public FlightPlan deserialize(JsonElement jsonElement, Type typeOfT,
                                  JsonDeserializationContext context)
            throws JsonParseException {

        // Treat the element as a JSON object and parse individual elements
        JsonObject json = ((JsonObject)jsonElement);
        Gson gson = new Gson();

        // Parse individual properties

        int type = json.get("type").getAsInt();
        FlightPlanParams params = gson.fromJson(json.getAsJsonObject("params"), FlightPlanParams.class);
        // location and type are required: a missing key makes get return null, and the getter call
        // on it throws NullPointerException.
        String location = json.get("location").getAsString();

        FlightPlan flightPlan = new FlightPlan(params);
        flightPlan.setType(type);
        flightPlan.setLocation(location);

        // Set coords
        Type myType = new TypeToken<List<LatLng>>(){}.getType();
        // myType comes from an anonymous TypeToken, which keeps the List<LatLng> element type that
        // erasure would drop, so Gson builds LatLng objects.
        List<LatLng> list = gson.fromJson(json.getAsJsonArray("coords"), myType);
        flightPlan.setCoords(list);

        return flightPlan;
    }

}
