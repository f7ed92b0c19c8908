/*
 * Builds the localized one-line summaries shown for a planned grid flight, a multi-flight plan or
 * an orbit, choosing a metric or imperial format string on every call from the stored
 * measurement-unit preference. Area arrives in acres, resolution in the metric unit and orbit
 * radius in meters. Each is passed through ConversionUtils only when the target format needs it,
 * and then formatted together with the battery count. The Context given at construction is kept
 * for the life of the instance and is used only to reach string resources.
 */
package com.pelbetix.inflightmobile.flightplanning.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.util.ConversionUtils;
import com.pelbetix.inflightmobile.util.SharedPreferencesUtil;

public class FlightPlanningUtils {
    private Context mContext;

    public FlightPlanningUtils(Context context) {
        mContext = context;
    }

    /**
     * Flight Plan Data Text
     *
     * @return the formatted string with the flight plan information depending on which unit of measure has been set
     */
    @NonNull
    public String getPlanningInfoStringForSingleFlight(double acres, int batteries, double resolution) {
        String planningInfoString;
        // The preference is read on each call rather than cached, so a unit change takes effect on
        // the next string without rebuilding this object.
        if (SharedPreferencesUtil.isMeasurementUnitMeter()) {
            // Convert acres to hectares for display.
            double hectares = ConversionUtils.convertToHectares(acres);
            // Arguments are positional and must match the placeholders of the format resource in
            // this order: area, batteries, resolution.
            planningInfoString = mContext.getResources().getString(R.string.flight_plan_data_metric, hectares, batteries, resolution);
        } else { // Measurement Unit is Imperial
            double resolutionInches = ConversionUtils.convertToInches(resolution);
            // The imperial branch keeps the area in acres and converts only the resolution, which
            // is the reverse of the metric branch.
            planningInfoString = mContext.getResources().getString(R.string.flight_plan_data_imperial, acres, batteries, resolutionInches);
        }
        return planningInfoString;
    }

    @NonNull
    public String getPlanningInfoStringForMultipleFlights(double acres, int batteries, double resolution) {
        String planningInfoString;
        if (SharedPreferencesUtil.isMeasurementUnitMeter()) {
            // Convert acres to hectares for display.
            double hectares = ConversionUtils.convertToHectares(acres);
            // This uses the same arguments and conversions as the single-flight method, but it
            // reads the multi-flight (_m) format resources.
            planningInfoString = mContext.getResources().getString(R.string.flight_plan_data_metric_m, hectares, batteries, resolution);
        } else { // Measurement Unit is Imperial
            double resolutionInches = ConversionUtils.convertToInches(resolution);
            planningInfoString = mContext.getResources().getString(R.string.flight_plan_data_imperial_m, acres, batteries, resolutionInches);
        }
        return planningInfoString;
    }

    @NonNull
    public String getPlanningInfoStringForSingleOrbit(double metersRadius, int batteries) {
        String planningInfoString;
        if (SharedPreferencesUtil.isMeasurementUnitMeter()) {
            // The radius is passed through unconverted because it already arrives in meters; only
            // the imperial branch converts it.
            planningInfoString = mContext.getResources().getString(R.string.orbit_plan_data_metric, metersRadius, batteries);
        } else { // Measurement Unit is Imperial
            double feetRadius = ConversionUtils.metersToFeet(metersRadius);
            planningInfoString = mContext.getResources().getString(R.string.orbit_plan_data_imperial, feetRadius, batteries);
        }
        return planningInfoString;
    }
}
