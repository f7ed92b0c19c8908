package com.pelbetix.inflightmobile.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * One step of the planning breadcrumb bar (a radio button in breadcrumbRadioGroup). Besides its
 * text it shows the step number, drawn in a circle at its start, apart from the text and the
 * compound drawables, which callers set and clear on their own.
 */
public class BreadcrumbButton extends AppCompatRadioButton {

    private int number;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BreadcrumbButton(Context context) {
        super(context);
        init();
    }

    public BreadcrumbButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BreadcrumbButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Fonts.apply(this, Fonts.REGULAR);
        circlePaint.setStyle(Paint.Style.STROKE);
        numberPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the 1-based step number shown before the text; 0 shows none. */
    public void setNumber(int number) {
        this.number = number;
        int diameter = badgeDiameter();
        setPadding(number > 0 ? diameter + diameter / 2 : 0, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    public int getNumber() {
        return number;
    }

    private int badgeDiameter() {
        return Math.round(getTextSize() * 1.6f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (number <= 0) {
            return;
        }
        float radius = badgeDiameter() / 2f;
        float cx = radius + 1;
        float cy = getHeight() / 2f;
        int color = getCurrentTextColor();
        circlePaint.setColor(color);
        circlePaint.setStrokeWidth(isChecked() ? 3f : 1.5f);
        numberPaint.setColor(color);
        numberPaint.setTextSize(getTextSize());
        numberPaint.setTypeface(getTypeface());
        canvas.drawCircle(cx, cy, radius - 1, circlePaint);
        canvas.drawText(String.valueOf(number), cx, cy - (numberPaint.descent() + numberPaint.ascent()) / 2, numberPaint);
    }
}
