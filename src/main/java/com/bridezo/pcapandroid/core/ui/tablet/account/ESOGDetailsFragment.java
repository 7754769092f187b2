/*
 * Shows a grant account as a vertical stack: a header view with price inputs, a line chart, a row
 * of column titles and a grant list. A query through GrantManager fills all three data views. The
 * summaries go to the header, the grants go to the list adapter and to accountGrants, and the
 * histories go to the chart. When the user submits a price in the header, the header calls back
 * into this fragment, which runs the query again with the typed prices. Tapping a grant or the add
 * action opens EditGrantActivityDialog with the account id and the current grant list.
 */
package com.bridezo.pcapandroid.core.ui.tablet.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridezo.pcapandroid.core.manager.GrantManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.Grant;
import com.bridezo.pcapandroid.core.model.GrantHistory;
import com.bridezo.pcapandroid.core.model.GrantSummaries;
import com.bridezo.pcapandroid.core.ui.account.BaseAccountDetailsFragment;
import com.bridezo.pcapandroid.core.ui.account.EditGrantActivityDialog;
import com.bridezo.pcapandroid.core.ui.chart.DateSpanLineChart;
import com.bridezo.pcapandroid.core.ui.chart.PCXYSeries;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.sort.SortHeader;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.ArrayList;
import java.util.Date;

import app.core.ViewUtils2;

import app.resources2.DimenIds;
import app.resources2.DrawableIds;
import resources.ViewIds;
import app.resources7.StringResources;

import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.ResourceIds;

