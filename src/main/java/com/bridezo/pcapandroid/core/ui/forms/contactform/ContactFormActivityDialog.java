/*
 * Shows the same contact form sized as a dialog window, and hides the home icon when the action
 * bar exists.
 */
package com.bridezo.pcapandroid.core.ui.forms.contactform;

import android.app.ActionBar;

import app.core.ViewUtils2;

public class ContactFormActivityDialog extends ContactFormActivity {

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
