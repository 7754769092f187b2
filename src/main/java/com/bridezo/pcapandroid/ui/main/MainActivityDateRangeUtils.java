/*
 * Picks the date range type the main activity should apply. It decides from the current navigation
 * screen, the device layout, the account manager's account state, the personal strategy profile
 * flag and which strategy fragments the activity shows. The branches are tested in order and the
 * first match wins, so INVESTMENT takes precedence over every later type. Any screen or state that
 * matches no branch falls back to DOCUMENTS.
 */
package com.bridezo.pcapandroid.ui.main;

import android.content.Context;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.manager.ProfileManager;
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.GaldeRaActivityCategoryFragment;
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.GaldeRaActivityDividendFragment;
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.GaldeRaActivityFragment;
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.GaldeRaBalanceFragment;
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.GaldeRaPerformanceDetailFragment;
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.GaldeRaPerformanceFragment;
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.phone.GaldeRaAccountDetailsFragment;

import app.core.AppContext;
import app.core.DeviceUtils;

public class MainActivityDateRangeUtils {

    /**
     * Only the fragment visibility checks use the activity; the context comes from the app-wide
     * AppContext. Example: a tablet on Portfolio with tracked investments and the strategy flag
     * off fails the INVESTMENT test, because Portfolio only counts on phone, then matches no later
     * branch and returns DOCUMENTS.
     */
    public static DateRangeType getDateRangeType(BaseToolbarActivity activity, NavigationCode navigationCode) {
        Context context = AppContext.getContext();
        boolean isTabletLayout = DeviceUtils.isTablet(context);

        // Both account flags are read before any branch is tested, while the account count and the
        // profile flag are only queried when evaluation reaches their part of the conditions.
        AccountManager accountManager = AccountManager.getInstance(context);
        boolean hasTrackedInvestments = accountManager.hasTrackedInvestments();
        boolean hasAggregatedAccounts = accountManager.hasAggregatedAccounts();

        // Portfolio counts only on phone layout, while Holdings counts on both. Strategy screens
        // also need the personal strategy profile flag. Visibility is checked by simple name, so
        // the phone and tablet GaldeRaAccountDetailsFragment both match. CASHFLOW needs
        // aggregated accounts, and DEFAULT needs at least one account. On MyStrategy, visible
        // activity fragments take STRATEGY_ACTIVITY before the performance check is reached.
        if (hasTrackedInvestments && ((!isTabletLayout && navigationCode == NavigationCode.AppNavigationScreenPortfolio)
                || navigationCode == NavigationCode.AppNavigationScreenHoldings
                || (ProfileManager.getInstance(context).isShowGaldeRa() && (navigationCode == NavigationCode.AppNavigationScreenMyStrategyBalance
                || activity.isFragmentVisible(GaldeRaBalanceFragment.class.getSimpleName())
                || activity.isFragmentVisible(GaldeRaAccountDetailsFragment.class.getSimpleName()))))) {
            // investment range
            return DateRangeType.INVESTMENT;
        } else if (hasAggregatedAccounts && (navigationCode == NavigationCode.AppNavigationScreenCashFlow
                || navigationCode == NavigationCode.AppNavigationScreenBudgetSpending)) {
            // cash flow range
            return DateRangeType.CASHFLOW;
        } else if (AccountManager.getInstance(context).numberOfAccounts() > 0 && ((!isTabletLayout && navigationCode == NavigationCode.AppNavigationScreenAccounts)
                || navigationCode == NavigationCode.AppNavigationScreenAllTransactions)) {
            // default range
            return DateRangeType.DEFAULT;
        } else if (ProfileManager.getInstance(context).isShowGaldeRa() && navigationCode == NavigationCode.AppNavigationScreenMyStrategy
                && (activity.isFragmentVisible(GaldeRaActivityFragment.class.getSimpleName())
                || activity.isFragmentVisible(GaldeRaActivityCategoryFragment.class.getSimpleName())
                || activity.isFragmentVisible(GaldeRaActivityDividendFragment.class.getSimpleName()))) {
            // strategy activity range
            return DateRangeType.STRATEGY_ACTIVITY;
        } else if (ProfileManager.getInstance(context).isShowGaldeRa() && (navigationCode == NavigationCode.AppNavigationScreenMyStrategyPerformance
                || (navigationCode == NavigationCode.AppNavigationScreenMyStrategy
                && (activity.isFragmentVisible(GaldeRaPerformanceFragment.class.getSimpleName())
                || activity.isFragmentVisible(GaldeRaPerformanceDetailFragment.class.getSimpleName()))))) {
            // strategy performance range
            return DateRangeType.STRATEGY_PERFORMANCE;
        } else {
            // Also reached when a screen matches but its data condition fails, for example
            // Holdings with no tracked investments or CashFlow without aggregated accounts.
            return DateRangeType.DOCUMENTS;
        }
    }
}
