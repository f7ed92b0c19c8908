/*
 * Immutable bundle of the inputs for transect generation: the area of interest as LatLng points,
 * camera properties, flight plan parameters and a strategy. TransectGenerator reads these through
 * the getters. The nested builder collects the values through chained setters and passes them to
 * the constructor in build().
 */
package com.pelbetix.inflightmobile.flightplanning.transectgenerator;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.CameraProperties;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;

import java.util.List;

public class TransectParam {

    public enum Strategy {
        SINGLE_GRID
    }

    /**
     * Fields are final but hold the references passed in, so later changes to the list or params
     * objects show through the getters.
     */
    private final List<LatLng> areaOfInterest;
    private final CameraProperties cameraProperties;
    private final FlightPlanParams flightPlanParams;
    private final Strategy strategy;

    public TransectParam(List<LatLng> areaOfInterest, CameraProperties cameraProperties,
                  FlightPlanParams flightPlanParams, Strategy strategy) {
        this.areaOfInterest = areaOfInterest;
        this.cameraProperties = cameraProperties;
        this.flightPlanParams = flightPlanParams;
        this.strategy = strategy;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public List<LatLng> getAreaOfInterest() {
        return areaOfInterest;
    }

    public FlightPlanParams getFlightPlanParams() {
        return flightPlanParams;
    }

    public CameraProperties getCameraProperties() {
        return cameraProperties;
    }

    public static class TransectParamBuilder {

        private List<LatLng> areaOfInterest;
        private FlightPlanParams flightPlanParams;
        private CameraProperties cameraProperties;
        private Strategy strategy;

        public TransectParamBuilder() {
            // SINGLE_GRID is the default, so a builder whose setStrategy is never called still
            // yields a non-null strategy; the other fields stay null unless set.
            strategy = Strategy.SINGLE_GRID;
        }

        public TransectParamBuilder setAreaOfInterest(List<LatLng> areaOfInterest) {
            this.areaOfInterest = areaOfInterest;
            return this;
        }

        public TransectParamBuilder setFlightPlanParams(FlightPlanParams flightPlanParams) {
            this.flightPlanParams = flightPlanParams;
            return this;
        }

        public TransectParamBuilder setCameraProperties(CameraProperties cameraProperties) {
            this.cameraProperties = cameraProperties;
            return this;
        }

        public TransectParamBuilder setStrategy(Strategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public TransectParam build() {
            // Each call makes a new TransectParam from the builder's current values, so later
            // setter calls do not change results already built.
            return new TransectParam(areaOfInterest, cameraProperties, flightPlanParams, strategy);
        }
    }
}
