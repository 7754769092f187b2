/*
 * Tablet account detail screen for a strategy account. It always opens on the balance filter with
 * the holdings list enabled, hides the header's detail label and detail amount, and reports a
 * strategy balance detail login event to analytics.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui.tablet;

import android.view.View;

import com.bridezo.pcapandroid.core.model.AccountDetailFilter;
import com.bridezo.pcapandroid.core.ui.tablet.account.AccountDetailsFragment;

import app.analytics2.AnalyticsTracker;

/**
 * Fragment displaying an account's details on a tablet
 */
public final class GaldeRaAccountDetailsFragment extends AccountDetailsFragment {


	@Override
	public void setFilter() {
		filter = AccountDetailFilter.BALANCE;
		holdingsListAdapter.enabled = true;
		if (tabBar != null) {
			tabBar.select(0);
		} else {
			updateFilterUI();
		}
	}

	@Override
	public void updateAccountHeaderView() {
		super.updateAccountHeaderView();
		header.getDetailLabel().setVisibility(View.GONE);
		header.getDetailAmountLabel().setVisibility(View.GONE);
	}

	@Override
	public void sendMixpanelEvent() {
		AnalyticsTracker.trackLoginEvent(requireContext(),
				"Strategy Balance Detail",
				"Strategy");
	}
}
