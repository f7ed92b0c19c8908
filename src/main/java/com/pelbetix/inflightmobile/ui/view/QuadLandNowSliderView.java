/*
 * Draws a vertical slide-to-confirm control: a white circle carrying an animated quad image that
 * the user drags from the top of the view to the bottom. onTouchEvent captures a press only when
 * it lands on the knob's vertical band, moves the nested Slider with the finger, and on release
 * notifies the QuadSliderListener if the knob reached the bottom, then animates it back to the
 * top. Slider stores only the knob's top edge and current frame index, and derives its size and
 * limits from the containing view's current width, height and padding. Its frames must be loaded
 * before any setY call, and resetSlider does that on the first draw.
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

/**
 * This class is a grabber that is used for the sliding animation functionality.
 * If touch down is initiated within a region where the bar is rendered,
 *  returns true for onTouch handler, and follows motion until touch up.
 * If touch up happens with the slider at the bottom, the listener is notified.
 * On touch up the slider snaps back to the top.
 */
public class QuadLandNowSliderView extends View {
    //Draw stuff
    public static String TAG = "QuadLandNowSliderView";
    Paint paint;
    Canvas canvas;
    /**
     * Non-null only while a drag that began on the knob is in progress; MOVE uses it to decide
     * whether to follow the finger, and UP or CANCEL clears it.
     */
    Point touchPt;
    /**
     * Optional receiver of the slide-complete event; while it is null a completed slide is only
     * logged as an error.
     */
    QuadSliderListener listener;
    Slider slider;
    //Needed to pad the circle to the top of the view
    int padding;
    //True after drawing slider for the first time
    boolean hasInitialized;

    public QuadLandNowSliderView(Context context) {
        super(context);
        hasInitialized = false;
        touchPt = null;
        paint = new Paint();
        setFocusable(true);
        canvas = new Canvas();
        slider = new Slider(context, this);

        listener = null;
        // getDimension returns pixels as a float and the cast drops the fraction; this inset keeps
        // the knob off the left, right and top edges.
        padding = (int)this.getResources().getDimension(R.dimen.slider_padding);
    }

