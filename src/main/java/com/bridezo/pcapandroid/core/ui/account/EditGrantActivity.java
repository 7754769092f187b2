/*
 * Hosts PCEditGrantFragment in a toolbar activity, copying the "ua", "grant" and "grants" intent
 * extras into the fragment's arguments. initialize runs before the content view is created, so
 * subclasses can adjust the window first, and the soft keyboard starts hidden.
 */
package com.bridezo.pcapandroid.core.ui.account;

import android.os.Bundle;
import android.view.WindowManager;

import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;

public class EditGrantActivity extends TimeoutToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        createContentView();
        setBarBackgroundColor(false);
        PCEditGrantFragment fgmt = new PCEditGrantFragment();
        Bundle args = new Bundle();
        // A missing "ua" extra is passed on as -1.
        args.putLong("ua", getIntent().getLongExtra("ua", -1l));
        args.putSerializable("grant", getIntent().getSerializableExtra("grant"));
        args.putSerializable("grants", getIntent().getSerializableExtra("grants"));
        addRootFragment(fgmt, args);
    }

}
