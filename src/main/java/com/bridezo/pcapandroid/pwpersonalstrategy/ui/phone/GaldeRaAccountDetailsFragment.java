/*
 * Adapts the shared account details screen for a strategy balance. The header comes from the base
 * update with its detail label and amount hidden, the date range type is investment, and the
 * screen reports a login-type analytics event.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui.phone;

import android.view.View;

import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.ui.phone.account.AccountDetailsFragment;

import app.analytics2.AnalyticsTracker;

public final class GaldeRaAccountDetailsFragment extends AccountDetailsFragment {
    @Override
    public void updateAccountHeaderView() {
        // The base header update runs first, and the two visibility changes follow it within this
        // method.
        super.updateAccountHeaderView();
        header.getDetailLabel().setVisibility(View.GONE);
        header.getDetailAmountLabel().setVisibility(View.GONE);
    }

    @Override
    public DateRangeType getDateRangeType() {
        // Chooses the investment range type instead of whatever the base screen would use.
        return DateRangeType.INVESTMENT;
    }

    @Override
    public void sendMixpanelEvent() {
        AnalyticsTracker.trackLoginEvent(requireContext(),
                "Strategy Balance Detail", "Strategy");
    }
}
