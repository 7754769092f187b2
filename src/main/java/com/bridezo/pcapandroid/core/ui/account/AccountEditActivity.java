/*
 * Hosts the edit screen for a single account. It reads the account id from the launching intent's
 * "ua" extra and looks the account up through AccountManager. If the account's isEsog flag is set
 * it shows PCESOGEditFragment, otherwise PCAccountEditFragment, and hands the same id on to the
 * fragment under the same "ua" key. displayCloseAccount stacks a CloseAccountFragment on top
 * unless demo mode blocks it.
 */
package com.bridezo.pcapandroid.core.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;

import app.helpers.DemoMode;

/**
 * Activity for Account Edit View
 */

public class AccountEditActivity extends TimeoutToolbarActivity {

    public AccountEditActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AccountEditActivity activity = this;

        // initialize runs before the content view is created, so the dialog subclass can size its
        // window before any layout exists.
        initialize();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        createContentView();

        setBarBackgroundColor(false);
        Intent intent = getIntent();
        // A missing extra yields -1, and that value is passed unchanged to the lookup and to the
        // fragment.
        long accountId = intent.getLongExtra("ua", -1);

        PCAccountEditFragment accountFrag;
        {
            Account account = AccountManager.getInstance(activity).getAccountWithUserAccountId(accountId);
            if (account.isEsog) {
                accountFrag = new PCESOGEditFragment();
            } else {
                accountFrag = new PCAccountEditFragment();
            }
        }

        Bundle arguments = new Bundle();
        arguments.putLong("ua", accountId);

        addRootFragment(accountFrag, arguments);
    }

    public void displayCloseAccount(String siteName) {
        if (DemoMode.Companion.blockIfDemoMode(this)) {
            return;
        }
        Bundle arguments = new Bundle();
        // The site name travels under the same "ua" key that onCreate uses for the numeric account
        // id.
        arguments.putString("ua", siteName);
        CloseAccountFragment fragment = new CloseAccountFragment();
        addFragment(fragment, arguments);
    }
}
