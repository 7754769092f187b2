/*
 * A list row for credit accounts with two right-aligned, single-line columns for credit limit and
 * APR. Each column ellipsizes at the end. setAccountClosed restyles both columns red and light
 * italic for closed accounts. setDetailedAccountInfo blanks them for closed accounts and shows "-"
 * when a formatted value is empty.
 */
package com.bridezo.pcapandroid.core.ui.tablet.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.helpers.Dimens;
import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class NetworthCreditListItem extends AccountManagerListItem {
	protected DefaultTextView creditLimitTextView;
	protected DefaultTextView aprTextView;

	public NetworthCreditListItem(Context context) {
		// Delegates with 0 for both attrs and defStyle.
		this(context, 0, 0);
	}

	public NetworthCreditListItem(Context context, int attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void createMiddleListItems(Context context) {
		LinearLayout.LayoutParams layoutParams;
		int padding = Dimens.Companion.getSpacing(context);
		// Vertical padding is half the spacing; for example, a spacing of 16 gives 8 on top and
		// bottom.
		int verticalPadding = padding / 2;

		creditLimitTextView = new DefaultTextView(context);
		creditLimitTextView.setPadding(padding, verticalPadding, padding, verticalPadding);
		creditLimitTextView.setListLabelTextSize();
		creditLimitTextView.setId(ViewHelper.generateId());
		creditLimitTextView.setSingleLine();
		creditLimitTextView.setEllipsize(TextUtils.TruncateAt.END);
		creditLimitTextView.setGravity(Gravity.RIGHT | Gravity.TOP);
		// Both columns take weight 1 and zero width, so they share the row's middle space equally.
		layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		addView(creditLimitTextView, layoutParams);

		aprTextView = new DefaultTextView(context);
		aprTextView.setPadding(padding, verticalPadding, padding, verticalPadding);
		aprTextView.setListLabelTextSize();
		aprTextView.setId(ViewHelper.generateId());
		aprTextView.setSingleLine();
		aprTextView.setEllipsize(TextUtils.TruncateAt.END);
		aprTextView.setGravity(Gravity.RIGHT | Gravity.TOP);
		layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		addView(aprTextView, layoutParams);
	}

	@Override
	public void setAccountClosed(boolean isClosed) {
		// The superclass call comes first, then both columns are restyled to match the closed or
		// open state.
		super.setAccountClosed(isClosed);

		if(isClosed) {
			creditLimitTextView.setTextColor(ThemeColors.getRed());
			creditLimitTextView.setFontStyleLightItalic();
			aprTextView.setTextColor(ThemeColors.getRed());
			aprTextView.setFontStyleLightItalic();
		} else {
			// The open branch restores the default color and normal font, so a recycled row that
			// was closed does not keep the red italic style.
			creditLimitTextView.setDefaultTextColor();
			creditLimitTextView.setFontStyleNormal();
			aprTextView.setDefaultTextColor();
			aprTextView.setFontStyleNormal();
		}
	}

	@Override
	public void setDetailedAccountInfo(Account account) {
		if(account.isClosed()){
			// Closed accounts show empty text here, not "-".
			creditLimitTextView.setText("");
			aprTextView.setText("");
		} else {
			String text;
			boolean hideCents = true;
			text = account.getFormattedCreditLimit(hideCents, 2);
			// An empty formatted limit shows as "-" so the column is not left blank.
			creditLimitTextView.setText(text.isEmpty() ? "-" : text);

			text = account.getFormattedAPR(false);
			aprTextView.setText(text.isEmpty() ? "-" : text);
		}
	}
}
