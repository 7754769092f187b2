/*
 * Shows the employer plan analysis screen as a dialog: it applies dialog density before the parent
 * initializes, then hides the action bar's home icon.
 */
package com.bridezo.pcapandroid.ui.financialroadmap.employerplananalysis;

import android.app.ActionBar;

import cd.DensityUtils;

public final class EmployerPlanAnalysisActivityDialog extends EmployerPlanAnalysisActivity {
    @Override
    public void initialize() {
        DensityUtils.applyDialogDensity(this);

        super.initialize();

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }
}
