/*
 * Makes the library ViewPager page vertically: a page transformer moves each page up or down
 * instead of sideways, and touch coordinates are swapped so the pager's horizontal swipe logic
 * responds to vertical drags.
 */
package com.pelbetix.inflightmobile.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        //  The majority of the magic happens here
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private class VerticalPageTransformer implements PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            // Pages more than one page away are hidden.
            if (position < -1) {
                view.setAlpha(0);
            } else if (position <= 1) {
                view.setAlpha(1);
                // Cancels the pager's own sideways offset and moves the page by the same fraction
                // of its height; at position 0.5 it shifts half a width left and half a height
                // down.
                view.setTranslationX(view.getWidth() * -position);
                float yPosition = position * view.getHeight();
                view.setTranslationY(yPosition);
            } else {
                view.setAlpha(0);
            }
        }

    }

    /**
     * Swaps the X and Y coords of a touch event to allow the ViewPager to know which direction to intercept
     * @param event The MotionEvent to swap coordinates
     * @return The swapped MotionEvent
     */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // Each coordinate is rescaled into the other axis: in a 400 by 800 view, (100, 600)
        // becomes (300, 200).
        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;
        event.setLocation(newX, newY);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        MotionEvent intercept = swapXY(event);
        boolean result = super.onInterceptTouchEvent(intercept);
        // The same event object goes on to child views, so its coordinates are swapped back after
        // the check.
        swapXY(intercept);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(event));
    }
}
