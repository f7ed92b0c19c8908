/*
 * Turns KML text into a FlightPlan. parse runs the content through an XmlPullParser and hands each
 * Document element to Document.readDocument. makeFlightPlanFromDocument then builds the plan from
 * the outer-boundary ring of the Placemark that Document kept. readText and skip are static
 * helpers shared with the model readers; each reader walks its own element's children and uses
 * skip to pass unknown subtrees, so every reader returns with the parser on its own end tag. A
 * parse exception leaves document null, which yields a null plan.
 */
package com.pelbetix.inflightmobile.util.parsers.kml;

import android.util.Xml;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.util.GeoUtils;
import com.pelbetix.inflightmobile.util.SDKUtils;
import com.pelbetix.inflightmobile.util.parsers.FlightPlanFileParser;
import com.pelbetix.inflightmobile.util.parsers.kml.model.Document;
import com.pelbetix.inflightmobile.util.parsers.kml.model.Placemark;
import com.pelbetix.inflightmobile.util.parsers.kml.util.KmlUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * KMLFileParser is a class that parses kml files.
 */
public class KMLFileParser extends FlightPlanFileParser {

    private static final String TAG = "KMLFileParser";

    private static final String CHARSET_UTF_8 = "UTF-8";
    private static final int FIRST_ITEM = 0;

    @Override
    public FlightPlan parse(String fileContent, String flightPlanName) {
        FlightLogger.i(TAG, "Parsing KML flight plan");

        InputStream in = null;
        Document document = null;

        try {
            in = new ByteArrayInputStream(fileContent.getBytes(CHARSET_UTF_8));
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, getName returns tag names exactly as written.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // Passing a null encoding lets the parser work out the encoding from the stream
            // itself.
            parser.setInput(in, null);
            // nextTag moves past the prolog and whitespace to the root start tag; require then
            // throws XmlPullParserException unless that tag is kml.
            parser.nextTag();

            parser.require(XmlPullParser.START_TAG, KmlUtils.NS, "kml");

            // The first END_TAG seen at this level is the closing kml tag, because readDocument
            // and skip each consume through their own end tag; if several Document elements
            // appear, only the last is kept.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                FlightLogger.d(TAG, "Name:" + name);
                if (name.equals("Document")) {
                    document = Document.readDocument(parser);
                } else {
                    skip(parser);
                }
            }
        } catch (XmlPullParserException e) {
            FlightLogger.e(TAG, "XmlPullParserException: " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            FlightLogger.e(TAG, "IOException: " + e.getMessage());
            e.printStackTrace();
        }

        // Closing runs after both catches, so the stream is closed whether or not parsing failed.
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            FlightLogger.e(TAG, "IOException closing input stream: " + e.getMessage());
            e.printStackTrace();
        }

        return makeFlightPlanFromDocument(flightPlanName, document);
    }

    /**
     * Returns a flightplan based on the contents of the outer boundary linear ring
     * of the Document object.
     *
     * @param flightPlanName The flight plan name.
     * @param document The document to extract the flight plan from.
     * @return The flight plan.
     */
    private FlightPlan makeFlightPlanFromDocument(String flightPlanName, Document document) {
        FlightPlan flightPlan = null;
        // A null document or a missing placemark logs an error; a placemark without a polygon
        // returns null without logging.
        Placemark placemark = document != null ? document.getPlacemark() : null;
        if (placemark != null) {
            if (placemark.isPolygon()) {
                flightPlan = new FlightPlan(FlightPlanParams.makeDefaultParams(
                        FlightApp.getInstance()));
                try {
                    flightPlan.getParams().setName(flightPlanName);
                    // A null outer boundary or ring in this chain throws NullPointerException,
                    // caught below, and the result becomes null.
                    List<LatLng> latLngList =
                        placemark.getPolygon().getOuterBoundary().getLinearRing().getCoordinatesList();
                    flightPlan.setCoords(latLngList);
                    // The altitude comes from the last well-formed tuple, so "1,2,50 3,4,120"
                    // gives 120; it replaces the default only when it lies inside the SDKUtils
                    // bounds, inclusive.
                    double altitude = placemark.getPolygon().getOuterBoundary().getLinearRing().getAltitude();
                    if (altitude <= SDKUtils.MAX_ALTITUDE && altitude >= SDKUtils.MIN_ALTITUDE) {
                        flightPlan.getParams().setAlt(altitude);
                    }

                    // An empty coordinate list makes get throw IndexOutOfBoundsException, which is
                    // caught below.
                    flightPlan.setLocation(GeoUtils.getLocationString(flightPlan.getCoords().get(FIRST_ITEM),
                            FlightApp.getInstance().getApplicationContext()));
                } catch (NullPointerException npe) {
                    FlightLogger.e(TAG, "Failed to parse polygon; returning null. "
                            + npe.getMessage());
                    flightPlan = null;
                } catch (IndexOutOfBoundsException ioobe) {
                    FlightLogger.e(TAG, "Failed to parse polygon; returning null. "
                            + ioobe.getMessage());
                    flightPlan = null;
                }
            }
        } else {
            FlightLogger.e(TAG, "No placemark data.");
        }

        return flightPlan;
    }

    /**
     * This is a helper function used to read a tag text
     * @param parser The XML parser
     * @return The text found in the XML tag
     */
    public static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // For an empty element the next event is the end tag itself, so "" is returned and the
        // parser already sits on that end tag, just as it does after nextTag in the text case.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    /**
     * This is a helper function used to skip a tag
     * @param parser The XML parser
     */
    public static void skip(XmlPullParser parser) throws XmlPullParserException, IOException  {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Depth counts open tags; for <a><b/></a> starting at a, it goes 1, 2, 1, 0, and the loop
        // stops with the parser on the closing a tag.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
