/*
 * Wraps a child view and tells the hosting MonitoringActivity about a touch held longer than 200
 * ms between press and release, while still passing every event on to the children.
 */
package com.pelbetix.inflightmobile.ui.view;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.pelbetix.inflightmobile.MonitoringActivity;

public class TouchableWrapper extends FrameLayout {
    private static final long SCROLL_TIME = 200L;
    private long lastTouched = 0;
    private MapInteractionListener listener;

    public interface MapInteractionListener {
        public void onMapInteraction();
    }

    public TouchableWrapper(Context context) {
        super(context);
        try {
            // The host context must be a MonitoringActivity; anything else fails the cast and is
            // rethrown with a message.
            listener = (MonitoringActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement UpdateMapAfterUserInterection");
        }


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouched = SystemClock.uptimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                long now = SystemClock.uptimeMillis();
                // Taps of 200 ms or less are not reported.
                if (now - lastTouched > SCROLL_TIME) {
                    listener.onMapInteraction();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

}
