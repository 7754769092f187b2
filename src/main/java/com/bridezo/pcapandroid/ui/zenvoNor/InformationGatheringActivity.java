/*
 * Hosts the information-gathering fragment in a toolbar activity: onCreate hides the soft
 * keyboard, sets the title and passes the intent's data URI to the fragment under the "URL" key,
 * and back presses are routed through the fragment.
 */
package com.bridezo.pcapandroid.ui.zenvoNor;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;

import app.helpers.TextFormatter;

public class InformationGatheringActivity extends TimeoutToolbarActivity {
    InformationGatheringFragment fragment;

    @Override
    public void onBackPressed() {
        // The fragment decides; when it does not intercept, it is told through bypassBackPress
        // before the default back handling runs.
        if (fragment.shouldInterceptBackPress()) {
            fragment.interceptBackPress();
        } else {
            fragment.bypassBackPress();
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.initialize();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        createContentView();
        setBarBackgroundColor(false);

        Intent intent = getIntent();
        // Stays empty when the intent carries no data URI.
        String url = "";
        if (intent.getData() != null) {
            url = intent.getData().toString();
        }

        setTitle(TextFormatter.resolveStringRes(R.string.title_your_financial_picture));

        fragment = new InformationGatheringFragment();
        Bundle args = new Bundle();
        args.putString("URL", url);
        addRootFragment(fragment, args);
    }

    @Override
    public void setPendingNavigation() {
    }
}
