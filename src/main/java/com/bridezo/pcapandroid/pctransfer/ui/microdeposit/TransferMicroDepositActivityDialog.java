package com.bridezo.pcapandroid.pctransfer.ui.microdeposit;

import android.app.ActionBar;

import core.DialogWindowUtils;

public class TransferMicroDepositActivityDialog extends TransferMicroDepositActivity {
    /**
     * The window is sized as a dialog before base setup runs. The home icon is hidden only when an
     * action bar exists.
     */
    @Override
    public void initialize() {
        DialogWindowUtils.setDialogWindowSize(this);
        super.initialize();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }
}
