/*
 * Runs the account edit screen in a dialog-sized window, sizing it before the parent's initialize
 * and hiding the action bar home icon.
 */
package com.bridezo.pcapandroid.core.ui.forms.account;

import android.app.ActionBar;

import app.core.ViewUtils2;

public class EditAccountActivityDialog extends EditAccountActivity {
    @Override
    public void initialize() {
        ViewUtils2.setDialogWindowSize(this);

        super.initialize();

        ActionBar localActionbar = getActionBar();
        if (localActionbar != null) {
            localActionbar.setDisplayShowHomeEnabled(false);
        }
    }
}
