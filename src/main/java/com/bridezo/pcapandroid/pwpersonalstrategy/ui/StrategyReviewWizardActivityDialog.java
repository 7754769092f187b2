package com.bridezo.pcapandroid.pwpersonalstrategy.ui;

import android.app.ActionBar;

import app.core.ViewUtils2;

// Class to hold StrategyReviewWizardActivity in Dialog
public final class StrategyReviewWizardActivityDialog extends StrategyReviewWizardActivity {

    @Override
    public void initialize() {
        // The window is sized to dialog dimensions before the base initialization runs.
        // getActionBar() returns null when the window has no action bar, hence the guard.
        ViewUtils2.setDialogWindowSize(this);

        super.initialize();

        // Hide the home icon in the action bar
        final ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(false);
        }
    }
}
