package com.bridezo.pcapandroid.core.ui;

import android.app.ActionBar;

import app.core.ViewUtils2;

/**
 * TextViewActivity shown as a dialog-sized window without the home icon.
 */
public class TextViewActivityDialog extends TextViewActivity {

    /**
     * Initialize the activity. Sub-classes should override to provide specific initialization
     * for the activity before obtaining the Content View.
     */
    @Override
    public void initialize() {
        // Sized before super.initialize, which may finish the activity when the session is not
        // authenticated.
        ViewUtils2.setDialogWindowSize(this);
        super.initialize();
        // Hide the home icon in the dialog
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }
}
