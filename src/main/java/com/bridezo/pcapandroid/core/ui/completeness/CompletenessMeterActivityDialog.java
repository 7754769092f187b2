/*
 * Sizes the window as a dialog before the parent initialization runs, then hides the home icon
 * when an action bar is present.
 */
package com.bridezo.pcapandroid.core.ui.completeness;

import android.app.ActionBar;

import app.core.ViewUtils2;

public class CompletenessMeterActivityDialog extends CompletenessMeterActivity {

    @Override
    public void initialize() {
        ViewUtils2.setDialogWindowSize(this);
        super.initialize();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }
}
