package com.pelbetix.inflightmobile.util.parsers.kml.model;

import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.util.parsers.kml.KMLFileParser;
import com.pelbetix.inflightmobile.util.parsers.kml.util.KmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Placemark is a class that represents the Placemark nodes in KML files
 */

public class Placemark {

    private String name;
    private Polygon polygon;

    /**
     * This is a helper method that takes an XML pull parser tag
     * and parses it into a Placemark object.
     *
     * @param parser An XML pull parser.
     * @return A Placemark object.
     * @throws XmlPullParserException Exception thrown from failing to parse the XML.
     * @throws IOException Exception thrown from I/O errors while reading the XML.
     */
    public static Placemark readPlacemark(XmlPullParser parser) throws XmlPullParserException, IOException {
        String name = null;
        // Polygon and MultiGeometry both fill this, so the later element wins; a later
        // MultiGeometry without a Polygon sets it back to null.
        Polygon polygon = null;

        parser.require(XmlPullParser.START_TAG, KmlUtils.NS, "Placemark");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            FlightLogger.d("ddd", "Name:" + tagName);
            if (tagName.equals("Polygon")) {
                polygon = Polygon.readPolygon(parser);
            } else if (tagName.equals("name")) {
                // If several name elements appear, the last wins.
                name = readPlacemarkName(parser);
            } else if (tagName.equals("MultiGeometry")) {
                polygon = readPolygonFromMultiGeometry(parser);
            } else {
                KMLFileParser.skip(parser);
            }
        }
        return new Placemark(name, polygon);
    }

    /**
     * This is a helper method that takes an XML pull parser tag
     * and parses it for the last Polygon node it finds.
     *
     * @param parser An XML pull parser.
     * @throws XmlPullParserException Exception thrown from failing to parse the XML.
     * @throws IOException Exception thrown from I/O errors while reading the XML.
     */
    private static Polygon readPolygonFromMultiGeometry(XmlPullParser parser) throws XmlPullParserException, IOException {
        Polygon polygon = null;
        // Only direct Polygon children count and the last one wins; nested MultiGeometry elements
        // are skipped whole. Returns null when there is none.
        parser.require(XmlPullParser.START_TAG, KmlUtils.NS, "MultiGeometry");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            FlightLogger.d("ddd", "Name:" + tagName);
            if (tagName.equals("Polygon")) {
                polygon = Polygon.readPolygon(parser);
            } else {
                KMLFileParser.skip(parser);
            }
        }
        return polygon;
    }
    /**
     * This is a helper method that takes an XML pull parser tag
     * and returns the text contained within the tag.
     *
     * @param parser An XML pull parser.
     * @throws XmlPullParserException Exception thrown from failing to parse the XML.
     * @throws IOException Exception thrown from I/O errors while reading the XML.
     */
    private static String readPlacemarkName(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, KmlUtils.NS, "name");
        String title = KMLFileParser.readText(parser);
        // Checks that readText left the parser on </name>; text followed by a child element throws
        // XmlPullParserException. An empty <name/> yields "".
        parser.require(XmlPullParser.END_TAG, KmlUtils.NS, "name");
        return title;
    }

    /**
     * This is the default Placemark constructor.
     *
     */
    public Placemark() {
        name = null;
        polygon = null;
    }

   /**
     * This is the Placemark constructor using a name string and
     * a polygon object.
     *
     * @param aName The string containing the placemark name.
     * @param aPolygon The Polygon object containing the polygon.
     */
    public Placemark(String aName, Polygon aPolygon) {
        this.name = aName;
        this.polygon = aPolygon;
    }

    /**
     * This returns the Placemark's name string.
     *
     * @return The name string;  The Placemark's KML name.
     */
    public String getName() {
        return name;
    }

    /**
     * This sets the Placemark's name string.
     *
     * @param aName The name string to be used.
     */
    public void setName(String aName) {
        this.name = aName;
    }

    /**
     * This returns the Placemark's Polygon data.
     *
     * @return The Polygon object.
     */
    public Polygon getPolygon() {
        return polygon;
    }

    /**
     * This sets the Placemark's Polygon object.
     *
     * @param aPolygon The Polygon to be used.
     */
    public void setPolygon(Polygon aPolygon) {
        this.polygon = aPolygon;
    }


    /**
     * This tells if the Placemark contains polygon data.
     *
     * @return True if the polygon data is not null; else, False.
     */
    public boolean isPolygon() {
        // True does not promise an outer boundary or coordinates; those may still be null or
        // empty.
        return (this.polygon != null);
    }
}
