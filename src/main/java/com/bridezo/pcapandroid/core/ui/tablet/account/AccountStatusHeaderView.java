/*
 * Builds a tablet account header with three bands. The top band shows the firm name on the left
 * and the balance plus an info button on the right. The middle band shows the account name with a
 * second info button, then the status view, then a refresh or closed note. The bottom band holds
 * up to two label and value pairs. The constructor only lays the views out; setAccount fills them
 * from an Account and the selected date range, then calls setAccountDetails, setAccountStatus and
 * setAccountClosedTextTreatment. The constructor must run createStatusView before the middle band
 * is sized, because the status height sets that band's minimum height.
 */
package com.bridezo.pcapandroid.core.ui.tablet.account;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.ProductType;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.AppContext;
import app.core.NumberFormatUtils;

import app.resources.ResourceIds;

import app.helpers.DateRange;
import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class AccountStatusHeaderView extends com.bridezo.pcapandroid.core.ui.account.AccountStatusHeaderView {

    /**
     * Top band: titleTextView shows the firm name, and valueTextView shows the balance as of the
     * end of the selected range.
     */
    protected DefaultTextView titleTextView;
    protected DefaultTextView valueTextView;

    /**
     * middleLayout gets a generated id because every detail view is placed BELOW it by that id.
     */
    protected LinearLayout middleLayout;
    protected DefaultTextView subTitleTextView;
    protected DefaultTextView subValueTextView;

    /**
     * The detail0 pair sits on the left edge and the detail1 pair on the right edge;
     * setAccountDetails decides which pairs are shown.
     */
    protected DefaultTextView detail0LabelTextView;
    protected DefaultTextView detail0ValueTextView;
    protected DefaultTextView detail1LabelTextView;
    protected DefaultTextView detail1ValueTextView;

    public AccountStatusHeaderView(Context context) {
        super(context);

        // spacing sets the outer margins and halfSpacing the gap between neighbouring texts; for
        // example, spacing 16 gives 8 on the inner side of the subtitle and sub-value paddings.
        int spacing = Dimens.Companion.getSpacing(context);
        int halfSpacing = spacing / 2;

        // Bottom padding leaves room under the detail band, which is the lowest band in this
        // layout.
        setPadding(0,0,0, spacing);

        titleTextView = new DefaultTextView(context);
        // The title needs an id because the middle band is anchored BELOW it.
        titleTextView.setId(ViewHelper.generateId());
        TextStyles.styleTitleBoldSecondary(titleTextView);
        RelativeLayout.LayoutParams titleLps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // ALIGN_LEFT and ALIGN_TOP are added without an anchor view, so alignWithParent = true
        // makes them fall back to the parent's left and top edges.
        titleLps.addRule(RelativeLayout.ALIGN_LEFT);
        titleLps.addRule(RelativeLayout.ALIGN_TOP);
        titleLps.alignWithParent = true;
        titleLps.topMargin = spacing;
        titleLps.leftMargin = spacing;
        addView(titleTextView, titleLps);

        // These parameters pin the balance-and-button group to the parent's top-right corner in
        // the same way, using matching margins.
        RelativeLayout.LayoutParams rightLps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rightLps.addRule(RelativeLayout.ALIGN_RIGHT);
        rightLps.addRule(RelativeLayout.ALIGN_TOP);
        rightLps.alignWithParent = true;
        rightLps.topMargin = spacing;
        rightLps.rightMargin = spacing;

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setLayoutParams(rightLps);

        // Vertical centring keeps the info button level with the balance text, whatever the
        // button's height.
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(titleLayout);

        valueTextView = new DefaultTextView(context);
        valueTextView.setId(ViewHelper.generateId());
        TextStyles.styleTitleBoldAccent(valueTextView);
        valueTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleLayout.addView(valueTextView);

        // topInfoBtn is inherited from the base view; setAccount makes it visible for isOnUsBank
        // accounts.
        titleLayout.addView(topInfoBtn);

        // MIDDLE LAYOUT
        middleLayout = new LinearLayout(context);
        middleLayout.setId(ViewHelper.generateId());
        middleLayout.setOrientation(LinearLayout.HORIZONTAL);
        middleLayout.setBackgroundColor(Color.TRANSPARENT);
        middleLayout.setGravity(Gravity.CENTER_VERTICAL);

        // build first since we need height
        createStatusView(context);
        final int statusHeight = getStatusHeight();

        LinearLayout subTitleLayout = new LinearLayout(context);
        subTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        subTitleLayout.setId(ViewHelper.generateId());
        subTitleLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // A width of 0 with weight 1 gives the subtitle group all the width left over after the
        // status view and sub-value take their natural widths, so a long account name ellipsizes
        // instead of pushing them out.
        LinearLayout.LayoutParams subTitleLayoutLps = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.f);
        subTitleLayout.setLayoutParams(subTitleLayoutLps);
        middleLayout.addView(subTitleLayout);

        subTitleTextView = new DefaultTextView(context);
        subTitleTextView.setId(ViewHelper.generateId());
        TextStyles.styleSubtitleAccent(subTitleTextView);
        subTitleTextView.setPadding(spacing, 0, halfSpacing, 0);
        // Single line plus ellipsizing keeps the name on one row inside the weighted space.
        subTitleTextView.setSingleLine();
        subTitleTextView.setEllipsize();
        subTitleTextView.setMinimumHeight(statusHeight);
        subTitleTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        subValueTextView = new DefaultTextView(context);
        subValueTextView.setId(ViewHelper.generateId());
        TextStyles.styleSubtitleAccent(subValueTextView);
        subValueTextView.setPadding(halfSpacing, 0, spacing, 0);
        subValueTextView.setMinimumHeight(statusHeight);
        // The sub-value is END-aligned so the refresh or closed text hugs the right edge of the
        // band.
        subValueTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        // ADD subTitleTextView with info button
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        subTitleLayout.addView(subTitleTextView, lps);
        // middleInfoBtn follows the name inside the weighted group, so it stays next to the text
        // rather than at the far end.
        subTitleLayout.addView(middleInfoBtn);

        // ADD statusView
        lps = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lps.gravity = Gravity.CENTER_VERTICAL;
        middleLayout.addView(statusView, lps);

        // ADD subValueTextView
        lps = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.gravity = Gravity.CENTER_VERTICAL;

        middleLayout.addView(subValueTextView, lps);

        RelativeLayout.LayoutParams rlps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The middle band spans the full width under the title; the detail views then hang below
        // this band.
        rlps.addRule(RelativeLayout.BELOW, titleTextView.getId());
        addView(middleLayout, rlps);

        // DETAIL0
        detail0LabelTextView = new DefaultTextView(context);
        detail0LabelTextView.setId(ViewHelper.generateId());
        TextStyles.styleSubtitleAccent(detail0LabelTextView);
        RelativeLayout.LayoutParams details0LabelRlps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left pair starts at the parent's left edge, again relying on alignWithParent because
        // ALIGN_LEFT has no anchor.
        details0LabelRlps.addRule(RelativeLayout.BELOW, middleLayout.getId());
        details0LabelRlps.addRule(RelativeLayout.ALIGN_LEFT);
        details0LabelRlps.alignWithParent = true;
        details0LabelRlps.leftMargin = spacing;
        details0LabelRlps.rightMargin = spacing;
        addView(detail0LabelTextView, details0LabelRlps);

        detail0ValueTextView = new DefaultTextView(context);
        detail0ValueTextView.setId(ViewHelper.generateId());
        TextStyles.styleSubtitleAccent(detail0ValueTextView);
        RelativeLayout.LayoutParams detail0ValueRplps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        detail0ValueRplps.addRule(RelativeLayout.BELOW, middleLayout.getId());
        // The left value follows its label on the same baseline, so the label and value read as
        // one line even with different font metrics.
        detail0ValueRplps.addRule(RelativeLayout.RIGHT_OF, detail0LabelTextView.getId());
        detail0ValueRplps.addRule(RelativeLayout.ALIGN_BASELINE, detail0LabelTextView.getId());
        addView(detail0ValueTextView, detail0ValueRplps);

        // The right value is created before its label so its id exists when the label's LEFT_OF
        // rule is built; the value sits on the right edge and the label grows leftward from it.
        detail1ValueTextView = new DefaultTextView(context);
        detail1ValueTextView.setId(ViewHelper.generateId());
        TextStyles.styleSubtitleAccent(detail1ValueTextView);
        RelativeLayout.LayoutParams detail1ValueRlps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        detail1ValueRlps.addRule(RelativeLayout.BELOW, middleLayout.getId());
        detail1ValueRlps.addRule(RelativeLayout.ALIGN_RIGHT);
        detail1ValueRlps.alignWithParent = true;
        detail1ValueRlps.rightMargin = spacing;
        detail1ValueRlps.leftMargin = spacing;
        addView(detail1ValueTextView, detail1ValueRlps);

        detail1LabelTextView = new DefaultTextView(context);
        detail1LabelTextView.setId(ViewHelper.generateId());
        TextStyles.styleSubtitleAccent(detail1LabelTextView);
        RelativeLayout.LayoutParams details1LabelRlps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        details1LabelRlps.addRule(RelativeLayout.BELOW, middleLayout.getId());
        details1LabelRlps.addRule(RelativeLayout.LEFT_OF, detail1ValueTextView.getId());
        details1LabelRlps.addRule(RelativeLayout.ALIGN_BASELINE, detail1ValueTextView.getId());
        addView(detail1LabelTextView, details1LabelRlps);
    }

    @Override
    public void setAccount(Account account, DateRangeType dateRangeType) {
        DateRange selectedDateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(dateRangeType);
        final boolean isCurrentDate = selectedDateRange.endsInFuture();
        Context context = getContext();

        titleTextView.setText(account.firmName);

        // The balance is looked up for the range's end date; a null result shows the not-available
        // string instead of a number.
        Double balance = AccountManager.getInstance(AppContext.get()).getAccountBalance(
                account.userAccountId, selectedDateRange.getEndDate(true), dateRangeType);

        if (balance == null) {
            valueTextView.setText(TextFormatter.getString(ResourceIds.data_not_available));
        } else {
            // The balance is formatted as currency with two decimal places.
            valueTextView.setText(NumberFormatUtils.formatCurrency(balance, true, false, 2));
        }

        subTitleTextView.setText(account.name);
        // Sub-value cases: current and closed shows the closed string; current and open shows the
        // last refresh date; past, manual and not a Zestimate shows the refresh date; any other
        // past account gets "". Setting "" also clears text left from an earlier call.
        if (isCurrentDate) {
            if (account.isClosed()) {
                // only show closed string on current date
                subValueTextView.setText(account.getClosedString());
            } else {
                subValueTextView.setText(account.getFormattedLastRefreshedDate(false));
            }
        } else {
            if (!account.isManual || account.isZestimate()) {
                // in the past, last updated string is only shown for manual non-Zestimate accounts
                subValueTextView.setText("");
            } else {
                subValueTextView.setText(account.getFormattedLastRefreshedDate(false));
            }
        }

        // The text is set first, and the closed styling is applied last, after the details and
        // status have been filled.
        setAccountDetails(account, isCurrentDate);
        setAccountStatus(account, isCurrentDate);
        setAccountClosedTextTreatment(account.isClosed());

        // For isOnUsBank accounts, half spacing on the right of the balance separates it from the
        // top info button, and both info buttons are shown.
        if (account.isOnUsBank) {
            int spacing = Dimens.Companion.getSpacing(context);
            valueTextView.setPadding(valueTextView.getPaddingLeft(), valueTextView.getPaddingTop(), spacing / 2, valueTextView.getPaddingBottom());
            topInfoBtn.setVisibility(View.VISIBLE);
            middleInfoBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For a closed account, six views get the closed colour and italics. For an open one, the
     * title and balance get the hover shade and the other four get the normal text colour, all
     * upright. The two detail value views are left untouched in both cases.
     */
    public void setAccountClosedTextTreatment(boolean isClosed) {
        if (isClosed) {
            int textColor = ThemeColors.getClosedTextColor();
            titleTextView.setTextColor(textColor);
            valueTextView.setTextColor(textColor);
            subTitleTextView.setTextColor(textColor);
            subValueTextView.setTextColor(textColor);

            detail0LabelTextView.setTextColor(textColor);
            detail1LabelTextView.setTextColor(textColor);
        } else {
            titleTextView.setTextColor(ThemeColors.getHoverShade());
            valueTextView.setTextColor(ThemeColors.getHoverShade());
            subTitleTextView.setTextColor(ThemeColors.getTextColor());
            subValueTextView.setTextColor(ThemeColors.getTextColor());

            detail0LabelTextView.setTextColor(ThemeColors.getTextColor());
            detail1LabelTextView.setTextColor(ThemeColors.getTextColor());
        }

        titleTextView.setFontStyleItalic(isClosed);
        valueTextView.setFontStyleItalic(isClosed);
        subTitleTextView.setFontStyleItalic(isClosed);
        subValueTextView.setFontStyleItalic(isClosed);

        detail0LabelTextView.setFontStyleItalic(isClosed);
        detail1LabelTextView.setFontStyleItalic(isClosed);
    }

    /**
     * The detail band shows only for a current-date, open, non-isOnUsBank account; otherwise all
     * four detail views are GONE. Checks run in order: bank, then investment, then the credit-card
     * product type, then everything else. An account matching several checks takes the first
     * branch that matches.
     */
    public void setAccountDetails(Account account, boolean isCurrentDate) {
        boolean showDetailSection = isCurrentDate && !account.isClosed() && !account.isOnUsBank;
        if (showDetailSection) {
            // productType is consulted only after the bank and investment checks fail.
            ProductType productType = ProductType.getProductType(account);
            if (account.isBank()) {
                // A bank account hides the left pair and shows only the available balance on the
                // right.
                detail0LabelTextView.setVisibility(View.GONE);
                detail0ValueTextView.setVisibility(View.GONE);

                detail1LabelTextView.setText(TextFormatter.resolveStringRes(ResourceIds.available_balance));
                detail1LabelTextView.setVisibility(View.VISIBLE);

                String formattedValue = account.getFormattedAvailableBalance(true, 2);
                // An empty formatted string means there is no value, so the not-available string
                // is shown; the same rule applies to every detail value below.
                if (formattedValue.isEmpty()) {
                    detail1ValueTextView.setText(TextFormatter.resolveStringRes(ResourceIds.not_available));
                } else {
                    detail1ValueTextView.setText(formattedValue);
                }
                detail1ValueTextView.setVisibility(View.VISIBLE);
            } else if (account.isInvestment()) {
                // An investment account also hides the left pair and shows the prior balance on
                // the right.
                detail0ValueTextView.setVisibility(View.GONE);
                detail0LabelTextView.setVisibility(View.GONE);

                detail1LabelTextView.setText(TextFormatter.resolveStringRes(ResourceIds.prior_balance));
                detail1LabelTextView.setVisibility(View.VISIBLE);

                String formattedValue = account.getFormattedPriorBalance(true, 2);
                if (formattedValue.isEmpty()) {
                    detail1ValueTextView.setText(TextFormatter.resolveStringRes(ResourceIds.not_available));
                } else {
                    detail1ValueTextView.setText(formattedValue);
                }
                detail1ValueTextView.setVisibility(View.VISIBLE);
            } else if (productType == ProductType.Credit_Cards) {
                // A credit card shows the credit limit on the left and the available credit on the
                // right, both to two decimal places.
                detail0LabelTextView.setText(TextFormatter.resolveStringRes(ResourceIds.credit_limit));
                detail0LabelTextView.setVisibility(View.VISIBLE);
                String formattedCreditLimit = account.getFormattedCreditLimit(true, 2);
                if (formattedCreditLimit.isEmpty()) {
                    detail0ValueTextView.setText(TextFormatter.resolveStringRes(ResourceIds.not_available));
                } else {
                    detail0ValueTextView.setText(formattedCreditLimit);
                }
                detail0ValueTextView.setVisibility(View.VISIBLE);


                detail1LabelTextView.setText(TextFormatter.resolveStringRes(ResourceIds.available_credit));
                detail1LabelTextView.setVisibility(View.VISIBLE);

                String formattedAvailableValue = account.getFormattedAvailableCredit(true, 2);
                if (formattedAvailableValue.isEmpty()) {
                    detail1ValueTextView.setText(TextFormatter.resolveStringRes(ResourceIds.not_available));
                } else {
                    detail1ValueTextView.setText(formattedAvailableValue);
                }
                detail1ValueTextView.setVisibility(View.VISIBLE);
            } else {
                // Any other account type shows the credit limit on the left and the interest rate
                // on the right.
                detail0LabelTextView.setText(TextFormatter.resolveStringRes(ResourceIds.credit_limit));
                detail0LabelTextView.setVisibility(View.VISIBLE);
                String formattedCreditLimit = account.getFormattedCreditLimit(true, 2);
                if (formattedCreditLimit.isEmpty()) {
                    detail0ValueTextView.setText(TextFormatter.resolveStringRes(ResourceIds.not_available));
                } else {
                    detail0ValueTextView.setText(formattedCreditLimit);
                }
                detail0ValueTextView.setVisibility(View.VISIBLE);

                detail1LabelTextView.setText(TextFormatter.resolveStringRes(ResourceIds.interest_rate));
                detail1LabelTextView.setVisibility(View.VISIBLE);
                String formattedInterestRate = account.getFormattedInterestRate(true);
                if (formattedInterestRate.isEmpty()) {
                    detail1ValueTextView.setText(TextFormatter.resolveStringRes(ResourceIds.not_available));
                } else {
                    detail1ValueTextView.setText(formattedInterestRate);
                }
                detail1ValueTextView.setVisibility(View.VISIBLE);
            }
        } else {
            detail0LabelTextView.setVisibility(View.GONE);
            detail0ValueTextView.setVisibility(View.GONE);
            detail1LabelTextView.setVisibility(View.GONE);
            detail1ValueTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The text getters return the current contents as plain Strings, while getValueTextView
     * exposes the balance view itself.
     */
    public String getSubtitleTextViewText() {
        return subTitleTextView.getText().toString();
    }

    public String getTitleTextViewText() {
        return titleTextView.getText().toString();
    }

    public DefaultTextView getValueTextView() {
        return valueTextView;
    }

    public String getValueTextViewText() {
        return valueTextView.getText().toString();
    }
}
