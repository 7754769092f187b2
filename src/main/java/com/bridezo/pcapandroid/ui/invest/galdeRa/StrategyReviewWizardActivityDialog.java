/*
 * Shows the strategy review wizard as a dialog by applying dialog density before parent
 * initialization and hiding the home icon afterwards.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa;

import android.app.ActionBar;

import cd.DensityUtils;

public final class StrategyReviewWizardActivityDialog extends StrategyReviewWizardActivity {
    @Override
    public void initialize() {
        DensityUtils.applyDialogDensity(this);

        super.initialize();

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }
}
