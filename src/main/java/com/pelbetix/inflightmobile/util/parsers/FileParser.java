package com.pelbetix.inflightmobile.util.parsers;

import android.text.TextUtils;

import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.util.parsers.kml.KMLFileParser;

/**
 * A static class that determines which parser to use
 */
public class FileParser {

    private static final String TAG = "FileParser";

    /**
     * Returns a specific parser strategy for the given extension
     *
     * @param extension file extension
     *
     * @return parser for given extension
     */
    public static FlightPlanFileParser getParserForFileExtension(String extension) {
        // Matching is case-insensitive, so "KML" and "kml" pick the same parser.
        FlightLogger.i(TAG, "Getting parser for extension: " + extension);
        if (!TextUtils.isEmpty(extension)) {
            if (extension.equalsIgnoreCase("kml")) {
                FlightLogger.i(TAG, "Parsing KML file.");
                return new KMLFileParser();

            } else if (extension.equalsIgnoreCase("geojson") || extension.equalsIgnoreCase("txt")) {
                FlightLogger.i(TAG, "Parsing GeoJSON or Text file.");
                return new GeoJsonFileParser();

            } else if (extension.equalsIgnoreCase("dat")) {
                FlightLogger.i(TAG, "Parsing DAT file.");
                return new DatFileParser();
            }
        }

        // Empty or unknown extensions give null, so callers must check before calling parse.
        return null;
    }
}
