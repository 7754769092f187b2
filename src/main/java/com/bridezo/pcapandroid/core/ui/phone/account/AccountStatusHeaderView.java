/*
 * Builds a three-row account summary header on a relative-layout base: the top row shows firm name
 * and balance, the middle row shows account name, a status view and a refresh or closed note, and
 * the bottom row shows a type-specific secondary figure. The constructor builds the rows top,
 * middle, bottom, because each later row anchors to ids created by the earlier ones. setAccount
 * fills all six labels for the selected date range, then applies closed-account styling and swaps
 * the inherited info buttons against the bottom row. The info buttons and the status view are not
 * declared here but are placed into this layout.
 */
package com.bridezo.pcapandroid.core.ui.phone.account;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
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
     * Middle row container; its generated id is the BELOW anchor for both bottom labels.
     */
    protected LinearLayout middleLayout;
    protected DefaultTextView topLeftLabel;
    protected DefaultTextView topRightLabel;
    protected DefaultTextView middleLeftLabel;
    protected DefaultTextView middleRightLabel;
    protected DefaultTextView bottomLeftLabel;
    protected DefaultTextView bottomRightLabel;
    protected Resources res;

    public AccountStatusHeaderView(Context context) {
        super(context);
        this.res = context.getResources();
        setGravity(Gravity.CENTER_VERTICAL);
        // The order of these three calls matters: the middle row's BELOW rule reads topLeftLabel's
        // id and the bottom row reads middleLayout's id, so each must already exist.
        createTopHeaderView(context);
        createMiddleHeaderView(context);
        createBottomHeaderView(context);
    }

    private void createTopHeaderView(Context context) {
        // Padding steps use integer division, e.g. a padding of 10 gives 5 for the small step and
        // 2 for the smaller one.
        int paddingValue = Dimens.Companion.getPadding(context);
        int smallPaddingValue = paddingValue / 2;
        int smallerPadding = paddingValue / 4;

        // Top Header View - Align to Right

        RelativeLayout.LayoutParams rightViewRelativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightViewRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightViewRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // With alignWithParent set, a rule whose anchor view is GONE falls back to the parent's
        // edge instead of being dropped.
        rightViewRelativeLayoutParams.alignWithParent = true;

        LinearLayout topRight = new LinearLayout(context);
        topRight.setOrientation(LinearLayout.HORIZONTAL);
        topRight.setLayoutParams(rightViewRelativeLayoutParams);
        topRight.setGravity(Gravity.CENTER_VERTICAL);
        topRight.setId(ViewHelper.generateViewId());
        addView(topRight);

        topRightLabel = new DefaultTextView(context);
        TextStyles.styleTitleBold(topRightLabel);
        // Only the right padding is changed later: setAccount rewrites it to half or full padding
        // depending on whether the info button follows the balance.
        topRightLabel.setPadding(smallPaddingValue, smallPaddingValue, paddingValue, smallerPadding);
        topRightLabel.setId(ViewHelper.generateViewId());
        topRightLabel.setGravity(Gravity.END);
        topRightLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        topRight.addView(topRightLabel);

        // The top info button follows the balance inside the horizontal cluster, so showing or
        // hiding it in setAccount moves the balance's right edge.
        topRight.addView(topInfoBtn);

        // Top Header View - Align to Left

        RelativeLayout.LayoutParams leftViewRelativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftViewRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Pinning to the parent's left edge and to the left of the balance cluster bounds the
        // width, so a long firm name ellipsizes on its single line instead of running under the
        // balance.
        leftViewRelativeLayoutParams.addRule(RelativeLayout.LEFT_OF, topRight.getId());
        leftViewRelativeLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE, topRight.getId());
        leftViewRelativeLayoutParams.alignWithParent = true;

        topLeftLabel = new DefaultTextView(context);
        TextStyles.styleTitle(topLeftLabel);
        topLeftLabel.setPadding(paddingValue, smallPaddingValue, smallPaddingValue, smallPaddingValue);
        topLeftLabel.setId(ViewHelper.generateViewId());
        topLeftLabel.setGravity(Gravity.START);
        topLeftLabel.setSingleLine();
        topLeftLabel.setEllipsize();
        addView(topLeftLabel, leftViewRelativeLayoutParams);
    }

    private void createMiddleHeaderView(Context context) {
        int paddingValue = Dimens.Companion.getPadding(context);
        int smallPaddingValue = paddingValue / 2;

        middleLayout = new LinearLayout(context);
        middleLayout.setId(ViewHelper.generateViewId());
        middleLayout.setOrientation(LinearLayout.HORIZONTAL);
        middleLayout.setBackgroundColor(Color.TRANSPARENT);
        middleLayout.setGravity(Gravity.CENTER);

        // Status View
        createStatusView(context);
        // createStatusView must run first so this height is known; both middle labels use it as a
        // minimum height so they are at least as tall as the status view.
        int statusHeight = getStatusHeight();

        // Middle Right Label
        middleRightLabel = new DefaultTextView(context);
        middleRightLabel.setPadding(smallPaddingValue, 0, paddingValue, 0);
        TextStyles.styleBody(middleRightLabel);
        middleRightLabel.setId(ViewHelper.generateViewId());
        middleRightLabel.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        middleRightLabel.setMinimumHeight(statusHeight);

        LinearLayout leftContent = new LinearLayout(context);
        leftContent.setOrientation(LinearLayout.HORIZONTAL);
        leftContent.setId(ViewHelper.generateViewId());
        leftContent.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 gives the name-and-button group whatever width remains after
        // the status view and right label take their wrap-content widths.
        leftContent.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        middleLayout.addView(leftContent);

        // Middle Left Label
        middleLeftLabel = new DefaultTextView(context);
        middleLeftLabel.setPadding(paddingValue, 0, smallPaddingValue, 0);
        TextStyles.styleBody(middleLeftLabel);
        middleLeftLabel.setSingleLine();
        middleLeftLabel.setEllipsize();
        middleLeftLabel.setId(ViewHelper.generateViewId());
        middleLeftLabel.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        middleLeftLabel.setMinimumHeight(statusHeight);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        leftContent.addView(middleLeftLabel, layoutParams);
        // The middle info button sits right after the account name; its visibility is decided in
        // setAccount.
        leftContent.addView(middleInfoBtn);

        // MATCH_PARENT height lets the status view span the full height of the middle row.
        LinearLayout.LayoutParams statusLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        statusLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        middleLayout.addView(statusView, statusLayoutParams);

        LinearLayout.LayoutParams rightLabelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rightLabelLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        middleLayout.addView(middleRightLabel, rightLabelLayoutParams);

        RelativeLayout.LayoutParams middleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The row is placed below the left label, which itself is baseline-aligned with the
        // balance cluster, so the two top items share one line above it.
        middleLayoutParams.addRule(RelativeLayout.BELOW, topLeftLabel.getId());
        addView(middleLayout, middleLayoutParams);
    }

    private void createBottomHeaderView(Context context) {
        int paddingValue = Dimens.Companion.getPadding(context);
        int smallPaddingValue = paddingValue / 2;

        // The right label is created first so the left label's LEFT_OF and ALIGN_BASELINE rules
        // can refer to its id.
        RelativeLayout.LayoutParams bottomRightLabelRelativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomRightLabelRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bottomRightLabelRelativeLayoutParams.addRule(RelativeLayout.BELOW, middleLayout.getId());
        bottomRightLabelRelativeLayoutParams.alignWithParent = true;

        bottomRightLabel = new DefaultTextView(context);
        bottomRightLabel.setPadding(smallPaddingValue, smallPaddingValue, paddingValue, smallPaddingValue);
        TextStyles.styleBody(bottomRightLabel);
        bottomRightLabel.setId(ViewHelper.generateViewId());
        bottomRightLabel.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(bottomRightLabel, bottomRightLabelRelativeLayoutParams);

        RelativeLayout.LayoutParams bottomLeftLabelRelativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomLeftLabelRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bottomLeftLabelRelativeLayoutParams.addRule(RelativeLayout.BELOW, middleLayout.getId());
        bottomLeftLabelRelativeLayoutParams.addRule(RelativeLayout.LEFT_OF, bottomRightLabel.getId());
        bottomLeftLabelRelativeLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE, bottomRightLabel.getId());
        bottomLeftLabelRelativeLayoutParams.alignWithParent = true;

        bottomLeftLabel = new DefaultTextView(context);
        bottomLeftLabel.setPadding(paddingValue, smallPaddingValue, smallPaddingValue, smallPaddingValue);
        TextStyles.styleBody(bottomLeftLabel);
        bottomLeftLabel.setId(ViewHelper.generateViewId());
        bottomLeftLabel.setGravity(Gravity.START);
        addView(bottomLeftLabel, bottomLeftLabelRelativeLayoutParams);
    }

    @Override
    public void setAccount(Account account, DateRangeType dateRangeType) {
        // isInFuture gates both the refresh or closed note in the middle row and the whole
        // bottom-row figure below.
        DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(dateRangeType);
        boolean isInFuture = dateRange.endsInFuture();

        topLeftLabel.setText(account.firmName);

        // The balance is looked up at the range's end date; a null result shows the not-available
        // text instead of a formatted amount.
        Double balanceAmount = AccountManager.getInstance(AppContext.getAppContext()).getAccountBalance(account.userAccountId, dateRange.getEndDate(true), dateRangeType);
        if (balanceAmount == null) {
            topRightLabel.setText(TextFormatter.getString(ResourceIds.data_not_available));
        }
        else {
            topRightLabel.setText(NumberFormatUtils.formatCurrency(balanceAmount, true, false, 2));
        }
        middleLeftLabel.setText(account.name);

        // Both start empty so a past range or a closed account clears the bottom row rather than
        // leaving text from an earlier account bound to this view.
        String lowerLeftText = "";
        String lowerRightText = "";

        // Middle-right text choice: with a future-ending range it is the closed text for a closed
        // account, else the last refresh date; for a past range only manual accounts that are not
        // Zestimate show the refresh date; all others get an empty string.
        if (isInFuture) {
            String lastUpdate = account.isClosed() ? account.getClosedString() : account.getFormattedLastRefreshedDate(false);
            middleRightLabel.setText(lastUpdate);
        }
        else if (account.isManual && !account.isZestimate()) {
            middleRightLabel.setText(account.getFormattedLastRefreshedDate(false));
        }
        else {
            middleRightLabel.setText("");
        }
        // Colour and italics are applied after the texts so every label, including any cleared
        // just above, gets the styling for the account's closed state.
        setAccountClosedTextTreatment(account.isClosed());

        if (isInFuture && !account.isClosed()) {
            ProductType productType = ProductType.getProductType(account);

            // The first matching branch wins, so bank is checked before investment and both before
            // the product-type checks; an account of none of these types keeps an empty left label
            // and gets the not-available text on the right.
            if (account.isBank()) {
                lowerLeftText = TextFormatter.getString(ResourceIds.available_balance);
                lowerRightText = account.getFormattedAvailableBalance(true, 2);
            }
            else if (account.isInvestment()) {
                lowerLeftText = TextFormatter.getString(ResourceIds.prior_balance);
                lowerRightText = account.getFormattedPriorBalance(true, 2);
            }
            else if (productType == ProductType.Credit_Cards) {
                lowerLeftText = TextFormatter.getString(ResourceIds.available_credit);
                lowerRightText = account.getFormattedAvailableCredit(true, 2);
            }
            else if (productType== ProductType.Loan || productType == ProductType.Mortgage) {
                lowerLeftText = TextFormatter.getString(ResourceIds.interest_rate);
                lowerRightText = account.getFormattedInterestRate(true);
            }

            // Also covers a formatter that returns an empty string, e.g. a credit card with no
            // available-credit value shows the not-available text beside its label.
            if (lowerRightText.isEmpty()) {
                lowerRightText = TextFormatter.getString(ResourceIds.not_available);
            }
        }
        bottomLeftLabel.setText(lowerLeftText);
        bottomRightLabel.setText(lowerRightText);
        setAccountStatus(account, isInFuture);

        // On-us bank accounts show the info buttons instead of the available/prior balance.
        if (account.isOnUsBank) {
            int padding = Dimens.Companion.getPadding(getContext());
            // With the info button after the balance the right padding is halved; the other three
            // paddings are read back so only the right edge changes.
            topRightLabel.setPadding(topRightLabel.getPaddingLeft(), topRightLabel.getPaddingTop(), padding / 2, topRightLabel.getPaddingBottom());

            topInfoBtn.setVisibility(VISIBLE);
            middleInfoBtn.setVisibility(VISIBLE);
            // The bottom row is hidden for these accounts and shown again in the other branch, so
            // a reused view is reset whichever way it was last bound.
            bottomLeftLabel.setVisibility(GONE);
            bottomRightLabel.setVisibility(GONE);
        }
        else {
            topRightLabel.setPadding(topRightLabel.getPaddingLeft(), topRightLabel.getPaddingTop(), Dimens.Companion.getPadding(getContext()), topRightLabel.getPaddingBottom());

            topInfoBtn.setVisibility(GONE);
            middleInfoBtn.setVisibility(GONE);
            bottomLeftLabel.setVisibility(VISIBLE);
            bottomRightLabel.setVisibility(VISIBLE);
        }
    }

    /**
     * These getters return the text currently shown, so they reflect the most recent setAccount
     * call.
     */
    public String getMiddleLeftLabel() {
        return middleLeftLabel.getText().toString();
    }

    public String getTopLeftLabelText() {
        return topLeftLabel.getText().toString();
    }

    public String getTopRightLabelText() {
        return topRightLabel.getText().toString();
    }

    /**
     * Closed accounts get the disabled colour on all six labels; open accounts get the strong
     * colour on the top row and the secondary colour elsewhere.
     */
    public void setAccountClosedTextTreatment(boolean closed) {
        if (closed) {
            int highlightColor = ThemeColors.getDisabledTextColor();
            topLeftLabel.setTextColor(highlightColor);
            topRightLabel.setTextColor(highlightColor);
            middleLeftLabel.setTextColor(highlightColor);
            middleRightLabel.setTextColor(highlightColor);
            bottomLeftLabel.setTextColor(highlightColor);
            bottomRightLabel.setTextColor(highlightColor);
        }
        else {
            topLeftLabel.setTextColor(ThemeColors.getStrongTextColor());
            topRightLabel.setTextColor(ThemeColors.getStrongTextColor());
            middleLeftLabel.setTextColor(ThemeColors.getSecondaryTextColor());
            middleRightLabel.setTextColor(ThemeColors.getSecondaryTextColor());
            bottomLeftLabel.setTextColor(ThemeColors.getSecondaryTextColor());
            bottomRightLabel.setTextColor(ThemeColors.getSecondaryTextColor());
        }
        // Italics are set in both cases, so rebinding an account that is no longer closed turns
        // italics back off.
        topLeftLabel.setFontStyleItalic(closed);
        topRightLabel.setFontStyleItalic(closed);
        middleLeftLabel.setFontStyleItalic(closed);
        middleRightLabel.setFontStyleItalic(closed);
        bottomLeftLabel.setFontStyleItalic(closed);
        bottomRightLabel.setFontStyleItalic(closed);
    }

    /**
     * Returning true consumes every touch that reaches the header itself, so touches not taken by
     * child views such as the info buttons stop here instead of passing to views behind.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
