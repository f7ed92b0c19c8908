package com.pelbetix.inflightmobile.ui.controller;

import android.graphics.Color;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightplanning.controller.PolygonBufferController;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.model.PolygonViewAction;
import com.pelbetix.inflightmobile.ui.view.PolygonDrawView;
import com.pelbetix.inflightmobile.util.GeoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * class containing methods responsible for drawing a closed polygonal shape on a map
 * that the user can reshape by dragging its vertices, or add vertices to by dragging
 * the ghost markers between them
 */
public class PolygonDrawController {

    /**
     * Tag for FlightLogger
     */
    public static final String TAG = "PolygonDrawController";
    /**
     * Line width of the polygon outline
     */
    public static final int POLYGON_LINE_WIDTH = 1;
    /**
     * Line width of the transect lines
     */
    public static final int TRANSECT_LINE_WIDTH = 2;

    /**
     * Opacity of the white polygon fill, from 0 transparent to 1 opaque.
     */
    public static final float POLYGON_FILL_ALPHA = 0.2f;
    /**
     * Distance cap when validating transect drawing.
     */
    public static final double VALIDATION_TRANSECT_DISTANCE_CAP = 5000.0;

    // Vertex list
    private final List<LatLng> aoi = new ArrayList<>();
    // Buffer vertex list
    private List<LatLng> aoiBuffered = new ArrayList<>();
    // Flight Plan list
    private List<LatLng> transects = new ArrayList<>();

    // Map elements: Markers and Polylines
    private final List<Marker> mMarkers = new ArrayList<>();
    /**
     * Ghost i is the midpoint marker of the edge from vertex i to vertex i+1, wrapping to vertex
     * 0.
     */
    private final List<Marker> mGhostMarkers = new ArrayList<>();
    /**
     * mPolyline shows the transects, mPolylineBuffered the buffered outline, and mPolygonOutline
     * the closed border of mPolygon.
     */
    private Polyline mPolyline, mPolylineBuffered, mPolygonOutline;
    /**
     * The map view.
     */
    private final MapView mMapView;
    /**
     * A controller that buffers polygons and calculates buffered points resulting from the buffer.
     */
    private final PolygonBufferController mPolygonBufferController;
    /**
     * The callback for this controller.
     */
    private final PolygonDrawControllerListener onPolygonDrawControllerListener;
    /**
     * The polygon drawn on the map.
     */
    private Polygon mPolygon;

    // Map controller
    private MapboxMap mMap;

    // Map event controller
    private final PolygonDrawView mDrawView;

    // Ball drag handler index
    private boolean isDragging;
    /**
     * -1 while idle; while dragging, the index in mMarkers where the vertex goes back on release.
     */
    private int dragIndex = -1;

    // Undo capability
    private final Stack<PolygonViewAction> undoList = new Stack<>();
    /**
     * Passed to drawPolygon as its bufferRadius on every refresh.
     */
    private double mAltitude = 10.0;

    /**
     * Constructor
     * @param polygonDrawControllerListener
     */
    public PolygonDrawController(
        final MapView mapView,
        final PolygonDrawView drawView,
        final PolygonDrawControllerListener polygonDrawControllerListener
    ) {
        this.mMapView = mapView;
        this.mDrawView = drawView;
        this.mPolygonBufferController = new PolygonBufferController();
        this.onPolygonDrawControllerListener = polygonDrawControllerListener;
    }

