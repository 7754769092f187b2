/*
 * Phone version of the account details screen: builds the header with click and search handlers,
 * then reloads chart, header and list data. It listens to the account history manager only while
 * resumed, adding itself in onResume and removing itself in onPause and again in onDestroy. The
 * querying property shows a loader, hasChanged refetches chart data, and every other event,
 * hasChanged included, goes on to the parent handler. A refresh broadcast redraws the chart and
 * the header.
 */
package com.bridezo.pcapandroid.core.ui.phone.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.manager.AccountHistoryManager;
import com.bridezo.pcapandroid.core.ui.account.AccountHeaderView;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.beans.PropertyChangeEvent;

public class AccountDetailsFragment extends com.bridezo.pcapandroid.core.ui.account.AccountDetailsFragment {

    @Override
    public void createHeader(Context context, LinearLayout containerView) {
        header = new AccountHeaderView(context);
        header.getIndicatorDot().setOnClickListener(this);
        header.getRetrieveTransactionsIconView().setOnClickListener(this);
        header.getSearchView().setTextChangedListener(this::onSearchTextChanged);
    }

    @Override
    public void loadAccountData() {
        // Reset to null before getChartData runs; the header and the list are then refreshed in
        // that order.
        accountHistories = null;
        getChartData();

        updateAccountHeaderView();
        populateList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered with this fragment as owner; each NETWORTHHISTORIES_REFRESH broadcast redraws
        // the chart first and then the header.
        BroadcastManager.observe(this, "NETWORTHHISTORIES_REFRESH", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                updateChart();
                updateAccountHeaderView();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountHistoryManager.getInstance().removePropertyChangeListener("manualNetworthHistoriesQuerying", this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing it in both onPause and onDestroy means the listener is gone whenever the
        // fragment is not resumed; onResume adds it back.
        AccountHistoryManager.getInstance().removePropertyChangeListener("manualNetworthHistoriesQuerying", this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountHistoryManager.getInstance().addPropertyChangeListener("manualNetworthHistoriesQuerying", this);
    }

    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        // Events that arrive while the fragment is inactive are dropped, including events the
        // parent handler would otherwise process.
        if (!isActive) {
            return;
        }

        if (event.getPropertyName().equals("manualNetworthHistoriesQuerying")) {
            displayLoader();
        }
        else {
            // hasChanged refetches chart data here and still reaches the parent handler below.
            if (event.getPropertyName().equals("hasChanged")) {
                getChartData();
            }
            super.propertyChange(event);
        }
    }

    @Override
    public void initializeListAdapter() {
        listAdapter = new AccountDetailsTransactionListAdapter(getActivity(), getDateRangeType());
    }
}
