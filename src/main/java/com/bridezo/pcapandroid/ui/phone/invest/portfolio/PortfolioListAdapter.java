/*
 * Backs the portfolio list. It holds investment account summaries sorted by descending SORT_VALUE,
 * renders each as a chicklet row with name, balance and one-day change, and serves the pie chart
 * list view as its data source. setItems replaces the list and remeasures the row height from the
 * first row. The fragment supplies the divider height and reads both heights back to size its
 * selection band, and getFooterPaddingHeight turns them into padding below the last row.
 */
package com.bridezo.pcapandroid.ui.phone.invest.portfolio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bridezo.pcapandroid.core.model.AccountSummary;
import com.bridezo.pcapandroid.core.ui.widget.PCChickletListItem;
import com.bridezo.pcapandroid.ui.chart.AbstractPieChartListView;

import java.util.ArrayList;
import java.util.Collections;

import app.helpers.ThemeColors;

import xc.CurrencyFormatter;

public class PortfolioListAdapter extends BaseAdapter implements AbstractPieChartListView.AbstractPieChartListViewDataSource {

    protected Context context;
    /**
     * Row height stays 0 until a non-empty list has been measured, and divider height stays 0
     * until the fragment sets it; the footer padding holds the last computed value.
     */
    protected int dividerHeight = 0;
    protected int rowHeight = 0;
    protected int footerPaddingHeight = 0;
    protected ArrayList<AccountSummary> items = new ArrayList<>();

    public PortfolioListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Despite its name, it only measures rowHeight; the padding itself is computed later in
     * getFooterPaddingHeight. Row 0 is built without a parent and measured with unspecified width,
     * at its own fixed height if it has one, otherwise wrapping its content. An empty list leaves
     * the previous row height in place.
     */
    private void refreshFooterPadding() {
        if (items == null || items.isEmpty()) {
            return;
        }
        View view = getView(0, null, null);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec;
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p != null && p.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY);
        } else {
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(widthSpec, heightSpec);
        rowHeight = view.getMeasuredHeight();
    }

    /**
     * The padding is the list height minus one selected row, so an 800 px list with a 120 px row
     * and 2 px dividers gets 800 - 124 = 676 px. It is 0 when both heights are 0 or when that row
     * is taller than the list.
     */
    @Override
    public int getFooterPaddingHeight(int listViewHeight) {
        // height of a single row including the dividers above and below it
        int selectedRowHeight = rowHeight + dividerHeight * 2;
        if (selectedRowHeight != 0 && selectedRowHeight <= listViewHeight) {
            footerPaddingHeight = listViewHeight - selectedRowHeight;
        } else {
            footerPaddingHeight = 0;
        }
        return footerPaddingHeight;
    }

    /**
     * Uses the account's userAccountId as the item id, and -1 for positions without an item.
     */
    @Override
    public long getItemId(int position) {
        AccountSummary accountSummary = getItem(position);
        return accountSummary == null ? -1L : accountSummary.userAccountId;
    }

    /**
     * Reuses convertView only when it is already a chicklet row. The subvalue color follows the
     * one-day change only for open accounts; closed rows get no subvalue color set here.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountSummary accountSummary = getItem(position);
        PCChickletListItem chickletListItem;
        if (convertView != null && convertView instanceof PCChickletListItem) {
            chickletListItem = (PCChickletListItem) convertView;
        } else {
            chickletListItem = new PCChickletListItem(context);
        }

        chickletListItem.setData(
                accountSummary.siteName,
                accountSummary.accountName,
                CurrencyFormatter.formatCurrency(accountSummary.currentBalance, true, false, 2),
                accountSummary.getFormattedOneBalanceDayValueChange(),
                accountSummary.color);

        chickletListItem.setClosed(accountSummary.isClosed());

        if (!accountSummary.isClosed()) {
            chickletListItem.setSubValueColor(ThemeColors.getChangeColor(accountSummary.oneDayBalanceValueChange, 1.0f));
        }

        return chickletListItem;
    }

    /**
     * The caller's list is kept by reference and sorted in place, so the caller sees the new order
     * too; listeners are notified before the row height is remeasured.
     */
    public void setItems(ArrayList<AccountSummary> items) {
        this.items = items;
        Collections.sort(items, Collections.reverseOrder(AccountSummary.SORT_VALUE));
        notifyDataSetChanged();
        refreshFooterPadding();
    }

    /**
     * Returns null outside 0 to count-1, which the fragment's click handler and getItemId rely on.
     */
    @Override
    public AccountSummary getItem(int position) {
        return position >= 0 && position < getCount() ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<AccountSummary> getItems() { return items; }

    public int getRowHeight() {
        return rowHeight;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }
}
