package com.pelbetix.inflightmobile.flightplanning.transectgenerator.strategy;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.flightplanning.transectgenerator.TransectParam;

import java.util.List;

/**
 * Band-pass (parallel pass, back-and-forth) transects over the area of interest. PlanController
 * only stores this strategy; the callers do not tell it apart from the flexible band pass, so it
 * gives the same transects.
 */
public class BandPassTransectGenerationStrategy extends TransectGenerationStrategy {

    @Override
    public List<LatLng> generateTransects(TransectParam param) {
        return new FlexibleBandPassTransectGenerationStrategy().generateTransects(param);
    }
}
