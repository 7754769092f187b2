/*
 * Shows an investment account's details on phone layouts with the header's detail label and amount
 * hidden, the investment date range, and a strategy balance view event sent to analytics.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa.phone;

import android.view.View;

import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.ui.phone.account.AccountDetailsFragment;

import app.analytics2.EventTracker;

public final class GaldeRaAccountDetailsFragment extends AccountDetailsFragment {
    @Override
    public void updateAccountHeaderView() {
        super.updateAccountHeaderView();

        // hide the detail labels in the header
        header.getDetailLabel().setVisibility(View.GONE);
        header.getDetailAmountLabel().setVisibility(View.GONE);
    }

    @Override
    public DateRangeType getDateRangeType() {
        // Ties this screen to the INVESTMENT date range.
        return DateRangeType.INVESTMENT;
    }

    @Override
    public void sendMixpanelEvent() {
        EventTracker.trackView(requireContext(), "Strategy Balance Detail", "Strategy");
    }
}
