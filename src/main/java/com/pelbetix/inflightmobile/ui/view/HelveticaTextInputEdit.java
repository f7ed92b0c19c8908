/*
 * Text input field that each constructor switches to the regular face after the superclass
 * constructor has run, so the face replaces any layout typeface; in the layout editor, or if the
 * asset fails to load, the default font stays.
 */
package com.pelbetix.inflightmobile.ui.view;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

/**
 * TextInputEditText drawn in regular Helvetica (assets/fonts/Helvetica.ttf).
 */
public class HelveticaTextInputEdit extends TextInputEditText {

    public HelveticaTextInputEdit(Context context) {
        super(context);
        Fonts.apply(this, Fonts.REGULAR);
    }

    public HelveticaTextInputEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        Fonts.apply(this, Fonts.REGULAR);
    }

    public HelveticaTextInputEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Fonts.apply(this, Fonts.REGULAR);
    }
}
