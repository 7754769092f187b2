/*
 * Tablet market-movers screen that lets the user pick investment accounts and a grouping (none,
 * account or type), then lists holdings to match. Finishing the account dialog stores the chosen
 * ids in selectedUserAccountIds, sets the quote filter, requeries quotes and holding
 * classifications, and calls refreshHoldings on success. getClassifications reads that same id set
 * and the current grouping to build the sorted list. The header spinner changes the grouping
 * through onGroupingSelected. The dialog and query callbacks return early when isActive is false.
 */
package com.bridezo.pcapandroid.core.ui.tablet.invest;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.HoldingsManager;
import com.bridezo.pcapandroid.core.manager.QuoteManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.Classification;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.ProductType;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.invest.MarketMoverHoldingsListAdapter;
import com.bridezo.pcapandroid.core.ui.tablet.accountselector.SelectAccountsDialogFragment;
import com.bridezo.pcapandroid.core.ui.widget.PCSpinner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import resources.ViewIds;
import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.DialogHelper;
import app.helpers.ViewHelper;
import app.helpers.DateRange;

public class MarketMoverHoldingsFragment extends com.bridezo.pcapandroid.core.ui.invest.MarketMoverHoldingsFragment
        implements SelectAccountsDialogFragment.SelectAccountsDialogFragmentListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Orders account groups by the name of the account whose user account id is the group's
     * classificationTypeName, then by ascending value. A name that does not parse as an integer,
     * or an id with no matching account, yields an empty name. For example, two groups with equal
     * names and values 100 and 250 sort as 100 then 250.
     */
    protected Comparator<Classification> SORT_ACCOUNT_NAME = new Comparator<Classification>() {
        @Override
        public int compare(Classification a, Classification b) {
            Integer aUserAccountId = null;
            Integer bUserAccountId = null;

            // A parse failure is logged and leaves the id null instead of aborting the sort.
            try {
                aUserAccountId = Integer.parseInt(a.classificationTypeName);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                bUserAccountId = Integer.parseInt(b.classificationTypeName);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            AccountManager accountManager = AccountManager.getInstance(getActivity());
            String aAccountName = "";
            String bAccountName = "";

            if (aUserAccountId != null) {
                Account account = accountManager.getAccountWithUserAccountId(aUserAccountId);
                if (account != null) {
                    aAccountName = account.name;
                }
            }

            if (bUserAccountId != null) {
                Account account = accountManager.getAccountWithUserAccountId(bUserAccountId);
                if (account != null) {
                    bAccountName = account.name;
                }
            }

            // Sort by account name, then by value
            int result = TextFormatter.compareNullableFirst(aAccountName, bAccountName);
            if (result == 0) {
                // Ties on name fall back to Double.compare, so the smaller value comes first.
                result = Double.compare(a.value, b.value);
            }
            return result;
        }
    };

    @Override
    public void onSelectAccountsDialogFragmentFinished(HashSet<Long> accountIdSet, boolean usingDefaults) {
        // When the fragment is inactive, no managers are queried and nothing is refreshed.
        if (!isActive) return;

        // Store the selected accounts
        selectedUserAccountIds = accountIdSet;

        // Reload quotes for the selected accounts
        QuoteManager quoteManager = QuoteManager.getInstance(getActivity().getApplicationContext());

        //check to see if we are using default accounts
        HashSet<Long> includedInNetWorthUserAccountIds = AccountManager.
                getInstance(getActivity().getApplicationContext()).
                getValidInvestmentUserAccountIdsIncludedInHousehold();

        // If defaults were chosen and there is no household investment id set, the quote filter is
        // cleared to null; in every other case quotes are limited to the selected ids.
        if (usingDefaults && includedInNetWorthUserAccountIds == null) {
            quoteManager.setAccountFilter(null);
        } else {
            quoteManager.setAccountFilter(selectedUserAccountIds);
        }
        // Quotes are queried for the investment date range currently selected in
        // DateRangeSelectionManager.
        quoteManager.queryQuotesManually(true, DateRangeSelectionManager.getInstance().
                getSelectedDateRange(DateRangeType.INVESTMENT));

        // Classifications are requeried with the selected ids even when the quote filter was
        // cleared above.
        HoldingsManager.getInstance(getActivity().getApplicationContext()).
                queryHoldingClassificationsManuallyForAccounts(selectedUserAccountIds, new HoldingsManager.OnQueryClassificationListener() {
                    @Override
                    public void onQueryClassificationComplete() {
                        if (!isActive) return;

                        refreshHoldings();
                    }

                    @Override
                    public void onQueryClassificationError(String error, List<PCError> errors) {
                        if (!isActive) return;

                        // A query error shows the sign-out dialog with the error text.
                        DialogHelper.showSignOutDialog(getActivity(), error, false);
                    }
                });
    }

    @Override
    public Map<ProductType, List<Account>> getSelectAccountsDialogFragmentData(SelectAccountsDialogFragment selectAccountsDialogFragment) {
        // The dialog lists only accounts of the Investment product type.
        return AccountManager.getInstance(getActivity()).
                getAccountsByType(EnumSet.of(ProductType.Investment), false, true, null);
    }

    @Override
    public HashSet<Long> preselectSelectAccountsDialogFragment(SelectAccountsDialogFragment selectAccountsDialogFragment) {
        // Preselects the ids stored by the last finished selection, so reopening the dialog shows
        // the current choice.
        return selectedUserAccountIds;
    }

    @Override
    public DateRange getSelectorAccountsDialogFragmentDateRange(SelectAccountsDialogFragment selectAccountsDialogFragment) {
        return DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT);
    }

    @Override
    public void createHeader(Context context) {
        // Builds a row with a bold group-by label at the left and a spinner placed to its right,
        // both centered vertically and padded by the theme spacing.
        int padding = Dimens.Companion.getSpacing(context);
        RelativeLayout layout = new RelativeLayout(context);
        layout.setPadding(padding, padding, padding, padding);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.alignWithParent = true;
        params.rightMargin = padding;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        DefaultTextView gtv = new DefaultTextView(context);
        // The generated id lets the spinner's RIGHT_OF rule refer to this label.
        gtv.setId(ViewHelper.generateId());
        gtv.setHeaderSubtitleSize();
        gtv.setBold(true);
        gtv.setText(TextFormatter.resolveStringRes(ResourceIds.group_by));
        layout.addView(gtv, params);

        // Spinner positions 0, 1 and 2 are none, account and type. onItemSelected passes the
        // position straight to onGroupingSelected, so this order must match what that method
        // expects.
        List<String> items = Arrays.asList(
                TextFormatter.getString(ResourceIds.group_by_none),
                TextFormatter.getString(ResourceIds.group_by_account),
                TextFormatter.getString(ResourceIds.group_by_type)
        );
        PCSpinner spinner = new PCSpinner(context, items);
        spinner.setId(ViewHelper.generateId());
        spinner.setOnItemSelectedListener(this);
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.RIGHT_OF, gtv.getId());
        params.setMargins(padding, 0, 0, 0);
        layout.addView(spinner, params);

        containerView.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The sort header is added after the group-by row.
        createSortHeader(context);
    }

    @Override
    public List<Classification> getClassifications() {
        List<Classification> data;
        HoldingsManager holdingsManager = HoldingsManager.getInstance(getActivity().getApplicationContext());

        // Every branch sorts each group's asset list with sortHoldings; only the account and type
        // branches also sort the groups themselves.
        if (grouping == MarketMoverHoldingsListAdapter.MarketMoverHoldingsListGrouping.ACCOUNT) {
            Classification classification = holdingsManager.getClassificationByAccount(selectedUserAccountIds);
            if (classification != null) {
                // Sorting works on the result of copy() rather than on the object the manager
                // returned.
                classification = classification.copy();
            }
            // A null classification, or one with no child list, makes this method return null.
            data = classification != null ? classification.classifications : null;
            if (data != null && !data.isEmpty()) {
                Collections.sort(data, SORT_ACCOUNT_NAME);
                for (Classification datum : data) {
                    sortHoldings(datum.assets);
                }
            }
        } else if (grouping == MarketMoverHoldingsListAdapter.MarketMoverHoldingsListGrouping.TYPE) {
            //get proper classification
            Classification classification = holdingsManager.getClassificationForStyle("typeSixBox", !AccountManager.getInstance(getActivity().getApplicationContext()).isDefaultInvestmentAccountFilter(selectedUserAccountIds));
            if (classification == null) {
                // With no classification available, an empty type classification is used instead,
                // so this branch never reads fields from null.
                classification = Classification.emptyTypeClassification(getActivity());
            } else {
                classification = classification.copy();
            }
            data = classification.classifications;
            if (data != null && !data.isEmpty()) {
                Collections.sort(data, Classification.SORT_NAME);
                for (Classification datum : data) {
                    sortHoldings(datum.assets);
                }
            }
        } else {
            // The no-grouping case builds its groups from the selected ids and keeps their
            // returned order.
            data = createDefaultDataProviderForAccountSet(selectedUserAccountIds);
            if (data != null && !data.isEmpty()) {
                for (Classification datum : data) {
                    sortHoldings(datum.assets);
                }
            }
        }
        return data;
    }

    @Override
    public void setListAdapterTicker(String ticker) {
        listAdapter.setSelectedTicker(ticker);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Adds the account selector menu item and passes this fragment along with it.
        SelectAccountsDialogFragment.addAccountSelectorMenuItem(getActivity(), menu, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menu_filter_accounts) {
            // The filter-accounts item is consumed here and not passed to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        onGroupingSelected(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
