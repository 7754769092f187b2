/*
 * Runs the grant editor sized as a dialog window, without the home icon in the action bar, and
 * closes on back press.
 */
package com.bridezo.pcapandroid.core.ui.account;

import android.app.ActionBar;

import app.core.ViewUtils2;

public class EditGrantActivityDialog extends EditGrantActivity {

    @Override
    public void initialize(){
        // Sized before super.initialize so the dialog dimensions apply before the base setup runs.
        ViewUtils2.setDialogWindowSize(this);
        super.initialize();
        ActionBar aBar = getActionBar();
        if(aBar!=null) {
            aBar.setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    public void onBackPressed()  {
        finish();
    }

}
