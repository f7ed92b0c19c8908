package com.pelbetix.inflightmobile.flightplanning.controller;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.flightcontrol.model.sensor.CameraProperties;
import com.pelbetix.inflightmobile.flightplanning.polygonbuffer.AreaBuffer;
import com.pelbetix.inflightmobile.flightplanning.polygonbuffer.Point;
import com.pelbetix.inflightmobile.util.GeoUtils;
import com.pelbetix.inflightmobile.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * this class handle polygon buffering
 * - given polygon points, it returns the polygon grown by a buffering distance
 * derived from the camera footprint.
 */
public class PolygonBufferController {

    private CameraProperties mCameraProperties;

    public PolygonBufferController() {

    }

    /**
     * @param altitude drone altitude in meter
     * @param latitude latitude used for the meter to degree conversion
     * @return buffering distance in decimal degrees
     */
    public double getBufferingDistance(double altitude, double latitude) {
        // The buffer is the horizontal footprint width left after overlap, converted to degrees at
        // the given latitude. Example: a 100 m footprint with 70 overlap keeps 100 * (1 - 0.70) =
        // 30 m of it.
        if (mCameraProperties != null) {
            double[] fov =  mCameraProperties.getFieldOfView(altitude);
            double hOverlap = SharedPreferencesUtil.getHorizontalOverlap();
            double bufferDistance =  GeoUtils.convertMeterToDecimalDegree(
                    fov[CameraProperties.INDEX_FOV_HORIZONTAL] * (1.0 -  hOverlap / 100.0),
                    latitude  );
            return bufferDistance;
        }
        // Without camera properties a fixed 0.0001 degrees is used, whatever the altitude.
        return 0.0001;
    }

    /**
     * @param points main area
     * @param altitude drone altitude in meter
     * @return main area buffered polygon
     */
    public List<LatLng>  getBufferedPoints(
            List<LatLng> points,
            double altitude) {
        // Point x holds latitude and y holds longitude; the conversion back to LatLng below relies
        // on that order.
        List<Point> sourcePoints = new ArrayList<>();
        for (int i=0; i<points.size(); i++) {
            sourcePoints.add(new Point(points.get(i).getLatitude(), points.get(i).getLongitude()));
        }

        List<LatLng> bufferedPoints = new ArrayList<>();
        // An empty input list makes points.get(0) throw inside this try. That case, and any
        // buffering failure, returns an empty list instead of an exception.
        try {
            List<Point> bufferedArea = AreaBuffer.buffer(
                    sourcePoints,
                    getBufferingDistance(altitude, points.get(0).getLatitude()));
            for (int i = 0; i < bufferedArea.size(); i++) {
                bufferedPoints.add(new LatLng(
                        bufferedArea.get(i).getX(),
                        bufferedArea.get(i).getY()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bufferedPoints;
    }


    // region setter

    public void setCameraProperties(CameraProperties properties) {
        mCameraProperties = properties;
    }

    // endregion
}
