/*
 * Name column of an account row, laid out as a RelativeLayout. The firm name sits on top, the
 * status dot below it on the left, and the account name below and to the right of the dot. The
 * name setters hide a text view on null and show it otherwise. Status codes -1 and 100 hide the
 * dot, and any other code colors it through AccountNextAction.getIconColor. setAccountClosed
 * switches both texts between closed and normal styling.
 */
package com.bridezo.pcapandroid.core.ui.tablet.account;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.model.AccountNextAction;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.AnimatedDotIndicatorView;

import app.resources2.DimenIds;

import app.helpers.Dimens;
import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class AccountManagerNameListItem extends RelativeLayout {

    protected DefaultTextView firmNameTextView;
    protected DefaultTextView accountNameTextView;
    protected AnimatedDotIndicatorView aggregationStatusIndicatorView;

    public AccountManagerNameListItem(Context context) {
        this(context, 0, 0);
    }

    public AccountManagerNameListItem(Context context, int accountStatusIconWidth, int accountStatusIconHeight) {
        super(context);

        // Get resources
        Resources res = context.getResources();
        // Cell padding
        int actualCellPadding = Dimens.Companion.getDoubleUnit(context);
        // Half the padding is used top and bottom and also sets the dot's negative left margin.
        int actualCellPaddingHalfVertical = actualCellPadding / 2;

        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(res.getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT));
        setPadding(actualCellPadding, actualCellPaddingHalfVertical, actualCellPadding, actualCellPaddingHalfVertical);

        // Create layout parameters for the name text
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // If the anchor view is GONE, alignWithParent makes the rule align to the parent instead.
        nameParams.alignWithParent = true;

        this.firmNameTextView = new DefaultTextView(context);
        this.firmNameTextView.setListLabelTextSize();
        // Generated ids are needed because the BELOW, RIGHT_OF and ALIGN_BOTTOM rules refer to
        // views by id.
        this.firmNameTextView.setId(ViewHelper.generateId());
        this.firmNameTextView.setGravity(Gravity.LEFT);
        this.firmNameTextView.setSingleLine();
        this.firmNameTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(firmNameTextView, nameParams);
        firmNameTextView.setTag("title");

        // Create layout parameters for aggregation status view
        LayoutParams statusParams = new LayoutParams(accountStatusIconWidth, accountStatusIconHeight);
        statusParams.addRule(RelativeLayout.BELOW, firmNameTextView.getId());
        // Pulls the dot into the left padding. With padding 16, the half is 8 and the margin is
        // -7.
        statusParams.leftMargin = -actualCellPaddingHalfVertical + 1;

        // Create account status view
        this.aggregationStatusIndicatorView = new AnimatedDotIndicatorView(context);
        // Starts GONE; while hidden, alignWithParent lets the account name sit at the parent's
        // left edge.
        this.aggregationStatusIndicatorView.setVisibility(View.GONE);
        this.aggregationStatusIndicatorView.setId(ViewHelper.generateId());
        addView(aggregationStatusIndicatorView, statusParams);

        // Create layout parameters for the account text
        LayoutParams accountParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        accountParams.addRule(RelativeLayout.BELOW, this.firmNameTextView.getId());
        accountParams.addRule(RelativeLayout.RIGHT_OF, this.aggregationStatusIndicatorView.getId());
        // Keeps the account name placed against the parent when the firm name or dot is GONE.
        accountParams.alignWithParent = true;

        // Create and setup account name text view
        this.accountNameTextView = new DefaultTextView(context);
        this.accountNameTextView.setFontStyleLight();
        this.accountNameTextView.setSubtitleTextColor();
        this.accountNameTextView.setListSubLabelTextSize();
        this.accountNameTextView.setId(ViewHelper.generateId());
        this.accountNameTextView.setSingleLine();
        this.accountNameTextView.setGravity(Gravity.LEFT);
        this.accountNameTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(accountNameTextView, accountParams);
        accountNameTextView.setTag("subTitle");

        // Align aggregation status with account name
        RelativeLayout.LayoutParams statusLayoutParams;
        // Added last because it needs the account name's id, which is generated only after the
        // dot's params are built.
        statusLayoutParams = (RelativeLayout.LayoutParams) aggregationStatusIndicatorView.getLayoutParams();
        statusLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, accountNameTextView.getId());
    }

    public void setAccountClosed(boolean accountClosed) {
        if (accountClosed) {
            firmNameTextView.setTextColor(ThemeColors.getClosedTextColor());
            firmNameTextView.setFontStyleItalic(accountClosed);
            accountNameTextView.setTextColor(ThemeColors.getClosedTextColor());
            accountNameTextView.setFontStyleLightItalic();
        } else {
            firmNameTextView.setDefaultTextColor();
            firmNameTextView.setFontStyleNormal();
            accountNameTextView.setSubtitleTextColor();
            this.accountNameTextView.setFontStyleLight();
        }
    }

    public void setFirmName(String firmName) {
        if (firmName == null) {
            firmNameTextView.setVisibility(View.GONE);
        } else {
            firmNameTextView.setText(firmName);
            firmNameTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setAccountName(String accountName) {
        if (accountName == null) {
            accountNameTextView.setVisibility(View.GONE);
        } else {
            accountNameTextView.setText(accountName);
            accountNameTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setAggregationStatus(int aggregationStatus) {
        // Both -1 and 100 hide the dot; 100 is also where the row shows its balance progress view.
        if (aggregationStatus == -1) {
            aggregationStatusIndicatorView.setVisibility(View.GONE);
        } else if (aggregationStatus == 100) {
            aggregationStatusIndicatorView.setVisibility(View.GONE);
        } else {
            aggregationStatusIndicatorView.updateColor(AccountNextAction.getIconColor(aggregationStatus));
            aggregationStatusIndicatorView.setVisibility(View.VISIBLE);
        }
    }
}
