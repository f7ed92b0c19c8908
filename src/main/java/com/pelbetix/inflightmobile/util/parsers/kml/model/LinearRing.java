package com.pelbetix.inflightmobile.util.parsers.kml.model;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.util.parsers.kml.KMLFileParser;
import com.pelbetix.inflightmobile.util.parsers.kml.util.KmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * LinearRing is a class that represents the LinearRing nodes in KML files
 */

public class LinearRing {

    private static final String NEWLINE = "\n";
    private static final String SPACE = " ";
    private static final String COMMA = ",";
    private static final double DEFAULT_ALTITUDE = 0.0;

    private String coordinatesStr;
    private List<LatLng> coordinatesList;
    private double altitude;

    /**
     * This is a helper method that takes an XML pull parser tag
     * and parses it into a LinearRing object.
     *
     * @param parser An XML pull parser.
     * @return A LinearRing object.
     * @throws XmlPullParserException Exception thrown from failing to parse the XML.
     * @throws IOException Exception thrown from I/O errors while reading the XML.
     */
    public static LinearRing readLinearRing(XmlPullParser parser) throws XmlPullParserException, IOException {

        // Stays null when there is no coordinates element, which yields an empty list.
        String coordinates = null;

        parser.require(XmlPullParser.START_TAG, KmlUtils.NS, "LinearRing");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            FlightLogger.d("ddd", "Name:" + name);
            if (name.equals("coordinates")) {
                // If coordinates appears twice, the last text wins.
                coordinates = KMLFileParser.readText(parser);
            } else {
                KMLFileParser.skip(parser);
            }
        }
        return new LinearRing(coordinates);
    }

    /**
     * This is the default LinearRing constructor.
     */
    public LinearRing() {
        coordinatesStr = null;
        coordinatesList = new ArrayList<>();
        altitude = DEFAULT_ALTITUDE;
    }

  /**
     * This is the LinearRing constructor using a coordinates string parameter.
     *
     * @param aCoordinatesStr The coordinates string to be used for initialization.
     */
    public LinearRing(String aCoordinatesStr) {
        // Builds the list and altitude from the string at once; a null string gives an empty list
        // and altitude 0.0.
        this.coordinatesStr = aCoordinatesStr;
        processCoordinatesString();
    }

   /**
     * This is the LinearRing constructor using a coordinates string parameter,
     * a list of LatLng objects, and an altitude.
     *
     * @param aCoordinatesStr The coordinates string.
     * @param aCoordinatentsList The list of LatLng objects.
     * @param anAltitude The altitude in KML Document units.
     */
    public LinearRing(String aCoordinatesStr, List<LatLng> aCoordinatentsList, double anAltitude) {
        // Stores the values as given; they are not checked against the string.
        this.coordinatesStr = aCoordinatesStr;
        this.coordinatesList = aCoordinatentsList;
        this.altitude = anAltitude;
    }

    /**
     * This method takes the coordinates string from a KML file and
     * populates the coordinatesList.  In doing so, it also extracts
     * the altitude data.
     * For now it extracts the altitude from the last coordinate.
     *
     */
    public void processCoordinatesString() {
        // Ensure that the coordinatesList is not null.
        if (coordinatesList != null) {
            // Clearing reuses the same list, so any holder of a reference from getCoordinatesList
            // or setCoordinatesList sees it emptied and refilled.
            coordinatesList.clear();
        } else {
            coordinatesList = new ArrayList<>();
        }

        if (coordinatesStr != null) {
           // The coordinates string is a series of tuples with the format
            // of: longitude,latitude,altitude.  Each tuple is separated by
            // whitespace (spaces, tabs or newlines).
            String[] newLineSplit = coordinatesStr.split("\\s+");
            for (String tuple : newLineSplit) {
                String[] tupleSplit = tuple.split(COMMA);
                // Only lon,lat,alt tuples are kept; a two-part lon,lat tuple is dropped. A
                // non-numeric part throws NumberFormatException.
                if (tupleSplit.length == 3) {
                    double longitude = Double.parseDouble(tupleSplit[0]);
                    double latitude = Double.parseDouble(tupleSplit[1]);
                    double altitudeKMLFileUnits = Double.parseDouble(tupleSplit[2]);
                    // KML order is longitude first, LatLng takes latitude first:
                    // "-122.08,37.42,120" gives LatLng(37.42, -122.08) and altitude 120.
                    LatLng coord = new LatLng(latitude, longitude);
                    coordinatesList.add(coord);
                    // Altitude ends as the last kept tuple's value; with no kept tuple it keeps
                    // its previous value.
                    this.altitude = altitudeKMLFileUnits;
                }
            }
        }
    }

    /**
     * This returns the linear ring's list of coordinates as LatLng objects.
     *
     * @return The list of coordinates as LatLng objects.
     */
    public List<LatLng> getCoordinatesList() {
        return coordinatesList;
    }

   /**
     * This sets the linear ring's list of coordinates as LatLng objects.
     *
     * @param aCoordinatesList The list of coordinates as LatLng objects.
     */
    public void setCoordinatesList(List<LatLng> aCoordinatesList) {
        this.coordinatesList = aCoordinatesList;
    }

    /**
     * This returns the altitude in KML file units.
     *
     * @return The altitude parsed from the KML file.
     */
    public double getAltitude() {
        return altitude;
    }

    /**
     * This sets the altitude in KML file units.
     *
     * @param anAltitude The altitude in KML file units.
     */
    public void setAltitude(double anAltitude) {
        this.altitude = anAltitude;
    }
}
