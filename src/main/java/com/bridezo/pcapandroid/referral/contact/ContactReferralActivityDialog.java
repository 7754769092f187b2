/*
 * Dialog-sized contact referral screen that sizes the window before super.onCreate, so the
 * parent's window setup and content view use the dialog dimensions.
 */
package com.bridezo.pcapandroid.referral.contact;

import android.os.Bundle;

import app.core.ViewUtils2;

public class ContactReferralActivityDialog extends ContactReferralActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ViewUtils2.setDialogWindowSize(this);
        super.onCreate(savedInstanceState);
    }
}
