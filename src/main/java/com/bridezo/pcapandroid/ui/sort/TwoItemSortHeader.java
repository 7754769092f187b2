/*
 * Builds a two-column header: a title that takes all leftover width and a value column that is a
 * fixed balance_list_item_width pixels wide. hasBackgroundIcon is passed to the parent and also
 * picks whether both columns are added as sortable or unsortable items.
 */
package com.bridezo.pcapandroid.ui.sort;

import android.content.Context;
import android.content.res.Resources;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.sort.HoldingSortHeader;

import app.core.ViewUtils2;

/**
 * Title and value column sort header
 */
public class TwoItemSortHeader extends HoldingSortHeader{
    public TwoItemSortHeader(Context context, String title, String value, boolean hasBackgroundIcon) {
        super(context, hasBackgroundIcon, false);
        if (hasBackgroundIcon) {
            addSortHeaderItem(title, false, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            LinearLayout.LayoutParams columnItemParams = new LinearLayout.LayoutParams(ViewUtils2.getDimensionPixels(context, R.dimen.balance_list_item_width), LinearLayout.LayoutParams.WRAP_CONTENT);
            addSortHeaderItem(value, true, columnItemParams);
        } else {
            addUnsortHeaderItem(title, false, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            LinearLayout.LayoutParams columnItemParams = new LinearLayout.LayoutParams(ViewUtils2.getDimensionPixels(context, R.dimen.balance_list_item_width), LinearLayout.LayoutParams.WRAP_CONTENT);
            addUnsortHeaderItem(value, true, columnItemParams);
        }
    }

    /**
     * Overridden with no body so this hook adds no columns; the constructor adds both columns
     * itself after the parent constructor returns.
     */
    @Override
    public void initializeSortHeaderItems(Resources r, boolean hasBackgroundIcon) {
        // Intentionally blank
    }
}