    /**
     * Touches reach processMapTouch only after this is called. setMap must come first, as the
     * handler uses mMap without a null check.
     */
    public void onCreate() {
        mMapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return processMapTouch(motionEvent);
            }
        });
    }

    public void setMap(MapboxMap map) {
        mMap = map;
    }

    private boolean processMapTouch(MotionEvent motionEvent) {
        // Process all the touches on the map here:
        //  if 'action up' while dragging, place the dragged marker and redraw the polygon
        //  while dragging, let the draw view move the ball and intercept the touch
        //  on 'action down', check whether a vertex or a ghost marker was touched
        //      and if so start dragging it
        FlightLogger.i(TAG, "processing motion: ");
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        boolean touchIntersect = false;
        // This branch runs before the dragging check and clears isDragging. The release itself is
        // therefore not passed to moveBall, and the method returns false for it.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && isDragging) {
            // add marker and stop move marker, clear canvas
            LatLng latLng = mMap.getProjection().fromScreenLocation(new PointF(motionEvent.getX(), motionEvent.getY()));
            MarkerOptions markerOptions =
                    new MarkerOptions()
                            .icon(
                                    IconFactory.getInstance(FlightApp.getInstance())
                                            .fromResource(R.drawable.draggableball))
                            .position(latLng);
            // Reinserting at dragIndex keeps the vertex order the polygon is built from. The
            // marker is placed where the finger was lifted.
            this.mMarkers.add(dragIndex, mMap.addMarker(markerOptions));
            mDrawView.clearMarker();
            // A move or create was pushed on ACTION_DOWN, so this enables undo.
            setUndoEnable(!undoList.isEmpty());
            updatePolygonInfo(true);
            refreshGhosts();
            isDragging = false;
            dragIndex = -1;
        }

        if (isDragging) {
            mDrawView.moveBall(motionEvent);
            touchIntersect = true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            FlightLogger.i(TAG, "Processing map touch at (" + x + "," + y + ")");
            // did we hit a ball?
            int ballRadius = 0;
            Marker newMarker = null;
            LatLng prevLoc = null, postLoc = null;
            for (int i = 0; i < mMarkers.size(); i++) {
                Marker marker = mMarkers.get(i);
                PointF screenBallLocation = mMap.getProjection().toScreenLocation(marker.getPosition());
                int screenX = (int) screenBallLocation.x;
                int screenY = (int) screenBallLocation.y;
                FlightLogger.i(TAG, "Marker screen position: " + screenX + "," + screenY);
                int differenceX = screenX - x;
                int differenceY = screenY - y;
                // The hit radius is the icon's full bitmap width in pixels. With a 48 px wide
                // icon, a touch 40 px from the marker centre still counts as a hit.
                ballRadius = marker.getIcon().getBitmap().getWidth();
                if (Math.sqrt(differenceX*differenceX + differenceY*differenceY) < ballRadius) {
                    // Ball was touched
                    newMarker = marker;
                    // Neighbours are read before the marker is removed, so the indices still
                    // match. Wrapping makes the last vertex the previous neighbour of vertex 0,
                    // e.g. index 3 of four.
                    prevLoc = this.mMarkers.get(((i - 1) + this.mMarkers.size())%this.mMarkers.size()).getPosition();
                    postLoc = this.mMarkers.get((i + 1)%this.mMarkers.size()).getPosition();
                    mMarkers.remove(i);
                    // Ghost i lies on the edge from vertex i to vertex i+1, so both edges touching
                    // the grabbed vertex lose their ghost while it is dragged.
                    mGhostMarkers.get(i).remove();
                    mGhostMarkers.remove(i);
                    // Ghost i-1 lies on the edge ending at vertex i, and its index is taken after
                    // ghost i was removed, so the modulo uses the shrunk size. With four ghosts
                    // and i = 0, ghost 0 goes first, then (-1 + 3) % 3 = 2 picks the ghost that
                    // was at index 3: the edge from the last vertex back to vertex 0.
                    mGhostMarkers.get(((i - 1) + mGhostMarkers.size())%mGhostMarkers.size()).remove();
                    mGhostMarkers.remove(((i - 1) + mGhostMarkers.size())%mGhostMarkers.size());
                    touchIntersect = true;
                    isDragging = true;
                    dragIndex = i;
                    // A move records the vertex's start position so undo can put it back.
                    PolygonViewAction newAction = new PolygonViewAction(PolygonViewAction.ActionType.VERTEX_MOVE, i, marker.getPosition());
                    undoList.push(newAction);
                    break;
                }
            }
            if (!touchIntersect) {
                for (int i = 0; i < mGhostMarkers.size(); i++) {
                    Marker ghost = mGhostMarkers.get(i);
                    PointF screenBallLocation = mMap.getProjection().toScreenLocation(ghost.getPosition());
                    int screenX = (int) screenBallLocation.x;
                    int screenY = (int) screenBallLocation.y;
                    int differenceX = screenX - x;
                    int differenceY = screenY - y;
                    ballRadius = ghost.getIcon().getBitmap().getWidth();
                    if (Math.sqrt(differenceX*differenceX + differenceY*differenceY) < ballRadius) {
                        touchIntersect = true;
                        LatLng location = ghost.getPosition();
                        MarkerOptions markerOptions =
                                new MarkerOptions()
                                        .icon(
                                                IconFactory.getInstance(FlightApp.getInstance())
                                                        .fromResource(R.drawable.draggableball))
                                        .position(location);
                        newMarker = mMap.addMarker(markerOptions);
                        // A ghost at index i splits the edge between vertices i and i+1, so the
                        // new vertex goes in at i+1. With four vertices and ghost 3, it goes in at
                        // 4, and its following neighbour is (3 + 2) % 5 = 0.
                        mMarkers.add(i + 1, newMarker);
                        prevLoc = mMarkers.get(i).getPosition();
                        postLoc = mMarkers.get((i + 2)%mMarkers.size()).getPosition();
                        isDragging = true;
                        dragIndex = i + 1;
                        // Only the index is stored, since undoing a create just removes the vertex
                        // at that index.
                        PolygonViewAction newAction = new PolygonViewAction(PolygonViewAction.ActionType.VERTEX_CREATE, i + 1, null);
                        undoList.push(newAction);
                        break;
                    }
                }
            }
            if (touchIntersect) {
                FlightLogger.i(TAG, "intercepting touch!");
                List<LatLng> aoiList = new ArrayList<>();
                for (Marker marker: mMarkers) {
                    if (!marker.equals(newMarker))
                        aoiList.add(marker.getPosition());
                }

                // While dragging, the vertex exists only in the draw view. It gets the fixed
                // vertices without the dragged one, plus both neighbours. The map marker is
                // removed until ACTION_UP adds a new one back at dragIndex.
                mDrawView.makePointFromMarker(mMap, newMarker, prevLoc, postLoc, aoiList, dragIndex);
                newMarker.remove();
                mMarkers.remove(newMarker);
            }
        }

        // True consumes the touch, so the map does not pan while a vertex is grabbed or dragged.
        return touchIntersect;
    }

    /**
     * Unlike addGhostPoints, this removes the existing ghosts first, so it can run while ghosts
     * are already on the map.
     */
    private void refreshGhosts() {
        // Disposes old ghost points, and re-plots them
        for (int i = 0; i < mGhostMarkers.size(); i++) {
            Marker curGhost = mGhostMarkers.get(i);
            curGhost.remove();
        }
        mGhostMarkers.clear();
        for (int i = 0; i < mMarkers.size(); i++) {
            LatLng oneMarkerLatLng = mMarkers.get(i).getPosition();
            LatLng otherMarkerLatLng = mMarkers.get((i + 1)%mMarkers.size()).getPosition();
            // Ghost i lies midway between vertex i and the next one, and the last ghost closes the
            // ring back to vertex 0. With a single vertex, its ghost sits on that vertex.
            LatLng ghostPointLatLng = GeoUtils.pointBetween(oneMarkerLatLng, otherMarkerLatLng);
            MarkerOptions ghostMarkerOptions =
                    new MarkerOptions()
                            .icon(
                                    IconFactory.getInstance(FlightApp.getInstance())
                                            .fromResource(R.drawable.draggableball_trans))
                            .position(ghostPointLatLng);
            mGhostMarkers.add(mMap.addMarker(ghostMarkerOptions));
        }
    }

    /**
     * resets the shape to the given area of interest, or to a default rectangle if none is given
     */
    public void initShape(List<LatLng> areaOfInterest) {
        // Without a map nothing is cleared or drawn; only a toast is shown.
        if (mMap != null) {
            clearShape();

            // Only markers are placed here; aoi is rebuilt from them by updatePolygonInfo(true)
            // below.
            if (areaOfInterest != null) {
                FlightLogger.d(TAG,"adding from aoi");
                // plot area of interest so we can mutate it
                for (int i = 0; i < areaOfInterest.size(); i++) {
                    FlightLogger.d(TAG,"point "+ i);
                    LatLng coord = areaOfInterest.get(i);
                    MarkerOptions markerOptions1 = new MarkerOptions()
                            .icon(IconFactory.getInstance(FlightApp.getInstance()).fromResource(R.drawable.draggableball))
                            .position(coord);
                    mMarkers.add(mMap.addMarker(markerOptions1));
                }
            } else {
                FlightLogger.d(TAG,"first init");
                //make single rectangular polygon in center of view
                int y1 = mMapView.getHeight();
                int x1 = mMapView.getWidth();
                List<PointF> rectPoints = new ArrayList<>();
                // Corners are placed at percentages of the view size
                rectPoints.add(new PointF(x1 * .25f, y1 * .25f));
                rectPoints.add(new PointF(x1 * .25f, y1 * .75f));
                rectPoints.add(new PointF(x1 * .75f, y1 * .75f));
                rectPoints.add(new PointF(x1 * .75f, y1 * .25f));
                for (PointF pf : rectPoints) {
                    FlightLogger.d(TAG,"drawing marker ");
                    LatLng location = mMap.getProjection().fromScreenLocation(pf);
                    aoi.add(location);
                    MarkerOptions markerOptions =
                            new MarkerOptions()
                                    .icon(
                                            IconFactory.getInstance(FlightApp.getInstance())
                                                    .fromResource(R.drawable.draggableball))
                                    .position(location);
                    mMarkers.add(mMap.addMarker(markerOptions));
                }
                FlightLogger.d(TAG,"markerlist size: "+ mMarkers.size());
            }
            addGhostPoints();
            updatePolygonInfo(true);
        } else {
            Toast.makeText(
                    FlightApp.getInstance(), FlightApp.getInstance().getString(R.string.message_map_not_initialized), Toast.LENGTH_LONG)
                .show();
        }
    }

    /**
     * Undo relies on vertex indices being as they were when each action was pushed. Popping the
     * latest action first keeps them that way.
     */
    public void undo() {
        if (!undoList.isEmpty()) {
            FlightLogger.i(TAG, "Undoing last action taken.");
            PolygonViewAction lastAction = undoList.pop();
            switch (lastAction.getAction()) {
                case VERTEX_CREATE:
                    FlightLogger.i(TAG, "Removing vertex " + lastAction.getVertexID());
                    mMarkers.get(lastAction.getVertexID()).remove();
                    mMarkers.remove(lastAction.getVertexID());
                    refreshGhosts();
                    break;
                // A move is undone by replacing the marker at that index with a new one at the
                // recorded start position.
                case VERTEX_MOVE:
                    FlightLogger.i(TAG, "Moving vertex " + lastAction.getVertexID() + " back to position " + lastAction.getLocFrom());
                    mMarkers.get(lastAction.getVertexID()).remove();
                    mMarkers.remove(lastAction.getVertexID());
                    MarkerOptions markerOptions =
                            new MarkerOptions()
                                    .icon(
                                            IconFactory.getInstance(FlightApp.getInstance())
                                                    .fromResource(R.drawable.draggableball))
                                                    .position(lastAction.getLocFrom());
                    mMarkers.add(lastAction.getVertexID(), mMap.addMarker(markerOptions));
                    refreshGhosts();
                    break;
                default:
                    FlightLogger.e(TAG, "Action " + lastAction.getAction().name() + " is not handled by undo().");
                    break;
            }
            if (undoList.isEmpty()) {
                setUndoEnable(false);
            }
            // Update the shape
            updatePolygonInfo(true);
        } else {
            FlightLogger.e(TAG, "Called undo, but undo list is empty.");
        }
    }

    /**
     * removes all traces (marked points, polygons) from the controller and map
     */
    public void clearShape() {
        /*
          removes the drawFlightPlan polygon and markers (circles) associated
         * with the controller
         */
        clearMarkerPoints();
        // remove polygon
        if (mPolygon != null) {
            mPolygon.remove();
            mPolygon = null;
        }
        // remove polygon outline
        if (mPolygonOutline != null) {
            mPolygonOutline.remove();
            mPolygonOutline = null;
        }
        // remove drawFlightPlan flightPlan
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
        if (mPolylineBuffered != null) {
            mPolylineBuffered.remove();
            mPolylineBuffered = null;
        }
        // clear shapes from list
        aoi.clear();
        aoiBuffered.clear();
        // Clearing the history keeps undo from indexing markers that no longer exist.
        undoList.clear();
        setUndoEnable(false);
        // With every marker gone, this notifies the listener with an empty list and draws no
        // polygon.
        updatePolygonInfo(true);
    }

    /**
     * removes the marks (circles) placed on the map by the user
     */
    public void clearMarkerPoints() {
        FlightLogger.d(TAG,"clearing");
        // removes all markers from the map that were placed by the user
        for (Marker marker : this.mMarkers) {
            marker.remove();
        }
        for (Marker marker : this.mGhostMarkers) {
            marker.remove();
        }
        // Clear the marker list
        this.mMarkers.clear();
        this.mGhostMarkers.clear();
    }

    /**
     * clear the drawFlightPlan flightPlan from the controller and map
     */
    public void clearTransects() {
        transects = null;
        // remove drawFlightPlan flightPlan
        if (mPolyline != null) {
            mPolyline.remove();
        }
    }

    /**
     * optionally redraws the polygon from the markers and notifies the listener of the change
     */
    public void updatePolygonInfo(boolean refresh) {
        // With refresh false, aoi and the drawn polygon stay as they were; only the listener is
        // told.
        if (refresh) {
            refreshAreaOfInterest();
            drawPolygon(aoi, mAltitude);
        }
        // notify the listeners that the polygon was changed
        onPolygonDrawControllerListener.polygonChange(aoi);
        if (mMap != null) {
            mMap.getUiSettings().setRotateGesturesEnabled(false);
            mMap.getUiSettings().setTiltGesturesEnabled(false);
        }
    }

    /**
     * Undo is offered only while both history and vertices exist.
     */
    public boolean canUndo() {
        return !undoList.isEmpty() && !mMarkers.isEmpty();
    }

    /**
     * Draws the given points on the {@link #mMap} as a polygon.
     *
     * @param latLngs points defining a polygon
     */
    private void drawPolygon(List<LatLng> latLngs, double bufferRadius) {
        // remove any existing polygon if it exists
        clearPolygons();
        if (latLngs != null && !latLngs.isEmpty()) {
            // draw polygon
            PolygonOptions polygonOptions = new PolygonOptions();
            // setup polygon attributes
            // TODO use resources
            polygonOptions.fillColor(0xFFFFFFFF);
            polygonOptions.addAll(latLngs);
            // transparentcy for fill should be 0.2f within the polygon options
            polygonOptions.alpha(POLYGON_FILL_ALPHA);
            mPolygon = mMap.addPolygon(polygonOptions);

            PolylineOptions outlineOpts = new PolylineOptions();
            outlineOpts.color(0xFFFFFFFF);
            outlineOpts.width(POLYGON_LINE_WIDTH);
            outlineOpts.addAll(latLngs);
            // A polyline is open, so the first point is appended again to draw the closing edge.
            outlineOpts.add(latLngs.get(0)); // close the polygon
            mPolygonOutline = mMap.addPolyline(outlineOpts);
        }
    }

    public Polyline drawBufferedPolygon(List<LatLng> latLngs, double bufferRadius) {
        // Returns null and leaves aoiBuffered unchanged when the map or the points are null.
        if (mMap != null && latLngs != null) {

            List<LatLng> buffered = mPolygonBufferController.getBufferedPoints(latLngs, bufferRadius);
            // aoiBuffered now refers to the list returned by the buffer controller.
            aoiBuffered = buffered;
            // draw polygon uses the buffered points.
            mPolylineBuffered = mMap.addPolyline(
                    new PolylineOptions()
                            .add(getPoints(buffered))
                            .width(PolygonDrawController.POLYGON_LINE_WIDTH)
                            .color(Color.TRANSPARENT)
            );
            return mPolylineBuffered;
        }
        return null;
    }

    private void clearPolygons() {
        // Remove all previous polygons from the map.
        if (mPolygon != null) {
            mPolygon.remove();
        }
        if (mPolygonOutline != null) {
            mPolygonOutline.remove();
        }
        if (mPolylineBuffered != null) {
            mPolylineBuffered.remove();
        }
    }

    @NonNull
    private LatLng[] getPoints(List<LatLng> latLngs) {
        return (latLngs != null) ? latLngs.toArray(new LatLng[latLngs.size()]) : new LatLng[0];
    }


    /**
     * Draw the example transect lines.
     *
     * @param transects Which transects to draw.
     */
    public void drawExampleTransects(List<LatLng> transects) {
        drawExampleTransects(
            transects,
            ContextCompat.getColor(FlightApp.getInstance(), R.color.transect_stroke)
        );
    }

    public void drawExampleTransects(List<LatLng> transects, int color) {
        // Redrawing is skipped when an element-wise equal list is already shown. After
        // clearTransects the stored list is null, so the next call always draws.
        if (mMap == null || (transects.equals(this.transects) && mPolyline != null))
            return;
        this.transects = transects;
        // Clear the old transects from the map.
        if (mPolyline != null) {
            mPolyline.remove();
        }

        PolylineOptions options = new PolylineOptions();
        options.color(color);
        options.width(TRANSECT_LINE_WIDTH);
        for (int i = 0; i < transects.size(); ++i)
            options.add(transects.get(i));
        mPolyline = mMap.addPolyline(options);
    }

    private void refreshAreaOfInterest() {
        FlightLogger.d(TAG,"refresh");
        // rebuild with points in order placed within 'this.mMarkers'
        aoi.clear();
        for (int i = 0; i < mMarkers.size(); i++) {
            FlightLogger.d(TAG,"Adding marker");
            aoi.add(this.mMarkers.get(i).getPosition());
        }
    }

    /**
     * Returns the points user has defined
     *
     * @return List<LatLng> of user generated points
     */
    public List<LatLng> getAreaOfInterest() {
        // Returns the live list, which refreshAreaOfInterest clears and refills, so holders of it
        // see later changes.
        return this.aoi;
    }


    /**
     * Holds whatever drawBufferedPolygon stored last, and is emptied by clearShape.
     */
    public List<LatLng> getBufferedAreaOfInterest() {
        return this.aoiBuffered;
    }

    public void setAltitude(double altitude) {
        mAltitude = altitude;
    }

    /**
     * Replaces the markers and ghosts but keeps the undo history. It passes true to
     * updatePolygonInfo, so aoi and the drawn polygon are rebuilt from the new points.
     * setMap must have been called first.
     */
    public void reInitShape(List<LatLng> latLngs) {
        FlightLogger.d(TAG,"reinit");
        FlightLogger.d(TAG,"Listing points");
        for (Marker p : mMarkers) {
            FlightLogger.d(TAG,"Marker: " + p.getPosition().getLatitude() + "," + p.getPosition().getLongitude());
        }
        clearMarkerPoints();
        FlightLogger.d(TAG,"New points: ");
        for (LatLng pt : latLngs) {
            MarkerOptions markerOptions =
                    new MarkerOptions()
                            .icon(
                                    IconFactory.getInstance(FlightApp.getInstance())
                                            .fromResource(R.drawable.draggableball))
                            .position(pt);
            this.mMarkers.add(mMap.addMarker(markerOptions));
            FlightLogger.d(TAG,"Marker: " + pt.getLatitude() + "," + pt.getLongitude());
        }
        // Redraw the ghosts
        addGhostPoints();
        // Redraw the polygon
        updatePolygonInfo(true);
    }

    /**
     * Appends ghosts without removing any. Callers clear mGhostMarkers first, as initShape and
     * reInitShape do through clearMarkerPoints.
     */
    private void addGhostPoints() {
        // We add ghost points to create more vertices
        for (int i = 0; i < mMarkers.size(); i++) {
            LatLng oneMarkerLatLng = mMarkers.get(i).getPosition();
            LatLng otherMarkerLatLng = mMarkers.get((i + 1)%mMarkers.size()).getPosition();
            LatLng ghostPointLatLng = GeoUtils.pointBetween(oneMarkerLatLng, otherMarkerLatLng);
            MarkerOptions ghostMarkerOptions =
                    new MarkerOptions()
                            .icon(
                                    IconFactory.getInstance(FlightApp.getInstance())
                                            .fromResource(R.drawable.draggableball_trans))
                            .position(ghostPointLatLng);
            mGhostMarkers.add(mMap.addMarker(ghostMarkerOptions));
        }
    }

    private void setUndoEnable(boolean enable) {
        if (onPolygonDrawControllerListener != null) {
            onPolygonDrawControllerListener.setUndoEnable(enable);
        }
    }

    public interface PolygonDrawControllerListener {
        void polygonChange(List<LatLng> areaOfInterest);

        void setUndoEnable(boolean undoEnable);

        FlightPlanParams fetchParams();
    }
}
