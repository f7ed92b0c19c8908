package com.pelbetix.inflightmobile.util.parsers.kml.model;

import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.util.parsers.kml.KMLFileParser;
import com.pelbetix.inflightmobile.util.parsers.kml.util.KmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Polygon is a class that represents the Polygon nodes in KML files
 */

public class Polygon {

    private String altitudeMode;
    private OuterBoundary outerBoundary;

    /**
     * This is a helper method that takes an XML pull parser tag
     * and parses it into a Polygon object.
     *
     * @param parser An XML pull parser.
     * @return A Polygon object.
     * @throws XmlPullParserException Exception thrown from failing to parse the XML.
     * @throws IOException Exception thrown from I/O errors while reading the XML.
     */
    public static Polygon readPolygon(XmlPullParser parser) throws XmlPullParserException, IOException {
        // altitudeMode is "" for an empty element and null when absent.
        String altitudeMode = null;
        OuterBoundary outerBoundary = null;

        parser.require(XmlPullParser.START_TAG, KmlUtils.NS, "Polygon");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            FlightLogger.d("ddd","Name:" + name);
            if (name.equals("altitudeMode")) {
                altitudeMode = KMLFileParser.readText(parser);
            } else if (name.equals("outerBoundaryIs")) {
                // The last outerBoundaryIs wins; the field stays null when there is none.
                outerBoundary = OuterBoundary.readOuterBoundary(parser);
            } else {
                // Other children, including innerBoundaryIs, are skipped, so holes are not kept.
                KMLFileParser.skip(parser);
            }
        }
        return new Polygon(altitudeMode, outerBoundary);
    }

    /**
     * This is the default Polygon constructor.
     *
     */
    public Polygon() {
        
    }

   /**
     * This is the Polygon constructor using a altitude mode string and
     * a outer boundary object.
     *
     * @param anAltitudeMode The altitude mode string.
     * @param anOuterBoundary The OuterBoundary object.
     */
     public Polygon(String anAltitudeMode, OuterBoundary anOuterBoundary) {
        this.altitudeMode = anAltitudeMode;
        this.outerBoundary = anOuterBoundary;
    }

    /**
     * This returns the Polygon's altitude mode string.
     *
     * @return The altitude mode string.
     */
    public String getAltitudeMode() {
        return altitudeMode;
    }

    /**
     * This sets the Polygon's altitude mode string.
     *
     * @param anAltitudeMode The altitude mode string data.
     */
    public void setAltitudeMode(String anAltitudeMode) {
        this.altitudeMode = anAltitudeMode;
    }

    /**
     * This returns the Polygon's OuterBoundary object.
     *
     * @return The OuterBoundary object.
     */
    public OuterBoundary getOuterBoundary() {
        return outerBoundary;
    }

    /**
     * This sets the Polygon's OuterBoundary object.
     *
     * @param aOuterBoundary the OuterBoundary object.
     */
    public void setOuterBoundary(OuterBoundary aOuterBoundary) {
        this.outerBoundary = aOuterBoundary;
    }

}
