/*
 * Opens the detail screen for one account from a navigation query. readArguments reads a
 * serializable map stored under NAVIGATION_URI_QUERY, parses its "ua" entry as a user account id,
 * looks the account up, and asks the fragment factory for a phone or tablet fragment. Only when
 * every one of these steps yields a value does it build the content view, set the soft input mode
 * and add the fragment as root. If any step yields nothing, none of that setup runs.
 */
package com.bridezo.pcapandroid.core.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.PCEmpowerActivity;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

import app.core.DeviceUtils;

import app.helpers.AccountDetailsFragmentFactory;

public class AccountDetailsActivity extends PCEmpowerActivity
{
    @Override
    public void readArguments()
    {
        super.readArguments();

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {

                Serializable query = extras.getSerializable("NAVIGATION_URI_QUERY");
                if (query instanceof Map) {
                    // The unchecked cast assumes String keys and values, and the later "ua" lookup
                    // reads this copy of the map.
                    Hashtable<String, String> params = new Hashtable<>((Map<String, String>) query);
                    if (!params.isEmpty()) {

                        String userAccountIdString = params.get("ua");
                        if (userAccountIdString != null) {

                            long userAccountId;
                            // Text that is not a number becomes -1, which the check below rejects
                            // along with any negative id. For example, "42" passes, while "abc"
                            // and "-3" do not.
                            try {
                                userAccountId = Long.valueOf(userAccountIdString);
                            } catch (NumberFormatException e) {
                                userAccountId = -1;
                            }
                            if (userAccountId >= 0) {
                                Account account = AccountManager.getInstance().getAccountWithUserAccountId(userAccountId);
                                if (account != null) {
                                    Fragment fragment = AccountDetailsFragmentFactory.createFragment(account, DeviceUtils.isTablet(this));
                                    if (fragment != null) {
                                        // The content view is created only here, after an account
                                        // and a fragment are both known to exist.
                                        initialize();
                                        createContentView();
                                        setBarBackgroundColor(false);

                                        // The caller may pass its own soft input mode. Without
                                        // one, the keyboard starts hidden.
                                        int softInputMode = intent.getIntExtra("bridezo.extra.SOFT_INPUT_MODE", WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                                        getWindow().setSoftInputMode(softInputMode);

                                        // account details fragments want a long id instead of a string id
                                        extras.putLong("ua", userAccountId);
                                        addRootFragment(fragment, extras);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
