/*
 * Builds the column header row for a sector list: a label column followed by percent of total,
 * one-day percent change and value columns. The shorter constructors chain to the full one with
 * includeUnassigned true, hasBackgroundIcon true and the sectors_class string as the label.
 * includeUnassigned only decides whether the columns are added as sortable or unsortable items and
 * which width weights they get.
 */
package com.bridezo.pcapandroid.ui.sort;

import android.content.Context;
import android.content.res.Resources;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.sort.SortHeader;

import app.helpers.TextFormatter;

public class SectorsSortHeader extends SortHeader {

    public SectorsSortHeader(Context context) {
        this(context, true);
    }

    public SectorsSortHeader(Context context, boolean includeUnassigned) {
        this(context, includeUnassigned, true);
    }

    public SectorsSortHeader(Context context, boolean includeUnassigned, boolean hasBackgroundIcon) {
        this(context, includeUnassigned, hasBackgroundIcon, TextFormatter.getString(R.string.sectors_class));
    }

    public SectorsSortHeader(Context context, boolean includeUnassigned, boolean hasBackgroundIcon, String sectorsTypeLabel) {
        super(context);
        Resources r = context.getResources();

        // When an icon sits in front of each row, the header is shifted right by the chicklet
        // width so the columns line up with the row content; otherwise there is no padding.
        int sidePadding = (hasBackgroundIcon) ? r.getDimensionPixelSize(R.dimen.chicklet_width) : 0;
        setSortViewPadding(sidePadding, 0, 0, 0);

        if(includeUnassigned) {
            // Zero width with weights splits the row by weight, so 2:1:1:1 gives the label 40% and
            // each numeric column 20%.
            addSortHeaderItem(sectorsTypeLabel, false, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f));
            addSortHeaderItem(TextFormatter.getString(R.string.sectors_percent_total), true, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            addSortHeaderItem(TextFormatter.getString(R.string.sectors_percent_one_day_change), true, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            addSortHeaderItem(TextFormatter.getString(R.string.sectors_value), true, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        } else {
            // Weights 10:3:3:4 here give the label 50%, the two percent columns 15% each and value
            // 20%.
            addUnsortHeaderItem(sectorsTypeLabel, false, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 10.0f));
            addUnsortHeaderItem(TextFormatter.getString(R.string.sectors_percent_total), true,  new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f));
            addUnsortHeaderItem(TextFormatter.getString(R.string.sectors_percent_one_day_change), true,  new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f));
            addUnsortHeaderItem(TextFormatter.getString(R.string.sectors_value), true,  new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4.0f));
        }
    }
}
