/*
 * Hosts the account edit screen: it hides the keyboard, builds the content view and shows an
 * EditAccountFragment for the "ua" account id, or finishes when no id was given.
 */
package com.bridezo.pcapandroid.core.ui.forms.account;

import android.os.Bundle;
import android.view.WindowManager;

import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;

public class EditAccountActivity extends TimeoutToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize runs before the window setup and createContentView, so a subclass override of
        // it acts first.
        initialize();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        createContentView();
        setBarBackgroundColor(false);

        // -1 marks a missing extra.
        long accountId = getIntent().getLongExtra("ua", -1);
        if (accountId == -1) {
            finish();
        } else {
            EditAccountFragment fragment = new EditAccountFragment();
            Bundle args = new Bundle();
            args.putLong("ua", accountId);
            addRootFragment(fragment, args);
        }
    }
}
