/*
 * Adds one subtitle cell to an account row, aligned to the bottom left and styled light in the
 * subtitle colour, and restyles it for closed accounts. setAccountClosed switches between the
 * closed styling and the original subtitle colour and light font that createMiddleListItems set
 * up. setDetailedAccountInfo never fills the cell and instead hides it with GONE.
 */
package com.bridezo.pcapandroid.core.ui.tablet.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.helpers.Dimens;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class NetworthListItem extends AccountManagerListItem {
    protected DefaultTextView accountTypeTextView;

    public NetworthListItem(Context context) {
        this(context, 0, 0);
    }

    public NetworthListItem(Context context, int paddingTopDp, int paddingBottomDp) {
        super(context, paddingTopDp, paddingBottomDp);
    }

    @Override
    public void createMiddleListItems(Context context) {
        int standardDimension = Dimens.Companion.getBaseUnit(context);
        int standardDimensionHalf = standardDimension / 2;

        accountTypeTextView = new DefaultTextView(context);
        // The light font and subtitle colour set here are the same ones setAccountClosed restores
        // for open accounts, so the two places must change together.
        accountTypeTextView.setFontStyleLight();
        accountTypeTextView.setPadding(standardDimension, standardDimensionHalf, standardDimension, standardDimensionHalf);
        accountTypeTextView.setSubtitleTextColor();
        accountTypeTextView.setListSubLabelTextSize();
        accountTypeTextView.setId(ViewHelper.generateId());
        accountTypeTextView.setSingleLine();
        accountTypeTextView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        accountTypeTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(accountTypeTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void setAccountClosed(boolean closedAccount) {
        super.setAccountClosed(closedAccount);

        if (closedAccount) {
            accountTypeTextView.setTextColor(ThemeColors.getClosedTextColor());
            accountTypeTextView.setFontStyleLightItalic();
        } else {
            accountTypeTextView.setSubtitleTextColor();
            accountTypeTextView.setFontStyleLight();
        }
    }

    @Override
    public void setDetailedAccountInfo(Account account) {
        // GONE rather than INVISIBLE means this weight-1 cell stops taking width and the other
        // cells share it. Nothing in this class makes it visible again.
        accountTypeTextView.setVisibility(View.GONE);
    }
}
