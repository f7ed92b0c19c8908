/*
 * Lets the user draw and edit a circular orbit on a Mapbox map. The committed orbit is a red
 * circle, a white radius line, a center marker and a radius marker. A touch near either marker
 * starts a drag: the current orbit is pushed onto the undo stack and the map annotations give way
 * to an overlay view and a plain image standing in for the dragged marker. Move events update the
 * overlay. The release redraws the orbit on the map and notifies the listener, while a cancel
 * redraws the saved orbit. The map must be set with setMap before any touch or drawing call does
 * anything useful.
 */
package com.pelbetix.inflightmobile.ui.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.model.OrbitalViewAction;
import com.pelbetix.inflightmobile.ui.view.OrbitalView;
import com.pelbetix.inflightmobile.util.GeoUtils;
import com.pelbetix.inflightmobile.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class OrbitalDrawController implements View.OnTouchListener {

    private static final String TAG = "OrbitalDrawController";

    private static final float ZOOM_DEFAULT = 15;
    /**
     * Smallest radius in meters that validateOrbitChange lets a radius drag reach.
     */
    private static final float MINIMUM_RADIUS_BUFFERED = 5.01f;
    /**
     * Radius in meters of the orbit that onEditAction draws at the center of the visible map.
     */
    private static final int INITIAL_RADIUS_METERS = 50;
    /**
     * Tag stored in typeMarkerPressed while the radius marker is dragged; CENTER is the tag for
     * the center marker and 0 means no drag.
     */
    private static final int RADIUS = 1234;
    private static final int CENTER_VIEW_INDEX = 0;
    private static final int CENTER = 1235;
    private static final float RADIUS_POLYLINE_WIDTH = 1f;
    public static final float CIRCLE_POLYLINE_WIDTH = 2f;
    public static final int COMPLETE_CIRCLE_ANGLE = 360;
    /**
     * Step in degrees between circle vertices, so the circle has 360 / 4 = 90 points plus a
     * closing copy of the first.
     */
    public static final int POLYLINE_TOLERANCE = 4;
    private static final float FLOAT_HALF = .5f;

    /**
     * Bearing in degrees (east) from the center at which the radius marker is always placed; 270
     * (west) is used when a drag crosses to the left.
     */
    private static final int BEARING = 90;
    /**
     * Orbits saved at the start of each drag, newest on top; popped by onUndoAction and by
     * ACTION_CANCEL.
     */
    private final Stack<OrbitalViewAction> undoStack = new Stack<>();
    private OnOrbitDrawControllerListener orbitListener;


    private final FrameLayout orbitalDrawView;
    private final Context context;
    private Polyline circlePolyline;
    private Polyline radiusPolyline;
    /**
     * Image that follows the finger during a drag while the real marker is removed from the map.
     */
    private ImageView pseudoMarker;
    /**
     * Overlay view that shows the orbit during a drag; it is created on ACTION_DOWN and removed by
     * resetDrawingStates.
     */
    private OrbitalView orbitalViewUI;
    private float mLastTouchX;
    private float mLastTouchY;
    private Marker centerMarker;
    private Marker radiusMarker;
    /**
     * Half the icon width in pixels, cached by drawOrbitUIOnMap, used to turn a marker's top-left
     * into its center and back.
     */
    private float radiusMarkerRadius;
    private float centerMarkerRadius;
    private MapboxMap mMap;
    /**
     * True only while a marker drag is in progress; also the value returned to the touch dispatch.
     */
    private boolean isMarkerPressed;
    private int typeMarkerPressed;

    public OrbitalDrawController(Context context, FrameLayout orbitalDrawView,
                                 OnOrbitDrawControllerListener orbitListener) {
        this.context = context;
        this.orbitalDrawView = orbitalDrawView;
        this.orbitListener = orbitListener;
    }

    public void onCreateController(MapView mapboxMapView) {

        // Events the controller handles must reach processMapTouch before the map's own gesture
        // handling.
        mapboxMapView.setOnTouchListener(this);
    }

    //----------------------------------------------------------------------------------------------------------------------------------------------------
    //Events
    //----------------------------------------------------------------------------------------------------------------------------------------------------

    public void setMap(MapboxMap map) {
        // Needed before touches or drawing do anything, since drawing and projections all go
        // through this map.
        this.mMap = map;
    }

    /**
     * process the touch event
     *
     * @param event the touch event on the map
     * @return boolean true if event was consume
     */
    private boolean processMapTouch(MotionEvent event) {

        // The returned isMarkerPressed is true during a drag, which consumes the event so the map
        // does not pan at the same time. Release clears it first, so ACTION_UP returns false.
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN: {

                int pointerIndex = event.getActionIndex();

                float x = event.getX(pointerIndex);
                float y = event.getY(pointerIndex);

                // Hit testing needs both markers, so before any orbit is drawn, or after a delete,
                // touches pass through to the map.
                if (centerMarker != null && radiusMarker != null) {

                    PointF centerScreen = mMap.getProjection().toScreenLocation(centerMarker.getPosition());
                    PointF radiuScreen = mMap.getProjection().toScreenLocation(radiusMarker.getPosition());

                    double distanceCenter = Utils.getDistanceOnScreen(centerScreen, new PointF(x, y));
                    double distanceRadius = Utils.getDistanceOnScreen(radiuScreen, new PointF(x, y));

                    Bitmap bitmap = centerMarker.getIcon().getBitmap();
                    // The full width of the center icon in pixels is the hit radius for both
                    // markers. For a 48 px icon, a touch 30 px from the center marker starts a
                    // center drag.
                    double radius = bitmap.getWidth();

                    double distanceLenghtRadius = GeoUtils.distanceLatLng(centerMarker.getPosition(), radiusMarker.getPosition());

                    // The center is checked first, so when a touch is within reach of both markers
                    // the center marker wins.
                    if (distanceCenter < radius)
                        onCenterMarkerActionDown(event, centerScreen, distanceLenghtRadius);

                    else if (distanceRadius < radius)
                        onRadiusMarkerActionDown(event, radiuScreen, distanceLenghtRadius);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                if (pseudoMarker != null) {

                    if (typeMarkerPressed == CENTER) {

                        final float y = event.getRawY() + mLastTouchY;

                        final float x = event.getRawX() + mLastTouchX;

                        pseudoMarker.setY(y);
                        pseudoMarker.setX(x);

                        if (orbitalViewUI != null) {

                            PointF center = new PointF(x + centerMarkerRadius, y + centerMarkerRadius);

                            LatLng positionPolygon = mMap.getProjection().fromScreenLocation(center);
                            LatLng radiusMarkerLatLng = GeoUtils.destPoint(positionPolygon, BEARING, orbitalViewUI.getRadiusInMeters());

                            final PointF radiusMarker = mMap.getProjection().toScreenLocation(radiusMarkerLatLng);

                            orbitalViewUI.movingCenter(center, radiusMarker);
                        }

                    } else if (typeMarkerPressed == RADIUS) {

                        if (orbitalViewUI != null && centerMarker != null) {

                            // Only the x coordinate follows the finger, so the radius marker
                            // slides along the horizontal line through the center.
                            float x = event.getRawX() + mLastTouchX;

                            x = validateOrbitChange(x);

                            PointF radiusMarker = new PointF(x + radiusMarkerRadius, pseudoMarker.getY() + radiusMarkerRadius);

                            pseudoMarker.setX(x);

                            orbitalViewUI.increaseRadius(radiusMarker);
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP: {

                if (isMarkerPressed) {

                    View imageview = orbitalDrawView.getChildAt(CENTER_VIEW_INDEX);

                    if (typeMarkerPressed == CENTER && imageview != null) {

                        float x = (imageview.getX() + (imageview.getWidth() * FLOAT_HALF));
                        float y = (imageview.getY() + (imageview.getHeight() * FLOAT_HALF));

                        PointF point = new PointF(x, y);
                        LatLng latLnt = mMap.getProjection().fromScreenLocation(point);

                        double radiusInMeters = orbitalViewUI.getRadiusInMeters();

                        LatLng radiusMarker = GeoUtils.destPoint(latLnt, BEARING, radiusInMeters);

                        drawOrbitUIOnMap(latLnt, radiusMarker, radiusInMeters);

                    } else if (typeMarkerPressed == RADIUS && imageview != null) {

                        float x = (imageview.getX() + (imageview.getWidth() * FLOAT_HALF));

                        PointF center = mMap.getProjection().toScreenLocation(centerMarker.getPosition());

                        // The radius end keeps the center marker's screen y, matching the
                        // horizontal-only drag. The new radius in meters is measured from this
                        // point.
                        PointF point = new PointF(x, center.y);

                        LatLng radiusMarkerLatLng = mMap.getProjection().fromScreenLocation(point);

                        double radiusInMeters = GeoUtils.distanceLatLng(centerMarker.getPosition(), radiusMarkerLatLng);

                        drawOrbitUIOnMap(centerMarker.getPosition(), radiusMarkerLatLng, radiusInMeters);

                    }

                    resetDrawingStates();
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL: {

                if (isMarkerPressed) {

                    // The drag did not complete, so the orbit saved at its start is drawn again.
                    OrbitalViewAction previous = undoStack.pop();

                    drawOrbitUIOnMap(previous.getCenter(), previous.getRadiusMarker(), previous.getRadiusInMeters());

                    resetDrawingStates();
                }

                break;
            }
        }

        return isMarkerPressed;
    }

    public float validateOrbitChange(float x) {

        PointF radiusMarkerCenter = new PointF(x + radiusMarkerRadius, pseudoMarker.getY() + radiusMarkerRadius);

        LatLng currentPoint = mMap.getProjection().fromScreenLocation(radiusMarkerCenter);

        PointF centerPosition = mMap.getProjection().toScreenLocation(centerMarker.getPosition());

        double bearing;

        // The clamp point goes on the side of the center where the finger is, east (90) or west
        // (270).
        if (radiusMarkerCenter.x > centerPosition.x)
            bearing = BEARING;
        else
            bearing = BEARING + 180;

        // Keep the radius between the minimum and 500 meters
        if (GeoUtils.distanceLatLng(centerMarker.getPosition(), currentPoint) < MINIMUM_RADIUS_BUFFERED) {
            currentPoint = GeoUtils.destPoint(centerMarker.getPosition(), bearing, MINIMUM_RADIUS_BUFFERED);
            radiusMarkerCenter = mMap.getProjection().toScreenLocation(currentPoint);
        } else if (GeoUtils.distanceLatLng(centerMarker.getPosition(), currentPoint) > 500.0) {
            currentPoint = GeoUtils.destPoint(centerMarker.getPosition(), bearing, 500.0);
            radiusMarkerCenter = mMap.getProjection().toScreenLocation(currentPoint);
        }

        return radiusMarkerCenter.x - radiusMarkerRadius;

    }

    private void onCenterMarkerActionDown(MotionEvent event, PointF centerScreen, double distanceLenghtRadius) {

        undoStack.push(new OrbitalViewAction(centerMarker.getPosition(), radiusMarker.getPosition(), distanceLenghtRadius));
        addingOrbitalUI(centerMarker.getPosition(), radiusMarker.getPosition(), distanceLenghtRadius);

        pseudoMarker = createPseudoMarker(centerScreen, R.drawable.ic_center_marker);

        if (pseudoMarker != null) {

            orbitalDrawView.addView(pseudoMarker, CENTER_VIEW_INDEX);

            mLastTouchX = pseudoMarker.getX() - event.getRawX();
            mLastTouchY = pseudoMarker.getY() - event.getRawY();

            isMarkerPressed = true;
            typeMarkerPressed = CENTER;

            mMap.removeMarker(centerMarker);
            mMap.removeMarker(radiusMarker);

            mMap.removePolyline(circlePolyline);
            mMap.removePolyline(radiusPolyline);
        }
    }

    /**
     * Starts a radius drag. The center marker stays on the map, because validateOrbitChange and
     * ACTION_UP read its position during and after the drag.
     */
    private void onRadiusMarkerActionDown(MotionEvent event, PointF radiuScreen, double distanceLenghtRadius) {

        undoStack.push(new OrbitalViewAction(centerMarker.getPosition(), radiusMarker.getPosition(), distanceLenghtRadius));

        // The overlay gets the radius cut to whole meters, while the undo entry keeps the full
        // value. For example, 57.8 m becomes 57.0.
        double distanceLatLng = (int) GeoUtils.distanceLatLng(centerMarker.getPosition(), radiusMarker.getPosition());
        addingOrbitalUI(centerMarker.getPosition(), radiusMarker.getPosition(), distanceLatLng);

        pseudoMarker = createPseudoMarker(radiuScreen, R.drawable.ic_radius_marker);

        if (pseudoMarker != null) {
            orbitalDrawView.addView(pseudoMarker, CENTER_VIEW_INDEX);

            mLastTouchX = pseudoMarker.getX() - event.getRawX();
            mLastTouchY = pseudoMarker.getY() - event.getRawY();

            isMarkerPressed = true;
            typeMarkerPressed = RADIUS;

            mMap.removeMarker(radiusMarker);
            mMap.removePolyline(circlePolyline);
            mMap.removePolyline(radiusPolyline);
        }
    }

    /**
     * The pseudoMarker field keeps its last value. Only the tag and flag reset, so later move
     * events do nothing.
     */
    private void resetDrawingStates() {
        orbitalDrawView.removeView(pseudoMarker);
        isMarkerPressed = false;
        typeMarkerPressed = 0;
        orbitalDrawView.removeView(orbitalViewUI);
    }

    /**
     * Removes the orbit from the map and every child of the draw view. The undo stack is left as
     * is, so canUndo can still report true.
     */
    public void onDeleteAction() {

        if (mMap != null)
            clearAnnotations();

        centerMarker = null;
        radiusMarker = null;

        if (orbitalDrawView != null)
            orbitalDrawView.removeAllViews();
    }

    private @Nullable
    ImageView createPseudoMarker(PointF point, @DrawableRes int marker) {

        if (centerMarker != null) {

            ImageView imageView = new ImageView(context);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            imageView.setLayoutParams(layoutParams);

            imageView.setX(point.x - centerMarkerRadius);
            imageView.setY(point.y - centerMarkerRadius);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(true);

            imageView.setImageResource(marker);

            return imageView;
        }

        return null;
    }

    @NonNull
    private PolylineOptions preparePolylineOpt(List<LatLng> polygon, @ColorInt int color, float width) {
        PolylineOptions polylineOptions = new PolylineOptions();

        polylineOptions.addAll(polygon);
        polylineOptions.color(color);
        polylineOptions.width(width);

        return polylineOptions;
    }

    private void addingOrbitalUI(LatLng center, LatLng radius, double radiusLenght) {

        PointF centerPoint = mMap.getProjection().toScreenLocation(center);
        PointF radiusPoint = mMap.getProjection().toScreenLocation(radius);

        orbitalViewUI = new OrbitalView(context, centerPoint, radiusPoint, radiusLenght);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        orbitalDrawView.addView(orbitalViewUI, layoutParams);
    }

    private MarkerOptions prepareMarkerOpts(LatLng position, @DrawableRes int drawable) {

        return new MarkerOptions()
                .icon(IconFactory.getInstance(context).fromResource(drawable))
                .position(position);
    }

    /**
     * Every committed orbit passes through here. The old annotations are cleared, the circle,
     * radius line and both markers are added, the icon half-widths are cached for hit testing and
     * dragging, and the listener is told the new center and radius. It does nothing without a map.
     */
    private void drawOrbitUIOnMap(LatLng center, LatLng excerpt, double radius) {

        if (mMap != null) {

            clearAnnotations();

            List<LatLng> polygon = new ArrayList<>();

            // Builds vertices at 0, 4, …, 356 degrees around the center at the given radius.
            for (int angle = 0; angle < COMPLETE_CIRCLE_ANGLE; angle += POLYLINE_TOLERANCE) {

                LatLng newExcerpt = GeoUtils.destPoint(center, angle, radius);
                polygon.add(newExcerpt);
            }

            // Repeating the first vertex closes the polyline into a ring.
            polygon.add(polygon.get(0));

            PolylineOptions polylineOptions = preparePolylineOpt(polygon, Color.RED, CIRCLE_POLYLINE_WIDTH);

            circlePolyline = mMap.addPolyline(polylineOptions);

            List<LatLng> radiusPolygon = new ArrayList<>();

            radiusPolygon.add(center);
            radiusPolygon.add(excerpt);

            polylineOptions = preparePolylineOpt(radiusPolygon, Color.WHITE, RADIUS_POLYLINE_WIDTH);

            radiusPolyline = mMap.addPolyline(polylineOptions);

            MarkerOptions markerOptions = prepareMarkerOpts(center, R.drawable.ic_center_marker);

            centerMarker = mMap.addMarker(markerOptions);

            markerOptions = prepareMarkerOpts(excerpt, R.drawable.ic_radius_marker);

            radiusMarker = mMap.addMarker(markerOptions);

            // Cached from the icons actually placed, so later drags use real pixel sizes.
            Bitmap bitmap = radiusMarker.getIcon().getBitmap();
            radiusMarkerRadius = bitmap.getWidth() * FLOAT_HALF;

            bitmap = centerMarker.getIcon().getBitmap();
            centerMarkerRadius = bitmap.getWidth() * FLOAT_HALF;

            orbitListener.orbitChange(centerMarker.getPosition(), radius);
        }
    }

    /**
     * Removes whichever of the four annotations exist. The fields keep their references, which
     * drawOrbitUIOnMap overwrites on the next draw.
     */
    private void clearAnnotations() {

        if (centerMarker != null)
            centerMarker.remove();

        if (radiusMarker != null)
            radiusMarker.remove();

        if (circlePolyline != null)
            circlePolyline.remove();

        if (radiusPolyline != null)
            radiusPolyline.remove();
    }

    /**
     * Starts a new orbit of 50 m at the center of the visible region, replacing any orbit already
     * drawn.
     */
    public void onEditAction() {

        if (mMap != null) {
            LatLngBounds latLngBonds = mMap.getProjection().getVisibleRegion().latLngBounds;

            LatLng latLng = latLngBonds.getCenter();
            LatLng radius = GeoUtils.destPoint(latLng, BEARING, INITIAL_RADIUS_METERS);

            drawOrbitUIOnMap(latLng, radius, INITIAL_RADIUS_METERS);
        }
    }

    /**
     * Draws an orbit with its radius marker east of the center, then moves the camera there at
     * zoom 15.
     */
    public void showOrbitOnMap(LatLng center, double radius) {

        if (mMap != null) {
            LatLng radiusMarker = GeoUtils.destPoint(center, BEARING, radius);

            drawOrbitUIOnMap(center, radiusMarker, radius);

            setCameraFocus(center);
        }
    }

    private void setCameraFocus(LatLng center) {

        if (mMap != null) {
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(center).zoom(ZOOM_DEFAULT);

            mMap.setCameraPosition(builder.build());
        }
    }

    /**
     * Restores the orbit saved by the latest drag. Redrawing does not push, so repeated undos walk
     * back through older drags until the stack is empty.
     */
    public void onUndoAction() {

        if (!undoStack.isEmpty()) {
            final OrbitalViewAction removeOrbitalViewAction = undoStack.pop();

            if (mMap != null)
                clearAnnotations();

            LatLng center = removeOrbitalViewAction.getCenter();
            LatLng radiusMarker = removeOrbitalViewAction.getRadiusMarker();

            double radius = removeOrbitalViewAction.getRadiusInMeters();

            drawOrbitUIOnMap(center, radiusMarker, radius);
        }
    }

    /**
     * Returns the current orbit, or null when either marker is missing, as after a delete.
     */
    public OrbitalViewAction getOrbitalPlan() {

        if (centerMarker != null && radiusMarker != null) {

            LatLng center = centerMarker.getPosition();
            LatLng radiusMarkerLatLng = radiusMarker.getPosition();
            // The radius here comes from the map library's own distance method, not
            // GeoUtils.distanceLatLng.
            double radius = center.distanceTo(radiusMarkerLatLng);

            return new OrbitalViewAction(center, radiusMarkerLatLng, radius);

        } else
            return null;
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return processMapTouch(event);
    }

    /**
     * Callbacks to the screen that hosts the map.
     */
    public interface OnOrbitDrawControllerListener {

        void setUndoEnable(boolean enable);

        /**
         * Called after each orbit is drawn on the map, with the center and the radius in meters.
         */
        void orbitChange(LatLng center, double radius);

    }
}
