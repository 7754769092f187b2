/*
 * Dialog-sized form of the request activity: the window is sized before base initialization, and
 * the home icon is hidden on the framework action bar when one exists.
 */
package com.bridezo.pcapandroid.ui.helpcenter;

import android.app.ActionBar;

import app.core.ViewUtils2;

public class HelpCenterRequestFormActivityDialog extends HelpCenterRequestFormActivity {
    ///
    /// TimeoutToolbarActivity overrides
    ///

    @Override
    public void initialize() {
        ViewUtils2.setDialogWindowSize(this);
        super.initialize();
        ActionBar actionBar = getActionBar();
        if(actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

}
