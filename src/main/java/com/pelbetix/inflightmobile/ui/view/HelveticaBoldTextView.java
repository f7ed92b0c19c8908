/*
 * Text view that each constructor switches to the bold face after the superclass constructor has
 * run, so the face replaces any typeface from layout attributes; in the layout editor, or if the
 * asset fails to load, the default font stays.
 */
package com.pelbetix.inflightmobile.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * AppCompatTextView drawn in bold Helvetica (assets/fonts/Helvetica-Bold.ttf).
 */
public class HelveticaBoldTextView extends AppCompatTextView {

    public HelveticaBoldTextView(Context context) {
        super(context);
        Fonts.apply(this, Fonts.BOLD);
    }

    public HelveticaBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Fonts.apply(this, Fonts.BOLD);
    }

    public HelveticaBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Fonts.apply(this, Fonts.BOLD);
    }
}
