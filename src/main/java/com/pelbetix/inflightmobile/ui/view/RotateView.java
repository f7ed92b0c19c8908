package com.pelbetix.inflightmobile.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Dial over the north-up map for turning the transect lines. Its angle is in degrees [0,360),
 * clockwise from the screen's +x axis (east); transect angles are compass bearings of the lines,
 * so transect 90 (east-west lines) is view angle 0. Dragging around the centre reports the new
 * view angle to the listener.
 */
public class RotateView extends View {

    public interface OnRotationChangeListener {
        void rotationChange(double angle);
    }

    private static final int THREE_SIXTY = 360;
    private static final int NINETY_DEGREE = 90;

    private double angle;
    private OnRotationChangeListener listener;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RotateView(Context context) {
        super(context);
        init();
    }

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(3f);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2f);
        handlePaint.setColor(Color.rgb(0x00, 0xE5, 0xFF));
    }

    public void setOnRotationChangeListener(OnRotationChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the given transect angle (compass bearing of the lines) without notifying. */
    public void setAngleFromTransectAngle(float transectAngle) {
        angle = normalize(transectAngle - NINETY_DEGREE);
        invalidate();
    }

    public double getAngle() {
        return angle;
    }

    private static double normalize(double degrees) {
        double result = degrees % THREE_SIXTY;
        return result < 0 ? result + THREE_SIXTY : result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - getWidth() / 2f;
                float dy = event.getY() - getHeight() / 2f;
                if (dx == 0 && dy == 0) {
                    return true;
                }
                // y grows downwards, so atan2 gives the clockwise angle from +x
                angle = normalize(Math.toDegrees(Math.atan2(dy, dx)));
                invalidate();
                if (listener != null) {
                    listener.rotationChange(angle);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - 8f;
        if (radius <= 0) {
            return;
        }
        double rad = Math.toRadians(angle);
        float ex = (float) (Math.cos(rad) * radius);
        float ey = (float) (Math.sin(rad) * radius);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        canvas.drawLine(cx - ex, cy - ey, cx + ex, cy + ey, linePaint);
        canvas.drawCircle(cx + ex, cy + ey, 8f, handlePaint);
    }
}
