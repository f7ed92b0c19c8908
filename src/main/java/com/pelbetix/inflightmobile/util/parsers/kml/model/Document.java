package com.pelbetix.inflightmobile.util.parsers.kml.model;

import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.util.parsers.kml.KMLFileParser;
import com.pelbetix.inflightmobile.util.parsers.kml.util.KmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Document is a class that represents the Document nodes in KML files
 */


public class Document {

    private Placemark placemark;

    /**
     * This is a helper method that takes an XML pull parser tag
     * and parses it into a Document object.
     *
     * @param parser An XML pull parser.
     * @return A document object.
     * @throws XmlPullParserException Exception thrown from failing to parse the XML.
     * @throws IOException Exception thrown from I/O errors while reading the XML.
     */
    public static Document readDocument(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Stays null if the Document holds neither a Placemark nor a Folder with one.
        Placemark placemark = null;

        parser.require(XmlPullParser.START_TAG, KmlUtils.NS, "Document");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            FlightLogger.d("ddd", "Name:" + name);
            // Placemark and Folder share one slot, so the later one wins; a later Folder without a
            // Placemark resets it to null.
            if (name.equals("Placemark")) {
                placemark = Placemark.readPlacemark(parser);
            }
            else if (name.equals("Folder")) {
                placemark =  readPlacemarkFromFolder(parser);
            }
            else {
                KMLFileParser.skip(parser);
            }
        }
        return new Document(placemark);
    }

    /**
     * This is a helper method that returns the last parsed Placemark
     * object from a Folder node represented by an XML pull parser.
     * Accuracy is only guaranteed if the KML file is correct.
     *
     * @param parser An XML pull parser.
     * @return The last Placemark object parsed in the Folder, or null if there is none.
     * @throws XmlPullParserException Exception thrown from failing to parse the XML.
     * @throws IOException Exception thrown from I/O errors while reading the XML.
     */
    public static Placemark readPlacemarkFromFolder(XmlPullParser parser) throws XmlPullParserException, IOException {
        Placemark placemark = null;

        // Only direct children are searched; a Folder nested inside this Folder is skipped whole.
        parser.require(XmlPullParser.START_TAG, KmlUtils.NS, "Folder");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            FlightLogger.d("ddd", "Name:" + name);
            if (name.equals("Placemark")) {
                // The last Placemark wins, even one without a polygon that follows one with.
                placemark = Placemark.readPlacemark(parser);
            }
            else {
                KMLFileParser.skip(parser);
            }
        }
        return placemark;
    }

    /**
     * This is the Document Constructor.
     *
     * @param aPlacemark The Placemark data to be included with this Document.
     */
    public Document(Placemark aPlacemark) {
        this.placemark = aPlacemark;
    }

    /**
     * This returns the Document's Placemark data if any.
     *
     * @return The Placemark data.
     */
    public Placemark getPlacemark() {
        return placemark;
    }

    /**
     * This sets the Document's Placemark data if any.
     *
     * @param aPlacemark The Placemark data.
     */
    public void setPlacemark(Placemark aPlacemark) {
        this.placemark = aPlacemark;
    }
}
