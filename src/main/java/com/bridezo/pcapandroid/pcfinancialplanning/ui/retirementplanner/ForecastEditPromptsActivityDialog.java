/*
 * Runs the same edit flow sized as a dialog window, applying the size before base initialization
 * and hiding the action bar's home icon when an action bar exists.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.app.ActionBar;

import app.core.ViewUtils2;

public class ForecastEditPromptsActivityDialog extends ForecastEditPromptsActivity {

    @Override
    public void initialize() {
        ViewUtils2.setDialogWindowSize(this);
        super.initialize();

        //hide home button from Action Bar
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }
}
