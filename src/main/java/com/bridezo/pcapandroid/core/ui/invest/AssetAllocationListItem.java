/*
 * Builds a horizontal table row for one asset classification. A narrow colored strip sits on the
 * left, a name column with the one-day percent change beneath it takes the spare width, and a
 * fixed-width column on the right shows the share of the total and the currency value. The
 * constructor calls createMiddleListItems after adding the name column and before adding the value
 * column, so anything a subclass adds there lands between the two. setClassification fills the
 * text and decides whether the strip is shown.
 */
package com.bridezo.pcapandroid.core.ui.invest;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.model.Classification;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.widget.StackedListItem;

import app.core.NumberFormatUtils;

import app.resources2.DimenIds;

import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class AssetAllocationListItem extends LinearLayout {
    protected StackedListItem nameListItem;
    protected StackedListItem valueListItem;
    protected View chicklet;

    public AssetAllocationListItem(Context context) {
        super(context);

        setId(ViewHelper.generateId());
        setOrientation(HORIZONTAL);

        setMinimumHeight(getResources().getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT));

        setGravity(Gravity.CENTER_VERTICAL);

        setBackground(new DefaultSelector());

        Resources resources = getResources();
        chicklet = new View(context);
        chicklet.setId(ViewHelper.generateId());

        // The strip gets a fixed width from a dimension and MATCH_PARENT height, so it spans the
        // full row, which is at least the table row height.
        LinearLayout.LayoutParams chickletParams = new LinearLayout.LayoutParams(resources.getDimensionPixelSize(DimenIds.chicklet_width), ViewGroup.LayoutParams.MATCH_PARENT);
        addView(chicklet, chickletParams);

        nameListItem = new StackedListItem(context);
        nameListItem.setChickletPadding(true);
        // Zero width with weight 1 makes the name column take all the space left after the
        // fixed-width strip and value column.
        addView(nameListItem, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        // This runs inside the superclass constructor, so a subclass override executes before the
        // subclass's own field initializers and constructor body.
        createMiddleListItems(context);

        valueListItem = new StackedListItem(context);
        valueListItem.setAlignmentGravity(Gravity.RIGHT);
        addView(valueListItem, new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(DimenIds.balance_list_item_width), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Delegates first, because the one-argument form hides the strip; setting the color and
     * visibility afterwards is what makes it show.
     */
    public void setClassification(Classification classification, int color) {
        setClassification(classification);
        chicklet.setBackgroundColor(color);
        chicklet.setVisibility(View.VISIBLE);
    }

    public void setClassification(Classification classification) {
        // Calling this form on its own always leaves the strip hidden, even if an earlier call
        // showed it.
        chicklet.setVisibility(View.GONE);
        nameListItem.setTitle(classification.classificationTypeName);
        double oneDayPercentChange = classification.oneDayPercentChange;
        nameListItem.setSubtitle(NumberFormatUtils.formatPercent(oneDayPercentChange, true, true, 2));
        // The subtitle is tinted by the sign of the one-day change, so gains and losses are shaded
        // differently.
        nameListItem.setSubtitleColor(ThemeColors.shadeBySign(oneDayPercentChange, 1.0F));

        valueListItem.setTitle(NumberFormatUtils.formatPercent(classification.percentOfTMV, true, false, 2));
        valueListItem.setSubtitle(NumberFormatUtils.formatCurrency(classification.value, true, false, 2));
    }

    // Hook for subclasses to add list items between the name and value columns.
    public void createMiddleListItems(Context context) {

    }
}
