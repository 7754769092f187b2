/*
 * Adds two right-aligned cells, available cash and yearly fees, to an account row, then styles and
 * fills them from an Account. createMiddleListItems must run first because it creates both views
 * that setAccountClosed and setDetailedAccountInfo later restyle and fill. Closed accounts get
 * muted italic text and blank cells. Open accounts get formatted values, with a dash standing in
 * for any empty one.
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

public class NetworthInvestmentListItem extends AccountManagerListItem {
    protected DefaultTextView availableCashTextView;
    protected DefaultTextView feesTextView;

    public NetworthInvestmentListItem(Context context) {
        this(context, 0, 0);
    }

    public NetworthInvestmentListItem(Context context, int paddingTopDp, int paddingBottomDp) {
        super(context, paddingTopDp, paddingBottomDp);
    }

    @Override
    public void createMiddleListItems(Context context) {
        int standardDimension = Dimens.Companion.getBaseUnit(context);
        // Each cell gets a full base unit of horizontal padding and half a unit vertically, so a
        // base of 16 gives 16 by 8.
        int standardDimensionHalf = standardDimension / 2;

        //Available Cash value
        availableCashTextView = new DefaultTextView(context);
        availableCashTextView.setPadding(standardDimension, standardDimensionHalf, standardDimension, standardDimensionHalf);
        availableCashTextView.setListLabelTextSize();
        availableCashTextView.setId(ViewHelper.generateId());
        availableCashTextView.setSingleLine();
        availableCashTextView.setEllipsize(TextUtils.TruncateAt.END);
        availableCashTextView.setGravity(Gravity.TOP | Gravity.RIGHT);
        // Weight 1 with zero width splits the leftover row width evenly between this cell, the
        // fees cell and any other weight-1 cells.
        addView(availableCashTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        //Fees value
        feesTextView = new DefaultTextView(context);
        feesTextView.setPadding(standardDimension, standardDimensionHalf, standardDimension, standardDimensionHalf);
        feesTextView.setListLabelTextSize();
        feesTextView.setId(ViewHelper.generateId());
        feesTextView.setSingleLine();
        feesTextView.setEllipsize(TextUtils.TruncateAt.END);
        feesTextView.setGravity(Gravity.TOP | Gravity.RIGHT);
        addView(feesTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void setAccountClosed(boolean closedAccount) {
        // The superclass restyle runs first, and then both cells are switched together so they
        // always share the same style.
        super.setAccountClosed(closedAccount);

        if (closedAccount) {
            availableCashTextView.setTextColor(ThemeColors.getClosedTextColor());
            availableCashTextView.setFontStyleLightItalic();
            feesTextView.setTextColor(ThemeColors.getClosedTextColor());
            feesTextView.setFontStyleLightItalic();
        } else {
            availableCashTextView.setDefaultTextColor();
            availableCashTextView.setFontStyleNormal();
            feesTextView.setDefaultTextColor();
            feesTextView.setFontStyleNormal();
        }
    }

    @Override
    public void setDetailedAccountInfo(Account account) {
        if (account.isClosed()) {
            //Closed accounts always have the same displayed value
            availableCashTextView.setText("");
            feesTextView.setText("");
        } else {
            // Both amounts are formatted with the arguments true and 2. Each empty result is
            // replaced by a dash on its own, so one cell can show a dash while the other shows a
            // value.
            String availableCashString = account.getFormattedAvailableCash(true, 2);
            availableCashTextView.setText(availableCashString.isEmpty() ? "-" : availableCashString);
            String feesString = account.getFormattedFeesPerYear(true, 2);
            feesTextView.setText(feesString.isEmpty() ? "-" : feesString);
        }
    }
}
