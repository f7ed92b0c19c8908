/*
 * Produces transect points for an area by handing the parameters to
 * FlexibleBandPassTransectGenerationStrategy, whatever strategy they name; switching on a null
 * strategy throws NullPointerException.
 */
package com.pelbetix.inflightmobile.flightplanning.transectgenerator;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.flightplanning.transectgenerator.strategy.FlexibleBandPassTransectGenerationStrategy;

import java.util.List;

public class TransectGenerator {


    public List<LatLng> generateTransects(TransectParam transectParam) {

        switch (transectParam.getStrategy()) {
            case SINGLE_GRID:

            default: break;
        }

        return new FlexibleBandPassTransectGenerationStrategy().generateTransects(transectParam);
    }
}