    public QuadLandNowSliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuadLandNowSliderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hasInitialized = false;
        touchPt = null;
        paint = new Paint();
        setFocusable(true);
        canvas = new Canvas();
        slider = new Slider(context, this);
        listener = null;
        padding = (int)this.getResources().getDimension(R.dimen.slider_padding);
    }

    @Override
    protected void onDraw(Canvas c)
    {
        // Setup waits for the first draw because the slider's top and bottom limits come from
        // getWidth and getHeight, which only hold real sizes once the view is laid out.
        // resetSlider also loads the frames that setY needs before it can pick one.
        if (!hasInitialized) {
            FlightLogger.i(TAG, "Initializing");
            resetSlider();
            hasInitialized = true;
        }
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(5);
        paint.setColor(getResources().getColor(R.color.ph_white));
        FlightLogger.i(TAG, "Drawing slider bg");
        paint.setStrokeWidth(0);
        // The circle's diameter is the view width minus padding on both sides; a width of 200 and
        // padding of 10 give centre x 100 and radius 90, centred vertically on the knob's top edge
        // plus 90.
        c.drawCircle(slider.getCenterX(), slider.getCenterY(), slider.getWidth() / 2, paint);
        FlightLogger.i(TAG, "Drawing quad");
        // The frame's top-left corner is placed at the knob's top-left, so the image moves with
        // the circle.
        c.drawBitmap(slider.getQuadDrawable(), padding, slider.getY(), paint);


    }

    /**
     * External access to the touch function
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        FlightLogger.i(TAG, "Touch position: (" + x + ", " + y + ")");
        boolean intercepted = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                FlightLogger.i(TAG, "ACTION_DOWN");
                int centerY = slider.getCenterY();
                FlightLogger.i(TAG, "CenterY: " + centerY);
                paint.setColor(Color.CYAN);
                // Only vertical distance is tested, so a press anywhere across the width counts.
                // With centerY 100 and knob size 180, a y from 11 to 189 is captured.
                double dist = Math.abs(y - centerY);

                if (dist < slider.getHeight()/2) {
                    touchPt = new Point(x,y);
                    FlightLogger.i(TAG, "intercepted");
                    // The knob jumps so its centre sits under the finger; setCenterY clamps
                    // through setY, so the knob cannot leave its range.
                    slider.setCenterY(y);
                    intercepted = true;

                    invalidate();
                }

                invalidate();
                FlightLogger.i(TAG, "Returning " + intercepted + " from touchDown event");
                // Returning false for an uncaptured press means Android sends the rest of that
                // gesture elsewhere, not to this view.
                return intercepted;
            }

            case MotionEvent.ACTION_MOVE: {
                // Moves are followed only when the press was captured on the knob.
                if (touchPt != null) {
                    slider.setCenterY(y);

                    slider.changeQuadDrawable();
                    touchPt.set(x, y);

                    invalidate();

                }

                // Moves are always claimed so the rest of the drag keeps arriving here.
                return true;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                FlightLogger.i(TAG, "Action up");
                // Only a real lift counts; a cancelled gesture still snaps back but does not fire
                // the listener. The listener runs before the return animation starts, while the
                // knob is still at the bottom.
                if (action == MotionEvent.ACTION_UP && slideActionComplete()) {
                    if (listener != null)
                        listener.onSlideComplete();
                    else
                        FlightLogger.e(TAG, "Slide action completed, but no listener assigned to catch event.");
                }
                touchPt = null;
                //Animate slider back to the top
                ValueAnimator anim = ValueAnimator.ofInt(slider.getY(), slider.getTopY());
                // The animation runs for 250 ms from the current top edge to getTopY. Each tick
                // goes through setY, so the quad frames also cycle as the knob rises.
                anim.setDuration(250);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // ofInt produces boxed Integer values, unboxed here.
                        int animatedValue = (int)valueAnimator.getAnimatedValue();
                        FlightLogger.d("ValueAnimator", "value=" + animatedValue);
                        slider.setY(animatedValue);
                        invalidate();
                    }
                });
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.start();
                break;
            }

        }
        invalidate();
        // Reached after UP or CANCEL, where intercepted is still false.
        return intercepted;
    }

    /**
     * Returns true if slider touched the bottom
     */
    public boolean slideActionComplete() {
        // Exact equality works because setY clamps every position into range, so dragging past the
        // end stores exactly getBottomY. For example, with a view height of 600, knob size 180 and
        // padding 10, the bottom is 410; a finger at y 700 gives setY(610), which is clamped to
        // 410.
        return slider.getY() == slider.getBottomY();
    }
    public void setOnSlideListener(QuadSliderListener listener) { this.listener = listener; }


    /**
     * Draggable knob, kept as a square whose side follows the container width. It is positioned by
     * its top edge only, and its horizontal placement comes from the container.
     */
    public static class Slider {
        //Frames of the quad animation
        List<Bitmap> quadFrames;
        //Index of current quad drawable
        int quadIndex;
        //Top left point of slider
        //MUST ALWAYS BE WITHIN THE BOUNDS OF THE PARENT VIEW
        Point point;
        Point centerPoint;
        //Context used to create slider
        Context mContext;
        //Containing view
        QuadLandNowSliderView container;
        public Slider(Context context, QuadLandNowSliderView container) {
            this.mContext = context;
            this.container = container;
            // The y set here is replaced by resetSlider on the first draw.
            this.point = new Point(container.padding, container.padding);
            this.centerPoint = new Point(point.x + container.getWidth()/2, point.y + container.getWidth()/2);
            this.quadFrames = new ArrayList<Bitmap>();
            this.quadIndex = 0;
        }

        public int getWidth() {
            return container.getWidth() - container.padding*2;
        }

        public int getHeight() {
            // Same value as getWidth, so the knob is square and the circle fits it exactly.
            return container.getWidth() - container.padding*2;
        }
        public int getY() {
            return this.point.y;
        }
        public int getCenterX() {
            return (this.container.getWidth()/2);
        }
        public int getCenterY() {
            return (this.point.y + getHeight()/2);
        }
        /**
         * Lowest allowed top edge, which leaves one padding between the knob and the bottom of the
         * view.
         */
        public int getBottomY() {return this.container.getHeight() - (getHeight() + container.padding);}
        public int getTopY() { return this.container.padding; }
        public void setY(int y) {
            // Clamps into [getTopY, getBottomY], so both touch input and the animator stay inside
            // the view.
            if (y < getTopY())
                y = getTopY();
            else if (y > getBottomY())
                y = getBottomY();

            this.point.y = y;
            // Keeps the image in step with the position; the modulo in changeQuadDrawable throws
            // ArithmeticException if no frames have been loaded yet.
            changeQuadDrawable();
        }

        public void setCenterY(int centerY) { setY(centerY - getHeight()/2); }
        public Point getPoint() { return this.point; }

        public boolean isAtTop() { return this.point.y <= 0; }

        public void changeQuadDrawable() {
            // Integer division advances one frame for every 8 pixels of travel and wraps around;
            // with nine frames, y 100 gives 12 % 9 = 3.
            this.quadIndex = (Math.abs(getY() / 8) % this.quadFrames.size());

        }

        public Bitmap getQuadDrawable() {
            return this.quadFrames.get(this.quadIndex);

        }

        public void loadQuadFrames() {
            // Clearing first stops repeated resetSlider calls from stacking duplicate frames.
            quadFrames.clear();
            int[] imageIDs = {
                    R.drawable.quad_red_1,
                    R.drawable.quad_red_2,
                    R.drawable.quad_red_3,
                    R.drawable.quad_red_4,
                    R.drawable.quad_red_5,
                    R.drawable.quad_red_6,
                    R.drawable.quad_red_7,
                    R.drawable.quad_red_8,
                    R.drawable.quad_red_9
            };

            for(int i = 0; i < imageIDs.length; i++) {
                // Each load decodes all nine bitmaps from resources.
                quadFrames.add(BitmapFactory.decodeResource(this.mContext.getResources(), imageIDs[i]));
            }
        }
    }

    /**
     * Sets slider to being at the top of the screen
     */
    public void resetSlider() {
        // Frames must be loaded before setY, because setY picks a frame by index modulo the frame
        // count.
        this.slider.loadQuadFrames();
        this.slider.setY(slider.getTopY());
    }
}
