package com.pelbetix.inflightmobile.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

/**
 * Drag preview of an orbit over the map (added to orbitalDrawView, drawing in its coordinates):
 * the circle through the radius marker and the radius line from the centre, labelled with the
 * radius in whole meters. Moving the centre keeps the radius in meters; dragging the radius marker
 * scales the meters by the change of the on-screen radius.
 */
public class OrbitalView extends View {

    private final PointF center = new PointF();
    private final PointF radiusMarker = new PointF();
    private double radiusInMeters;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OrbitalView(Context context, PointF centerScreen, PointF radiusScreen, double radiusMeters) {
        super(context);
        center.set(centerScreen);
        radiusMarker.set(radiusScreen);
        radiusInMeters = radiusMeters;

        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.RED);
        circlePaint.setStrokeWidth(2f);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(1f);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(14f * getResources().getDisplayMetrics().scaledDensity);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setShadowLayer(2f, 0f, 0f, Color.BLACK);
    }

    public double getRadiusInMeters() {
        return radiusInMeters;
    }

    /** The centre was dragged: the circle follows it, its radius in meters stays. */
    public void movingCenter(PointF newCenter, PointF newRadiusMarker) {
        center.set(newCenter);
        radiusMarker.set(newRadiusMarker);
        invalidate();
    }

    /** The radius marker was dragged with the centre fixed: the meters scale with the pixel radius. */
    public void increaseRadius(PointF newRadiusMarker) {
        double oldPixels = pixelRadius();
        radiusMarker.set(newRadiusMarker);
        double newPixels = pixelRadius();
        if (oldPixels > 0) {
            radiusInMeters = radiusInMeters * newPixels / oldPixels;
        }
        invalidate();
    }

    private double pixelRadius() {
        return Math.hypot(radiusMarker.x - center.x, radiusMarker.y - center.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(center.x, center.y, (float) pixelRadius(), circlePaint);
        canvas.drawLine(center.x, center.y, radiusMarker.x, radiusMarker.y, linePaint);
        canvas.drawText((int) radiusInMeters + " m", (center.x + radiusMarker.x) / 2f,
                (center.y + radiusMarker.y) / 2f - labelPaint.getTextSize() / 2f, labelPaint);
    }
}
