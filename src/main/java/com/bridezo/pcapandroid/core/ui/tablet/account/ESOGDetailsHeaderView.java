/*
 * A header for a grant account built on AccountStatusHeaderView. The subtitle and sub-value show
 * vested and total value, the detail0 slot shows the current price, and the detail1 label
 * introduces the what-if price field. Two edit texts, current price and what-if price, report an
 * IME Done action to the listener, which re-queries using getCurrentPrice and getWhatIfPrice.
 * setAccount, and then setGrantDetails after each query, decide whether the current price appears
 * as read-only text or as an editable field. isClosed, which setAccountDetails records, gates that
 * choice in setGrantDetails.
 */
package com.bridezo.pcapandroid.core.ui.tablet.account;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.GrantSummaries;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultEditText;
import com.bridezo.pcapandroid.core.ui.forms.PCQuantityTextWatcher;

import app.core.NumberUtils;
import app.core.ViewUtils2;
import app.core.NumberFormatUtils;

import app.resources2.DimenIds;
import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.EditTextFactory;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

public class ESOGDetailsHeaderView extends AccountStatusHeaderView implements TextView.OnEditorActionListener {
	protected DefaultEditText currentPriceEditText;
	protected DefaultEditText whatIfEditText;

	protected OnESOGDetailsHeaderViewListener listener;
	/**
	 * Set only by setAccountDetails. setAccount must run before setGrantDetails, or a closed
	 * account's price controls could be shown again.
	 */
	protected boolean isClosed;

	public ESOGDetailsHeaderView(Context context) {
		super(context);

		RelativeLayout.LayoutParams params;
		int padding = Dimens.Companion.getSpacing(context);

		subTitleTextView.setText(TextFormatter.resolveStringRes(ResourceIds.vested_value));
		subValueTextView.setText(TextFormatter.resolveStringRes(ResourceIds.total_value));

		// Both edit texts use IME_ACTION_DONE so that onEditorAction sees the Done action and
		// forwards the submit.
		whatIfEditText = EditTextFactory.createEditText(context, 1, "$0");
		whatIfEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// The id is assigned before any layout rule reads getId(); RelativeLayout rules refer to
		// siblings only by id.
		whatIfEditText.setId(ViewHelper.generateId());
		whatIfEditText.setOnEditorActionListener(this);
		whatIfEditText.addTextChangedListener(new PCQuantityTextWatcher(whatIfEditText, "$", 4, null));
		params = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(DimenIds.balance_list_item_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, middleLayout.getId());
		params.addRule(RelativeLayout.ALIGN_RIGHT);
		params.alignWithParent = true;
		params.rightMargin = padding;
		params.leftMargin = padding;

		// The what-if field sits below middleLayout at the fixed balance_list_item_width, with its
		// label to its left on the same baseline.
		addView(whatIfEditText, params);

		params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, middleLayout.getId());
		params.addRule(RelativeLayout.LEFT_OF, whatIfEditText.getId());
		params.addRule(RelativeLayout.ALIGN_BASELINE, whatIfEditText.getId());
		detail1LabelTextView.setLayoutParams(params);
		detail1LabelTextView.setText(TextFormatter.resolveStringRes(ResourceIds.what_if_price));
		// The detail1 value is hidden because the what-if edit text takes its place.
		detail1ValueTextView.setVisibility(GONE);

