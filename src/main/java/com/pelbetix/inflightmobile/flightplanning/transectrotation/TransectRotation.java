/*
 * Wraps a RotateView so that its raw rotation reaches the OnTransectRotation callback as a
 * transect angle, and manages showing and hiding that view. The constructor seeds the view from a
 * starting transect angle, 90 when none is given. It also registers a listener that converts each
 * rotation change. Toggling and disabling change the view's visibility and then notify the same
 * callback.
 */
package com.pelbetix.inflightmobile.flightplanning.transectrotation;

import android.view.View;

import com.pelbetix.inflightmobile.ui.view.RotateView;

public class TransectRotation {

    private static final int THREE_SIXTY = 360;
    private static final int NINETY_DEGREE = 90;

    private final RotateView rotateViewTransect;

    private final OnTransectRotation mOnTransectRotation;

    public TransectRotation(RotateView view, OnTransectRotation onTransectRotation) {
        this(view, onTransectRotation, 90f);
    }

    public TransectRotation(RotateView rotateViewTransect, OnTransectRotation onTransectRotation,
            float transectAngle) {
        mOnTransectRotation = onTransectRotation;
        this.rotateViewTransect = rotateViewTransect;

        RotateView.OnRotationChangeListener transectRotation = new RotateView.OnRotationChangeListener() {
            @Override
            public void rotationChange(double angle) {
                // Truncates to int, then shifts by 90 and wraps; for example 300.6 becomes 300,
                // then 390 % 360 = 30.
                mOnTransectRotation.transectRotated(((int) angle + NINETY_DEGREE) % THREE_SIXTY);
            }
        };

        rotateViewTransect.setAngleFromTransectAngle(transectAngle);
        rotateViewTransect.setOnRotationChangeListener(transectRotation);
    }

    public void toggleTransectRotationView() {
        rotateViewTransect.setVisibility(isTransectRotationViewVisible() ? View.GONE : View.VISIBLE);
        // Reads visibility after setting it, so the callback gets the new state.
        mOnTransectRotation.transectRotationVisibilityChange(isTransectRotationViewVisible());
    }

    public boolean isTransectRotationViewVisible() {
        return rotateViewTransect.getVisibility() == View.VISIBLE;
    }

    public void disableTransectRotation() {
        if (isTransectRotationViewVisible()) {
            rotateViewTransect.setVisibility(View.GONE);
            mOnTransectRotation.transectRotationVisibilityChange(false);
        }
    }
}
