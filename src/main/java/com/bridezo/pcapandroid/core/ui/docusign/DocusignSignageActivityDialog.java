/*
 * Runs the parent signing activity's setup inside a dialog-sized window, then hides the home icon
 * in the action bar when an action bar exists.
 */
package com.bridezo.pcapandroid.core.ui.docusign;

import android.app.ActionBar;

import app.core.ViewUtils2;

public final class DocusignSignageActivityDialog extends DocusignSignageActivity {
    /**
     * initialize the dialog
     */
    @Override
    public void initialize()
    {
        ViewUtils2.setDialogWindowSize(this);

        super.initialize();

        ActionBar actionBar = getActionBar();
        if (null != actionBar)
        {
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }
}