		params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, subTitleTextView.getId());
		params.addRule(RelativeLayout.ALIGN_LEFT);
		params.addRule(RelativeLayout.ALIGN_BASELINE, whatIfEditText.getId());
		params.alignWithParent = true;
		params.leftMargin = padding;
		params.rightMargin = padding;
		detail0LabelTextView.setLayoutParams(params);
		detail0LabelTextView.setText(TextFormatter.resolveStringRes(ResourceIds.current_price));


		params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, middleLayout.getId());
		// The read-only current price text and currentPriceEditText share this spot to the right
		// of the current price label. setAccountDetails and setGrantDetails keep only one of them
		// visible.
		params.addRule(RelativeLayout.RIGHT_OF, detail0LabelTextView.getId());
		params.addRule(RelativeLayout.ALIGN_BASELINE, whatIfEditText.getId());
		detail0ValueTextView.setLayoutParams(params);

		currentPriceEditText = EditTextFactory.createEditText(context, 1, "$0");
		currentPriceEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		currentPriceEditText.setId(ViewHelper.generateId());
		currentPriceEditText.setOnEditorActionListener(this);
		currentPriceEditText.addTextChangedListener(new PCQuantityTextWatcher(currentPriceEditText, "$", 4, null));
		params = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(DimenIds.balance_list_item_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, middleLayout.getId());
		params.addRule(RelativeLayout.RIGHT_OF, detail0LabelTextView.getId());
		params.addRule(RelativeLayout.ALIGN_BASELINE, whatIfEditText.getId());
		addView(currentPriceEditText, params);
	}

	public void setListener(OnESOGDetailsHeaderViewListener listener) {
		this.listener = listener;
	}

	public Number getCurrentPrice()  {
		// A disabled field means the price is not user-supplied (closed or market-priced account),
		// so null is returned and the query omits it.
		if(!currentPriceEditText.isEnabled()) return null;
		String text = currentPriceEditText.getText().toString();
		Number num = NumberUtils.parseRoundedNumber(text,4);
		return num;
	}

	public Number getWhatIfPrice() {
		// Closed accounts only make this field invisible, not disabled, so this check does not
		// apply to them.
		if(!whatIfEditText.isEnabled()) return null;
		String text = whatIfEditText.getText().toString();
		Number num = NumberUtils.parseRoundedNumber(text,4);
		return num;
	}

	@Override
	public void setAccount(Account account, DateRangeType dateRangeType) {
		titleTextView.setText(account.name);
		valueTextView.setText(account.ticker);
		// The comparison flag comes from the range currently selected for this date range type.
		boolean isComparison = DateRangeSelectionManager.getInstance().getSelectedDateRange(dateRangeType).isComparison();
		setAccountDetails(account, isComparison);
		setAccountClosedTextTreatment(account.isClosed());
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only Done is handled. Any other action returns false and keeps its default behaviour.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			if (listener != null) {
				// The callback is chosen by which field sent the action; views other than the two
				// price fields trigger no callback.
				if (v == currentPriceEditText) {
					listener.onESOGDetailsHeaderViewCurrentPriceInput(this, v, actionId, event);
				} else if (v == whatIfEditText) {
					listener.onESOGDetailsHeaderViewWhatIfPriceInput(this, v, actionId, event);
				}
			}
			// The keyboard is hidden on Done even when no listener is set.
			ViewUtils2.hideKeyboardFromView(getContext(), v);
			return true;
		}
		return false;
	}

	@Override
	public void setAccountDetails(Account account, boolean isComparison) {
		isClosed = account.isClosed();
		// Closed accounts hide every price control. The edit text is also disabled so
		// getCurrentPrice returns null, and the labels use INVISIBLE so they keep their space.
		if(isClosed) {
			whatIfEditText.setVisibility(View.INVISIBLE);
			detail1LabelTextView.setVisibility(View.INVISIBLE);
			detail0LabelTextView.setVisibility(View.INVISIBLE);
			currentPriceEditText.setVisibility(GONE);
			currentPriceEditText.setEnabled(false);
			detail0ValueTextView.setVisibility(View.INVISIBLE);
		} else {
			whatIfEditText.setVisibility(View.VISIBLE);
			detail1LabelTextView.setVisibility(View.VISIBLE);
			detail0LabelTextView.setVisibility(View.VISIBLE);
			// Market-priced accounts show the formatted price as text and disable the edit text.
			// Otherwise the field is editable and prefilled with the account's current price.
			if(account.isMarketPriced) {
				currentPriceEditText.setVisibility(View.GONE);
				currentPriceEditText.setEnabled(false);
				detail0ValueTextView.setText(NumberFormatUtils.formatCurrency(account.currentPrice,true, false, 4));
				detail0ValueTextView.setVisibility(View.VISIBLE);
			}
			else {
				detail0ValueTextView.setVisibility(View.GONE);
				currentPriceEditText.setText(NumberFormatUtils.formatCurrency(account.currentPrice, false, false, false, 4));
				currentPriceEditText.setVisibility(View.VISIBLE);
				currentPriceEditText.setEnabled(true);
			}
		}
	}

	/**
	 * Repeats the current-price switch from setAccountDetails, driven by the query's summary
	 * instead of the account. The latest query result therefore decides the control, unless the
	 * account is closed.
	 */
	public void setGrantDetails(GrantSummaries grantSummaries) {

		if(!isClosed) {
			/* current Price */
			if(grantSummaries.isMarketPriced) {
				currentPriceEditText.setVisibility(View.GONE);
				currentPriceEditText.setEnabled(false);
				detail0ValueTextView.setText(NumberFormatUtils.formatCurrency(grantSummaries.currentPrice,true, false, 4));
				detail0ValueTextView.setVisibility(View.VISIBLE);
			}
			else {
				detail0ValueTextView.setVisibility(View.GONE);
				currentPriceEditText.setText(NumberFormatUtils.formatCurrency(grantSummaries.currentPrice, false, false, false, 4));
				currentPriceEditText.setVisibility(View.VISIBLE);
				currentPriceEditText.setEnabled(true);
			}
		}
		getContext().getResources();
		// Each line is a label, ": ", then the formatted figure; the same labels the constructor
		// set alone are replaced here.
		subTitleTextView.setText(TextFormatter.getStringResource(ResourceIds.vested_value) + ": " + grantSummaries.getFormattedTotalVestedValue());
		subValueTextView.setText(TextFormatter.getStringResource(ResourceIds.total_value) + ": " + grantSummaries.getFormattedTotalValue());
	}

	public interface OnESOGDetailsHeaderViewListener {
		public void onESOGDetailsHeaderViewCurrentPriceInput(ESOGDetailsHeaderView detailsView, TextView v, int actionId, KeyEvent event);
		public void onESOGDetailsHeaderViewWhatIfPriceInput(ESOGDetailsHeaderView detailsView, TextView v, int actionId, KeyEvent event);
	}
}