public class ESOGDetailsFragment extends BaseAccountDetailsFragment implements ESOGDetailsHeaderView.OnESOGDetailsHeaderViewListener, AdapterView.OnItemClickListener {
	protected DateSpanLineChart lineChart;
	protected ESOGDetailsHeaderView header;
	protected DefaultListView listView;
	protected ESOGListAdapter listAdapter;
	protected SortHeader sortHeader;
	/**
	 * Grants from the most recent successful query, or null until one completes. updateChart reads
	 * it, and viewEditGrant sends it to the edit dialog.
	 */
	protected ArrayList<Grant> accountGrants = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The adapter is attached here rather than at construction because listView only exists
		// once onCreateView has run.
		super.onActivityCreated(savedInstanceState);
		listAdapter = new ESOGListAdapter(getActivity());
		listView.setAdapter(listAdapter);
		// Closed accounts get no item-click editing and no automatic editor. Open accounts read
		// the IS_NEW flag from getArguments(), so arguments must be present for them.
		if (!getAccount().isClosed()) {
			listView.setOnItemClickListener(this);
			if (getArguments().getBoolean("com.bridezo.pcapandroid.core.ui.account.BaseAccountDetailsFragment.intent.extra.IS_NEW")) {
				viewEditGrant(null);
			}
		}
		// An account refresh broadcast redraws only the header; the grant list and chart are left
		// as they are.
		BroadcastManager.observe(this, "ACCOUNT_REFRESH", new BroadcastObserver<Intent>() {
			@Override
			public void onChanged(Intent intent) {
				updateAccountHeaderView();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getAdapter().getItem(position);

		// Only Grant items open the editor; anything else the adapter returns is ignored.
		if (obj instanceof Grant) {
			viewEditGrant((Grant) obj);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// The add-grant action exists only for open accounts, while the account selector is added
		// in both cases.
		if (!getAccount().isClosed()) {
			MenuItem item = menu.add(0, ViewIds.menu_add_grant, Menu.CATEGORY_CONTAINER, TextFormatter.resolveStringRes(StringResources.add_grant));
			setMenuItemIcon(item, ResourceIds.identity(DrawableIds.ic_action_add));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		addAccountSelector(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.menu_add_grant) {
			// A null grant opens the editor blank, for a new grant.
			viewEditGrant(null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		// The call order sets the vertical order: the header and chart block (weight 1), then the
		// column titles, then the list (weight 1). The chart block and the list therefore split
		// the leftover height evenly.
		createHeader(context, layout);
		createListView(context, layout);
		return layout;
	}


	public void createHeader(Context context, LinearLayout layout) {
		LinearLayout.LayoutParams layoutParams;
		LinearLayout tempLayout = new LinearLayout(context);
		tempLayout.setOrientation(LinearLayout.VERTICAL);
		header = new ESOGDetailsHeaderView(context);
		header.setListener(this);
		tempLayout.addView(header, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		createCharts(context, tempLayout);

		layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 1);
		layout.addView(tempLayout, layoutParams);
		// The titles go into the outer layout, not tempLayout, so they sit between the chart and
		// the list.
		createSortHeaders(context, layout);
	}

	public void createListView(Context context, LinearLayout layout) {
		listView = new DefaultListView(context);
		listView.setEmptyTitleText(TextFormatter.resolveStringRes(StringResources.no_grants));
		listView.setEmptyViewLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 1));
		listView.setId(android.R.id.list);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 1);
		layout.addView(listView, params);
	}

	public void createCharts(Context context, LinearLayout layout) {
		lineChart = new DateSpanLineChart(context);
		// The chart stays hidden until updateChart first fills it.
		lineChart.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
		int padding = Dimens.Companion.getSpacing(context);
		params.setMargins(padding, 0, padding, 0);
		layout.addView(lineChart, params);
	}

	public void createSortHeaders(Context context, LinearLayout layout) {

		context.getResources();
		sortHeader = new SortHeader(context);
		LinearLayout.LayoutParams params;
		sortHeader.setSortViewPadding(0, 0, 0, 0);

		// The first three columns share width by weight. The Total column has the fixed
		// balance_list_item_width, so it keeps its size whatever the screen width.
		sortHeader.addUnsortHeaderItem(TextFormatter.getStringResource(StringResources.grant),
				false,
				new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));


		sortHeader.addUnsortHeaderItem(TextFormatter.getStringResource(StringResources.vested),
				true,
				new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		sortHeader.addUnsortHeaderItem(TextFormatter.getStringResource(StringResources.unvested),
				true,
				new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));


		int valueListItemWidth = getResources().getDimensionPixelSize(DimenIds.balance_list_item_width);
		sortHeader.addUnsortHeaderItem(TextFormatter.getStringResource(StringResources.total),
				true,
				new LinearLayout.LayoutParams(valueListItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

		params =
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addView(sortHeader, params);
	}

	@Override
	public int getScrollingViewId() {
		return ViewHelper.getIdOrNone(listView);
	}

	@Override
	public void loadAccountData() {
		super.loadAccountData();
		updateAccountHeaderView();
		// The first load sends a null current price, so only the header's what-if price goes to
		// GrantManager. A typed current price is sent only when the user submits it.
		getGrantHistories(null, header.getWhatIfPrice());
	}

	public void updateAccountHeaderView() {
		Account account = getAccount();
		if (account != null) {
			this.header.setAccount(account, getDateRangeType());
		}
	}

	public void getGrantHistories(final Number currentPrice, final Number whatIfPrice) {
		displayLoader(true);
		// This is captured before the asynchronous call so the callback styles the chart for the
		// request that was actually made.
		final boolean isWhatIfPrice = (whatIfPrice != null);

		GrantManager.getInstance(getActivity()).getGrantHistories(userAccountId, currentPrice, whatIfPrice, new GrantManager.QueryGrantHistoriesListener() {

			@Override
			public void onQueryGrantHistoriesComplete(GrantSummaries grantSummarys,
			                                          ArrayList<Grant> grants,
			                                          ArrayList<GrantHistory> grantHistories) {
				// The result may arrive after the fragment has gone inactive; touching its views
				// then is skipped.
				if (!ESOGDetailsFragment.this.isActive) {
					return;
				}
				if (grantSummarys == null)
					grantSummarys = new GrantSummaries();
				header.setGrantDetails(grantSummarys);
				// accountGrants must be assigned before updateChart, which passes it to
				// getGrantHistoryData.
				accountGrants = grants;
				updateChart(grantHistories, isWhatIfPrice);
				listAdapter.setData(grants);
				displayLoader(false);
			}

			@Override
			public void onQueryGrantHistoriesError(String errorMessage) {
				if (!ESOGDetailsFragment.this.isActive) {
					return;
				}
				// On error the loader is hidden first, then the sign-out dialog shows the message.
				displayLoader(false);
				DialogHelper.showSignOutDialog(getActivity(), errorMessage, false);
			}
		});
	}

	public void updateChart(ArrayList<GrantHistory> grantHistories, boolean isShowWhatIfPrice) {

		// The old series are cleared first, so repeated queries replace lines instead of stacking
		// them.
		lineChart.popAllSeries(false);
		final int histCount = (grantHistories == null || grantHistories.isEmpty()) ? 0 : grantHistories.size();
		GrantManager grantManager = GrantManager.getInstance(getActivity());
		ArrayList<PCXYSeries> series = grantManager.getGrantHistoryData(accountGrants, grantHistories, isShowWhatIfPrice);
		// The date range spans the first and last history. For example, three histories run from
		// the first date to the third, and a single history gives the same start and end date.
		// With no histories the range from the previous call is kept.
		if (histCount > 0) {
			Date startDate = grantHistories.get(0).date;
			Date endDate = startDate;
			if (histCount > 1) {
				endDate = grantHistories.get(histCount - 1).date;
			}

			lineChart.setDateRange(startDate, endDate, "M/d/yyyy");
		}

		for (PCXYSeries element : series) {
			// A series titled "whatIfValue", compared case-insensitively, gets 0 as its second
			// color argument. Every other series passes its own color for both.
			if (element.getTitle().equalsIgnoreCase("whatIfValue")) {
				lineChart.addSeries(element, element.getColor(), 0);
			} else {
				lineChart.addSeries(element, element.getColor(), element.getColor());

			}
		}
		lineChart.createChartFromData();
		// The chart is shown even when no series were added.
		lineChart.setVisibility(View.VISIBLE);
	}


	public void viewEditGrant(Grant grant) {
		Intent intent = new Intent(getActivity(), EditGrantActivityDialog.class);
		intent.putExtra("ua", userAccountId);
		if (grant != null) {
			// The editor receives grant.copy() rather than the instance the list adapter holds.
			intent.putExtra("grant", grant.copy());
		}
		// This is null if no query has completed yet, for example when IS_NEW opens the editor
		// from onActivityCreated.
		intent.putExtra("grants", accountGrants);
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		ViewUtils2.hideKeyboardFromView(getActivity(), header);
	}

	@Override
	public void onESOGDetailsHeaderViewCurrentPriceInput(ESOGDetailsHeaderView detailsView, TextView v, int actionId, KeyEvent event) {
		// Both prices are sent. getCurrentPrice yields null when its field is disabled, that is
		// for closed or market-priced accounts.
		getGrantHistories(header.getCurrentPrice(), header.getWhatIfPrice());
	}

	@Override
	public void onESOGDetailsHeaderViewWhatIfPriceInput(ESOGDetailsHeaderView detailsView, TextView v, int actionId, KeyEvent event) {
		// Submitting the what-if price sends a null current price, so an edited current price is
		// not included.
		getGrantHistories(null, header.getWhatIfPrice());
	}

	public void displayLoader(boolean display) {
		// The loader is drawn by the chart, so it covers only the chart area.
		lineChart.displayLoader(display);
	}
}
