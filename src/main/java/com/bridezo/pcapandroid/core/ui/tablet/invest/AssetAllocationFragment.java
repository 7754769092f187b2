/*
 * Extends the asset allocation fragment for tablets by adding an account filter dialog. The list
 * adapter starts from the held classifications for the current allocation style, or from empty
 * placeholder classifications when holdings are not yet queried or have none. When the account
 * selection dialog finishes, the chosen account ids are stored. If that makes the view filtered,
 * holding classifications are first queried for those accounts; the chart and list are then marked
 * filtered or unfiltered and reloaded. The dialog is fed investment accounts and the investment
 * date range, and it is preselected with the current selection.
 */
package com.bridezo.pcapandroid.core.ui.tablet.invest;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.HoldingsManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.Classification;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.ProductType;
import com.bridezo.pcapandroid.core.ui.tablet.accountselector.SelectAccountsDialogFragment;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.core.AppContext;

import app.helpers.DateRange;
import app.helpers.DialogHelper;

import app.resources7.IdRes2;

public class AssetAllocationFragment extends com.bridezo.pcapandroid.core.ui.invest.AssetAllocationFragment
        implements SelectAccountsDialogFragment.SelectAccountsDialogFragmentListener {
    protected boolean displayAccountSelector = true;

    @Override
    public void createListAdapter() {
        Context context = AppContext.getAppContext();
        // Placeholders are used both before holdings are queried and when the style has no
        // classification, so listAdapter is always assigned.
        if (HoldingsManager.getInstance(context).holdingsQueried()) {
            Classification classification = HoldingsManager.getInstance(context).getClassificationForStyle(allocationStyle, isFiltered());
            if (classification != null) {
                listAdapter = new AssetAllocationListAdapter(context, allocationStyle, classification.classifications);
            } else {
                List<Classification> classifications = Classification.emptyClassificationsForStyle(context, allocationStyle, false);
                listAdapter = new AssetAllocationListAdapter(context, allocationStyle, classifications);
            }
        } else {
            List<Classification> classifications = Classification.emptyClassificationsForStyle(context, allocationStyle, false);
            listAdapter = new AssetAllocationListAdapter(context, allocationStyle, classifications);
        }
    }
    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The account selector is offered only while the chart is at its root view;
        // displayAccountSelector records that state each time the menu is built.
        if (chartView == null) return;
        displayAccountSelector = chartView.isRootView();
        if (displayAccountSelector) {
            SelectAccountsDialogFragment.addAccountSelectorMenuItem(getActivity(), menu, this);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == IdRes2.menu_filter_accounts) {
            // The filter item is consumed here so the superclass does not handle it as well.
            return true; //DO NOT FORWARD ACTION TO super
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    /*
    * Select Accounts Dialog
    */
    @Override
    public void onSelectAccountsDialogFragmentFinished(HashSet<Long> selectedUserAccountIds, boolean clearedSelectedTag) {
        // An inactive fragment ignores the result and keeps its previous selection.
        if (!isActive) return;
        this.selectedUserAccountIds = selectedUserAccountIds;
        final boolean isFiltered = isFiltered();
        if (isFiltered) {
            // The filtered path reloads only after the manual classification query completes. The
            // unfiltered path below reloads right away.
            HoldingsManager.getInstance(getActivity()).queryHoldingClassificationsManuallyForAccounts(this.selectedUserAccountIds, new HoldingsManager.OnQueryClassificationListener() {
                @Override
                public void onQueryClassificationComplete() {
                    // The query is asynchronous, so activity is checked again before views are
                    // touched.
                    if (!isActive) return;
                    // Clearing isLoaded before reloadData makes the reload treat the data as not
                    // yet loaded.
                    isLoaded = false;
                    chartView.setIsFiltered(isFiltered);
                    listAdapter.setIsFiltered(isFiltered);
                    reloadData();
                }
                @Override
                public void onQueryClassificationError(String errorMsg, List<PCError> errors) {
                    if (!isActive) return;
                    // A query error shows the sign-out dialog with the returned message, and the
                    // filtered flags are left unchanged.
                    DialogHelper.showSignOutDialog(getActivity(), errorMsg, false);
                }
            });
        } else {
            isLoaded = false;
            chartView.setIsFiltered(isFiltered);
            listAdapter.setIsFiltered(isFiltered);
            reloadData();
        }
    }
    @Override
    public Map<ProductType, List<Account>> getSelectAccountsDialogFragmentData(SelectAccountsDialogFragment fragment) {
        // Only Investment product accounts are listed in the dialog.
        return AccountManager.getInstance(getActivity()).getAccountsByType(EnumSet.of(ProductType.Investment), false, true, null);
    }
    @Override
    public DateRange getSelectorAccountsDialogFragmentDateRange(SelectAccountsDialogFragment fragment) {
        return DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT);
    }
    @Override
    public HashSet<Long> preselectSelectAccountsDialogFragment(SelectAccountsDialogFragment fragment) {
        // Returns the live set stored by the last dialog result, not a copy.
        return selectedUserAccountIds;
    }

    @Override
    public void createAssetAllocationFragmentView() {
        containerView = new AssetAllocationFragmentView(getActivity(), allocationStyle);
    }
}
