/*
 * Runs risk assessment as a dialog: dialog density is applied before initializing, then the home
 * icon is hidden.
 */
package com.bridezo.pcapandroid.ui.riskassessment;

import android.app.ActionBar;

import cd.DensityUtils;

public final class RiskAssessmentActivityDialog extends RiskAssessmentActivity {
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
