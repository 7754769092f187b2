/*
 * Phone account manager screen: a vertical container stacks the chart above a sticky-header
 * account list that ends in a padding footer. Long-pressing an editable account opens its editor.
 * When the sticky header changes to a new section, the chart switches to that section's net-worth
 * type. After the adapter repopulates, it calls onFooterUpdate, which waits for the next layout
 * pass and then sets the footer height to the list height minus the height of the last visible
 * section.
 */
package com.bridezo.pcapandroid.core.ui.phone.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.resources7.IdRes2;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.NetworthType;
import com.bridezo.pcapandroid.core.ui.list.StickyHeaderListView;

public class AccountManagerFragment extends com.bridezo.pcapandroid.core.ui.account.AccountManagerFragment
  implements AdapterView.OnItemLongClickListener, StickyHeaderListView.OnHeaderChangedListener,
  AccountManagerListAdapter.OnFooterUpdateListener {
  /**
   * Last section index accepted by onHeaderChanged; 0 is the net-worth chart section and selects
   * NETWORTH in updateChart.
   */
  protected int currentSectionIndex = 0;
  protected View footerPaddingView;

  private void updateFooterHeight() {
    AccountManagerListAdapter listAdapter = (AccountManagerListAdapter) this.listAdapter;
    int totalHeight = list.getHeight();
    int lastSectionHeight = listAdapter.measureLastVisibleSection();
    // Example: a 1200px list whose last section measures 400px gets an 800px footer; if the
    // section is as tall as the list or taller, the footer is hidden and its height reset.
    int footerHeight = totalHeight - lastSectionHeight;
    if (footerHeight > 0) {
      footerPaddingView.setVisibility(View.VISIBLE);
      footerPaddingView.setMinimumHeight(footerHeight);
    }
    else {
      footerPaddingView.setVisibility(View.GONE);
      footerPaddingView.setMinimumHeight(0);
    }
  }

  @Override
  public void createListAdapter(Context context, int groups, int productTypes) {
    this.listAdapter = new AccountManagerListAdapter(context, groups, productTypes);
    ((AccountManagerListAdapter) this.listAdapter).setOnFooterUpdateListener(this);
    ((AccountManagerListAdapter) this.listAdapter).setOnTransferFundsClickListener(this);
  }

  @Override
  public void createListView(Context context) {
    list = new AccountManagerListView(context);
    list.setId(android.R.id.list);

    // Both children have a height of 0, so the weights of 4 for the chart and 5 for the list split
    // the container's height 4:5.
    containerView.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 5));

    // padding footer, sized in updateFooterHeight()
    footerPaddingView = new View(getActivity());
    list.addFooterView(footerPaddingView);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    list.setOnItemLongClickListener(this);
    list.setOnHeaderChangedListener(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    FragmentActivity context = getActivity();

    containerView = new LinearLayout(context);
    containerView.setId(IdRes2.container_view);
    containerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    containerView.setOrientation(LinearLayout.VERTICAL);

    createChartView(context);
    containerView.addView(chartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 4));

    createListView(context);

    rootView.addView(containerView);

    return rootView;
  }

  @Override
  public void onHeaderChanged(StickyHeaderListView listView, StickyHeaderListView.StickyHeaderAdapter adapter, int sectionIndex) {
    // Sections 1 and 2, and any negative index, leave the chart unchanged; only 0 or an index
    // above 2 is stored and redraws the chart.
    if (sectionIndex != 0 &&  sectionIndex  <= 2)
      return;
    currentSectionIndex = sectionIndex;
    updateChart();
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    Adapter adapter = parent.getAdapter();
    Object object = adapter.getItem(position);
    if (object instanceof Account) {
      Account account = (Account) object;
      if (account.isEditable()) {
        editAccount(account);
      }
    }
    // Returning true consumes the long press even when the item is not an editable account.
    return true;
  }

  @Override
  public void onResume() {
    super.onResume();
    populate();
    updateChart();
  }

  @Override
  public void updateChart() {
    // Index 0 maps to NETWORTH; index 1 or 2 keeps the current networthType; index n above 2 picks
    // NetworthType.values()[n - 2], so section 3 gives values()[1].
    if (currentSectionIndex -1 == -1)
      networthType = NetworthType.NETWORTH;
    else
      if (currentSectionIndex -1 > 1)
        networthType = NetworthType.values()[currentSectionIndex -1 -1];
    super.updateChart();
  }

  @Override
  public void onFooterUpdate() {
    // Measurement waits for the next global layout so the list height and section heights are read
    // after the new rows are laid out.
    list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        updateFooterHeight();
        // Because the listener removes itself after its first callback, each onFooterUpdate
        // resizes the footer exactly once.
        list.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });
  }
}
