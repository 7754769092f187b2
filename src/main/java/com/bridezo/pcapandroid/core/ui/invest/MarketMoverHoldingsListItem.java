/*
 * A checkable list row that wraps a HoldingsAssetListItem, with an optional thin chicklet strip on
 * its left. setData fills the inner item from a holding or an account summary and makes the inner
 * item non-checkable, so this row alone holds the checked state, then applies the checked flag.
 * Checking selects the row and gives the chicklet small top and bottom margins.
 * drawableStateChanged shows the chicklet only while the row is checkable and either checked or
 * selected. Holdings that are not market-priced are not checkable, so setChecked(true) is ignored
 * for them, while account summaries are always checkable.
 */
package com.bridezo.pcapandroid.core.ui.invest;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.model.AccountSummary;
import com.bridezo.pcapandroid.core.model.Holding;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;

import app.core.ViewUtils2;
import app.helpers.ThemeColors;
import app.resources2.DimenIds;

public class MarketMoverHoldingsListItem extends LinearLayout implements Checkable {

  protected HoldingsAssetListItem holdingsAssetItem;
  protected boolean checked;
  protected boolean isCheckable;
  protected Resources res;
  protected boolean adjustLayout = true;
  protected boolean showChicklets = true;
  /**
   * Created only when showChicklets is true and null otherwise, which is why setChecked checks it
   * for null.
   */
  protected View leftChicklet;

  public MarketMoverHoldingsListItem(Context context) {
    this(context, false);
  }

  public MarketMoverHoldingsListItem(Context context, boolean showChicklets) {
    super(context);

    setBackground(new DefaultSelector(ThemeColors.getBrandBlueAlt()));
    this.showChicklets = showChicklets;

    res = context.getResources();

    setOrientation(HORIZONTAL);

    if (this.showChicklets) {
      leftChicklet = new View(context);
      leftChicklet.setBackgroundColor(ThemeColors.getNeutralBlueGray());

      // The strip is chicklet_width wide and as tall as the row; it starts invisible and shows
      // only when drawableStateChanged finds the row checked or selected.
      int w = res.getDimensionPixelSize(DimenIds.chicklet_width);
      addView(leftChicklet, new LayoutParams(w, LayoutParams.MATCH_PARENT));
      leftChicklet.setVisibility(View.INVISIBLE);
    }

    createHoldingsAssetItem(context);
  }

  public void setData(AccountSummary account, boolean isChecked) {
    holdingsAssetItem.setData(account);
    holdingsAssetItem.setIsCheckable(false);
    setIsCheckable(true);
    setChecked(isChecked);
  }

  public void setData(Holding holding, boolean isChecked) {
    holdingsAssetItem.setData(holding);
    holdingsAssetItem.setIsCheckable(false);
    setIsCheckable(holding.isMarketPriced());
    setChecked(isChecked);
  }

  public void createHoldingsAssetItem(Context context) {
    holdingsAssetItem = new HoldingsAssetListItem(context);
    holdingsAssetItem.setBackground(null);
    if (showChicklets) {
      // With a chicklet, the inner item takes the remaining width by weight; without one it fills
      // the whole row.
      addView(holdingsAssetItem, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    } else {
      addView(holdingsAssetItem, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
  }

  public HoldingsAssetListItem getHoldingsAssetItem() {
    return holdingsAssetItem;
  }

  @Override
  public void drawableStateChanged() {
    super.drawableStateChanged();

    // setSelected changes also reach this method, so a checkable row that is only selected still
    // shows its chicklet.
    if (isCheckable() && (isChecked() || isSelected())) {
      if (showChicklets) leftChicklet.setVisibility(View.VISIBLE);
    } else {
      if (showChicklets) leftChicklet.setVisibility(View.INVISIBLE);
    }
  }

  public boolean isCheckable() {
    return isCheckable;
  }

  @Override
  public boolean isChecked() {
    return checked;
  }

  @Override
  public void setChecked(boolean checked) {
    // Unchecking is always allowed; only checking a non-checkable row is refused, before any state
    // changes.
    if (!isCheckable && checked) return;

    setSelected(checked);

    if (leftChicklet != null) {
      LayoutParams layoutParams = (LayoutParams) leftChicklet.getLayoutParams();
      // A checked chicklet gets 2dp margins at top and bottom, so it is 4dp shorter than the row;
      // unchecked it spans the full height.
      int p = checked ? ViewUtils2.dpToPxInt(leftChicklet.getContext(), 2) : 0;
      layoutParams.topMargin = p;
      layoutParams.bottomMargin = p;
      leftChicklet.setLayoutParams(layoutParams);
    }

    // refreshDrawableState runs only on a real change, and it is what calls drawableStateChanged
    // to update the chicklet's visibility.
    if (this.checked != checked) {
      this.checked = checked;
      refreshDrawableState();
    }
  }

  public void setIsCheckable(boolean isCheckable) {
    this.isCheckable = isCheckable;
  }

  @Override
  public void toggle() {
    setChecked(!checked);
  }
}
