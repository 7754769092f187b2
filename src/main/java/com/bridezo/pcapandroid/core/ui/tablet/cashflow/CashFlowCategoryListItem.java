/*
 * Row view for one category summary in the tablet cash-flow list. It reuses the name and balance
 * areas of AccountManagerListItem and adds a right-aligned middle column with two single-line text
 * views. setData fills these views in two ways. In DAY mode it shows a transaction count, the
 * absolute comparison amount with a same/over/under label, and the interval amount as the balance.
 * In other modes it shows the interval amount in the middle and the total amount as the balance.
 */
package com.bridezo.pcapandroid.core.ui.tablet.cashflow;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.model.TimeIntervalType;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionCategorySummary;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.tablet.account.AccountManagerListItem;

import app.core.NumberFormatUtils;

import app.resources2.DimenIds;
import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

public class CashFlowCategoryListItem extends AccountManagerListItem
{
	protected DefaultTextView monthlyAmountTextView;
	protected DefaultTextView comparisonTextView;

	public CashFlowCategoryListItem(Context context)
	{
		super(context);

		// A zero width with weight 1 makes the balance area share spare row width with the
		// weight-1 middle column added in createMiddleListItems.
		accountBalanceListItem.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	@Override public void createMiddleListItems(Context context)
	{
		Resources res = context.getResources();
		int padding = Dimens.companion.getSpacing(context);
		// Vertical padding is half the spacing, using integer division. For example, a spacing of
		// 16 px gives 8 px top and bottom, and 15 px gives 7 px.
		int vPadding = (padding / 2);

		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Gives the column at least the table row height, so a short column still fills a standard
		// row.
		layout.setMinimumHeight(res.getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT));
		layout.setPadding(padding, vPadding, padding, vPadding);

		monthlyAmountTextView = new DefaultTextView(context);
		monthlyAmountTextView.setListLabelTextSize();
		monthlyAmountTextView.setId(ViewHelper.generateId());
		monthlyAmountTextView.setSingleLine();
		monthlyAmountTextView.setEllipsize(TextUtils.TruncateAt.END);
		monthlyAmountTextView.setGravity(Gravity.RIGHT);
		layout.addView(monthlyAmountTextView);

		comparisonTextView = new DefaultTextView(context);
		comparisonTextView.setListLabelTextSize();
		comparisonTextView.setSubtitleTextColor();
		comparisonTextView.setId(ViewHelper.generateId());
		comparisonTextView.setSingleLine();
		comparisonTextView.setEllipsize(TextUtils.TruncateAt.END);
		comparisonTextView.setGravity(Gravity.RIGHT);
		layout.addView(comparisonTextView);

		// Zero width with weight 1 makes the column take its share of the row's spare width.
		// MATCH_PARENT height lets the vertical centering apply across the whole row height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		addView(layout, params);
	}

	/**
	 * comparisonAmount is read only when type is DAY. In DAY mode, null means no comparison is
	 * available.
	 */
	public void setData(TransactionCategorySummary summary, Double comparisonAmount, TransactionFilterType filterType, TimeIntervalType type)
	{
		Context context = getContext();

		accountNameListItem.setFirmName(summary.name);

		if (type == TimeIntervalType.DAY)
		{
			// The transaction count serves both as the plural quantity and as the value put into
			// the string.
			accountNameListItem.setAccountName(TextFormatter.getPluralString(app.resources2.StringResources.dynamic_transactions, summary.numberOfTransactions, summary.numberOfTransactions));

			if (comparisonAmount == null)
			{
				monthlyAmountTextView.setText(TextFormatter.getString(ResourceIds.data_not_available));
				comparisonTextView.setText("");
			}
			else
			{
				// The amount is shown without its sign, and the label below carries the direction.
				// For example, -12.5 shows the formatted 12.50 with the under label, while 0 shows
				// the same label.
				String amountString = NumberFormatUtils.formatCurrency(Math.abs(comparisonAmount), true, false, true, 2);
				monthlyAmountTextView.setText(amountString);

				// The Double is unboxed here. It is known to be non-null because the null case was
				// handled above.
				if (comparisonAmount == 0)
				{
					comparisonTextView.setText(TextFormatter.getString(ResourceIds.same));
				}
				else if (comparisonAmount > 0)
				{
					comparisonTextView.setText(TextFormatter.getString(ResourceIds.over));
				}
				else
				{
					comparisonTextView.setText(TextFormatter.getString(ResourceIds.under));
				}
			}

			// Color and visibility are set on every DAY bind because row views are reused. A row
			// last bound in another mode has its comparison line set to GONE.
			monthlyAmountTextView.setDefaultTextColor();
			comparisonTextView.setVisibility(VISIBLE);

			accountBalanceListItem.setAccountBalance(NumberFormatUtils.formatCurrency(summary.timeIntervalAmount, true, false, true, 2));
			accountBalanceListItem.setAccountRefreshedDate(" ");
		}
		else
		{
			// A null account name clears the subtitle left over from an earlier DAY bind of this
			// reused row.
			accountNameListItem.setAccountName(null);

			monthlyAmountTextView.setText(NumberFormatUtils.formatCurrency(summary.timeIntervalAmount, true, false, true, 2));
			comparisonTextView.setVisibility(GONE);

			accountBalanceListItem.setAccountBalance(NumberFormatUtils.formatCurrency(summary.amount, true, false, true, 2));
			accountBalanceListItem.setAccountRefreshedDate(null);
		}
	}
}
