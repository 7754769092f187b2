/*
 * Shows the topic ranker as a dialog-style activity: density is applied before base
 * initialization, then the action bar's home icon is hidden if a bar exists.
 */
package com.bridezo.pcapandroid.ui.topicranker;

import android.app.ActionBar;

import cd.DensityUtils;

public class FPTopicRankerActivityDialog extends FPTopicRankerActivity {
    @Override
    public void initialize() {
        DensityUtils.applyDensity(this);
        super.initialize();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }
}
