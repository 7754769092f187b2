/*
 * Builds one horizontal account row: a name block with weight 2, optional middle columns from
 * subclasses, then a fixed-width balance block. setAccount fills the shared fields, then calls the
 * subclass detail hook, then applies closed styling, then requests layout. sectionIndex and
 * offsetInSection record where the adapter placed the row.
 */
package com.bridezo.pcapandroid.core.ui.tablet.account;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.widget.AnimatedDotIndicatorView;

import app.resources2.DimenIds;
import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.DialogHelper;

public class AccountManagerListItem extends LinearLayout {

    /**
     * Stays -1 until the adapter calls the setters in getView.
     */
    protected int sectionIndex = -1;
    protected int offsetInSection = -1;

    protected AccountManagerNameListItem accountNameListItem;
    protected AccountManagerBalanceListItem accountBalanceListItem;

    public AccountManagerListItem(Context context) {
        this(context, 0, 0);
    }

    public AccountManagerListItem(Context context, int accountStatusIconWidth, int accountStatusIconHeight) {
        super(context);

        Resources res = context.getResources();

        int refreshWidth = res.getDimensionPixelSize(DimenIds.balance_list_item_width);
        setOrientation(HORIZONTAL);
        // If either size is 0, as with the one-argument constructor, both are replaced by the
        // indicator's default size.
        if (accountStatusIconHeight == 0 || accountStatusIconWidth == 0) {
            accountStatusIconWidth = AnimatedDotIndicatorView.Companion.getDEFAULT_SIZE();
            accountStatusIconHeight = AnimatedDotIndicatorView.Companion.getDEFAULT_SIZE();
        }
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(res.getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT));

        setBackground(new DefaultSelector());

        this.accountNameListItem = new AccountManagerNameListItem(context, accountStatusIconWidth, accountStatusIconHeight);
        addView(accountNameListItem, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));

        // Runs inside this constructor, so an override in a subclass executes before that
        // subclass's own field initializers. Views added here sit between the name and balance
        // blocks.
        createMiddleListItems(context);

        this.accountBalanceListItem = new AccountManagerBalanceListItem(context, accountStatusIconWidth, accountStatusIconHeight);
        addView(accountBalanceListItem, new LayoutParams(refreshWidth, LayoutParams.WRAP_CONTENT));
    }

    public void createMiddleListItems(Context context) {

    }

    public void setAccount(Account account, boolean isCurrent) {
        setDefaultAccountInfo(account, isCurrent);
        setDetailedAccountInfo(account);
        // Closed styling is applied after the text is set.
        setAccountClosed(account.isClosed());
        requestLayout();
    }

    public void setAccountClosed(boolean isAccountClosed) {
        accountNameListItem.setAccountClosed(isAccountClosed);
        accountBalanceListItem.setAccountClosed(isAccountClosed);
    }

    public void setDefaultAccountInfo(Account account, boolean isCurrent) {
        // Set firm name
        accountNameListItem.setFirmName(account.isZestimate() ? account.firmName + " - " + TextFormatter.getString(ResourceIds.zillow_zestimate) : account.firmName);
        accountNameListItem.setAccountName(account.getNameOrErrorStatus());

        // Get the aggregation status
        int aggregationStatus = account.getIconResouce();
        accountNameListItem.setAggregationStatus(aggregationStatus);
        // set account status overlay
        if (account.isBlackout()) {
            // Tapping the indicator opens the sign-out dialog with the account's next-action
            // message.
            accountNameListItem.aggregationStatusIndicatorView.setOnClickListener(view -> DialogHelper.showSignOutDialog(getContext(), account.nextAction.nextActionMessage, false));
            // Posted so the hit rect is read after layout. With a slop of 16 and a dot at
            // (0,0)-(20,20), the touch area becomes (-16,-16)-(36,36).
            this.accountNameListItem.post(() -> {
                // Enlarge the tap area of the status indicator
                int tapSlop = Dimens.Companion.getDoubleUnit(getContext());
                Rect tapRect = new Rect();
                accountNameListItem.aggregationStatusIndicatorView.getHitRect(tapRect);
                tapRect.top -= tapSlop;
                tapRect.right += tapSlop;
                tapRect.bottom += tapSlop;
                tapRect.left -= tapSlop;
                accountNameListItem.setTouchDelegate(new TouchDelegate(tapRect, accountNameListItem.aggregationStatusIndicatorView));
            });
        } else {
            // Rows are recycled by the adapter, so a reused row must drop the previous account's
            // listener, clickability and touch delegate.
            this.accountNameListItem.aggregationStatusIndicatorView.setOnClickListener(null);
            this.accountNameListItem.aggregationStatusIndicatorView.setClickable(false);
            this.accountNameListItem.setTouchDelegate(null);
        }
        if (aggregationStatus == 100) {
            accountBalanceListItem.showProgressView(true);
        } else {
            accountBalanceListItem.showProgressView(false);
        }
        // An unvalidated balance shows the not-available text instead of a number.
        if (account.balanceValidatedForDate) {
            accountBalanceListItem.setAccountBalance(account.getFormattedBalance(true, true, 2));
        } else {
            accountBalanceListItem.setAccountBalance(TextFormatter.getString(ResourceIds.data_not_available));
        }
        // Stays empty for rows that are not current and are not manual non-Zestimate entries,
        // which blanks the refresh date.
        String refreshText = "";
        if (isCurrent) {
            if (account.isClosed()) {
                refreshText = account.getClosedString();
            } else {
                refreshText = account.getFormattedLastRefreshedDate(true);
            }
        } else if (account.isManual && !account.isZestimate()) {
            //manual entry
            refreshText = account.getFormattedLastRefreshedDate(true);
        } else {
            accountBalanceListItem.setAccountRefreshedDate("");
        }
        // Text that equals the manual-entry label, ignoring case, goes to setManualEntry instead
        // of the date field; the null check guards the getters' results.
        if (refreshText != null && refreshText.equalsIgnoreCase(TextFormatter.getString(ResourceIds.manual_entry))) {
            accountBalanceListItem.setManualEntry(refreshText);
        } else {
            accountBalanceListItem.setAccountRefreshedDate(refreshText);
        }
    }

    public void setDetailedAccountInfo(Account account) {

    }

    public void setOffsetInSection(int offsetInSection) {
        this.offsetInSection = offsetInSection;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }
}
