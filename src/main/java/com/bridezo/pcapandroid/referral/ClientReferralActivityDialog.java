/*
 * Dialog-sized variant of the client referral screen that resizes its window before the parent's
 * initialization and hides the action bar's home icon when an action bar exists.
 */
package com.bridezo.pcapandroid.referral;

import android.app.ActionBar;

import app.core.ViewUtils2;

public class ClientReferralActivityDialog extends ClientReferralActivity {

    @Override
    public void initialize() {
        // Runs before super.initialize(), which the parent's onCreate calls ahead of
        // createContentView.
        ViewUtils2.setDialogWindowSize(this);

        super.initialize();

        //set no home button
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }
}
