/*
 * Radio button that each constructor switches to the regular face after the superclass constructor
 * has run, so the face replaces any layout typeface; in the layout editor, or if the asset fails
 * to load, the default font stays.
 */
package com.pelbetix.inflightmobile.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * AppCompatRadioButton drawn in regular Helvetica (assets/fonts/Helvetica.ttf).
 */
public class HelveticaRadioButton extends AppCompatRadioButton {

    public HelveticaRadioButton(Context context) {
        super(context);
        Fonts.apply(this, Fonts.REGULAR);
    }

    public HelveticaRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Fonts.apply(this, Fonts.REGULAR);
    }

    public HelveticaRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Fonts.apply(this, Fonts.REGULAR);
    }
}
