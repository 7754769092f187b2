/*
 * Builds a fees screen in a WeightedLayout (weighted 4, 3, 4, 3 on tablets): an intro text, a
 * two-column header and two fixed fee rows, all read from string resources. It then asks
 * AccountManager, once and at construction, for accounts whose fees are over .89. Only when that
 * list is non-empty does it add a second intro, another header and one AdvisorFeeAccountListItem
 * per account, each followed by a divider. Nothing here rebuilds the content later, so showing
 * changed accounts needs a new view.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.views.nonclient;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.resources2.DimenIds;
import app.resources.ResourceIds;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.sort.SortHeader;
import com.bridezo.pcapandroid.core.ui.widget.StackedListItem;
import com.bridezo.pcapandroid.core.ui.widget.WeightedLayout;
import com.bridezo.pcapandroid.pcadvisor.ui.views.AdvisorLeftRightListItem;

import java.util.ArrayList;

import app.core.DeviceUtils;
import app.core.NumberFormatUtils;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class OurFeesView extends WeightedLayout {

    public OurFeesView(Context context) {
        super(context);
        int padding = Dimens.Companion.getSpacing(context);
        ViewHelper.setDefaultBackground(this);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(Color.TRANSPARENT);
        // Every build ends with a divider, either after the second fee row or after the last
        // account, and this bottom padding keeps space below it.
        mainLayout.setPadding(padding, 0, padding, padding);

        if (DeviceUtils.isTablet(context)) {
            setWeights(4, 3, 4, 3);
        } else {
            setNoWeights();
        }

        addViewToLayout(mainLayout);

        /* First Section */
        DefaultTextView fees1 = new DefaultTextView(context);
        TextStyles.styleBodyAccent(fees1);
        fees1.setDefaultTextColor();
        // Top padding is twice the spacing: with a spacing of 16 the text starts 32 pixels below
        // the column top.
        fees1.setPadding(padding, 2 * padding, padding, padding);
        fees1.setText(TextFormatter.getString(ResourceIds.advisor_non_client_our_fees_1));
        mainLayout.addView(fees1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        SortHeader sortHeader = new SortHeader(context);
        // Both header items get zero width and weight 1, so the two labels split the row evenly.
        sortHeader.addUnsortHeaderItem(TextFormatter.getString(ResourceIds.holistic_wealth_management_fees_table_header_left), false, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        sortHeader.addUnsortHeaderItem(TextFormatter.getString(ResourceIds.holistic_wealth_management_fees_table_header_right), true, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        sortHeader.setSortViewPadding(0, padding, 0, padding);
        sortHeader.topSeperatorColor(ThemeColors.getBorderTintByMode());
        mainLayout.addView(sortHeader, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        AdvisorLeftRightListItem firstTab = new AdvisorLeftRightListItem(context);
        firstTab.setLeftRightText(TextFormatter.getString(ResourceIds.advisor_non_client_our_fees_table_row_1_left),
                TextFormatter.getString(ResourceIds.advisor_non_client_our_fees_table_row_1_right));
        firstTab.setPadding(padding,0,padding,0);
        mainLayout.addView(firstTab, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);



        // Dividers are added only between the two fee rows and after the second one; none sits
        // between the header and the first row.
        ViewHelper.addDefaultDivider(mainLayout);
        AdvisorLeftRightListItem secondTab = new AdvisorLeftRightListItem(context);
        secondTab.setLeftRightText(TextFormatter.getString(ResourceIds.advisor_non_client_our_fees_table_row_2_left),
                TextFormatter.getString(ResourceIds.advisor_non_client_our_fees_table_row_2_right));
        secondTab.setPadding(padding, 0, padding,0);
        mainLayout.addView(secondTab, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ViewHelper.addDefaultDivider(mainLayout);

        /* Second Section */
        ArrayList<Account> exposedFeeAccounts = AccountManager.getInstance(context).getAccountsWithFeesOver(.89);
        // With no matching accounts the column ends after the fixed table, so no empty second
        // section appears.
        if (exposedFeeAccounts.size() > 0) {
            DefaultTextView fees2 = new DefaultTextView(context);
            TextStyles.styleBodyToggle(fees2, true);
            fees2.setPadding(padding, 2 * padding, padding, padding);
            fees2.setText(TextFormatter.getString(ResourceIds.advisor_non_client_our_fees_2));
            mainLayout.addView(fees2, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            DefaultTextView fees3 = new DefaultTextView(context);
            TextStyles.styleBodyAccent(fees3);
            fees3.setDefaultTextColor();
            fees3.setPadding(padding, 0, padding, padding);
            fees3.setText(TextFormatter.getString(ResourceIds.advisor_non_client_our_fees_3));
            mainLayout.addView(fees3, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            SortHeader accountsHeader = new SortHeader(context);
            // The left label is upper-cased here, while the right one reuses the fee table's
            // header resource unchanged.
            accountsHeader.addUnsortHeaderItem(TextFormatter.getString(ResourceIds.account).toUpperCase(), false, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            accountsHeader.addUnsortHeaderItem(TextFormatter.getString(ResourceIds.holistic_wealth_management_fees_table_header_right), true, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            accountsHeader.setSortViewPadding(0, padding, 0, padding);
            accountsHeader.topSeperatorColor(ThemeColors.getBorderTintByMode());
            mainLayout.addView(accountsHeader, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Rows follow the list's order, and each gets its own divider, so n accounts add n
            // rows and n dividers.
            for (Account account : exposedFeeAccounts) {
                AdvisorFeeAccountListItem feeTabView = new AdvisorFeeAccountListItem(context);
                feeTabView.setData(account);
                // Integer division: a spacing of 15 gives 7 pixels above and below each row.
                feeTabView.setPadding(0, padding / 2, 0, padding / 2);
                mainLayout.addView(feeTabView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ViewHelper.addDefaultDivider(mainLayout);
            }
        }
    }

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing OurFeesView; the
     * constructor call in the loop above supplies it implicitly.
     */
    public class AdvisorFeeAccountListItem extends LinearLayout {
        protected StackedListItem accountListItem;
        protected StackedListItem feeListItem;

        public AdvisorFeeAccountListItem(Context context) {
            super(context);
            setOrientation(LinearLayout.HORIZONTAL);
            // The minimum height keeps short rows at the standard table row height, and
            // center-vertical gravity centers both columns within it.
            setMinimumHeight(getResources().getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT));
            setGravity(Gravity.CENTER_VERTICAL);

            accountListItem = new StackedListItem(context);
            accountListItem.setAlignmentGravity(Gravity.START);
            // Zero widths with weights 3 and 1 split the row three to one: a 400-pixel row gives
            // 300 to the account column and 100 to the fee column.
            addView(accountListItem, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f));

            feeListItem = new StackedListItem(context);
            feeListItem.setAlignmentGravity(Gravity.END);
            feeListItem.setTitleColor(ThemeColors.getSubtleSurface());
            addView(feeListItem, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }

        /**
         * Fills the row from one account, with the firm name above the account name on the left
         * and fundFees formatted by NumberFormatUtils.formatPercent on the right. A null account
         * fails at the first field access.
         */
        public void setData(Account account) {
            accountListItem.setTitle(account.firmName);
            accountListItem.setSubtitle(account.name);
            feeListItem.setTitle(NumberFormatUtils.formatPercent(account.fundFees, true, false, 2));
        }
    }
}
