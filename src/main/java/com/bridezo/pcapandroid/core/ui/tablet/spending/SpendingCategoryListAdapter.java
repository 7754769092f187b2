/*
 * Tablet variant of the spending category list adapter that renders each
 * TransactionCategorySummary as a two-column ListItemView, reusing the recycled view when it is
 * already a ListItemView. The first position shows only a name with no indicator. Later rows show
 * the formatted amount and, unless merchants are displayed, a visible accessory indicator.
 */
package com.bridezo.pcapandroid.core.ui.tablet.spending;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.model.cashflow.TransactionCategorySummary;
import com.bridezo.pcapandroid.core.ui.widget.ListItemView;

import app.core.NumberFormatUtils;

import app.resources2.DimenIds;

public class SpendingCategoryListAdapter extends com.bridezo.pcapandroid.core.ui.spending.SpendingCategoryListAdapter {

    public SpendingCategoryListAdapter(Context context) {
        super(context);

        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object object = getItem(position);

        ListItemView listItemView = null;

        if (convertView instanceof ListItemView) {
            listItemView = (ListItemView) convertView;
        } else {
            listItemView = new ListItemView(this.context);

            // New rows are two thirds of the standard table row height; for a 72px row this gives
            // 144 / 3 = 48px.
            listItemView.setMinimumHeight((context.getResources().getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT) * 2) / 3);
            listItemView.setStyle(ListItemView.ListItemViewStyle.VALUE1);
            listItemView.getSubtitleLabel().setDefaultTextColor();
            listItemView.getSubtitleLabel().setListLabelTextSize();
        }

        if ((object instanceof TransactionCategorySummary)) {
            TransactionCategorySummary summary = (TransactionCategorySummary) object;

            if (position == 0) {
                listItemView.getAccessoryIndicator().setVisibility(View.INVISIBLE);
                listItemView.setData(summary.name, "");
            } else {
                listItemView.getAccessoryIndicator().setVisibility(isDisplayingMerchants ? View.INVISIBLE : View.VISIBLE);
                // Copies amount into timeIntervalAmount on the summary object itself, so the item
                // held by the adapter is changed while it is drawn.
                summary.timeIntervalAmount = summary.amount;
                listItemView.setData(summary.name, NumberFormatUtils.formatCurrency(summary.amount, true, false, true, 2));
            }

            // The category name is stored as the view's tag; an item that is not a
            // TransactionCategorySummary leaves the row and its tag as they were.
            listItemView.setTag(summary.name);
        }

        return listItemView;
    }
}
