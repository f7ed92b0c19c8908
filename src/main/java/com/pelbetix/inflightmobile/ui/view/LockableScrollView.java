/*
 * Scroll view whose touch handling both checks one flag. While the flag is off, no touch starts a
 * scroll or fling, but scrolling from code still works because only the touch methods are
 * overridden.
 */
package com.pelbetix.inflightmobile.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose scrolling can be switched off (the camera settings lock it while the defaults
 * apply). Scrolling is on by default.
 */
public class LockableScrollView extends ScrollView {

    private boolean scrollingEnabled = true;

    public LockableScrollView(Context context) {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, the superclass never sees the event and false is returned, so the gesture
        // is left to other views.
        return scrollingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here keeps drags from being taken from the children, so they still get
        // their touches while scrolling is off.
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }
}
