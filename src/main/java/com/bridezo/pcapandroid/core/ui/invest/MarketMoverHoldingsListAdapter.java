/*
 * Feeds a sticky-header sectioned list of holdings, with one section per Classification. Each
 * section shows the classification's holdings as rows under a header holding its name, one-day
 * change and value. populate rebuilds all sections with notifications switched off, then fires a
 * single change notification. When grouping is ACCOUNT, the header name is read as a numeric
 * account id and replaced by that account's name if the account is found. A row is checked when
 * its market-priced holding's ticker matches selectedTicker, ignoring case, and if a ListView was
 * given through setListView, its checked state at the row's flat position is set to match.
 */
package com.bridezo.pcapandroid.core.ui.invest;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.Classification;
import com.bridezo.pcapandroid.core.model.Holding;
import com.bridezo.pcapandroid.core.ui.list.SectionedAdapter;
import com.bridezo.pcapandroid.core.ui.list.SectionedStickyHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

import app.core.NumberFormatUtils;

public class MarketMoverHoldingsListAdapter extends SectionedStickyHeaderAdapter {

  protected Context context;
  /**
   * Starts as NONE, so header names show unchanged until setGrouping(ACCOUNT) is called;
   * setGrouping does not redraw on its own.
   */
  protected MarketMoverHoldingsListGrouping grouping = MarketMoverHoldingsListGrouping.NONE;
  protected ListView listView = null;
  /**
   * Compared to holding tickers ignoring case; null leaves every row unchecked.
   */
  protected String selectedTicker;

  public MarketMoverHoldingsListAdapter(Context context) {
    this.context = context;
  }

  @Override
  public View getHeaderView(int i, View view, ViewGroup viewGroup) {
    final MarketMoverHoldingsListHeader headerView;
    final ClassificationSection section = (ClassificationSection) getSection(i);
    final Classification classification = section.getClassification();

    if (view == null && !(view instanceof MarketMoverHoldingsListHeader)) {
      headerView = new MarketMoverHoldingsListHeader(context);
    } else {
      headerView = (MarketMoverHoldingsListHeader) view;
    }

    // Under ACCOUNT grouping the type name carries a user account id as text; Integer.valueOf
    // throws NumberFormatException if it is not numeric, and an unknown id keeps the raw text.
    String name = classification.classificationTypeName;
    if (grouping == MarketMoverHoldingsListGrouping.ACCOUNT) {
      Account account = AccountManager.getInstance(context).getAccountWithUserAccountId(Integer.valueOf(name));
      if (account != null) {
        name = account.name;
      }
    }

    // Both amounts use the same formatCurrency flags with two decimal places.
    headerView.setData(name, NumberFormatUtils.formatCurrency(classification.oneDayValueChange, true, false, 2), NumberFormatUtils.formatCurrency(classification.value, true, false, 2));

    return headerView;
  }

  /**
   * Turns a section and row into the flat ListView position by adding up the rows of each earlier
   * visible section, plus one for each of their headers, then the row, plus one if this section
   * has a header. Example: sections 0 and 1 each have a header and 3 rows; getPosition(1, 2) = (3
   * + 1) + 2 + 1 = 7.
   */
  public int getPosition(int section, int row) {
    int position = 0;
    for (int i = 0; i < section && i < getSectionCount(); i++) {
      SectionedAdapter.Section s = getSection(i);
      // Empty sections without showIfEmpty take up no positions, so they are skipped.
      if (s.getCount() > 0 || s.showIfEmpty) {
        position += s.getCount();
        if (s.hasHeader) {
          position++;
        }
      }
    }
    position += row;

    if (getSection(section).hasHeader) {
      position++;
    }

    return position;
  }

  @Override
  public Holding getItem(int i, int i1) {

    final ClassificationSection section = (ClassificationSection) getSection(i);
    final List<Holding> items = section.getItems();
    // A row index past the end gives null rather than throwing.
    if (i1 < items.size()) {
      return items.get(i1);
    } else {
      return null;
    }
  }

  @Override
  public long getItemId(int i, int i1) {
    return 0;
  }

  @Override
  public View getView(int i, int i1, View view, ViewGroup viewGroup) {
    final MarketMoverHoldingsListItem row;
    final Holding holding = getItem(i, i1);

    if (view == null) {
      row = new MarketMoverHoldingsListItem(context, true);
    } else {
      row = (MarketMoverHoldingsListItem) view;
    }

    // Only market-priced holdings can be checked; every other holding is unchecked whatever the
    // selected ticker.
    boolean isChecked = holding.isMarketPriced() ? (selectedTicker != null && selectedTicker.equalsIgnoreCase(holding.ticker)) : false;
    row.setData(holding, isChecked);

    if (listView != null) {
      // Keeps the list view's checked state in sync with the selected ticker
      int position = getPosition(i, i1);
      listView.setItemChecked(position, isChecked);
    }

    return row;
  }

  /**
   * Replaces all sections with one per classification, in list order. Notifications stay off while
   * sections are cleared and added, so listeners see only the single notifyDataSetChanged at the
   * end.
   */
  public void populate(List<Classification> classifications) {

    setNotificationsEnabled(false);
    clearSections();

    for (Classification classification : classifications) {
      SectionedAdapter.Section section = new ClassificationSection(classification);
      addSection(section);
    }

    invalidate();
    notifyDataSetChanged();
    setNotificationsEnabled(true);
  }

  public void setGrouping(MarketMoverHoldingsListGrouping grouping) {
    this.grouping = grouping;
  }

  public void setListView(ListView listView) {
    this.listView = listView;
  }

  public void setSelectedTicker(String ticker) {
    this.selectedTicker = ticker;
  }

  /**
   * Only ACCOUNT changes header text, through the account lookup; NONE and TYPE show the type name
   * as it is.
   */
  public enum MarketMoverHoldingsListGrouping {
    NONE, ACCOUNT, TYPE
  }

  public static class ClassificationSection extends SectionedAdapter.Section {

    protected Classification classification;

    public ClassificationSection(Classification classification) {
      // A header is asked for only when the classification type name is non-empty; a null
      // classification or name throws here.
      super(!classification.classificationTypeName.isEmpty(), false);

      this.classification = classification;
    }

    @Override
    public int getCount() {
      // A null classification, or null or empty assets, all count as zero rows.
      if (classification == null || classification.assets == null || classification.assets.isEmpty()) {
        return 0;
      } else {
        return classification.assets.size();
      }
    }

    public List<Holding> getItems() {
      // A null classification gives a new empty list; otherwise the classification's own assets
      // list is returned, which may be null.
      if (classification == null) return new ArrayList<>();
      return classification.assets;
    }

    public Classification getClassification() {
      return classification;
    }
  }
}
