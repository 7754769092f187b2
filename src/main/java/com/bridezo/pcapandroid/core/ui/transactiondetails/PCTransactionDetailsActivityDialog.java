/*
 * Shows the transaction details flow as a dialog: initialize sizes the window as a dialog before
 * the base setup runs, then hides the action bar's home icon.
 */
package com.bridezo.pcapandroid.core.ui.transactiondetails;

import android.app.ActionBar;

import app.core.ViewUtils2;

public class PCTransactionDetailsActivityDialog extends PCTransactionDetailsActivity {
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
