/*
 * Opens the client referral screen. After the base setup it keeps the soft keyboard hidden, builds
 * the content view and sets the bar background. It then hosts a ClientReferralFragment as the root
 * fragment and passes along the launching intent's invite link.
 */
package com.bridezo.pcapandroid.referral;

import android.os.Bundle;
import android.view.WindowManager;

import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;

import app.referral2.ClientReferralFragment;

public class ClientReferralActivity extends TimeoutToolbarActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize() runs before createContentView(), so a subclass that overrides it can adjust
        // the window before any content exists.
        initialize();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        createContentView();
        setBarBackgroundColor(false);

        ClientReferralFragment fragment = new ClientReferralFragment();

        Bundle args = new Bundle();
        // If the launching intent has no "invite_link" extra, getStringExtra returns null and the
        // fragment receives null under that key.
        args.putString("invite_link", this.getIntent().getStringExtra("invite_link"));
        addRootFragment(fragment, args);
    }
}
