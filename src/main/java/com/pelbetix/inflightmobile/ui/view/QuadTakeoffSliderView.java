/*
 * Draws a vertical take-off slider: a white disc holding a quad sprite that the user drags upward,
 * or a cycling ellipsis while the view is disabled. Measurements and bitmaps are set up on the
 * first draw, because the nested Slider derives each coordinate from the view's current width,
 * height and padding. Touch events move the Slider, which clamps its top edge between its bounds
 * and picks a sprite frame from that position. Releasing at the top bound fires the listener, and
 * any release animates the slider back to the bottom, while an outside timer advances the ellipsis
 * through onUploadTimerTick.
 */
package com.pelbetix.inflightmobile.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.log.FlightLogger;

import java.util.ArrayList;
import java.util.List;

public class QuadTakeoffSliderView extends View {
    public static String TAG = "QuadTakeoffSliderView";
    /**
     * Ellipsis frames shown while disabled, filled by resetSlider and cycled by onUploadTimerTick;
     * loadIndex picks the one drawn.
     */
    List<Bitmap> loadBmp;
    int loadIndex;
    Slider slider;
    /**
     * Last touch point of an active drag; null when the press did not land on the slider, which
     * makes ACTION_MOVE ignore movement.
     */
    Point touchPt = null;
    Canvas canvas;
    Paint paint;
    /**
     * Inset in pixels from the slider_padding dimension; it sets both the slider's size and its
     * top bound.
     */
    int padding;
    //  Keep track of whether we have taken initial measurements yet.
    boolean hasInitialized = false;
    //  The event listener to be notified of a completed slide action
    QuadSliderListener listener = null;
    //  The animation returning the slider to the bottom after release
    ValueAnimator slideAnimator = null;


    public QuadTakeoffSliderView(Context context) {
        super(context);
        paint = new Paint();
        setFocusable(true);
        canvas = new Canvas();
        slider = new Slider(context, this);
        listener = null;
        padding = (int)getResources().getDimension(R.dimen.slider_padding);
        loadBmp = new ArrayList<>();

    }

