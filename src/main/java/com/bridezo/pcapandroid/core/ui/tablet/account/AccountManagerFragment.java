/*
 * Tablet account manager screen: a vertical container holds a six-tab segment bar, a chart and a
 * data grid. The grid has a stacked sort-header slot above the account list. A tab or a horizontal
 * swipe picks a NetworthType. setNetworthType then swaps the visible sort header and sets the
 * empty-list message. It passes the type and current sort to the list adapter, repopulates and
 * redraws the chart. getAccountMap turns the same type into the product types used to load
 * accounts for the default date range. Chart and grid heights are split by layout weight, chosen
 * by screen orientation at creation and again on configuration change.
 */
package com.bridezo.pcapandroid.core.ui.tablet.account;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.NetworthType;
import com.bridezo.pcapandroid.core.model.ProductType;
import com.bridezo.pcapandroid.core.ui.account.AccountManagerListView;
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountActivityDialog;
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountVisitSiteActivityDialog;
import com.bridezo.pcapandroid.core.ui.sort.SortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem;
import com.bridezo.pcapandroid.core.ui.widget.PCSegmentControl;
import com.bridezo.pcapandroid.core.ui.widget.SwipeTouchListener;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import app.resources2.DimenIds;
import app.resources7.IdRes2;
import app.resources7.StringResources;

import app.helpers.DateRange;
import app.helpers.DemoMode;
import app.helpers.TextFormatter;

