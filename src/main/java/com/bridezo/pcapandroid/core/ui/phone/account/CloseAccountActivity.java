/*
 * Hosts CloseAccountFragment in a timeout toolbar activity, passing along the user account id
 * received from the launching intent under the key "ua".
 */
package com.bridezo.pcapandroid.core.ui.phone.account;

import android.os.Bundle;
import android.view.WindowManager;

import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.account.CloseAccountFragment;

public class CloseAccountActivity extends TimeoutToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        // The soft keyboard is kept hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        createContentView();

        setBarBackgroundColor(false);

        CloseAccountFragment fragment = new CloseAccountFragment();
        Bundle bundle = new Bundle();
        String userAccountId = getIntent().getStringExtra("ua");
        // Without a "ua" extra the activity finishes; the fragment is then added with an empty
        // bundle.
        if (userAccountId == null) {
            finish();
        }
        else {
            bundle.putString("ua", userAccountId);
        }
        addRootFragment(fragment, bundle);
    }
}
