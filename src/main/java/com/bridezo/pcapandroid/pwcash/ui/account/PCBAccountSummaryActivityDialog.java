/*
 * Shows the account summary in a dialog-sized window by sizing it before the base initialization,
 * then hides the action bar's home icon.
 */
package com.bridezo.pcapandroid.pwcash.ui.account;

import android.app.ActionBar;

import app.core.ViewUtils2;

public class PCBAccountSummaryActivityDialog extends PCBAccountSummaryActivity {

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
