/*
 * Adds one right-aligned interest-rate cell to an account row and keeps its text and styling in
 * step with the account's closed state. createMiddleListItems builds the cell, setAccountClosed
 * restyles it and setDetailedAccountInfo fills it. The cell must therefore exist before either of
 * the other two methods is called.
 */
package com.bridezo.pcapandroid.core.ui.tablet.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.helpers.Dimens;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class NetworthInterestRateListItem extends AccountManagerListItem {
    protected DefaultTextView interestRateTextView;

    public NetworthInterestRateListItem(Context context) {
        this(context, 0, 0);
    }

    public NetworthInterestRateListItem(Context context, int paddingTopDp, int paddingBottomDp) {
        super(context, paddingTopDp, paddingBottomDp);
    }

    @Override
    public void createMiddleListItems(Context context) {
        int standardDimension = Dimens.Companion.getBaseUnit(context);
        // Vertical padding is half the base unit, and integer division rounds down, so a base unit
        // of 15 gives 7.
        int standardDimensionHalf = standardDimension / 2;

        //Interest Rate value
        interestRateTextView = new DefaultTextView(context);
        interestRateTextView.setPadding(standardDimension, standardDimensionHalf, standardDimension, standardDimensionHalf);
        interestRateTextView.setListLabelTextSize();
        interestRateTextView.setId(ViewHelper.generateId());
        interestRateTextView.setSingleLine();
        interestRateTextView.setEllipsize(TextUtils.TruncateAt.END);
        interestRateTextView.setGravity(Gravity.TOP | Gravity.RIGHT);
        // A width of 0 with weight 1 makes the cell take an equal share of the row's leftover
        // width alongside any other weight-1 cells.
        addView(interestRateTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void setAccountClosed(boolean closedAccount) {
        // The superclass runs first, and then only the interest-rate cell is restyled: muted
        // colour and light italic when closed, default colour and normal weight otherwise.
        super.setAccountClosed(closedAccount);

        if (closedAccount) {
            interestRateTextView.setTextColor(ThemeColors.getClosedTextColor());
            interestRateTextView.setFontStyleLightItalic();
        } else {
            interestRateTextView.setDefaultTextColor();
            interestRateTextView.setFontStyleNormal();
        }
    }

    @Override
    public void setDetailedAccountInfo(Account account) {
        if (account.isClosed()) {
            //Closed accounts always have the same displayed value
            interestRateTextView.setText("");
        } else {
            // An empty formatted rate is shown as a dash, so an open account never shows a blank
            // cell, while a closed account always does.
            String interestRateString = account.getFormattedInterestRate(false);
            interestRateTextView.setText(interestRateString.isEmpty() ? "-" : interestRateString);
        }
    }
}
