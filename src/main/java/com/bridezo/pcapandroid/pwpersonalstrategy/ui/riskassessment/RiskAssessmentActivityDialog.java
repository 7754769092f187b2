/*
 * A dialog-window version of the risk assessment activity that sizes itself as a dialog and hides
 * the home icon in the action bar.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui.riskassessment;

import android.app.ActionBar;

import app.core.ViewUtils2;

public final class RiskAssessmentActivityDialog extends RiskAssessmentActivity {
    @Override
    public void initialize() {
        // The size is set before the base setup runs, so that setup happens in the dialog-sized
        // window.
        ViewUtils2.setDialogWindowSize(this);
        super.initialize();
        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the window has no action bar.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }
}
