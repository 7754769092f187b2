/*
 * Shows the open-account options screen as a dialog, sizing its window before the parent's setup
 * runs and hiding the action bar's home icon when there is an action bar.
 */
package com.bridezo.pcapandroid.core.ui.openaccount;

import android.app.ActionBar;

import app.core.ViewUtils2;

public class PWOpenAccountOptionsActivityDialog extends PWOpenAccountOptionsActivity {
  @Override
  public void initialize() {
    ViewUtils2.setDialogWindowSize(this);
    super.initialize();

    ActionBar ab = getActionBar();
    if (ab != null)
      ab.setDisplayShowHomeEnabled(false);
  }
}
