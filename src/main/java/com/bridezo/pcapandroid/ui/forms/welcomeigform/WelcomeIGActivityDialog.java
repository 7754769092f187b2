/*
 * Shows the welcome form in a dialog-sized window: the window is sized before base initialization,
 * and the home icon is hidden when a support action bar exists.
 */
package com.bridezo.pcapandroid.ui.forms.welcomeigform;

import androidx.appcompat.app.ActionBar;

import app.core.ViewUtils2;

public class WelcomeIGActivityDialog extends WelcomeIGActivity {
    ///
    /// TimeoutToolbarActivity overrides
    ///

    @Override
    public void initialize() {
        ViewUtils2.setDialogWindowSize(this);
        super.initialize();
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }
}
