/*
 * Shows a grant account: a header with vested and total value, an editable current price and a
 * chart, above a divider and a list of grants. loadAccountData binds the header from the account
 * and then queries grant histories; submitting a price in the header re-runs the query with that
 * price. A successful result updates header values, chart and list adapter, and then freezes the
 * header's laid-out height. Results are ignored once the fragment is inactive, and ACCOUNT_REFRESH
 * broadcasts rebind only the header.
 */
package com.bridezo.pcapandroid.core.ui.phone.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.manager.GrantManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.Grant;
import com.bridezo.pcapandroid.core.model.GrantHistory;
import com.bridezo.pcapandroid.core.model.GrantSummaries;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.account.AccountDetailsInputView;
import com.bridezo.pcapandroid.core.ui.account.BaseAccountDetailsFragment;
import com.bridezo.pcapandroid.core.ui.account.ESOGListAdapter;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.ArrayList;

import app.core.ViewUtils2;

import app.resources2.DrawableIds;
import app.resources3.IdResources;
import app.resources.ResourceIds;

import app.helpers.AccountDetailsFragmentFactory;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

public class ESOGDetailsFragment extends BaseAccountDetailsFragment implements AccountDetailsInputView.AccountDetailsInputViewListener {
    /**
     * Root view; its layout pass is observed once after each successful query to fix the header
     * height.
     */
    protected LinearLayout containerView;

    protected ESOGDetailsHeaderView header;
    protected ESOGListAdapter listAdapter;
    protected DefaultListView list;

    @Override
    public void loadAccountData() {
        updateAccountHeaderView();
        // The first query passes no price and no grant id.
        getGrantHistories(null, null);
    }

    public void getUpdatedGrantHistories() {
        // The price comes from what is typed into the header's input view.
        Number currentPrice = header.getCurrentPrice();
        getGrantHistories(currentPrice, null);
    }

    public void getGrantHistories(Number currentPrice, Number selectedGrantId) {
        DialogHelper.showProgressDialog(getActivity(), TextFormatter.getString(ResourceIds.loading));
        GrantManager.getInstance(getActivity()).getGrantHistories(userAccountId, currentPrice, selectedGrantId, new GrantManager.QueryGrantHistoriesListener() {
            @Override
            public void onQueryGrantHistoriesComplete(GrantSummaries grantSummaries, ArrayList<Grant> grants, ArrayList<GrantHistory> histories) {
                // The callback can arrive after the fragment has left the screen; the isActive
                // check stops it from updating views or showing dialogs then.
                if (!isActive) return;

                Account account = getAccount();

                // A null summary is replaced by an empty one so the formatted getters below still
                // run and fill the header.
                if (grantSummaries == null) {
                    grantSummaries = new GrantSummaries();
                }
                header.setVestedValue(grantSummaries.getFormattedTotalVestedValue());
                header.setTotalValue(grantSummaries.getFormattedTotalValue());
                header.setIsMarketPriced(account.isMarketPriced);
                header.setInputValue(account.getFormattedCurrentPrice(false));
                header.setChartData(grants, histories);

                listAdapter.setData(grants);

                DialogHelper.dismissProgressDialog();

                // After the new data is laid out, the header's measured height under its weight of
                // 2 is set as a fixed pixel height, so later layout passes keep it at that size
                // instead of re-splitting space by weight.
                containerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes it run only once per query.
                        containerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int headerHeight = header.getHeight();
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
                        header.setLayoutParams(params);
                    }
                });

            }

            @Override
            public void onQueryGrantHistoriesError(String errorMessage) {
                if (!isActive) return;
                DialogHelper.showSignOutDialog(getActivity(), errorMessage, false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        containerView = new LinearLayout(activity);
        containerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        containerView.setOrientation(LinearLayout.VERTICAL);

        header = new ESOGDetailsHeaderView(activity, this);
        header.setInputLabel(TextFormatter.getString(ResourceIds.current_price));
        // Height 0 with weight 2 against the list's weight 1 gives the header two thirds of the
        // space left after the divider.
        containerView.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2));
        ViewHelper.addColoredDivider(containerView, 0);

        list = new DefaultListView(activity);
        // The standard list id is what getScrollingViewId reports for this screen.
        list.setId(android.R.id.list);
        list.setEmptyTitleText(TextFormatter.resolveStringRes(ResourceIds.no_grants));
        list.setEmptyViewLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        listAdapter = new ESOGListAdapter(getActivity());
        list.setAdapter(listAdapter);

        containerView.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return containerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without an account no refresh observer is registered.
        if (getAccount() == null) return;
        BroadcastManager.observe(this, "ACCOUNT_REFRESH", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent updatedValue) {
                // Each ACCOUNT_REFRESH broadcast rebinds only the header; the grant list is not
                // reloaded.
                updateAccountHeaderView();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.removeItem(IdResources.menu_date_selector);

        Account account = getAccount();
        // The edit action is added only for an account that exists and reports itself editable.
        if (account != null && account.isEditable()) {
            MenuItem editAccount = menu.add(Menu.NONE, IdResources.menu_edit_account, 65537, TextFormatter.resolveStringRes(ResourceIds.edit_account));
            setMenuItemIcon(editAccount, DrawableIds.ic_action_edit);
            editAccount.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdResources.menu_edit_account) {
            AccountDetailsFragmentFactory.editAccount((BaseToolbarActivity) getActivity(), userAccountId);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard that the header's price input may have opened.
        ViewUtils2.hideKeyboardFromView(getActivity(), this.header);
    }

    @Override
    public void onResume() {
        super.onResume();
        Account account = getAccount();
        // On resume, a closed account's header is rebound so its hidden input and closed styling
        // are applied.
        if (account != null && account.isClosed()) {
            updateAccountHeaderView();
        }
    }

    public void updateAccountHeaderView() {
        Account account = getAccount();
        // The header is null before onCreateView has run, so calls made earlier do nothing.
        if (account == null || header == null) return;
        header.setAccount(account, getDateRangeType());
    }

    @Override
    public int getScrollingViewId() {
        return ViewHelper.getIdOrNone(list);
    }

    /* AccountDetailsInputViewListener */

    @Override
    public void onAccountDetailsInputViewSubmit(String inputValue) {
        // The submitted string is not used; the price is read again from the header's input view
        // inside getUpdatedGrantHistories.
        getUpdatedGrantHistories();
    }
}
