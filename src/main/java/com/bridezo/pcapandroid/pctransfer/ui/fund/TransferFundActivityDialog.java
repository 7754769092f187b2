/*
 * Runs the same transfer flow with its window sized as a dialog before super.onCreate builds the
 * content.
 */
package com.bridezo.pcapandroid.pctransfer.ui.fund;

import android.os.Bundle;

import app.core.ViewUtils2;

public class TransferFundActivityDialog extends TransferFundActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ViewUtils2.setDialogWindowSize(this);
        super.onCreate(savedInstanceState);
    }

}
