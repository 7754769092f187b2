/*
 * Base transactions screen that keeps a filter type and search text, and pushes both into a
 * BaseTransactionsListAdapter whenever the list is repopulated. Repopulation runs on resume and on
 * every "TRANSACTION_REFRESH" broadcast. The empty view shows a loading indicator until
 * TransactionManager reports that transactions are loaded. Search text comes either from the
 * search view's text-change callback or from a "search" navigation query; a query value is applied
 * once the view exists, and the next text-change callback is ignored so it does not overwrite that
 * value. listView and listAdapter must be assigned before onViewCreated.
 */
package com.bridezo.pcapandroid.core.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics2.AnalyticsTracker2;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.core.ViewUtils2;
import app.resources.ResourceIds;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;
import com.bridezo.pcapandroid.core.ui.component.PWSearchAndDateRangeView;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.phone.widget.PCTransactionListItem;
import com.bridezo.pcapandroid.core.ui.widget.PCSegmentControl;
import kotlin.Unit;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.Map;

public class BaseTransactionManagerFragment extends BaseFragment implements PCSegmentControl.TabSelectedListener, BannerFragmentNavigationCode {
    protected DefaultListView listView;
    protected PCSegmentControl tabBar;
    protected PCTransactionListItem totalTransactionListItem;
    protected BaseTransactionsListAdapter listAdapter;
    protected RelativeLayout containerView;
    protected PWSearchAndDateRangeView searchView;
    protected TransactionFilterType filterType = TransactionFilterType.All;
    protected boolean resetResultsOnResume;
    /**
     * Last applied search text, where null means no filter; it is kept so populate can reapply it.
     */
    protected String searchText;
    /**
     * Cleared by handleNavigationQuery to skip exactly one text-change callback;
     * onSearchTextChange sets it back to true.
     */
    protected boolean shouldListenToSearchViewTextChange = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(TextFormatter.resolveStringRes(ResourceIds.transactions));

        // Observer tied to this fragment; on refresh it repopulates with the current filter type
        // and updates the loading state.
        BroadcastManager.observe(this, "TRANSACTION_REFRESH", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent data) {
                populate(filterType);
                updateEmptyView();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        DateRangeType type = DateRangeType.DEFAULT;

        searchView = new PWSearchAndDateRangeView(requireContext());
        searchView.setTextChangedListener(this::onSearchTextChange);
        searchView.setDateRangeType(type, DateRangeSelectionManager.getInstance().getSelectedDateRange(type));

        // rootView is the inherited view set up by the base call; the search view is created here
        // but is not attached to it in this method.
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateEmptyView();
        populate(filterType);

        // Runs after populate, so the old search text is first reapplied and then cleared:
        // applyTextFilter(null) drops the filter and forgets searchText.
        if (resetResultsOnResume) {
            resetResultsOnResume = false;
            applyTextFilter(null);
        }
    }

    /**
     * Example: after a query with search=coffee, the first callback (say "c") is skipped and only
     * resets the flag, while the next one is applied. Returns Unit.INSTANCE to satisfy the
     * Kotlin-style listener.
     */
    public Unit onSearchTextChange(String searchText) {
        if (shouldListenToSearchViewTextChange) {
            applyTextFilter(searchText);
        }

        shouldListenToSearchViewTextChange = true;

        return Unit.INSTANCE;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker2.trackAllTransactionsScreen();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hides the keyboard only if the search view has focus when the screen stops.
        if (searchView != null && searchView.hasFocus()) {
            ViewUtils2.hideKeyboardFromView(getActivity(), searchView);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(listAdapter);
        listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // Applies text that arrived through handleNavigationQuery before the view existed.
        if (searchText != null) {
            applyTextFilter(searchText);
        }
    }

    /**
     * Adapter filtering runs through Android's Filter, which completes asynchronously; passing
     * null removes the text filter.
     */
    public void applyTextFilter(String searchText) {
        this.searchText = searchText;
        listAdapter.getFilter().filter(searchText);
        listAdapter.setSearchText(searchText);
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenAllTransactions;
    }

    @Override
    public void handleNavigationQuery(@NonNull Map<String, String> queryParameters) {
        super.handleNavigationQuery(queryParameters);

        // A missing key yields null, which replaces any earlier searchText.
        searchText = queryParameters.get("search");

        if (searchText != null) {
            shouldListenToSearchViewTextChange = false;
        }
    }

    @Override
    public int getScrollingViewId() {
        return ViewHelper.getIdOrNone(listView);
    }

    public void populate(TransactionFilterType filterType) {
        this.filterType = filterType;
        listAdapter.setTransactionFilterType(filterType);
        // Reapplying searchText after the rebuild keeps the current search in effect on the
        // refreshed data.
        listAdapter.populate(false);
        applyTextFilter(searchText);
    }

    public void updateEmptyView() {
        // Shows the loading indicator while transactions are not yet loaded and turns it off once
        // they are.
        listView.setEmptyLoadingIndicator(!TransactionManager.getInstance(getActivity()).transactionsLoaded());
    }

    /**
     * Forwards a computed total to totalTransactionListItem, which must be non-null when this is
     * called.
     */
    protected TotalTransactionRowDelegate totalTransactionAmountDelegate = new TotalTransactionRowDelegate() {
        @Override
        public void setTotalTransactionAmount(double total) {
            totalTransactionListItem.setTotalTransactionRow(total);
        }
    };


    @Override
    public void didMarkUserMessageViewed() {

    }

    @Override
    public void onTabSelected(@NonNull PCSegmentControl segmentControl, int tabIndex) {
    }
}
