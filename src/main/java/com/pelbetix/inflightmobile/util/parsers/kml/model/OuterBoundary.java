package com.pelbetix.inflightmobile.util.parsers.kml.model;

import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.util.parsers.kml.KMLFileParser;
import com.pelbetix.inflightmobile.util.parsers.kml.util.KmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * OuterBoundary is a class that represents the OuterBoundary nodes in KML files
 */

public class OuterBoundary {

    private LinearRing linearRing;

    /**
     * This is a helper method that takes an XML pull parser tag
     * and parses it into an OuterBoundary object.
     *
     * @param parser An XML pull parser.
     * @return An OuterBoundary object.
     * @throws XmlPullParserException Exception thrown from failing to parse the XML.
     * @throws IOException Exception thrown from I/O errors while reading the XML.
     */
    public static OuterBoundary readOuterBoundary(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Null when outerBoundaryIs has no LinearRing; conversion to a flight plan then fails and
        // returns null.
        LinearRing linearRing = null;

        // The element read here is outerBoundaryIs, not a tag named OuterBoundary.
        parser.require(XmlPullParser.START_TAG, KmlUtils.NS, "outerBoundaryIs");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            FlightLogger.d("ddd", "Name:" + name);
            if (name.equals("LinearRing")) {
                // If several LinearRing children appear, the last wins.
                linearRing = LinearRing.readLinearRing(parser);
            } else {
                KMLFileParser.skip(parser);
            }
        }
        return new OuterBoundary(linearRing);
    }

    /**
     * This is the default OuterBoundary constructor.
     *
     */
    public OuterBoundary() {

    }

   /**
     * This is the OuterBoundary constructor using a LinearRing object.
     *
     * @param aLinearRing The LinearRing object to be used for initialization.
     */
    public OuterBoundary(LinearRing aLinearRing) {
        this.linearRing = aLinearRing;
    }

    /**
     * This returns the OuterBoundary's LinearRing object.
     *
     * @return The LinearRing object.
     */
    public LinearRing getLinearRing() {
        return linearRing;
    }

    /**
     * This sets the OuterBoundary's LinearRing object.
     *
     * @param aLinearRing A LinearRing object.
     */
    public void setLinearRing(LinearRing aLinearRing) {
        this.linearRing = aLinearRing;
    }
}
