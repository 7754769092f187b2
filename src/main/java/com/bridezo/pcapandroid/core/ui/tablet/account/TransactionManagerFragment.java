/*
 * Builds the tablet transactions screen entirely in code: a search bar and five filter tabs above
 * a sortable transaction list, with a totals row pinned to the bottom and a centred progress
 * spinner over the list. The sort header forwards column choices straight to the
 * TransactionListAdapter created here. Choosing a different tab disables the list, starts the
 * spinner and repopulates for the new filter, and populate then re-enables both. A listener on the
 * transaction manager's manual-loading property also starts the spinner. A navigation path in the
 * arguments can preselect a tab once the view exists.
 */
package com.bridezo.pcapandroid.core.ui.tablet.account;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.ui.account.BaseTransactionManagerFragment;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.phone.widget.PCTransactionListItem;
import com.bridezo.pcapandroid.core.ui.sort.TransactionSortHeader;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.core.ui.widget.PCSegmentControl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.resources7.IdRes2;
import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewTags;
import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class TransactionManagerFragment extends BaseTransactionManagerFragment implements PropertyChangeListener {

    protected PCProgressBar loadingView;
    protected TransactionSortHeader header;
    /**
     * These are path segments read from the arguments. Only the second entry is used, to pick a
     * starting tab.
     */
    protected ArrayList<String> remainingPathComponentStack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode lets the window shrink when the soft keyboard opens, so the search field and
        // the bottom totals row stay above the keyboard.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        FragmentActivity context = getActivity();

        //This method sets up the entire layout programatically.

        //Setup the root container
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        containerView = new RelativeLayout(context);
        containerView.setLayoutParams(containerLayoutParams);

        //InnerContainer
        FrameLayout innerContainerView = new FrameLayout(context);
        innerContainerView.setId(ViewHelper.generateId());


        //ListViewContainer
        LinearLayout listViewContainer = new LinearLayout(context);
        // Unlike the other containers, this one gets a fixed resource id rather than a generated
        // one.
        listViewContainer.setId(IdRes2.container_view);
        listViewContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        listViewContainer.setOrientation(LinearLayout.VERTICAL);
        innerContainerView.addView(listViewContainer);

        //Search Bar with tabs
        LinearLayout.LayoutParams searchTabsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Dimens.Companion dimens = Dimens.Companion;
        searchTabsLayoutParams.topMargin = dimens.getTripleUnit(requireContext());
        // Gravity in the params centres the search bar in the vertical container, which matters
        // once its width is narrowed to 80% below.
        searchTabsLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        listViewContainer.addView(searchView, searchTabsLayoutParams);
        ViewHelper.bindDefaultWidth(searchView, 0.8f);
        searchView.setHint(TextFormatter.getString(ResourceIds.hint_search_transactions));

        // Tabs
        List<String> list = Arrays.asList(TextFormatter.getString(ResourceIds.filter_all), 
            TextFormatter.getString(ResourceIds.filter_cash), 
            TextFormatter.getString(ResourceIds.filter_investment), 
            TextFormatter.getString(ResourceIds.filter_credit), 
            TextFormatter.getString(ResourceIds.loan));
        // The tab order here must match the indices in onTabSelected: 0 all, 1 cash, 2 investment,
        // 3 credit, 4 loan.
        tabBar = new PCSegmentControl(context);
        tabBar.setupSegmentControl(list);
        tabBar.setTabSelectedListener(this);
        // The tabs get a fresh params object because the previous one is already attached to the
        // search bar.
        searchTabsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        searchTabsLayoutParams.topMargin = dimens.getMediumSpacing(requireContext());
        listViewContainer.addView(tabBar, searchTabsLayoutParams);

        //headerListItem
        header = new TransactionSortHeader(context);
        listViewContainer.addView(header, FrameLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The adapter is both the list's data source and the header's listener, so header taps
        // re-sort the list directly without going through the fragment.
        listAdapter = new TransactionListAdapter(getActivity(), DateRangeType.DEFAULT, TransactionFilterType.All, false, totalTransactionAmountDelegate);
        header.setListener((TransactionListAdapter) listAdapter);

        // Loading indicator
        TransactionManager.getInstance(getActivity()).addPropertyChangeListener("manualTransactionsLoading", this);

        // List view
        listView = new DefaultListView(context);
        listView.setId(android.R.id.list);
        listView.setEmptyTitleText(TextFormatter.resolveStringRes(ResourceIds.transaction_list_empty_text));
        listView.setBackgroundColor(ThemeColors.getSubtleTint());
        listView.setAdapter(listAdapter);
        ViewTags.setTag("TransactionsTableView", listView);
        // Zero height with weight 1 makes the list fill whatever vertical space the search bar,
        // tabs and header leave.
        listViewContainer.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        //Setup totals header and anchor it to the bottom of the parent view
        LinearLayout totalBaseContainerLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams totalBaseContainerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        totalBaseContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        totalBaseContainerLayout.setLayoutParams(totalBaseContainerLayoutParams);
        totalBaseContainerLayout.setOrientation(LinearLayout.VERTICAL);
        ViewHelper.setDefaultBackground(totalBaseContainerLayout);
        // A generated id is needed so the inner container can be placed ABOVE this view.
        totalBaseContainerLayout.setId(ViewHelper.generateId());
        containerView.addView(totalBaseContainerLayout);

        totalTransactionListItem = new PCTransactionListItem(context);
        RelativeLayout.LayoutParams totalListItemLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        totalListItemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        totalTransactionListItem.setLayoutParams(totalListItemLayoutParams);

        ViewHelper.addShadowDivider(totalBaseContainerLayout, ViewHelper.generateId());
        ViewHelper.applyElevation(totalBaseContainerLayout);

        totalBaseContainerLayout.addView(totalTransactionListItem);

        //Resize listViewContainer to fill the space above the totals item
        RelativeLayout.LayoutParams innerContainerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // ALIGN_PARENT_TOP together with ABOVE the totals container stretches the list area
        // between the top edge and the totals row, so the pinned totals never cover list rows.
        innerContainerLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        innerContainerLp.addRule(RelativeLayout.ABOVE, totalBaseContainerLayout.getId());
        innerContainerView.setLayoutParams(innerContainerLp);

        // Circular progress bar, which will be initially hidden
        FrameLayout.LayoutParams loadingViewLayoutParams = new FrameLayout.LayoutParams(150, 150, Gravity.CENTER);
        loadingView = new PCProgressBar(context);
        loadingView.animate(false);
        innerContainerView.addView(loadingView, loadingViewLayoutParams);
        containerView.addView(innerContainerView);

        //Add containerView to rootView
        updateEmptyView();

        rootView.addView(containerView);

        return rootView;
    }

    @Override
    public void readArguments(@NonNull Bundle arguments) {
        super.readArguments(arguments);

        // This is null when the key is absent, and onViewCreated checks for that.
        remainingPathComponentStack = arguments.getStringArrayList("NAVIGATION_REMAINING_PATH_COMPONENT_STACK");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the second path entry matters. For example, a second entry of "loan" is upper-cased
        // to LOAN and selects the loan tab. Unknown values keep tabIndex at -1 and leave the tab
        // unchanged.
        if (remainingPathComponentStack != null && remainingPathComponentStack.size() > 1) {
            int tabIndex = -1;

            switch (remainingPathComponentStack.get(1).toUpperCase()) {
                case "BANK":
                    // Tabs are found by their displayed title, so these lookups must use the same
                    // strings as the tab list built in onCreateView.
                    tabIndex = tabBar.getIndexForTabTitle(TextFormatter.getString(ResourceIds.filter_cash));
                    break;

                case "INVESTMENT":
                    tabIndex = tabBar.getIndexForTabTitle(TextFormatter.getString(ResourceIds.filter_investment));
                    break;
    
                case "CREDIT_CARD":
                    tabIndex = tabBar.getIndexForTabTitle(TextFormatter.getString(ResourceIds.filter_credit));
                    break;

                case "LOAN":
                    tabIndex = tabBar.getIndexForTabTitle(TextFormatter.getString(ResourceIds.loan));
                    break;
            }

            if (tabIndex != -1) {
                tabBar.select(tabIndex);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the listener here stops loading events from reaching the list and spinner while
        // they are torn down. onDestroy repeats the removal.
        TransactionManager.getInstance(getActivity()).removePropertyChangeListener("manualTransactionsLoading", this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TransactionManager.getInstance(getActivity()).removePropertyChangeListener("manualTransactionsLoading", this);
    }

    @Override
    public void onTabSelected(@NonNull PCSegmentControl control, int index) {
        // The filter defaults to All, so an index outside 0 to 4 behaves like the All tab.
        TransactionFilterType filterType = TransactionFilterType.All;

        switch (index) {
            case 0: //All
                filterType = TransactionFilterType.All;
                break;
            case 1: //Cash
                filterType = TransactionFilterType.Cash;
                break;
            case 2: //Investment
                filterType = TransactionFilterType.Investment;
                break;
            case 3: //Credit
                filterType = TransactionFilterType.Credit;
                break;
            case 4: //Loan
                filterType = TransactionFilterType.Loan;
                break;
        }

        // Reselecting the current filter does nothing. Otherwise the list is locked and the
        // spinner started before filterType changes and populate runs.
        if (this.filterType != filterType) {
            updatingTransactions(true);

            this.filterType = filterType;
            populate(filterType);
        }
    }

    @Override
    public void populate(TransactionFilterType transactionFilterType) {
        super.populate(transactionFilterType);

        // This runs after the superclass populate, so the list is re-enabled and the spinner
        // stopped on every populate call, not only after tab changes.
        updatingTransactions(false);
    }

    private void updatingTransactions(boolean updating) {
        if (updating) {
            listView.setEnabled(false);
        } else {
            listView.setEnabled(true);
        }

        // One flag drives both controls: while updating, the list is disabled and the spinner
        // runs; otherwise the list is enabled and the spinner stops.
        loadingView.animate(updating);
    }

    /* PropertyChangeListener Methods */

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String property = evt.getPropertyName();

        // Only the manual-loading property is handled, and only to enter the updating state.
        // Within this class, only populate leaves that state.
        if (property.equals("manualTransactionsLoading")) {
            updatingTransactions(true);
        }
    }
}
