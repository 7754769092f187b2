package com.bridezo.pcapandroid.ui.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.manager.ProfileManager;

import java.util.List;

import app.core.AppContext;
import app.core.NumberFormatUtils;

import app.helpers.BrandingHelper;
import app.helpers.DeepLinkRouter;
import app.helpers.TextFormatter;

/**
 * Drawer menu adapter. The rows come from DeepLinkRouter, and the cached balances and unread count
 * appear on the next redraw.
 */
public class MainActivityDrawerListAdapter extends BaseAdapter {
    protected Context context;
    protected boolean isTablet;
    protected NavigationCode currentNavigationCode = NavigationCode.AppNavigationScreenNone;
    protected String[] menuTitles;
    protected List<NavigationCode> items;
    protected int numUnreadMessages = 0;
    protected double networth = 0;
    protected double totalCashFlow = 0;
    protected double totalSpending = 0;
    protected double portfolioBalance = 0;
    protected double mGaldeRaBalance = 0;

    public static String getNavigationTitle(NavigationCode navigationCode) {
        // Titles are indexed by ordinal minus one, so ordinal 3 reads entry 2. The first constant
        // has no entry.
        return MainActivityDrawerListAdapter.getNavigationTitles()[navigationCode.ordinal()-1];
    }

    public MainActivityDrawerListAdapter(Context context, boolean isTablet) {
        super();
        this.context = context;
        this.isTablet = isTablet;
        // Starts with all optional rows off. updateAccounts rebuilds the list with the real flags.
        items = DeepLinkRouter.getNavigationMenuCodes(false, false, false);
        menuTitles = getNavigationTitles();
    }

    /**
     * Records the code as current even when it is not in the menu; in that case the result is -1.
     */
    public int setNavigationCode(NavigationCode navigationCode) {
        int listIdx = -1;
        for (int i=0; i<items.size(); i++) {
            if (items.get(i) == navigationCode) {
                listIdx = i;
                break;
            }
        }
        this.currentNavigationCode = navigationCode;
        return listIdx;
    }

    public void updateAccounts(double totalBalance, boolean showBuyStock, boolean isDraftEnabled, boolean showFinancialPlanningItem) {
        // The row list can change length here, so positions returned earlier by setNavigationCode
        // may no longer match.
        items = DeepLinkRouter.getNavigationMenuCodes(showBuyStock, isDraftEnabled, showFinancialPlanningItem);
        this.networth = totalBalance;
        this.notifyDataSetChanged();
    }

    public void updateCashFlow(double balance) {
        this.totalCashFlow = balance;
        this.notifyDataSetChanged();
    }

    public void updateGaldeRa(double balance) {
        this.mGaldeRaBalance = balance;
        this.notifyDataSetChanged();
    }

    public void updatePortfolio(double balance) {
        this.portfolioBalance = balance;
        this.notifyDataSetChanged();
    }

    public void updateSpending(double balance) {
        this.totalSpending = balance;
        this.notifyDataSetChanged();
    }

    public void updateUnreadMessages(int numMessages) {
        this.numUnreadMessages = numMessages;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NavigationCode getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public MainActivityDrawerListViewItem getView(int position, View convertView, ViewGroup parent) {
        NavigationCode navigationCode = getItem(position);
        MainActivityDrawerListViewItem view;

        // Notifications use the indicator row type, and a recycled view is reused only when it has
        // a matching type.
        if (navigationCode == NavigationCode.AppNavigationScreenNotifications) {
            if (convertView != null && convertView instanceof MainActivityDrawerIndicatorListViewItem) {
                view = (MainActivityDrawerIndicatorListViewItem) convertView;
            } else {
                view = new MainActivityDrawerIndicatorListViewItem(context, false);
            }
            ((MainActivityDrawerIndicatorListViewItem) view).updateIndicatorColor(BrandingHelper.getAccentColorRes());
        } else {
            if (convertView != null && convertView instanceof MainActivityDrawerListViewItem) {
                view = (MainActivityDrawerListViewItem) convertView;
            } else {
                view = new MainActivityDrawerListViewItem(context);
            }
        }

        String rightLabel = "";
        String leftLabel;
        // Uses the same ordinal-minus-one mapping. A code past the end of the array gets an empty
        // title instead of throwing.
        int navMenusIndex = navigationCode.ordinal()-1;
        if (navMenusIndex < menuTitles.length) {
            leftLabel = menuTitles[navMenusIndex];
        } else {
            leftLabel = "";
        }
        boolean hasSeparator = false;
        switch (navigationCode) {
            case AppNavigationScreenNotifications:
                // With zero unread messages, the count stays blank.
                if (numUnreadMessages > 0) {
                    rightLabel = String.valueOf(numUnreadMessages);
                }
                // Each row gets a fixed view id, so it can be found by id whatever its position.
                view.setId(R.id.main_menu_notifications);
                hasSeparator = true;
                break;
            
            case AppNavigationScreenAccounts:
                rightLabel = NumberFormatUtils.formatCurrency(networth, true, false, 0);
                view.setId(R.id.main_menu_net_worth);
                hasSeparator = true;
                break;

            case AppNavigationScreenCashFlow:
                rightLabel = NumberFormatUtils.formatCurrency(totalCashFlow, true, false, 0);
                view.setId(R.id.main_menu_cash_flow);
                break;

            case AppNavigationScreenMyStrategy:
                // Without a personal strategy, the row shows the projection title and no balance.
                if (ProfileManager.getInstance(AppContext.getAppContext()).isShowGaldeRa()) {
                    rightLabel = NumberFormatUtils.formatCurrency(mGaldeRaBalance, true, false, 0);
                } else {
                    leftLabel = TextFormatter.getString(R.string.personal_strategy_projection);
                }
                view.setId(R.id.main_menu_strategy);
                break;

            case AppNavigationScreenAdvisor:
                view.setId(R.id.main_menu_advisor);
                hasSeparator = true;
                break;

            case AppNavigationScreenPortfolio:
                rightLabel = NumberFormatUtils.formatCurrency(portfolioBalance, true, false, 0);
                view.setId(R.id.main_menu_portfolio);
                hasSeparator = true;
                break;
                
            case AppNavigationScreenAllTransactions:
                view.setId(R.id.main_menu_transactions);
                break;
                
            case AppNavigationScreenBudgetSpending:
                rightLabel = NumberFormatUtils.formatCurrency(totalSpending, true, false, 0);
                view.setId(R.id.main_menu_budgeting);
                break;

            case AppNavigationScreenHoldings:
                leftLabel = TextFormatter.getString(R.string.holdings_and_allocations);
                view.setId(R.id.main_menu_holdings);
                break;
                
            case AppNavigationScreenZenvoNor:
                view.setId(R.id.main_menu_ic);
                hasSeparator = true;
                break;
                
            case AppNavigationScreenMarketCommentary:
                view.setId(R.id.main_menu_blog);
                break;

            case AppNavigationScreenFinancialPlanning:
                view.setId(R.id.main_menu_financial_planning);
                break;
        }

        // Codes without a case keep the menu title, with no right label and no separator.
        view.update(leftLabel, rightLabel, hasSeparator);
        boolean isCurrent = (currentNavigationCode == navigationCode);
        view.setChecked(isCurrent);
        // A recycled row may still be pressed. Clearing that leaves only the current row
        // highlighted.
        view.setPressed(false);

        return view;
    }

    /**
     * Reads the string array from resources on every call. The constructor caches it in
     * menuTitles.
     */
    public static String[] getNavigationTitles() {
        return TextFormatter.getStringArray(R.array.menu_items);
    }
}
