/*
 * Opens the holding editor. onCreate initializes the activity, starts with the soft keyboard
 * hidden, builds the content view and bar colors, and finally adds the edit fragment as the root.
 * The fragment receives the intent's "ua" long (-1 when missing) and its "holding" extra.
 * Subclasses change this flow by overriding initialize or addFragment.
 */
package com.bridezo.pcapandroid.core.ui.invest;

import android.os.Bundle;
import android.view.WindowManager;

import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;

public class EditHoldingActivity extends TimeoutToolbarActivity {
    public void addFragment() {
        PCEditHoldingFragment editHoldingFragment = new PCEditHoldingFragment();

        Bundle extras = new Bundle();
        extras.putLong("ua", getIntent().getLongExtra("ua", -1));
        extras.putSerializable("holding", getIntent().getSerializableExtra("holding"));
        addRootFragment(editHoldingFragment, extras);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        createContentView();
        setBarBackgroundColor(false);
        addFragment();
    }
}
