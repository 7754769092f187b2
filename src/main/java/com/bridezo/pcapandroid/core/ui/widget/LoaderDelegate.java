/*
 * Callback through which an owner is asked to show or hide a loader.
 */
package com.bridezo.pcapandroid.core.ui.widget;

public interface LoaderDelegate {
    public void displayLoader(boolean display);
}
