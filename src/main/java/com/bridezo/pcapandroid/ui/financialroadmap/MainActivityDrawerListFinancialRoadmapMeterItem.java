/*
 * Shows milestone completion as a percentage meter in the main drawer list. update() reads the
 * percentage from MilestoneManager, formats it with no decimal places and hands label and text to
 * the progress-bar superclass. playAnimation() then uses the stored percentage as the bar's lower
 * bound against a fixed upper bound of 100.
 */
package com.bridezo.pcapandroid.ui.financialroadmap;

import android.content.Context;

import app.helpers.TextFormatter;
import app.core.NumberFormatUtils;
import app.roadmap.MilestoneManager;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.ui.main.MainActivityDrawerListProgressBarItem;

public class MainActivityDrawerListFinancialRoadmapMeterItem extends MainActivityDrawerListProgressBarItem {
    /**
     * Holds -1 until update() runs, so playAnimation() called before then passes -1 as the lower
     * bound.
     */
    private int prerequisiteDonePercentage = -1;

    public MainActivityDrawerListFinancialRoadmapMeterItem(Context context) {
        super(context);
    }

    @Override
    public void playAnimation(Boolean openNow) {
        // On the first call the bar is reset to 0 and the startup flag is cleared, so later calls
        // take the else branch and play the heartbeat after the bounds are refreshed.
        if (getNeedStartupAnimation()) {
            setNeedStartupAnimation(false);
            currentBar.setCurrentValue(0D);
            currentBar.updateBounds(prerequisiteDonePercentage, 100D);
        } else {
            currentBar.updateBounds(prerequisiteDonePercentage, 100D);
            currentBar.playHeartbeatAnimation();
        }
    }

    @Override
    public void update() {
        // Cached here so playAnimation() can use the same value shown in the text.
        prerequisiteDonePercentage = MilestoneManager.getInstance().getMilestonePercent();

        // Formats with 0 decimal places, for example 42 becomes a whole-number percent.
        super.update(TextFormatter.getString(R.string.financial_roadmap), NumberFormatUtils.formatPercent(prerequisiteDonePercentage, true, false, 0), false);
        setVisibility(VISIBLE);
    }
}