    public QuadTakeoffSliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuadTakeoffSliderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        setFocusable(true);
        canvas = new Canvas();
        slider = new Slider(context, this);
        listener = null;
        padding = (int)getResources().getDimension(R.dimen.slider_padding);
        loadBmp = new ArrayList<>();
    }

    @Override
    protected void onDraw(Canvas cnvs) {
        // The first draw happens after layout, so width and height are known here, and resetSlider
        // needs them to place the slider at its bottom bound.
        if( !hasInitialized ) {
            FlightLogger.i(TAG, "Initializing");
            resetSlider();
            hasInitialized = true;
        }
        // Setting Paint
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(5f);
        paint.setColor(getResources().getColor(R.color.ph_white));

        FlightLogger.i(TAG, "Drawing slider bg");
        paint.setStrokeWidth(0);
        // The disc's diameter is the slider width, so it spans the view less padding on both
        // sides; with width 200 and padding 10 the radius is 90, centred at x 100.
        cnvs.drawCircle(slider.getCenterX(), slider.getCenterY(), slider.getWidth()/ 2, paint);
        // Logical check for seeing what view is displaying.
        if(isEnabled()) {
            FlightLogger.i(TAG, "Drawing quad");
            // The quad frame is drawn at the left inset and the current top, using the frame index
            // chosen by the last setY or changeQuadDrawable.
            cnvs.drawBitmap(slider.getQuadDrawable(), padding, slider.getY(), paint);
        } else {
            FlightLogger.i(TAG, "Drawing ellipsis");
            // Centres the current ellipsis frame horizontally in the view and vertically in the
            // slider's square plus one padding, measured from the slider top.
            cnvs.drawBitmap(loadBmp.get(loadIndex), (getWidth()-loadBmp.get(loadIndex).getWidth())/2, slider.getY()+(slider.getHeight()+padding-loadBmp.get(loadIndex).getHeight())/2,paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean intercepted = false;
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        FlightLogger.i(TAG, "Touch position: (" + x + ", " + y + ")");
        if (isEnabled()) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    FlightLogger.i(TAG, "ACTION_DOWN");
                    int centerY = slider.getCenterY();
                    FlightLogger.i(TAG, "CenterY: " + centerY);
                    paint.setColor(Color.CYAN);
                    // A drag only starts if the touch lies within half a slider height of its
                    // centre; returning false for other presses means the framework sends no
                    // further events of that gesture here.
                    if (Math.abs(y - centerY) < (slider.getHeight()/2)) {
                        // Stops any return animation so it does not overwrite the position the
                        // finger sets.
                        if (slideAnimator != null) {
                            slideAnimator.cancel();
                        }
                        touchPt = new Point(x, y);
                        FlightLogger.i(TAG, "intercepted");
                        slider.setCenterY(y);
                        invalidate();
                        intercepted = true;
                    }
                    invalidate();
                    FlightLogger.i(TAG, "Returning " + intercepted + " from touchDown event");
                    return intercepted;
                case MotionEvent.ACTION_UP:
                    FlightLogger.i(TAG, "Action up");
                    // Completion is judged before the return animation starts, while the slider
                    // still sits where the finger left it; only an exact match with the top bound
                    // counts.
                    if (slideActionComplete()) {
                        QuadSliderListener l = listener;
                        if( l != null ) {
                            l.onSlideComplete();
                        } else {
                            FlightLogger.e(TAG, "Slide action completed, but no listener assigned to catch event.");
                        }
                    }
                    touchPt = null;
                    // Every release, complete or not, animates the top edge from where it is back
                    // to the bottom bound over 250 ms; each update goes through setY, which also
                    // updates the sprite frame.
                    slideAnimator = ValueAnimator.ofInt(slider.getY(), slider.getBottomY());
                    slideAnimator.setDuration(250);
                    slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            FlightLogger.d("ValueAnimator", "value=" + value);
                            slider.setY(value);
                            invalidate();
                        }
                    });
                    slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    slideAnimator.start();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves that follow a press outside the slider are consumed without moving it.
                    if (touchPt == null) return true;
                    slider.setCenterY(y);
                    slider.changeQuadDrawable();
                    touchPt.set(x, y);
                    invalidate();
                    return true;
            }
        }

        // Disabled views and releases end here: the view redraws and reports the event as not
        // handled.
        invalidate();
        return false;
    }

    public void onUploadTimerTick() {
        // Wraps round the loaded frames; it needs resetSlider to have run, as an empty list makes
        // the modulo divide by zero.
        loadIndex=(loadIndex+1)%loadBmp.size();
        invalidate();
    }

    public boolean slideActionComplete() {
        // Only true when the slider has been pushed to its clamp at the top bound, since setY
        // never goes above it.
        return slider.getY() == slider.getTopY();
    }

    public void setOnSlideListener(QuadSliderListener l) {
        listener = l;
    }

    public void resetSlider() {
        // Frames must be loaded before setY, because setY picks a frame by taking the position
        // modulo the frame count.
        slider.loadQuadFrames();
        slider.setY(slider.getBottomY());

        Bitmap tempBmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.ellipsis1);
        // Each ellipsis frame is scaled to three quarters of its decoded size, so a 40 by 20
        // bitmap becomes 30 by 15.
        loadBmp.add(Bitmap.createScaledBitmap(tempBmp1, (int)(0.75 * tempBmp1.getWidth()), (int)(0.75 *tempBmp1.getHeight()), false));
        Bitmap tempBmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.ellipsis2);
        loadBmp.add(Bitmap.createScaledBitmap(tempBmp2, (int)(0.75 * tempBmp2.getWidth()), (int)(0.75 *tempBmp2.getHeight()), false));
        Bitmap tempBmp3 = BitmapFactory.decodeResource(getResources(), R.drawable.ellipsis3);
        loadBmp.add(Bitmap.createScaledBitmap(tempBmp3, (int)(0.75 * tempBmp3.getWidth()), (int)(0.75 *tempBmp3.getHeight()), false));
        loadIndex = 0;
    }

    /**
     * Holds the draggable square's top-left point and its sprite frames; size and bounds are
     * recomputed from the container's current size on each call, not stored.
     */
    public static class Slider {
        int quadIndex;
        Point point;
        Point centerPoint;
        QuadTakeoffSliderView container;
        Context mContext;
        List<Bitmap> quadFrames;

        public Slider(Context context, final QuadTakeoffSliderView container) {
            this.mContext = context;
            this.container = container;
            this.point = new Point(container.padding, container.padding);
            this.centerPoint = new Point(point.x + container.getWidth()/2, point.y + container.getWidth()/2);
            this.quadFrames = new ArrayList<>();
            this.quadIndex = 0;
        }

        public int getWidth() {
            // Width and height are equal, the view width less padding on both sides, so the slider
            // is a square.
            return container.getWidth()-2*container.padding;
        }
        public int getHeight() {
            return container.getWidth()-2*container.padding;
        }
        public int getY() {
            return this.point.y;
        }
        public int getCenterX() {
            return container.getWidth()/2;
        }
        public int getCenterY() {
            return this.point.y + this.getHeight()/2;
        }
        public int getBottomY() {
            // Lowest allowed top edge, leaving one padding below the square; for a view 200 wide
            // and 600 high with padding 10 this is 600 - (180 + 10) = 410.
            return container.getHeight()-(this.getHeight()+container.padding);
        }
        public int getTopY() {
            return container.padding;
        }
        /**
         * Clamps the top edge into [topY, bottomY]; with the numbers above, 5 becomes 10 and 500
         * becomes 410.
         */
        public void setY(int y) {
            if (y < getTopY()) {
                y = getTopY();
            }
            else if (y > getBottomY()) {
                y = getBottomY();
            }

            this.point.y = y;
            changeQuadDrawable();
        }
        public void setCenterY(int y) {
            // Converts a centre to a top edge; centre 300 with height 180 gives setY(210).
            this.setY(y - this.getHeight()/2);
        }
        public Point getPoint() {
            return point;
        }
        public boolean isAtTop() {
            return this.point.y <= 0;
        }
        public void changeQuadDrawable() {
            int animOffset = 8;
            // The frame changes every 8 pixels of travel and wraps over the frame list: y 210
            // gives 210 / 8 = 26, and 26 % 9 = 8, the last frame.
            this.quadIndex = Math.abs(this.getY()/animOffset % this.quadFrames.size());
        }
        public Bitmap getQuadDrawable() {
            return quadFrames.get(this.quadIndex);
        }
        public void loadQuadFrames() {
            this.quadFrames.clear();
            // Nine frames ordered from quad_red_9 down to quad_red_1, so index 0 is quad_red_9.
            int[] resIds = {
                    R.drawable.quad_red_9,
                    R.drawable.quad_red_8,
                    R.drawable.quad_red_7,
                    R.drawable.quad_red_6,
                    R.drawable.quad_red_5,
                    R.drawable.quad_red_4,
                    R.drawable.quad_red_3,
                    R.drawable.quad_red_2,
                    R.drawable.quad_red_1
            };
            for (int i = 0; i < resIds.length; i++) {
                Bitmap drawable = BitmapFactory.decodeResource(mContext.getResources(), resIds[i]);
                this.quadFrames.add(drawable);
            }

        }
    }

}
