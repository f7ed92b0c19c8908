package com.pelbetix.inflightmobile.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.util.GeoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay that redraws the polygon while one vertex follows a dragged marker. The active ball is
 * the dragged vertex, and the two translucent ghost balls sit between it and the two anchors.
 */
public class PolygonDrawView extends View {


    /*
    Draggable balls and their information
     */
    public static class ColorBall {

        //ID of ball
        int id;
        //Image for color ball
        Bitmap bitmap;
        //Context used to create color balls
        Context mContext;
        //Center point of this ball on the screen
        PointF point;
        //Where on the map this point lies
        LatLng mapPos;
        public ColorBall(int id, Context context, int resource, PointF point, LatLng mapPos) {
            this.id = id;
            // load the image
            this.bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
            // remember the context to check the resource dimensions
            this.mContext = context;
            //pass point of ~center of marker by implementation
            this.point = point;
            //where on the map it is
            this.mapPos = mapPos;

        }
        //attributes of ball
        /*get size of ball image*/
        public int getWidthOfBall()
        {
            return bitmap.getWidth();
        }
        public int getHeightOfBall()
        {
            return bitmap.getHeight();
        }

        // getters
        public Bitmap getBitmap() { return this.bitmap; }
        /**
         * Top-left of the bitmap, with the stored point as its center. Example: center x 100 and
         * width 40 gives 80. Odd widths lose half a pixel to integer division.
         */
        public float getRenderedX() {return this.point.x - this.getWidthOfBall()/2;};
        public float getRenderedY() {return this.point.y - this.getHeightOfBall()/2;};
        public float getCenterX() {return this.point.x;};
        public float getCenterY() {return this.point.y;};
        public int getID() {return this.id;}

        // setters
        public void setID(int i) { this.id = i; }
        //coordinate points of ball
        public void setRenderedX(int x) { this.point.x = x + getWidthOfBall()/2; }
        /**
         * Inverse of getRenderedY: a top edge of 80 with height 40 stores center 100.
         */
        public void setRenderedY(int y) { this.point.y = y + getHeightOfBall()/2; }
        public void setCenterX (int x) { this.point.x = x;}
        public void setCenterY (int y) { this.point.y = y;}
        //use a point object as the center
        public void setCenterPoint (PointF cp) { this.point = cp; }
        /**
         * Returns the live point, not a copy, so changing it moves the ball.
         */
        public PointF getCenterPoint() { return this.point; }
        /**
         * A new PointF each call, so changing it does not move the ball.
         */
        public PointF getRenderedPoint() {return new PointF(this.getRenderedX(),this.getRenderedY());}
        public void setMapPos (LatLng mapPoint) { this.mapPos = mapPoint; }
        public LatLng getMapPos() { return this.mapPos; }



    }

    public static String TAG = "PolygonDrawView";

    MapboxMap map;
    /*Map Marker and its ghost balls stuff*/
    private ArrayList<ColorBall> colorBalls = new ArrayList<ColorBall>();
    /**
     * While null, onDraw draws nothing and onTouchEvent consumes nothing.
     */
    private ColorBall activeBall = null;
    /**
     * Set and cleared together with activeBall. onDraw dereferences both ghosts whenever
     * activeBall is non-null.
     */
    private ColorBall ghost1 = null;
    private ColorBall ghost2 = null;
    private LatLng anchor1 = null;
    private LatLng anchor2 = null;
    private Path polyPath = null;
    /**
     * Screen positions of the polygon vertices. They are projected once in makePointFromMarker and
     * do not follow later map pans or zooms.
     */
    private List<PointF> polyAoI = new ArrayList<PointF>();
    //Index of the list of points in polyAoI that our points lies between.
    private int dragIndex = -1;
    //onDraw stuff
    Paint paint;
    Canvas canvas;

