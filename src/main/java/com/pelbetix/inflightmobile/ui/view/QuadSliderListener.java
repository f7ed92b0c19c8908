package com.pelbetix.inflightmobile.ui.view;

/**
 * Notified from the slider views' touch-up handling, once per release at the bottom.
 */
public interface QuadSliderListener {
    /**
     * Called when the slide action has been completed to the bottom.
     */
    public void onSlideComplete();
}
