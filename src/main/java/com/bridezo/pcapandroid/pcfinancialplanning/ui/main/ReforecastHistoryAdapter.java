/*
 * Adapts reforecast history entries for a list view, with the date range button fixed as row 0 and
 * each entry shifted down one row. getCount, getItem and getItemId all apply that one-row offset.
 * getView returns one shared container for row 0. setTransactions swaps the list and redraws. A
 * sort header selection stores the column and direction, then calls sort, which only redraws.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.main;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.core.ui.sort.SortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem;
import com.bridezo.pcapandroid.core.ui.tablet.widget.PCTransactionTabletListItem;
import com.bridezo.pcapandroid.pcfinancialplanning.model.ReforecastHistoryEntity;

import java.util.ArrayList;
import java.util.List;

import app.helpers.Dimens;

public class ReforecastHistoryAdapter extends BaseAdapter implements SortHeader.OnSortHeaderListener {
    private Context context;
    protected int sortIndex = 0;
    protected SortHeaderItem.SortDirection sortDirection = SortHeaderItem.SortDirection.SORT_DESCENDING;
    protected List<ReforecastHistoryEntity.History> transactionList = new ArrayList<>();
    protected PWSmallDateRangeButton dateRangeButton;
    private LinearLayout dateRangeButtonContainer;

    public ReforecastHistoryAdapter(Context context, PWSmallDateRangeButton dateRangeButton) {
        this.context = context;
        this.dateRangeButton = dateRangeButton;

        LinearLayout.LayoutParams dateRangeButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dateRangeButtonParams.topMargin = Dimens.Companion.getDoubleUnit(context);
        dateRangeButtonParams.bottomMargin = Dimens.Companion.getDoubleUnit(context);
        dateRangeButton.setLayoutParams(dateRangeButtonParams);

        dateRangeButtonContainer = new LinearLayout(context);
        // AbsListView params are used because this container is returned directly as a list row.
        dateRangeButtonContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dateRangeButtonContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        dateRangeButtonContainer.addView(this.dateRangeButton);
    }

    // One extra row at the top for the date range button
    @Override
    public int getCount() {
        return transactionList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 would read index -1 and throw, so only positions from 1 may be passed;
        // getView keeps to that.
        return transactionList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Row 0, the button row, gets id -1.
        return position - 1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // The same container instance is returned every time, whatever convertView holds.
            return dateRangeButtonContainer;
        } else {
            return getDefaultView((ReforecastHistoryEntity.History) getItem(position), convertView);
        }
    }

    public View getDefaultView(ReforecastHistoryEntity.History history, View convertView) {
        PCReforecastHistoryListItem listItem;
        if (convertView != null && convertView instanceof PCTransactionTabletListItem) {
            listItem = (PCReforecastHistoryListItem) convertView;
        } else {
            listItem = new PCReforecastHistoryListItem(context);
        }
        // A reused row is overwritten in full by setHistoryData, so no text from its earlier entry
        // remains.
        listItem.setHistoryData(history);
        return listItem;
    }

    @Override
    public void onSortHeaderSortSelected(SortHeader sortHeader, int columnSelected, SortHeaderItem.SortDirection direction) {
        sortIndex = columnSelected;
        sortDirection = direction;
        sort(true);
    }

    public void setTransactions(List<ReforecastHistoryEntity.History> transactions) {
        // The caller's list is stored as is, not copied, so later changes to it show on the next
        // redraw. A null list would make getCount throw.
        transactionList = transactions;
        notifyDataSetChanged();
    }

    /**
     * Reorders nothing: with a non-empty list and anim true it only tells the list view to redraw;
     * otherwise it does nothing.
     */
    public void sort(boolean anim) {
        if (transactionList != null && !transactionList.isEmpty()) {
            if (anim) {
                notifyDataSetChanged();
            }
        }
    }
}