    public PolygonDrawView(Context context) {
        super(context);
        paint = new Paint();
        setFocusable(true);
        canvas = new Canvas();

    }
    public PolygonDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolygonDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        setFocusable(true);
        canvas = new Canvas();
    }


    @Override
    protected void onDraw(Canvas c)
    {
        // Nothing is drawn until makePointFromMarker has set the active ball.
        if (activeBall != null) {
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStrokeJoin(Paint.Join.ROUND);

            //build polygon

            polyPath = new Path();
            // Built from scratch each frame, because the vertex order depends on dragIndex.
            polyPath.reset();
            PointF p = null;
            //If is first node moving, start drawing at moving ball location.
            if (dragIndex == 0)
                p = activeBall.getCenterPoint();
            else
                p = polyAoI.get(0);
            // The outline starts at p and closes back to p, so p must be the first vertex drawn.
            // It is the ball when dragIndex is 0.
            polyPath.moveTo(p.x, p.y);

            for (int i = 0; i < polyAoI.size(); i++) {
                // The dragged vertex is inserted before polyAoI[i], between vertices i-1 and i.
                // Example: three points with dragIndex 1 draws P0, ball, P1, P2, then back to P0.
                // Drawing needs at least one point in polyAoI.
                if (i == dragIndex) {
                    polyPath.lineTo(activeBall.getCenterX(), activeBall.getCenterY());

                }
                polyPath.lineTo(polyAoI.get(i).x, polyAoI.get(i).y);
            }
            //If final node is moving, need to draw line there as well.
            if (dragIndex == polyAoI.size()) {
                polyPath.lineTo(activeBall.getCenterX(), activeBall.getCenterY());
            }
            //close polygon
            polyPath.lineTo(p.x, p.y);

            //Draw Polygon
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(getResources().getColor(R.color.rectangle_stroke));
            paint.setStrokeWidth(4);
            c.drawPath(polyPath, paint);

            //drawBalls
            paint.setColor(Color.BLUE);
            paint.setTextSize(18);
            paint.setStrokeWidth(0);

            // Balls are drawn after the outline so they sit on top of it.
            c.drawBitmap(this.activeBall.getBitmap(), this.activeBall.getRenderedX(), this.activeBall.getRenderedY(), paint);
            c.drawBitmap(this.ghost1.getBitmap(), this.ghost1.getRenderedX(), this.ghost1.getRenderedY(), paint);
            c.drawBitmap(this.ghost2.getBitmap(), this.ghost2.getRenderedX(), this.ghost2.getRenderedY(), paint);
    }

}

    /**
     * External access to the touch function
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a move with an active ball is consumed. Every other action returns false.
        FlightLogger.i(TAG, "touch event!!");
        final int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                FlightLogger.i(TAG, "handling move action");
                if (activeBall != null) {
                    //use map projection to move polygon around
                    activeBall.setCenterX(x);
                    activeBall.setCenterY(y);
                    // The finger position is projected back to map coordinates so mapPos follows
                    // the drag. The ghosts are not updated here, unlike in moveBall.
                    LatLng mapPoint = (map.getProjection().fromScreenLocation(activeBall.getCenterPoint()));
                    activeBall.setMapPos(mapPoint);
                    invalidate();
                    return true;
                }
        }
        invalidate();
        return false;
    }

    /**
     * Sets a ball to move along with a marker
     */
    public void moveBall(MotionEvent event) {
        // checks if a ball has already been instantiated
        if (activeBall != null) {
            // Event coordinates are taken as view-local pixels. Requires makePointFromMarker to
            // have set map, anchors and ghosts.
            activeBall.setCenterX((int)(event.getX()));
            activeBall.setCenterY((int)(event.getY()));
                LatLng p1 = (map.getProjection().fromScreenLocation(activeBall.getCenterPoint()));
                activeBall.setMapPos(p1);
            //find point between another two points and points on map
            LatLng tGhost1 = GeoUtils.pointBetween(p1, anchor1);
            LatLng tGhost2 = GeoUtils.pointBetween(p1, anchor2);
            ghost1.setMapPos(tGhost1);
            ghost2.setMapPos(tGhost2);
            // Screen positions are recomputed from the map coordinates so all three balls share
            // one projection. Truncation to int can shift a ball by under a pixel, for example
            // 120.7 to 120.
            PointF pp1 = map.getProjection().toScreenLocation(p1);
            PointF pp2 = map.getProjection().toScreenLocation(tGhost1);
            PointF pp3 = map.getProjection().toScreenLocation(tGhost2);
            activeBall.setCenterX((int) pp1.x);
            activeBall.setCenterY((int) pp1.y);
            ghost1.setCenterX((int) pp2.x);
            ghost1.setCenterY((int) pp2.y);
            ghost2.setCenterX((int) pp3.x);
            ghost2.setCenterY((int) pp3.y);
            invalidate();
        }
    }


    /**
     * Must be called before moveBall or onTouchEvent, because it sets map. dragIndex may range
     * from 0 to polyPoints.size(); at size(), the ball is drawn after the last vertex.
     */
    public void makePointFromMarker(MapboxMap map, Marker m, LatLng a1, LatLng a2
            , List<LatLng> polyPoints, int dragIndex) {
        //ask for marker
        //make ball that is in center of marker
        this.map = map;
        PointF mPoint = this.map.getProjection().toScreenLocation(m.getPosition());
        // The ball starts at the marker's projected screen position and its map position.
        activeBall = new ColorBall(colorBalls.size(), getContext(), R.drawable.draggableball, mPoint, m.getPosition());

        //Get anchor points
        this.anchor1 = a1;
        this.anchor2 = a2;
        LatLng ghost1p = GeoUtils.pointBetween(m.getPosition(),this.anchor1);
        LatLng ghost2p = GeoUtils.pointBetween(m.getPosition(),this.anchor2);

        //make ghost balls
        //find points in between markers and then make balls
        ghost1 = new ColorBall(0, getContext(), R.drawable.draggableball_trans, this.map.getProjection().toScreenLocation(ghost1p),ghost1p);
        ghost2 = new ColorBall(0, getContext(), R.drawable.draggableball_trans, this.map.getProjection().toScreenLocation(ghost2p),ghost2p);

        //get points of polygon
        polyAoI.clear();
        for (LatLng p : polyPoints) {
            polyAoI.add(this.map.getProjection().toScreenLocation(p));
        }
        this.dragIndex = dragIndex;

    }

    /**
     * Hides the overlay on the next draw. polyAoI, anchors and map are kept.
     */
    public void clearMarker() {
        activeBall = null;
        ghost1 = null;
        ghost2 = null;
        invalidate();
    }


}
