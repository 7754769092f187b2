/*
 * Builds a horizontal header row with three text columns for name, change and value on the light
 * theme background. Name and change split the leftover width 2:1 by weight, while the value column
 * has a fixed width. Chicklet-width padding on the outer edges lines the text up with rows that
 * draw a chicklet strip, and setData only fills the three columns.
 */
package com.bridezo.pcapandroid.core.ui.invest;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.helpers.Dimens;
import app.helpers.ThemeColors;
import app.helpers.ViewTags;
import app.resources2.DimenIds;

public class MarketMoverHoldingsListHeader extends LinearLayout {

  protected DefaultTextView nameListItem;
  protected DefaultTextView changeListItem;
  protected DefaultTextView valueListItem;

  public MarketMoverHoldingsListHeader(Context context) {
    super(context);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    setBackgroundColor(ThemeColors.getLightBackground());

    int chickletWidth = context.getResources().getDimensionPixelSize(DimenIds.chicklet_width);
    int su = Dimens.INSTANCE.getBaseUnit(context);
    // Vertical padding is half the base unit; for example, a 16px base unit gives 8px top and
    // bottom.
    int sd = su / 2;

    nameListItem = new DefaultTextView(context);
    nameListItem.setPadding(chickletWidth + su, sd, su, sd);
    addView(nameListItem, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));

    changeListItem = new DefaultTextView(context);
    changeListItem.setPadding(su, sd, su, sd);
    changeListItem.setGravity(Gravity.RIGHT);
    addView(changeListItem, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

    valueListItem = new DefaultTextView(context);
    valueListItem.setPadding(su, sd, su + chickletWidth, sd);
    valueListItem.setGravity(Gravity.RIGHT);
    // A fixed resource width rather than a weight keeps value columns the same width across
    // headers whatever the text length.
    int width = this.getResources().getDimensionPixelSize(DimenIds.balance_list_item_width);
    addView(valueListItem, new LayoutParams(width, LayoutParams.WRAP_CONTENT));

    ViewTags.setTag("HoldingsListHeader", nameListItem);
  }

  public void setData(String name, String change, String value) {
    nameListItem.setText(name);
    changeListItem.setText(change);
    valueListItem.setText(value);
  }
}
