/*
 * Shows the same referral screen sized as a dialog window before the base initialize runs, and
 * hides the home icon when there is an action bar.
 */
package com.bridezo.pcapandroid.pcnotification.ui;

import android.app.ActionBar;

import app.core.ViewUtils2;

public class ReferralActivityDialog extends ReferralActivity {

    @Override
    public void initialize() {
        ViewUtils2.setDialogWindowSize(this);
        super.initialize();
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setDisplayShowHomeEnabled(false);
        }
    }
}
