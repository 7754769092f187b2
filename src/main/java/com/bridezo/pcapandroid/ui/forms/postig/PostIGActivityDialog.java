/*
 * Dialog variant of the post-IG flow: sizes the window as a dialog before base initialization and
 * hides the action bar home icon.
 */
package com.bridezo.pcapandroid.ui.forms.postig;

import android.app.ActionBar;

import app.core.ViewUtils2;

public class PostIGActivityDialog extends PostIGActivity {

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
