/*
 * Presents the notification screen as a dialog. The window is sized before the base initialize
 * runs, and the action bar's home icon is then hidden.
 */
package com.bridezo.pcapandroid.pcnotification.ui;

import android.app.ActionBar;

import app.core.ViewUtils2;

public class NotificationBaseActivityDialog extends NotificationBaseActivity {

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
