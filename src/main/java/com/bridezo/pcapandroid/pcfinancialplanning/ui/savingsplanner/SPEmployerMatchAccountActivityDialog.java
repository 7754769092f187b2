/*
 * Shows the employer match account activity as a dialog. It sizes the window for a dialog before
 * running the parent's setup, then hides the action bar's home icon when an action bar exists.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner;

import android.app.ActionBar;

import app.core.ViewUtils2;

public final class SPEmployerMatchAccountActivityDialog extends SPEmployerMatchAccountActivity {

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
