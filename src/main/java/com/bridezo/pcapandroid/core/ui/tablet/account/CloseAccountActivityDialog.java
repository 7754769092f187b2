/*
 * Shows the close-account screen as a tablet dialog: sizes the window before the parent
 * initializes, hides the action bar home icon, and makes back simply finish.
 */
package com.bridezo.pcapandroid.core.ui.tablet.account;

import android.app.ActionBar;

import com.bridezo.pcapandroid.core.ui.phone.account.CloseAccountActivity;

import app.core.ViewUtils2;

public class CloseAccountActivityDialog extends CloseAccountActivity {

    @Override
    public void initialize() {
        ViewUtils2.setDialogWindowSize(this);
        super.initialize();

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
