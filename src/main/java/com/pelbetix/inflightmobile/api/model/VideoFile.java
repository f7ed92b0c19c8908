/*
 * Describes an uploaded video: the base name and size, plus a duration, a list of marked frames,
 * and the latitude and longitude of a recording location. Gson serializes it as the generic
 * element of FlightMetadata in the upload job.
 */
package com.pelbetix.inflightmobile.api.model;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.flightcontrol.model.MarkedFrame;

import java.util.ArrayList;
import java.util.List;

public class VideoFile extends PHFile {

    private List<MarkedFrame> timestamps;
    private long durationInSeconds;
    private double latitude;
    private double longitude;

    /**
     * location must be non-null because it is dereferenced here; only its latitude and longitude
     * are kept. The timestamps list is stored as given, so later additions also change the
     * caller's list.
     */
    public VideoFile(List<MarkedFrame> timestamps, String filename, long filesizeInBytes, long durationInSeconds, LatLng location) {
        super(filename, filesizeInBytes);
        this.timestamps = timestamps;
        this.durationInSeconds = durationInSeconds;
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    /**
     * Without a location, latitude and longitude keep their default 0.0. timestamps starts as an
     * empty ArrayList so addTimestamp can append at once.
     */
    public VideoFile(String filename, long filesizeInBytes, long durationInSeconds) {
        super(filename, filesizeInBytes);
        timestamps = new ArrayList<>();
        this.durationInSeconds = durationInSeconds;
    }

    public List<MarkedFrame> getTimestamps() {
        return timestamps;
    }

    public void setTimestamps(List<MarkedFrame> timestamps) {
        this.timestamps = timestamps;
    }

    /**
     * Appends to whatever list is currently held, whether it came from a constructor or from
     * setTimestamps.
     */
    public void addTimestamp(MarkedFrame frame) {
        timestamps.add(frame);
    }

    public long getDurationInSeconds() {
        return durationInSeconds;
    }

    public void setDurationInSeconds(long durationInSeconds) {
        this.durationInSeconds = durationInSeconds;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
