/*
 * Declares a single callback receiving a slider's new float progress value.
 */
package com.bridezo.pcapandroid.core.ui;

public interface PCSliderControlViewInterface {
    public void onValueChanged(float progress);
}
