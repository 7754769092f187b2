/*
 * Shows a manually tracked account's holdings. The cash holding is pulled out of the list and
 * edited through an input field in the chart header. The other holdings fill a sortable list whose
 * rows open an edit screen. onActivityCreated wires up the adapter, the sort header and a refresh
 * broadcast, and every refresh goes through updateHoldings, which finds the cash holding and
 * enables the input only when one exists. createChart has to run first, because updateHoldings and
 * the submit listener cast annotatedChartView to the header-input chart.
 */
package com.bridezo.pcapandroid.core.ui.phone.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.manager.HoldingsManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.Holding;
import com.bridezo.pcapandroid.core.ui.chart.HeaderInjectedInputAnnotatedPCXYChart;
import com.bridezo.pcapandroid.core.ui.invest.EditHoldingActivity;
import com.bridezo.pcapandroid.core.ui.invest.HoldingsAdapter;
import com.bridezo.pcapandroid.core.ui.sort.HoldingSortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.ArrayList;

import app.core.NumberUtils;
import app.core.ViewUtils2;

import app.resources2.DrawableIds;
import app.resources7.IdRes2;
import app.resources7.StringResources;

import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.ResourceIds;

public class ManualPortfolioDetailsFragment extends AccountDetailsFragment
        implements AdapterView.OnItemClickListener {

    protected HoldingsAdapter listAdapter;
    protected HoldingSortHeader sortHeader;
    /**
     * Set by updateHoldings to the cash holding it found, and not cleared when a later refresh
     * finds none. The submit listener edits this object in place.
     */
    protected Holding cashHolding;

    @Override
    public int getScrollingViewId() {
        return ViewHelper.getIdOrNone(list);
    }

    @Override
    public void createChart(Context context) {
        // The chart is built around the header so that the header's input field belongs to it.
        // Other methods cast annotatedChartView back to this type to reach that field.
        annotatedChartView = new HeaderInjectedInputAnnotatedPCXYChart(context, header);
        HeaderInjectedInputAnnotatedPCXYChart chartView = (HeaderInjectedInputAnnotatedPCXYChart) annotatedChartView;
        chartView.setListener(new HeaderInjectedInputAnnotatedPCXYChart.InputListener() {
            @Override
            public void onValueSubmitted(@NonNull String value) {
                // An empty submission is ignored. If the parsed number is null, the amount stored
                // is zero.
                if (value.isEmpty()) { return; }

                Number input = NumberUtils.parseRoundedNumber(value, -1);
                // The holding and its old amounts are captured before anything changes. The error
                // callback then restores this exact object, even if a refresh has pointed
                // cashHolding elsewhere in the meantime.
                final Holding editedHolding = cashHolding;
                final double previousQuantity = editedHolding.quantity;
                final double previousValue = editedHolding.value;
                cashHolding.quantity = input == null ? 0 : input.doubleValue();
                // For cash, value equals quantity, so entering 250 sets both to 250. The holding
                // changes in place before the save is sent.
                cashHolding.value = cashHolding.quantity;
                // On failure the previous amount is put back and the user is told the save failed.
                HoldingsManager.getInstance(getActivity()).updateHolding(cashHolding, cashHolding.userAccountId, null, false, new HoldingsManager.UpdateHoldingListener() {
                    @Override
                    public void onUpdateHoldingComplete(Holding holding) {}

                    @Override
                    public void onUpdateHoldingError(String error) {
                        editedHolding.quantity = previousQuantity;
                        editedHolding.value = previousValue;
                        // The amounts are restored even when the fragment is detached. Only
                        // refilling the field and showing the toast need an activity.
                        if (getActivity() == null) { return; }
                        ((HeaderInjectedInputAnnotatedPCXYChart) annotatedChartView)
                                .setInputField(editedHolding.getFormattedShares(false, 2), true);
                        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Removes the first cash holding from the account's holdings and shows its share count in the
     * header input. The remaining holdings go to the adapter. Breaking straight after remove keeps
     * the for-each loop from continuing over a list it has just changed.
     */
    private void updateHoldings() {
        ArrayList<Holding> holdings = HoldingsManager.getInstance(getActivity()).holdingsForUserAccountId(userAccountId);
        boolean hasCashHolding = false;
        for (Holding holding : holdings) {
            if (holding.isCash()) {
                cashHolding = holding;
                ((HeaderInjectedInputAnnotatedPCXYChart) annotatedChartView)
                        .setInputField(holding.getFormattedShares(false, 2), true);

                holdings.remove(holding);
                hasCashHolding = true;
                break;
            }
        }
        ((HeaderInjectedInputAnnotatedPCXYChart) annotatedChartView).getInputEditText().setEnabled(hasCashHolding);
        listAdapter.setListData(holdings);
        updateEmptyView();
    }

    @Override
    public void createSortHeaders(Context context, LinearLayout container) {
        sortHeader = new HoldingSortHeader(context, true, false);
        container.addView(sortHeader, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Account account = getAccount();
        // Without an account nothing is set up: listAdapter stays null and no refresh broadcast is
        // observed.
        if (account == null) {
            return;
        }

        // The adapter first receives the full list including cash. updateHoldings below then
        // replaces it with the list minus the cash holding.
        listAdapter = new HoldingsAdapter(
                getActivity(),
                HoldingsManager.getInstance(getActivity()).holdingsForUserAccountId(userAccountId),
                false);
        listAdapter.enabled = true;
        list.setAdapter(listAdapter);
        // Closed accounts get no row click listener, so their holdings cannot be opened for
        // editing.
        list.setOnItemClickListener(account.isClosed() ? null : this);
        list.setEmptyTitleText(noItemsLabel());
        list.setEmptyViewLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        sortHeader.setListener(listAdapter);
        // The initial sort is column 1, descending.
        sortHeader.setSort(1, SortHeaderItem.SortDirection.SORT_DESCENDING);

        updateHoldings();
        // The observer is tied to the view lifecycle, so refreshes stop reaching updateHoldings
        // once the view is destroyed.
        BroadcastManager.observe(getViewLifecycleOwner(), "REFRESH_HOLDINGS_TYPE", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                updateHoldings();
            }
        });

        // When the arguments flag a newly created account, the add-holding screen opens straight
        // away. getArguments() must be non-null here.
        if (getArguments().getBoolean("com.bridezo.pcapandroid.core.ui.account.BaseAccountDetailsFragment.intent.extra.IS_NEW")) {
            addItem();
        }
    }

    private void updateEmptyView() {
        // Until the manager reports that holdings were queried, the empty list shows a loading
        // indicator instead of the empty message.
        boolean isLoading = !HoldingsManager.getInstance(getActivity()).holdingsQueried();
        list.setEmptyLoadingIndicator(isLoading);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        Account account = getAccount();
        // Closed accounts, or a missing account, get no add button.
        if (account == null || account.isClosed()) {
            return;
        }

        MenuItem addItem = menu.add(Menu.NONE, IdRes2.menu_add_holding, Menu.CATEGORY_CONTAINER, "");
        setMenuItemIcon(addItem, ResourceIds.identity(DrawableIds.ic_action_add));
        addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == IdRes2.menu_add_holding) {
            addItem();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateAccountHeaderView() {
        Account account = getAccount();
        if (account != null && header != null) {
            header.setAccount(account, getDateRangeType(), shouldIncludeSearchField());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Account account = getAccount();
        // Only closed accounts have their header refreshed on resume.
        if (account != null && account.isClosed()) {
            updateAccountHeaderView();
        }
    }

    public void editItem(Holding holding) {
        Intent intent = new Intent(getActivity(), getEditItemClass());
        intent.putExtra("ua", userAccountId);
        // The editor receives a clone rather than the adapter's own Holding object, along with the
        // user account id.
        intent.putExtra("holding", (Holding) holding.clone());
        startActivity(intent);
    }

    public void addItem() {
        Intent intent = new Intent(getActivity(), getEditItemClass());
        intent.putExtra("ua", userAccountId);
        startActivity(intent);
    }

    public String noItemsLabel() {
        return TextFormatter.getString(StringResources.no_holdings_in_account);
    }

    public Class<?> getEditItemClass() {
        return EditHoldingActivity.class;
    }

    @Override
    public boolean shouldIncludeSearchField() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Object object = parent.getAdapter().getItem(position);
        // Rows that are not a Holding are ignored.
        if (object instanceof Holding) {
            editItem(((Holding) object));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hide the keyboard the header's input may have opened
        ViewUtils2.hideKeyboardFromView(getActivity(), header);
    }
}
