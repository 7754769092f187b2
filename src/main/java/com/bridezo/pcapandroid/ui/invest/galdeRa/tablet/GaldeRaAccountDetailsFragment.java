/*
 * Shows the strategy account details on tablet layouts. It forces the balance filter with holdings
 * enabled, hides the header's detail label and amount, and sends a strategy balance view event.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa.tablet;

import android.view.View;

import com.bridezo.pcapandroid.core.model.AccountDetailFilter;
import com.bridezo.pcapandroid.core.ui.tablet.account.AccountDetailsFragment;
import com.bridezo.pcapandroid.core.ui.widget.PCSegmentControl;

import app.analytics2.EventTracker;

public final class GaldeRaAccountDetailsFragment extends AccountDetailsFragment {
    /**
     * Each call resets to the balance filter and enables the holdings adapter. When a tab bar
     * exists, its first segment is selected; otherwise the filter UI is refreshed directly, since
     * there is no tab to select.
     */
    @Override
    public void setFilter() {
        filter = AccountDetailFilter.BALANCE;
        holdingsListAdapter.enabled = true;
        PCSegmentControl tabBar = this.tabBar;
        if (tabBar != null) {
            tabBar.select(0);
        } else {
            updateFilterUI();
        }
    }

    @Override
    public void updateAccountHeaderView() {
        super.updateAccountHeaderView();

        // hide the detail labels in the header
        header.getDetailLabel().setVisibility(View.GONE);
        header.getDetailAmountLabel().setVisibility(View.GONE);
    }

    @Override
    public void sendMixpanelEvent() {
        EventTracker.trackView(requireContext(), "Strategy Balance Detail", "Strategy");
    }
}
