/*
 * Shows the visit-site screen in a dialog-sized window, and hides the action bar's home icon when
 * an action bar exists.
 */
package com.bridezo.pcapandroid.core.ui.addaccount;

import android.app.ActionBar;

import app.core.ViewUtils2;

public class AddAccountVisitSiteActivityDialog extends AddAccountVisitSiteActivity {

    @Override
    public void initialize() {
        // set the window size
        ViewUtils2.setDialogWindowSize(this);  
        super.initialize();
        
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(false);
        }
    }
}
