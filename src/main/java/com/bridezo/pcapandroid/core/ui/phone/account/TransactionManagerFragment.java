/*
 * Builds a transaction screen in code. A search field, an All/Deposits/Expenses segment bar and
 * the transaction list fill the top, and a row showing the total stays pinned at the bottom. The
 * list starts on the All filter and the default date range. Changing tabs maps the tab index to a
 * filter type and repopulates only when the filter actually changes. searchView and rootView are
 * used here but not created here, so the call to super.onCreateView comes first.
 */
package com.bridezo.pcapandroid.core.ui.phone.account;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.ui.account.BaseTransactionManagerFragment;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.phone.widget.PCTransactionListItem;
import com.bridezo.pcapandroid.core.ui.widget.PCSegmentControl;

import java.util.Arrays;
import java.util.List;

import app.core.ViewUtils2;

import app.resources7.IdRes2;
import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewTags;
import app.helpers.ViewHelper;

public class TransactionManagerFragment extends BaseTransactionManagerFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard is shown on entry and the window resizes around it, so the pinned total row
        // stays above the keyboard rather than under it.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        FragmentActivity context = getActivity();

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The outer container is a RelativeLayout so the content can be anchored above the bottom
        // footer.
        containerView = new RelativeLayout(context);
        containerView.setLayoutParams(containerParams);

        LinearLayout contentContainerView = new LinearLayout(context);
        contentContainerView.setId(IdRes2.container_view);
        ViewUtils2.makeRootFocusable(containerView);
        LinearLayout.LayoutParams contentContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainerView.setLayoutParams(contentContainerParams);
        contentContainerView.setOrientation(LinearLayout.VERTICAL);

        // Left, top and right margins are two units each, with none at the bottom, since the tab
        // bar adds its own top margin.
        LinearLayout.LayoutParams searchViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchViewParams.leftMargin = Dimens.companion.getDoubleUnit(requireContext());
        searchViewParams.topMargin = Dimens.companion.getDoubleUnit(requireContext());
        searchViewParams.rightMargin = Dimens.companion.getDoubleUnit(requireContext());
        contentContainerView.addView(searchView, searchViewParams);

        List<String> tabs = Arrays.asList(
                TextFormatter.getString(ResourceIds.filter_all),
                TextFormatter.getString(ResourceIds.deposits),
                TextFormatter.getString(ResourceIds.expenses)
        );
        // The tab order must match the indices in onTabSelected: 0 is All, 1 is Income and 2 is
        // Expense.
        tabBar = new PCSegmentControl(context);
        tabBar.setupSegmentControl(tabs);
        tabBar.setTabSelectedListener(this);
        LinearLayout.LayoutParams tabBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabBarParams.topMargin = Dimens.companion.getBaseUnit(requireContext());
        contentContainerView.addView(tabBar, tabBarParams);

        // The adapter starts on the All filter and the default date range, with the base class's
        // delegate for the total row passed through.
        listAdapter = new TransactionListAdapter(getActivity(), DateRangeType.DEFAULT, TransactionFilterType.All, false, totalTransactionAmountDelegate);
        listView = new DefaultListView(context);
        listView.setId(android.R.id.list);
        listView.setEmptyTitleText(TextFormatter.resolveStringRes(ResourceIds.transaction_list_empty_text));
        listView.setAdapter(listAdapter);
        // A weight of 1 with zero height lets the list take all the vertical space left after the
        // search field and tabs.
        ViewGroup.LayoutParams verticalParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
        contentContainerView.addView(listView, verticalParams);
        ViewTags.setTag("TransactionsTableView", listView);

        containerView.addView(contentContainerView);

        LinearLayout bottomContainerView = new LinearLayout(context);
        RelativeLayout.LayoutParams bottomContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomContainerView.setLayoutParams(bottomContainerParams);
        bottomContainerView.setOrientation(LinearLayout.VERTICAL);
        ViewHelper.setDefaultBackground(bottomContainerView);
        // The footer needs an id so the content container can be placed ABOVE it.
        bottomContainerView.setId(ViewHelper.generateId());

        containerView.addView(bottomContainerView);

        totalTransactionListItem = new PCTransactionListItem(context);
        LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerParams.gravity = Gravity.BOTTOM;
        totalTransactionListItem.setLayoutParams(footerParams);
        ViewHelper.addShadowDivider(bottomContainerView, ViewHelper.generateId());
        ViewHelper.applyElevation(bottomContainerView);
        bottomContainerView.addView(totalTransactionListItem);

        // Adding contentContainerView to the RelativeLayout converted its LinearLayout params into
        // RelativeLayout params, which is why this cast holds. The rules can only be added after
        // that addView call.
        RelativeLayout.LayoutParams contentContainerRelativeLayout = (RelativeLayout.LayoutParams) contentContainerView.getLayoutParams();
        contentContainerRelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Anchoring the content above the footer keeps the list from running beneath the total
        // row.
        contentContainerRelativeLayout.addRule(RelativeLayout.ABOVE, bottomContainerView.getId());
        contentContainerView.setLayoutParams(contentContainerRelativeLayout);

        updateEmptyView();

        rootView.addView(containerView);
        return rootView;
    }

    @Override
    public void onTabSelected(@NonNull PCSegmentControl tabSelector, int tabIndex) {
        // Any index outside 0 to 2 falls back to All.
        TransactionFilterType newFilterType = TransactionFilterType.All;
        switch (tabIndex) {
            case 0:
                newFilterType = TransactionFilterType.All;
                break;
            case 1:
                newFilterType = TransactionFilterType.Income;
                break;
            case 2:
                newFilterType = TransactionFilterType.Expense;
                break;
        }

        // Reselecting the current filter does nothing, and only a real change triggers populate.
        if (filterType != newFilterType) {
            filterType = newFilterType;
            populate(newFilterType);
        }
    }
}
