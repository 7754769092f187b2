/*
 * A tablet variant of the manual portfolio screen that adds the account selector to the options
 * menu and edits holdings in EditHoldingActivityDialog.
 */
package com.bridezo.pcapandroid.core.ui.tablet.account;

import android.view.Menu;
import android.view.MenuInflater;

import com.bridezo.pcapandroid.core.ui.invest.EditHoldingActivityDialog;

public class ManualPortfolioDetailsFragment extends com.bridezo.pcapandroid.core.ui.phone.account.ManualPortfolioDetailsFragment {

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The selector is added after the superclass menu, so it follows any items the superclass
		// adds.
		addAccountSelector(menu);
	}

	@Override
	public Class<?> getEditItemClass() {
		return  EditHoldingActivityDialog.class;
	}
}
