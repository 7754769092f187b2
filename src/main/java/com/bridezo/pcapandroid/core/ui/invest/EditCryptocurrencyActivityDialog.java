/*
 * Shows the cryptocurrency edit flow in a dialog-sized window: it sizes the window before the base
 * initialization and hides the action bar's home icon when there is an action bar.
 */
package com.bridezo.pcapandroid.core.ui.invest;

import android.app.ActionBar;

import app.core.ViewUtils2;

public class EditCryptocurrencyActivityDialog extends EditCryptocurrencyActivity {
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
