/*
 * Shows the same micro-deposit flow in a dialog-sized window: it sizes the window before the
 * parent's initialize runs, then hides the action bar's home icon.
 */
package com.bridezo.pcapandroid.pctransfer.ui.microdeposit;

import android.app.ActionBar;

import app.core.ViewUtils2;

public class TransferMicroDepositActivityDialog extends TransferMicroDepositActivity {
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
