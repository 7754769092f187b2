/*
 * Phone version of the portfolio screen, built on the tablet fragment. It replaces the header with
 * a three-column sort header for account, one-day change and balance. It leaves that header's sort
 * unchanged when the list is populated. It also supplies the phone chart and the phone list
 * adapter.
 */
package com.bridezo.pcapandroid.core.ui.phone.invest.portfolio;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.core.ui.sort.SortHeader;

import app.resources2.DimenIds;
import app.resources.ResourceIds;

import app.helpers.TextFormatter;

public class PortfolioFragment extends com.bridezo.pcapandroid.core.ui.tablet.invest.portfolio.PortfolioFragment {
    @Override
    public void configureHeader() {
        Context context = getContext();
        // With no context, for example before the fragment is attached, the header is not built.
        if (context != null) {
            Resources resources = context.getResources();
            sortHeader = new SortHeader(context);
            // A left padding equal to the chicklet_width dimension shifts the headings right by
            // that amount.
            sortHeader.setSortViewPadding(resources.getDimensionPixelSize(DimenIds.chicklet_width), 0, 0, 0);
            // The account column cannot be sorted. The account and one-day columns each take
            // weight 2 of the free width, and the balance column has a fixed width, making it
            // column index 2.
            sortHeader.addSortHeaderItem(TextFormatter.getString(ResourceIds.account), false, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
            sortHeader.addSortHeaderItem(TextFormatter.getFormattedString(ResourceIds.n_day, 1), true, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
            sortHeader.addSortHeaderItem(TextFormatter.getString(ResourceIds.balance), true, new LinearLayout.LayoutParams(resources.getDimensionPixelSize(DimenIds.balance_list_item_width), ViewGroup.LayoutParams.WRAP_CONTENT));
            contentView.addView(sortHeader, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void setSortHeaderOnPopulate(String sort) {
        //The phone header keeps its sort when the list is populated.
    }

    @Override
    @NonNull
    public com.bridezo.pcapandroid.core.ui.invest.portfolio.PortfolioChart createChart() {
        // The chart's date range button starts on the currently selected INVESTMENT range.
        DateRangeType dateRangeType = DateRangeType.INVESTMENT;
        PWSmallDateRangeButton dateRangeButton = new PWSmallDateRangeButton(requireContext());
        dateRangeButton.setDateRangeType(dateRangeType, DateRangeSelectionManager.getInstance().getSelectedDateRange(dateRangeType));
        return new PortfolioChart(getActivity(), dateRangeButton);
    }

    @Override
    @NonNull
    public com.bridezo.pcapandroid.core.ui.tablet.invest.portfolio.PortfolioListAdapter createAdapter() {
        return new PortfolioListAdapter(getActivity());
    }
}
