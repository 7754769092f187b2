/*
 * Header for a manual account. The top row shows the account name and its balance at the end of
 * the selected date range. The bottom row shows the account number and either the last refresh
 * date or the closed status. A cash input row added in the constructor sits below. setAccount
 * refreshes all of these and hides the input for closed accounts, while setEnabled acts only on
 * the input's edit text.
 */
package com.bridezo.pcapandroid.core.ui.phone.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.ui.account.AccountDetailsInputView;

import app.core.AppContext;
import app.core.NumberFormatUtils;

import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.DateRange;

public class ManualPortfolioDetailsHeaderView extends AccountStatusHeaderView {
    protected AccountDetailsInputView inputView;

    public ManualPortfolioDetailsHeaderView(Context context,
                                            AccountDetailsInputView.AccountDetailsInputViewListener inputViewListener) {
        super(context);
        // Outer edges get a full base unit and inner edges half of one. A base unit of 16 gives 16
        // on the outside and 8 elsewhere.
        final int padding = Dimens.companion.getBaseUnit(context);
        final int smallPadding = padding / 2;
        bottomLeftLabel.setPadding(padding, smallPadding, smallPadding, smallPadding);
        bottomRightLabel.setPadding(smallPadding, smallPadding, padding, smallPadding);

        RelativeLayout.LayoutParams inputParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The input sits under the bottom-left label. alignWithParent makes it fall back to the
        // parent's edge if that label is gone.
        inputParams.addRule(RelativeLayout.BELOW, bottomLeftLabel.getId());
        inputParams.alignWithParent = true;
        inputView = new AccountDetailsInputView(context, inputViewListener);
        // A generated id lets other children of this RelativeLayout position themselves against
        // the input.
        inputView.setId(ViewHelper.generateId());
        inputView.setLabel(TextFormatter.getString(ResourceIds.cash));
        inputView.setValue("0.00");
        this.addView(inputView, inputParams);

        // The middle row is hidden, leaving only the top row, the bottom row and the input.
        middleLeftLabel.setVisibility(View.GONE);
        middleRightLabel.setVisibility(View.GONE);
    }

    @Override
    public void setAccount(Account account, DateRangeType dateRangeType) {
        DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(dateRangeType);
        boolean inFuture = dateRange.endsInFuture();
        topLeftLabel.setText(account.name);
        topRightLabel.setLinkColor();
        Double accountBalance = AccountManager.getInstance(AppContext.getAppContext())
                .getAccountBalance(account.userAccountId, dateRange.getEndDate(true), dateRangeType);
        // A null balance shows the "data not available" text instead of a currency amount.
        if (accountBalance == null) {
            topRightLabel.setText(TextFormatter.getString(ResourceIds.data_not_available));
        } else {
            topRightLabel.setText(NumberFormatUtils.formatCurrency(accountBalance, true, false, 2));
        }

        bottomLeftLabel.setText(account.accountNumber);
        // The closed-status text replaces the refresh date only when the range ends in the future
        // and the account is closed. Every other case shows the last refresh date.
        if (inFuture) {
            if (account.isClosed()) {
                bottomRightLabel.setText(account.getClosedString());
            } else {
                bottomRightLabel.setText(account.getFormattedLastRefreshedDate(false));
            }
        } else {
            bottomRightLabel.setText(account.getFormattedLastRefreshedDate(false));
        }

        if (account.isClosed()) {
            inputView.setVisibility(View.GONE);
        } else {
            inputView.setVisibility(View.VISIBLE);
        }

        setAccountClosedTextTreatment(account.isClosed());
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling also removes the edit text's background, and enabling again does not put it
        // back.
        inputView.getEditText().setEnabled(enabled);
        if (!enabled) {
            inputView.getEditText().setBackground(null);
        }
    }

    public void setInputLabel(String label) {
        inputView.setLabel(label);
    }

    public void setInputValue(String value) {
        inputView.setValue(value);
    }
}
