/*
 * Account manager list adapter that puts a one-row net-worth section, drawn by a bar chart header
 * view, ahead of the parent's account sections. Because of that extra section, the section count
 * passed to the parent is one more than the number of product types, and each product type's
 * section index is shifted up by one. Rows are either Account objects, drawn by the default view,
 * or PCAccountListItem rows, drawn by a PersonFormRenderer looked up in the service registry.
 * populate refreshes the chart from the account manager's assets and liabilities and then tells
 * the footer listener to resize.
 */
package com.bridezo.pcapandroid.core.ui.phone.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.ProductType;
import com.bridezo.pcapandroid.core.ui.account.AccountListAdapter;
import com.bridezo.pcapandroid.core.ui.chart.networth.NetWorthBarChartHeader;
import com.bridezo.pcapandroid.core.ui.list.SectionedAdapter;
import com.bridezo.pcapandroid.core.ui.widget.PCAccountListItem;

import java.util.List;
import java.util.Map;

import app.core.AppContext;
import app.helpers.DateRange;
import app.referral.PersonFormRenderer;
import app.registry.ServiceRegistry;

public class AccountManagerListAdapter extends com.bridezo.pcapandroid.core.ui.account.AccountManagerListAdapter {

  public static class NetworthSection extends AccountListAdapter.AccountSection {
    public NetworthSection(String title) {
      super(title, false, false);
    }
    public int getCount() {
      return 1;
    }
  }

  public AccountManagerListAdapter(Context context, int groups, int showSectionCount) {
    super(context, AccountListAdapter.NUM_PRODUCT_TYPES + 1, groups, showSectionCount);
    this.networthChart = new NetWorthBarChartHeader(context);
  }

  protected NetworthSection networthSection = new NetworthSection("");
  protected NetWorthBarChartHeader networthChart;

  @Override
  public void buildInitialSections() {
    // Added before the parent's sections so the chart section takes index 0.
    super.addSection(networthSection);
    super.buildInitialSections();
  }

  @Override
  public Object getItem(int sectionIndex, int position) {
    AccountListAdapter.AccountSection section = (AccountListAdapter.AccountSection) getSection(sectionIndex);
    // The chart section has no item object; getItemId maps this null to id 0.
    if (section instanceof NetworthSection)
      return null;
    List<?> sectionItems = section.getItems();
    return sectionItems.get(position);
  }
  @Override
  public long getItemId(int sectionIndex, int position) {
    Object object = getItem(sectionIndex, position);
    if (object == null)
      return 0;
    if (object instanceof Account) {
      Account account = (Account) object;
      return account.userAccountId;
    } else if (object instanceof PCAccountListItem) {
      return ((PCAccountListItem) object).getId();
    }
    return 0;
  }

  @Override
  public View getView(int sectionIndex, int position, View convertView, ViewGroup parent) {
    AccountListAdapter.AccountSection section = (AccountListAdapter.AccountSection) getSection(sectionIndex);
    if (section instanceof NetworthSection)
      return networthChart;

    Object object = getItem(sectionIndex, position);
    if (object instanceof PCAccountListItem) {
      PersonFormRenderer personFormRenderer = ServiceRegistry.getShared().findComponent(PersonFormRenderer.class);
      // If no renderer is registered, the row view returned is null.
      return (personFormRenderer == null) ? null : personFormRenderer.createRowView(this, context, sectionIndex, position, convertView);
    }else {
      // Any item that is not a PCAccountListItem is cast to Account here.
      Account account = (Account) object;
      return getDefaultView(account, convertView);
    }
  }

  /**
   * Walks back from the last section to the first one that has rows, counting its header row when
   * the section has items or is shown even when empty. Example: if the last section is empty and
   * has no showIfEmpty flag, the section before it is measured. If no section has rows, section 0
   * is measured.
   */
  public int measureLastVisibleSection() {
    int lastSection = getSectionCount() - 1;
    while (true) {
      if (lastSection >= 0) {
        SectionedAdapter.Section section = getSection(lastSection);

        int sectionCount = section.getCount();
        if (section.hasHeader) {
          if (sectionCount > 0 || section.showIfEmpty)
            sectionCount++;
        }

        if (sectionCount <= 0)
          --lastSection;
        else
          break;
      } else {
        lastSection = 0;
        break;
      }
    }
    return measureSectionHeight(lastSection);
  }

  @Override
  public void populate(Map<ProductType, List<Account>> allProductTypes, DateRange dateRange) {
    super.populate(allProductTypes, dateRange);
    AccountManager accountManager = AccountManager.getInstance(AppContext.getAppContext());
    networthChart.updateNetworth(accountManager.getAssets(dateRange), accountManager.getLiabilities(dateRange));

    if (mOnFooterUpdateListener != null) {
      // Called after the chart update so the fragment sizes the footer from the newly populated
      // sections.
      mOnFooterUpdateListener.onFooterUpdate();
    }
  }

  @Override
  public boolean isHeaderItemEnabled(int position) {
    // The header at position 0 is disabled; all other headers stay enabled.
    return position != 0;
  }

  @Override
  public int sectionIndexForProductType(ProductType productType) {
    // Adds one because the chart section takes index 0, ahead of the parent's sections.
    return super.sectionIndexForProductType(productType) + 1;
  }

  public interface OnFooterUpdateListener {
    void onFooterUpdate();
  }

  private OnFooterUpdateListener mOnFooterUpdateListener;

  public void setOnFooterUpdateListener(OnFooterUpdateListener listener) {
    mOnFooterUpdateListener = listener;
  }

  public void setOnTransferFundsClickListener(View.OnClickListener listener) {
    // Clicks on the chart's transfer-funds button go to the given listener; the fragment passes
    // itself.
    networthChart.setTransferFundsButtonClickListener(listener);
  }
}
