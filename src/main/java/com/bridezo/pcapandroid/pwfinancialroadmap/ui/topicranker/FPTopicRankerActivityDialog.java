/*
 * Opens the topic ranker as a dialog-sized window: the window is sized before the base initialize
 * runs, then the home icon is hidden when an action bar exists.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui.topicranker;

import android.app.ActionBar;

import app.core.ViewUtils2;

public class FPTopicRankerActivityDialog extends FPTopicRankerActivity {

    @Override
    public void initialize() {
        ViewUtils2.setDialogWindowSize(this);
        super.initialize();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }
}
