/*
 * Runs the same enrollment screen in a dialog-sized window: the window is sized before the base
 * initialize, and the action bar's home icon is hidden when an action bar exists.
 */
package com.bridezo.pcapandroid.pwcash.ui.enrollment;

import android.app.ActionBar;

import app.core.ViewUtils2;

public class PCBEnrollmentActivityDialog extends PCBEnrollmentActivity {

    public PCBEnrollmentActivityDialog() {
        super();
    }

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
