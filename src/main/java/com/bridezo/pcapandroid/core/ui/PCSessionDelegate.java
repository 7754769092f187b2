/*
 * Declares a single callback for reporting one user interaction.
 */
package com.bridezo.pcapandroid.core.ui;

public interface PCSessionDelegate {
    public void onUserInteraction();
}
