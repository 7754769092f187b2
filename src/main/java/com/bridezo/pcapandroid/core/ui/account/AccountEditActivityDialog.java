/*
 * Shows the account edit screen as a dialog-sized window with no home icon, and finishes the
 * activity directly when back is pressed.
 */
package com.bridezo.pcapandroid.core.ui.account;

import android.app.ActionBar;

import app.core.ViewUtils2;

public class AccountEditActivityDialog extends AccountEditActivity {

    @Override
    public void initialize() {
        // The window is sized before the parent's initialize runs.
        ViewUtils2.setDialogWindowSize(this);
        super.initialize();
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
