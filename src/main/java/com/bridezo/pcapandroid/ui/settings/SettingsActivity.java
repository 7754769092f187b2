/*
 * Hosts the settings screens. It builds the content view, adds a full-size FrameLayout with a
 * generated id as the fragment container, and pushes a SettingsFragment as the root fragment. The
 * intent's navigation code ordinal is passed to that fragment only when it is a valid index into
 * DeepLinkRouter.navigationCodes. getMainContentView returns the container.
 */
package com.bridezo.pcapandroid.ui.settings;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;

import app.helpers.DeepLinkRouter;
import app.helpers.ViewHelper;

public class SettingsActivity extends TimeoutToolbarActivity {
    private FrameLayout fragmentContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTheme(R.style.EMPAppStyle_Settings);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        createContentView();
        setBarBackgroundColor(false);
        readArguments();

        fragmentContainer = new FrameLayout(this);
        fragmentContainer.setId(ViewHelper.generateId());
        fragmentContentView.addView(fragmentContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        // A missing extra defaults to -1. That value, and any value at or past the array length,
        // fails the range check, so the fragment gets an empty bundle and no deep link.
        int navigationCodeOrdinal = getIntent().getIntExtra("NAVIGATION_CODE_ORDINAL", -1);
        if (navigationCodeOrdinal >= 0 && navigationCodeOrdinal < DeepLinkRouter.navigationCodes.length) {
            args.putInt("NAVIGATION_CODE_ORDINAL", navigationCodeOrdinal);
        }
        addRootFragment(fragment, args);
    }

    @Override
    public View getMainContentView() {
        return fragmentContainer;
    }
}
