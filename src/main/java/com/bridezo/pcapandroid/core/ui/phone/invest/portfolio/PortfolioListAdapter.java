/*
 * Binds each account summary to a reused or new phone PortfolioListItem. It reports the value
 * column as index 2 and no range-change column (-1), which matches the phone header, where balance
 * is the third column.
 */
package com.bridezo.pcapandroid.core.ui.phone.invest.portfolio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.model.AccountSummary;

public class PortfolioListAdapter extends com.bridezo.pcapandroid.core.ui.tablet.invest.portfolio.PortfolioListAdapter {
    public PortfolioListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountSummary accountSummary = getItem(position);
        PortfolioListItem listItem;
        // Only a view that is already a PortfolioListItem is reused; any other view is replaced by
        // a new item.
        if (convertView != null && convertView instanceof PortfolioListItem) {
            listItem = (PortfolioListItem) convertView;
        } else {
            listItem = new PortfolioListItem(context);
        }
        listItem.setData(accountSummary);
        return listItem;
    }

    @Override
    public int getRangeChangeColumnIndex() {
        return -1;
    }
    @Override
    public int getValueColumnIndex() {
        return 2;
    }

}