public class AccountManagerFragment extends com.bridezo.pcapandroid.core.ui.account.AccountManagerFragment
        implements SortHeader.OnSortHeaderListener, PCSegmentControl.TabSelectedListener, SwipeTouchListener.SwipeCallBackListener {

    /**
     * Tab order matches NetworthType order shifted by one, see onTabSelected.
     */
    protected PCSegmentControl tabBar;
    protected LinearLayout containerView;
    protected LinearLayout dataGridView;
    /**
     * All three headers share one frame; setNetworthType keeps at most one visible.
     */
    protected InterestRateSortHeader sortHeaderInterestRate = null;
    protected CreditSortHeader sortHeaderCredit = null;
    protected InvestmentSortHeader sortHeaderInvestment = null;

    private SwipeTouchListener swipeTouchListener;

    /**
     * Index of the selected tab. It is restored on resume and kept in step by tab taps and swipes.
     */
    protected int tabSelectionIndex = 0;

    @Override
    public void createListAdapter(Context context, int sortIndex, int filterIndex) {
        // The cast in the next line relies on the adapter being the one built here; the rest of
        // this class casts listAdapter the same way.
        listAdapter = new AccountManagerListAdapter(context, sortIndex, filterIndex);
        ((AccountManagerListAdapter)listAdapter).setOnTransferFundsClickListener(this);
    }

    @Override
    public void createListView(Context context) {
        // containerView must already exist, since the grid is added to it at the end; onCreateView
        // creates it first.
        dataGridView = new LinearLayout(context);
        dataGridView.setOrientation(LinearLayout.VERTICAL);

        // A FrameLayout stacks the headers in one slot, so showing one and hiding the others needs
        // no relayout of the list.
        final FrameLayout sortHeaderContainerView = new FrameLayout(context);
        sortHeaderInterestRate = new InterestRateSortHeader(context);
        sortHeaderInterestRate.setListener(this);
        sortHeaderInterestRate.setVisibility(View.GONE);
        sortHeaderContainerView.addView(sortHeaderInterestRate, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        sortHeaderCredit = new CreditSortHeader(context);
        sortHeaderCredit.setListener(this);
        sortHeaderCredit.setVisibility(View.GONE);
        sortHeaderContainerView.addView(sortHeaderCredit, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        sortHeaderInvestment = new InvestmentSortHeader(context);
        sortHeaderInvestment.setListener(this);
        sortHeaderInvestment.setVisibility(View.GONE);
        sortHeaderContainerView.addView(sortHeaderInvestment, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        dataGridView.addView(sortHeaderContainerView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        list = new AccountManagerListView(context);
        list.setId(android.R.id.list);
        // Height 0 with a weight lets the list take all space left under the header slot.
        dataGridView.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));
        // Grid weight is 1 in landscape and 3 in portrait. Against the chart's 1 or 2 it gets half
        // the height in landscape and three fifths in portrait.
        containerView.addView(dataGridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 3));
    }

    @Override
    public Map<ProductType, List<Account>> getAccountMap() {
        // NETWORTH, and any type not listed below, leaves validTypes null for the account query.
        EnumSet<ProductType> validTypes = null;
        switch(networthType) {
            case NETWORTH:
                validTypes = null;
                break;
            case CASH:
                validTypes = EnumSet.of(ProductType.Cash);
                break;
            case INVESTMENT:
                validTypes = EnumSet.of(ProductType.Investment);
                break;
            case CREDIT:
                validTypes = EnumSet.of(ProductType.Credit_Cards);
                break;
            case LOAN:
                validTypes = EnumSet.of(ProductType.Loan);
                break;
            case MORTGAGE:
                validTypes = EnumSet.of(ProductType.Mortgage);
                break;
        }

        // Accounts are always loaded for the DEFAULT date range selection, whichever tab is shown.
        DateRange activeDateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.DEFAULT);
        return AccountManager.getInstance(getActivity()).getAccountsByType(validTypes, false, true, activeDateRange);
    }

    public void layoutForConfiguration(Configuration configuration) {
        // Applies the same weights as onCreateView and createListView: 1 and 1 in landscape, 2 for
        // the chart and 3 for the grid otherwise.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((LinearLayout.LayoutParams)chartView.getLayoutParams()).weight = 1;
            ((LinearLayout.LayoutParams)dataGridView.getLayoutParams()).weight = 1;
        } else {
            ((LinearLayout.LayoutParams)chartView.getLayoutParams()).weight = 2;
            ((LinearLayout.LayoutParams)dataGridView.getLayoutParams()).weight = 3;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tab listener is attached only after the first select, so restoring the saved index
        // here does not come back through onTabSelected.
        if(tabBar != null && listAdapter != null) {
            tabBar.select(tabSelectionIndex);
            tabBar.setTabSelectedListener(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        layoutForConfiguration(configuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here so it already exists when onCreateView attaches it to the container and the
        // list.
        swipeTouchListener = new SwipeTouchListener(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Context context = getActivity();

        // Create Container View
        containerView = new LinearLayout(context);
        containerView.setId(IdRes2.container_view);
        containerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        containerView.setOrientation(LinearLayout.VERTICAL);

        // Tabs
        List<String> titles = Arrays.asList(
                TextFormatter.getString(StringResources.filter_all),
                TextFormatter.getString(StringResources.filter_cash),
                TextFormatter.getString(StringResources.filter_investment),
                TextFormatter.getString(StringResources.filter_credit),
                TextFormatter.getString(StringResources.loan),
                TextFormatter.getString(StringResources.mortgage)
        );
        tabBar = new PCSegmentControl(context);
        tabBar.setupSegmentControl(titles);
        containerView.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Create Chart View
        createChartView(context);
        // The chart takes weight 1 in landscape and 2 in portrait, matching
        // layoutForConfiguration.
        containerView.addView(chartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 2));

        // Create List View
        createListView(getActivity());

        // The swipe listener goes on both the container and the list, so a swipe over the list
        // also changes tabs.
        containerView.setOnTouchListener(swipeTouchListener);
        list.setOnTouchListener(swipeTouchListener);

        rootView.addView(containerView);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In demo mode every menu item is consumed here and nothing else runs.
        boolean demoEnabled = DemoMode.Companion.blockIfDemoMode(requireContext());

        if (demoEnabled) {
            return true;
        }

        if (item.getItemId() == IdRes2.menu_link_account) {
            startAddAccount();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(tabBar != null && listAdapter != null) {
            tabBar.select(tabSelectionIndex);
            tabBar.setTabSelectedListener(this);
        }
        // force is true, so the list and chart are rebuilt on every resume even when the type has
        // not changed.
        setNetworthType(networthType, true);
    }

    //
    // TabSelectedListener
    //

    @Override
    public void onTabSelected(@NonNull PCSegmentControl segmentControl, int index) {
        // The bound keeps index + 1 inside values(); tab 0 selects values()[1], so the first
        // constant is never reached from a tab.
        if(index>=0 && index<NetworthType.values().length-1) {
            // The list is disabled while it is repopulated and re-enabled by a posted runnable,
            // which runs after the work already queued on the list's thread.
            list.setEnabled(false);
            setNetworthType(NetworthType.values()[index+1], false);
            tabSelectionIndex = index;
            list.post(new Runnable() {
                @Override
                public void run() {
                    list.setEnabled(true);
                }
            });
        }
    }

    public void setNetworthType(NetworthType networthType, boolean force) {
        // Nothing happens when the type is unchanged, unless force is set.
        if (this.networthType != networthType || force) {
            // Hide previous sort header
            if (this.networthType == NetworthType.CREDIT) {
                sortHeaderCredit.setVisibility(View.GONE);
            } else if (this.networthType == NetworthType.INVESTMENT){
                sortHeaderInvestment.setVisibility(View.GONE);
            } else if (this.networthType != NetworthType.NETWORTH) {
                sortHeaderInterestRate.setVisibility(View.GONE);
            }
            // Set new networth type
            this.networthType = networthType;
            // Show new header
            int sortIndex = -1;
            SortHeaderItem.SortDirection sortDirection = SortHeaderItem.SortDirection.SORT_NONE;
            if (networthType == NetworthType.CREDIT) {
                sortHeaderCredit.setVisibility(View.VISIBLE);
                sortIndex = sortHeaderCredit.getSortIndex();
                sortDirection = sortHeaderCredit.getSortDirection();
                list.setEmptyTitleText(TextFormatter.resolveStringRes(StringResources.empty_message_no_credit_accounts));
            } else if (networthType == NetworthType.INVESTMENT) {
                sortHeaderInvestment.setVisibility(View.VISIBLE);
                sortIndex = sortHeaderInvestment.getSortIndex();
                sortDirection = sortHeaderInvestment.getSortDirection();
                list.setEmptyTitleText(TextFormatter.resolveStringRes(StringResources.no_investment_accounts));
            } else if (networthType == NetworthType.NETWORTH) {
                list.setEmptyTitleText(TextFormatter.resolveStringRes(StringResources.no_accounts));
            } else {
                sortHeaderInterestRate.setVisibility(View.VISIBLE);
                sortIndex = sortHeaderInterestRate.getSortIndex();
                sortDirection = sortHeaderInterestRate.getSortDirection();
                if (this.networthType == NetworthType.CASH) {
                    list.setEmptyTitleText(TextFormatter.resolveStringRes(StringResources.no_cash_accounts));
                } else if (this.networthType == NetworthType.LOAN) {
                    list.setEmptyTitleText(TextFormatter.resolveStringRes(StringResources.empty_message_no_loan_accounts));
                } else if (this.networthType == NetworthType.MORTGAGE) {
                    list.setEmptyTitleText(TextFormatter.resolveStringRes(StringResources.empty_message_no_mortgage_accounts));
                }
            }
            // The type and sort are pushed to the adapter before populate, so the new list is
            // built with them.
            if (listAdapter != null) {
                ((AccountManagerListAdapter)listAdapter).setNetworthType(this.networthType);
                if (sortIndex != -1) {
                    ((AccountManagerListAdapter)listAdapter).sort(sortIndex, sortDirection, false);
                }
            }
            this.populate();
            this.updateChart();
        }
    }

    @Override
    public boolean swipedLeft() {
        // A left swipe moves one tab forward; the index is read back from the tab bar rather than
        // assumed.
        if(tabSelectionIndex+1<tabBar.getTabCount()) {
            tabBar.select(tabSelectionIndex + 1);
            tabSelectionIndex = tabBar.getIndexForSelection();
            return true;
        }
        return false;
    }

    @Override
    public boolean swipedRight() {
        // A right swipe moves one tab back and does nothing on the first tab.
        if(tabSelectionIndex>0) {
            tabBar.select(tabSelectionIndex - 1);
            tabSelectionIndex = tabBar.getIndexForSelection();
            return true;
        }
        return false;
    }

    @Override
    public Class<?> getAddAccountActivityClass() {
        return AddAccountActivityDialog.class;
    }

    @Override
    public Class<?> getCloseAccountClass() {
        return CloseAccountActivityDialog.class;
    }

    @Override
    public Class<?> getVisitAccountSiteActivityClass() {
        return AddAccountVisitSiteActivityDialog.class;
    }

    //
    // OnSortHeaderListener
    //

    @Override
    public void onSortHeaderSortSelected(SortHeader view, int which, SortHeaderItem.SortDirection sortDirection) {
        ((AccountManagerListAdapter)listAdapter).sort(which, sortDirection, true);
    }

    //
    // Class for sort header
    //

    public class AccountManagerSortHeader extends SortHeader {
        /**
         * Columns are Account (weight 2), whatever createMiddleSortItems adds, then Balance at a
         * fixed width. The hook runs inside this constructor, before any subclass constructor
         * body, so overrides may only use their argument.
         */
        public AccountManagerSortHeader(Context context) {
            super(context);
            Resources res = context.getResources();

            addSortHeaderItem(TextFormatter.getString(StringResources.account), false, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
            createMiddleSortItems(res);
            addSortHeaderItem(TextFormatter.getString(StringResources.balance), true, new LayoutParams(res.getDimensionPixelSize(DimenIds.balance_list_item_width), LayoutParams.WRAP_CONTENT));
            // Every header starts sorted on its first column, ascending.
            setSort(0, SortHeaderItem.SortDirection.SORT_ASCENDING);
        }

        /**
         * Empty here, so the base header has only the Account and Balance columns.
         */
        public void createMiddleSortItems(Resources res) {

        }
    }

    //
    // InterestRate Sort Header
    //

    public class InterestRateSortHeader extends AccountManagerSortHeader {
        public InterestRateSortHeader(Context context) {
            super(context);
        }

        @Override
        public void createMiddleSortItems(Resources res) {
            // One middle column with weight 1, half the Account column's share of the flexible
            // width.
            addSortHeaderItem(TextFormatter.getString(StringResources.interest_rate), true, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    //
    // Credit Sort Header
    //

    public class CreditSortHeader extends AccountManagerSortHeader {
        public CreditSortHeader(Context context) {
            super(context);
        }

        @Override
        public void createMiddleSortItems(Resources res) {
            // Two middle columns of weight 1 each, so each gets the same share as the other.
            addSortHeaderItem(TextFormatter.getString(StringResources.credit_limit), true, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addSortHeaderItem(TextFormatter.getString(StringResources.apr), true, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    //
    // Investment Sort Header
    //

    public class InvestmentSortHeader extends AccountManagerSortHeader {
        public InvestmentSortHeader(Context context) {
            super(context);
        }

        @Override
        public void createMiddleSortItems(Resources res) {
            // Two middle columns of weight 1 each, between Account and Balance.
            addSortHeaderItem(TextFormatter.getString(StringResources.cash), true, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addSortHeaderItem(TextFormatter.getString(StringResources.fees_per_year), true, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
