/*
 * Turns the library seek bar on its side: measurement and size callbacks hand the superclass
 * swapped width and height, drawing rotates the canvas a quarter turn, and touch maps height to
 * progress with the top at maximum. Progress is never set below a minimum read from a layout
 * attribute.
 */
package com.pelbetix.inflightmobile.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.pelbetix.inflightmobile.R;

public class VerticalSeekBar extends AppCompatSeekBar {
    /** The minimum progress that we will allow. This is defaulted to 0. */
    private static final int MINIMUM_PROGRESS_DEFAULT = 0;
    private int minimumProgress = MINIMUM_PROGRESS_DEFAULT;

    public VerticalSeekBar (Context context) {
        super(context);
    }
    public VerticalSeekBar (Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the first attribute of the VerticalSeekBar styleable as a string; a non-numeric
        // value makes parseInt throw.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar);
        String value = a.getString(0);
        // Keep the default when the attribute is not set
        if (value != null) {
            minimumProgress = Integer.parseInt(value);
        }
        a.recycle();
    }
    public VerticalSeekBar (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar, defStyle, 0);
        String value = a.getString(0);
        // Keep the default when the attribute is not set
        if (value != null) {
            minimumProgress = Integer.parseInt(value);
        }
        a.recycle();
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass lays out its track for a horizontal bar, so it is given the height as
        // width and the width as height.
        super.onSizeChanged(h, w, oldh, oldw);
    }
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The superclass measured with swapped specs, so its result is swapped back to get the
        // upright size.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 degrees turns the horizontal drawing upward, and translating by minus
        // the height shifts it back into the view's bounds.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // Y 0 gives max and y equal to the height gives 0; with max 100 and height 400, y
                // 100 gives 100 - 25 = 75.
                setProgress(getMax() - (int)(getMax() * event.getY() / getHeight()));
                Log.i("Progress", getProgress()+"");
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
        }
        return true;
    }
    @Override
    public void setProgress(int progress) {
        super.setProgress(progress < minimumProgress ? minimumProgress : progress);
        // Re-runs the size hook with the current size so the superclass recomputes its layout in
        // the swapped dimensions after each progress change.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
