/*
 * Holds the names of the KML elements a parser reads, from the kml root through Document, Folder
 * and Placemark down to polygon rings and their coordinates, plus the altitude mode value
 * relativeToGround. NS is null, so these names carry no namespace.
 */
package com.pelbetix.inflightmobile.util.parsers.kml.util;

public class KmlUtils {

    private static final String TAG = "KmlUtils";
    public static final String NS = null;
    public static final String TAG_KML = "kml";
    public static final String TAG_DOCUMENT = "Document";
    public static final String TAG_FOLDER = "Folder";
    public static final String TAG_NAME = "name";
    public static final String TAG_PLACEMARK = "Placemark";
    public static final String TAG_MULTIGEOMETRY = "MultiGeometry";
    public static final String TAG_POLYGON = "Polygon";
    public static final String TAG_OUTER_BOUNDARY = "outerBoundaryIs";
    public static final String TAG_LINEAR_RING = "LinearRing";
    public static final String TAG_COORDINATES = "coordinates";
    public static final String TAG_ALTITUDE_MODE = "altitudeMode";
    public static final String ALT_MODE_RELATIVE = "relativeToGround";

}
