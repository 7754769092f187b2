package com.bridezo.pcapandroid.core.ui;

/**
 * Listener notified when a CTA button is pressed
 */
public interface PCCTAInterface {
    /**
     * Called with the CTATypes constant of the button that was pressed.
     */
    public void onButtonClick(CTATypes ctaType);
}
