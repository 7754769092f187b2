package com.bridezo.pcapandroid.ui.otp;

import android.app.ActionBar;

import app.core.ViewUtils2;

/**
 * TOTPActivity in a dialog-sized window, with the action bar home icon hidden.
 */
public class TOTPActivityDialog extends TOTPActivity {

    @Override
    public void initialize() {

        // dialog style window
        ViewUtils2.setDialogWindowSize(this);

        super.initialize();

        // hide the home icon in the action bar
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }
}
