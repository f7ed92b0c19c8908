package com.pelbetix.inflightmobile.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the Helvetica faces the Helvetica* views use from assets/fonts, once per face. A missing
 * asset leaves the view on the default font. The shipped files are copies of DejaVu Sans
 * (regular, bold, condensed bold) under the Helvetica names the views ask for.
 */
final class Fonts {
    static final String REGULAR = "fonts/Helvetica.ttf";
    static final String BOLD = "fonts/Helvetica-Bold.ttf";
    static final String MEDIUM = "fonts/Helvetica-Medium.ttf";

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private Fonts() {
    }

    static void apply(TextView view, String asset) {
        if (view.isInEditMode()) {
            return;
        }
        Typeface typeface = get(view.getContext(), asset);
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }

    private static synchronized Typeface get(Context context, String asset) {
        if (CACHE.containsKey(asset)) {
            return CACHE.get(asset);
        }
        Typeface typeface;
        try {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), asset);
        } catch (RuntimeException e) {
            typeface = null;
        }
        CACHE.put(asset, typeface);
        return typeface;
    }
}
