/*
 * Hosts the account summary screen: onCreate reads the user account id and an optional navigation
 * delegate from the launching intent, then passes them with the inherited source to a new
 * PCBAccountSummaryFragment added as the root fragment. readArguments must run before the argument
 * bundle is built, or the fragment receives an id of zero.
 */
package com.bridezo.pcapandroid.pwcash.ui.account;

import android.os.Bundle;
import android.view.WindowManager;

import com.bridezo.pcapandroid.core.ui.PCEmpowerNavigationDelegate;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;

public class PCBAccountSummaryActivity extends TimeoutToolbarActivity {
    /**
     * Stays 0 when the intent has no extras, and becomes -1 when extras exist but lack the
     * "userAccountId" key.
     */
    private long userAccountId;
    public PCEmpowerNavigationDelegate empowerNavigationDelegate = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        createContentView();
        setBarBackgroundColor(false);
        // Must come before the bundle is built, since it fills userAccountId and
        // empowerNavigationDelegate that are copied into the arguments.
        readArguments();

        Bundle args = new Bundle();
        PCBAccountSummaryFragment fragment = new PCBAccountSummaryFragment();
        args.putLong("userAccountId", userAccountId);
        args.putString("source", source);
        // The delegate is forwarded only when the intent carried one, under the same
        // class-simple-name key used to read it.
        if (empowerNavigationDelegate != null) {
            args.putSerializable(PCEmpowerNavigationDelegate.class.getSimpleName(), empowerNavigationDelegate);
        }
        addRootFragment(fragment, args);
    }

    @Override
    public void readArguments() {
        super.readArguments();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userAccountId = bundle.getLong("userAccountId", -1);
            // The cast below runs only when the stored value is a PCEmpowerNavigationDelegate;
            // otherwise the field keeps its previous value.
            if (bundle.getSerializable(PCEmpowerNavigationDelegate.class.getSimpleName()) != null && bundle.getSerializable(PCEmpowerNavigationDelegate.class.getSimpleName())
                    instanceof PCEmpowerNavigationDelegate) {
                empowerNavigationDelegate = (PCEmpowerNavigationDelegate) bundle.getSerializable(PCEmpowerNavigationDelegate.class.getSimpleName());
            }
        }
    }
}
