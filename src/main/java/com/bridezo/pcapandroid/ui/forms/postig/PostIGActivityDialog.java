package com.bridezo.pcapandroid.ui.forms.postig;

import android.app.ActionBar;

import core.DialogWindowUtils;

public class PostIGActivityDialog extends PostIGActivity {

    @Override
    public void initialize() {
        // Dialog window sizing precedes base initialization. The home icon is hidden only if an
        // action bar exists.
        DialogWindowUtils.setDialogWindowSize(this);
        super.initialize();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }
}
