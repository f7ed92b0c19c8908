/*
 * Maps a boolean "bind:visible" layout attribute onto a view's visibility.
 */
package com.pelbetix.inflightmobile.ui.databinding;

import android.databinding.BindingAdapter;
import android.view.View;

public class BindingAdapters {
    @BindingAdapter("bind:visible")
    public static void setVisible(View view, boolean visible) {
        // False gives GONE, which also frees the view's layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
