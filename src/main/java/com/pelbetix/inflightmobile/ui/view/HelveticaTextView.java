/*
 * Text view that each constructor switches to the regular face after the superclass constructor
 * has run, so the face replaces any layout typeface; in the layout editor, or if the asset fails
 * to load, the default font stays.
 */
package com.pelbetix.inflightmobile.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * AppCompatTextView drawn in regular Helvetica (assets/fonts/Helvetica.ttf).
 */
public class HelveticaTextView extends AppCompatTextView {

    public HelveticaTextView(Context context) {
        super(context);
        Fonts.apply(this, Fonts.REGULAR);
    }

    public HelveticaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Fonts.apply(this, Fonts.REGULAR);
    }

    public HelveticaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Fonts.apply(this, Fonts.REGULAR);
    }
}
