/*
 * Shows the employer plan analysis screen in a dialog-sized window, sizing the window before the
 * parent's setup runs and then hiding the action bar's home icon when an action bar exists.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.employerplananalysis;

import android.app.ActionBar;

import app.core.ViewUtils2;

public final class EmployerPlanAnalysisActivityDialog extends EmployerPlanAnalysisActivity {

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
