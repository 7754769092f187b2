/*
 * Dialog variant of the investment profile screen: sizes the window as a dialog before base
 * initialization, then hides the action bar home icon if a bar exists.
 */
package com.bridezo.pcapandroid.ui.forms.investmentprofileform;

import android.app.ActionBar;

import app.core.ViewUtils2;

public class InvestmentProfileActivityDialog extends InvestmentProfileActivity {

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
