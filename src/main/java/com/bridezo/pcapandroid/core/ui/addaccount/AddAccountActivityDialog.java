/*
 * Dialog form of AddAccountActivity: it sizes the window as a dialog before the shared
 * initialization runs, then hides the action bar's home icon.
 */
package com.bridezo.pcapandroid.core.ui.addaccount;

import android.app.ActionBar;

import app.core.ViewUtils2;

public class AddAccountActivityDialog extends AddAccountActivity {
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
