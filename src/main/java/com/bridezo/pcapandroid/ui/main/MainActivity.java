/*
 * Runs the app's main screen: a drawer layout built in code holds a toolbar, a section view where
 * screen fragments are swapped in, and a side drawer listing navigation codes. Requests from
 * drawer taps, the options menu, pending deep-link navigations, banners and activity results all
 * end in selectItem. selectItem either starts another activity or route, or redirects the code
 * through getFragmentNavigationCode, builds a fragment with getFragmentByNavigationCode and adds
 * it. Cached account flags and totals, refreshed by broadcast observers that are active between
 * onResume and onPause, drive both the drawer badges and which fragment a code yields. Each back
 * stack change re-runs banner, interjection, title and drawer icon updates in turn.
 */
package com.bridezo.pcapandroid.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.AccountHistoryManager;
import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.CompletenessMeterManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.RemoteConfigManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.CompletenessMeterInfo;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.NavigationAction;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.cashflow.CashFlowDataType;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.ActivityRequestCode;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.account.BaseAccountDetailsFragment;
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountActivity;
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountActivityDialog;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;
import com.bridezo.pcapandroid.core.ui.banner.BaseBannerView;
import com.bridezo.pcapandroid.core.ui.banner.InterjectionHandler;
import com.bridezo.pcapandroid.core.ui.banner.NavigationCodeInterface;
import com.bridezo.pcapandroid.core.ui.fragment.FragmentNavigationInterceptor;
import com.bridezo.pcapandroid.core.ui.phone.invest.portfolio.PortfolioDetailFragment;
import com.bridezo.pcapandroid.core.ui.phone.spending.SpendingCategoryDetailFragment;
import com.bridezo.pcapandroid.core.ui.tablet.spending.SpendingFragment;
import com.bridezo.pcapandroid.core.ui.zerostate.ZeroDataFragment;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.bridezo.pcapandroid.manager.ProfileManager;
import com.bridezo.pcapandroid.manager.TrackingEventManager;
import com.bridezo.pcapandroid.pcadvisor.manager.AdvisorManager;
import com.bridezo.pcapandroid.pcadvisor.model.AdvisorInfo;
import com.bridezo.pcapandroid.pcadvisor.ui.AdvisorFragment;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner.EducationGoalsFragment;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.main.PCFinancialPlanningFragment;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastFragment;
import com.bridezo.pcapandroid.pcnotification.manager.MessageManager;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;
import com.bridezo.pcapandroid.pcnotification.ui.tablet.NotificationCenterFragment;
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.GaldeRaFragment;
import com.bridezo.pcapandroid.ui.banner.CompletenessMeterBannerView;
import com.bridezo.pcapandroid.ui.banner.MessageBannerView;
import com.bridezo.pcapandroid.ui.rssarticle.ArticleListFragment;
import com.bridezo.pcapandroid.ui.settings.SettingsActivity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker2;

import app.push.BadgeManager;
import app.core.AppContext;
import app.core.AppRatingHelper;
import app.core.BiometricHelper;
import app.core.DeviceUtils;
import app.core.FinancialRoadmapFactory;
import app.core.InterjectionSettings;
import app.core.NavigationDispatcher;
import app.core.NumberFormatUtils;
import app.core.ScreenRouter;
import app.core.UriUtils;
import app.helpers.AccountDetailsFragmentFactory;
import app.helpers.BrandingHelper;
import app.helpers.ColorPalette;
import app.helpers.DateUtils2;
import app.helpers.DeepLinkRouter;
import app.helpers.DemoMode;
import app.helpers.DialogHelper;
import app.helpers.IntentHelper;
import app.helpers.LoginPrefs;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;
import app.resources7.DefaultAccountsListener;
import app.resources7.MainDrawerView;
import app.resources7.NavigationListener;
import app.referral2.ReferralManager;
import app.totp.SecurityHelpLauncher;
import notification.util.UserMessageLauncher;
import galdera.GaldeRaManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Acts as its own back stack listener, banner listener, drawer host, navigation target and
 * interjection handler, so fragments and banners call back into it directly rather than through
 * separate objects.
 */
public class MainActivity extends TimeoutToolbarActivity implements
        FragmentManager.OnBackStackChangedListener,
        BaseBannerView.BannerViewListener,
        MainDrawerView,
        NavigationListener,
        InterjectionHandler {

    /**
     * Set in onCreate before createContentView, because the drawer adapter, fragment choice and
     * the add-account activity class all branch on it.
     */
    protected boolean isTablet;

    protected MainActivityDrawerLayout drawerLayout;
    protected PCSectionView sectionView;
    protected BaseBannerView bannerView = null;
    /**
     * Starts as None so the first selectItem(Accounts) in onCreate passes the "code differs"
     * check. It is later changed by setCurrentNavigationCode, onBackPressed and onActivityResult,
     * and it gates reloads in accountsUpdated.
     */
    protected NavigationCode currentNavigationCode = NavigationCode.AppNavigationScreenNone;
    protected ActionBarDrawerToggle drawerToggle;
    /**
     * Indexed through getDrawerItemIndexByNavigationCode, that is by ordinal minus one, so its
     * order must follow the NavigationCode enum.
     */
    protected String[] menuTitles;
    protected LinearLayout drawerListContainerView;
    /**
     * Stays null when FinancialRoadmapFactory returns null, which is why the drawer callbacks
     * check it before animating.
     */
    protected MainActivityDrawerAnimatedListItem financialRoadmapMenuItem;
    protected ListView drawerList;
    protected MainActivityDrawerListAdapter drawerListAdapter;
    /**
     * Created once and kept hidden until messagesUpdated finds a non-empty main menu message
     * title.
     */
    protected MainActivityDrawerListViewItem referralMenuViewItem;

    /**
     * The three flags are the last snapshot read from AccountManager in accountsUpdated. They
     * start false, so a screen chosen before the first refresh gets its zero-data variant.
     */
    protected boolean hasAccounts = false;
    protected boolean hasAggregatedAccounts = false;
    protected boolean hasInvestments = false;
    /**
     * Stored on each accountsUpdated but not part of its change check; only displayRateApp reads
     * it, and shows the prompt only when it is zero.
     */
    protected int numberOfAccountsInError = 0;
    /**
     * Last values pushed to the drawer adapter. Each update method compares the new value with
     * exact != and refreshes title and drawer only on a difference.
     */
    protected double networth = 0;
    protected double totalCashFlow = 0;
    protected double totalSpending = 0;
    protected double portfolioBalance = 0;
    protected double mGaldeRaBalance = 0;
    /**
     * Built lazily on the first prompt and reused, so the isShowing check in displayRateApp can
     * stop a second copy.
     */
    protected AlertDialog rateAppDialog;

    /**
     * Forces the first messagesUpdated call to push the unread count to the drawer and badge even
     * when that count is zero and equals the initial numUnreadMessages.
     */
    protected boolean messagesInitialized = false;
    protected int numUnreadMessages = 0;

    protected LinearLayout contentView;
    protected RelativeLayout contentViewHolder;
    protected boolean hideOptionsMenu = false;
    /**
     * True after onCreate so onResume runs its one-time loads only once. Every later resume
     * instead catches up on drawer data and pending navigation.
     */
    protected boolean firstResume = true;
    /**
     * Set after the FIRST_USE result and consumed, reset to false, by the next add-account launch
     * in selectItem. Only that one launch gets the first-use extras.
     */
    protected boolean isFirstUse = false;
    protected boolean isAddAccountFirstUse = false;

    /**
     * The referral messages seen by the previous messagesUpdated call. Its size and ids are
     * compared with the fresh list to decide whether the referral drawer item must be redrawn.
     */
    protected ArrayList<UserMessage> mainMenuMessages = new ArrayList<>();
    protected UserMessage mainMenuMessage = null;
    protected String mainMenuMessageTitle = null;

    /**
     * Takes the last entry of the support fragment manager's list as the top fragment, or null
     * when no fragment is attached. onBackPressed, onNavigateUp and setSectionTitle rely on this.
     */
    public Fragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        Fragment result = null;

        if (!fragments.isEmpty()) {
            result = fragments.get(fragments.size() - 1);
        }

        return result;
    }

    public Configuration getConfiguration() {
        return getResources().getConfiguration();
    }

    /**
     * A fragment that handled a back press itself reports here. The drawer icon is refreshed only
     * when it asks for no reset.
     */
    @Override
    public void fragmentNavigationInterceptorDidInterceptBackPress(boolean needsReset) {
        if (!needsReset) {
            updateDrawerIcon();
        }
    }

    /**
     * Non-cancelable dialog whose three buttons each pass a different RatingAction to
     * onRateAppDialogClick, so dismissal always goes through an explicit choice.
     */
    private AlertDialog buildRateAppDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(TextFormatter.resolveStringRes(R.string.rate_our_app));
        builder.setMessage(TextFormatter.getFormattedString(R.string.rate_our_app_message, TextFormatter.getString(R.string.application_name_full)));
        builder.setCancelable(false);
        builder.setPositiveButton(TextFormatter.resolveStringRes(R.string.btn_rate_app), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onRateAppDialogClick(AppRatingHelper.RatingAction.RATE);
            }
        });
        builder.setNegativeButton(TextFormatter.resolveStringRes(R.string.btn_rate_complaint), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onRateAppDialogClick(AppRatingHelper.RatingAction.COMPLAINT);
            }
        });
        builder.setNeutralButton(TextFormatter.resolveStringRes(R.string.btn_rate_ignore), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onRateAppDialogClick(AppRatingHelper.RatingAction.LATER);
            }
        });

        return builder.create();
    }

    /**
     * For any settings sub-screen the code's ordinal is passed so SettingsActivity can open that
     * screen directly. The plain Settings code carries no ordinal and is the only case logged
     * here. Query parameters are attached only when there is at least one.
     */
    private void navigateToSettingActivity(NavigationCode nc, Hashtable<String, String> queryParams) {
        Intent intent = new Intent(this, SettingsActivity.class);

        if (nc != NavigationCode.AppNavigationScreenSettings) {
            intent.putExtra("NAVIGATION_CODE_ORDINAL", nc.ordinal());
        } else {
            logClickEvent(NavigationCode.AppNavigationScreenSettings);
        }

        if (queryParams != null && !queryParams.isEmpty()) {
            Bundle bundle = new Bundle();

            bundle.putSerializable("NAVIGATION_URI_QUERY", queryParams);
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Inserted at index 0 of the drawer container so it sits above the referral item and the list.
     * It must run after drawerListContainerView exists, and its height matches the toolbar height
     * used by the other drawer rows.
     */
    private void createFinancialRoadmapMenuItem() {
        MainActivityDrawerAnimatedListItem menuItem = FinancialRoadmapFactory.Companion.create(this);

        if (menuItem != null) {
            int height = MainActivityDrawerListViewItem.getToolBarHeight();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

            this.financialRoadmapMenuItem = menuItem;
            this.drawerListContainerView.addView((View) menuItem, 0, lp);
        }
    }

    /**
     * The null guard keeps repeated calls from adding a second row. Clicks log and then go through
     * selectItem(ShareReferral), which leads to displayMainMenuShareReferral.
     */
    private void createReferralMenuViewItem() {
        if (referralMenuViewItem == null) {
            int height = MainActivityDrawerListViewItem.getToolBarHeight();

            LinearLayout.LayoutParams referralLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            referralMenuViewItem = new MainActivityDrawerListViewItem(this, true);
            referralMenuViewItem.setId(R.id.main_menu_share);
            referralMenuViewItem.setVisibility(View.GONE);
            drawerListContainerView.addView(referralMenuViewItem, referralLayoutParams);

            referralMenuViewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logClickEvent(NavigationCode.AppNavigationScreenShareReferral);
                    selectItem(NavigationCode.AppNavigationScreenShareReferral);
                }
            });
        }
    }

    /**
     * Returns without change when no account has this user account id. Any earlier details screen
     * is removed before the new one is pushed, so only one details entry is ever on the back
     * stack.
     */
    private void displayAccountDetails(long accountId, boolean isNewUserAccount, boolean isPortfolioChild, boolean submitSupportTicket) {
        AccountManager accountManager = AccountManager.getInstance(getApplicationContext());
        Account account = accountManager.getAccountWithUserAccountId(accountId);
        if (account == null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Clear out any other details screens
        sectionView.setVisibility(View.INVISIBLE);
        // Pops up to and including the entry tagged "BaseAccountDetailsFragment", the same tag
        // used by addFragment below. The section view was hidden just before and is shown again by
        // onBackStackChanged.
        try {
            fragmentManager.popBackStackImmediate("BaseAccountDetailsFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            new StringBuilder().append("clearFragmentBackStack: ").append(e.toString());
            e.getCause();
        }

        // The factory may return null for an account type with no details screen; then the section
        // view stays hidden until the next back stack change.
        Fragment detailsFragment = AccountDetailsFragmentFactory.createFragment(account, isTablet);

        if (detailsFragment != null) {
            Bundle args = new Bundle();

            // Keys the details fragment reads its account id and flags from; they must match the
            // fragment's own constants.
            args.putLong("ua", accountId);
            args.putBoolean("com.bridezo.pcapandroid.core.ui.account.BaseAccountDetailsFragment.intent.extra.IS_NEW", isNewUserAccount);
            args.putBoolean("com.bridezo.pcapandroid.core.ui.account.BaseAccountDetailsFragment.intent.extra.IS_PORTFOLIO_CHILD", isPortfolioChild);
            args.putBoolean("com.bridezo.pcapandroid.core.ui.account.BaseAccountDetailsFragment.intent.extra.SUBMIT_SUPPORT_TICKET", submitSupportTicket);

            // Pushed onto the back stack under the tag the pop above looks for. The back arrow
            // replaces the drawer toggle because this is not a root screen.
            addFragment(detailsFragment, args, true, "BaseAccountDetailsFragment");
            showBackArrow();
        }
    }

    /**
     * Shares the message that messagesUpdated last stored in mainMenuMessage. It does nothing when
     * user referral is disabled.
     */
    private void displayMainMenuShareReferral() {
        if (ReferralManager.isUserReferralEnabled()) {
            AnalyticsTracker.getInstance().trackNotificationClick(this, "User Message Menu", mainMenuMessage.userMessageId, mainMenuMessage.title, mainMenuMessage.template);
            ReferralManager.shareUserMessage(this, mainMenuMessage.userMessageId, "User Message Menu", "menu", false, true);
        }
    }

    /**
     * Each early return skips the prompt: demo mode, an inactive activity, rating turned off, or a
     * dialog already showing. The prompt also needs aggregated accounts, none in error, and more
     * than one product type. With isDelayed true the frequency check shouldShowRatingDialog must
     * pass, then the method re-runs itself 5000 ms later with false. That re-run repeats every
     * other guard, so leaving the screen in those five seconds cancels the prompt.
     */
    private void displayRateApp(boolean isDelayed) {
        if (DemoMode.Companion.isDemoModeEnabled()) {
            return;
        }

        if (!isActive()) {
            return;
        }

        if (!AppRatingHelper.isRatingEnabled(this)) {
            return;
        }

        if (rateAppDialog != null && rateAppDialog.isShowing()) {
            return;
        }

        if (hasAggregatedAccounts && numberOfAccountsInError == 0) {
            AccountManager accountManager = AccountManager.getInstance(AppContext.getAppContext());

            if (accountManager.numProductTypes() > 1) {
                if (!isDelayed || AppRatingHelper.shouldShowRatingDialog(this)) {
                    if (isDelayed) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                displayRateApp(false);
                            }
                        }, 5000);
                    } else {
                        if (rateAppDialog == null) {
                            rateAppDialog = buildRateAppDialog();
                        }
                        rateAppDialog.show();
                        AnalyticsTracker2.trackRateAppPrompt();
                    }
                }
            }
        }
    }

    /**
     * Returns null when the meter manager has no info for this screen. A previous percentage of
     * exactly 0 leaves the banner's starting progress unset.
     */
    private CompletenessMeterBannerView getCompletenessMeterBannerView(NavigationCode currentAppNavigationScreen) {
        CompletenessMeterInfo meterInfo = CompletenessMeterManager.getInstance().getCompletenessMeterInfoForAppNavigationScreen(currentAppNavigationScreen);
        CompletenessMeterBannerView banner = null;
        if (meterInfo != null) {
            banner = new CompletenessMeterBannerView(this);
            double currentProgress = CompletenessMeterManager.getInstance().getPreviousPercentage();
            if (currentProgress != 0) {
                banner.setCurrentProgress(currentProgress);
            }
            banner.setMeterInfo(meterInfo);
        }
        return banner;
    }

    /**
     * Maps a code to its drawer title index as ordinal minus one, so a code with ordinal 3 gives
     * index 2 and None gives -1. Account details reuse the Accounts title. Callers must
     * bounds-check, as setSectionTitle does.
     */
    private int getDrawerItemIndexByNavigationCode(NavigationCode nc) {
        if (nc == NavigationCode.AppNavigationScreenAccountDetails) {
            nc = NavigationCode.AppNavigationScreenAccounts;
        }

        return nc.ordinal() - 1;
    }

    /**
     * NavigationDispatcher gets the first chance; only when it returns null is the switch used.
     * Screens that need data build a zero-data fragment when the matching flag is false.
     * MyStrategy yields null when that screen is hidden, and any code without a case yields null,
     * which makes selectItem do nothing.
     */
    private Fragment getFragmentByNavigationCode(NavigationCode nc) {
        Fragment fragment = NavigationDispatcher.createFragment(nc, isTablet);
        if (fragment != null) {
            return fragment;
        }
        switch (nc) {
            case AppNavigationScreenAccounts:
            case AppNavigationScreenAccountDetails:
                if (hasAccounts) {
                    if (isTablet) {
                        fragment = new com.bridezo.pcapandroid.core.ui.tablet.account.AccountManagerFragment();
                    } else {
                        fragment = new com.bridezo.pcapandroid.core.ui.phone.account.AccountManagerFragment();
                    }
                } else {
                    fragment = ScreenRouter.createZeroDataFragment(nc);
                }
                break;
            case AppNavigationScreenAllTransactions:
                if (isTablet) {
                    fragment = new com.bridezo.pcapandroid.core.ui.tablet.account.TransactionManagerFragment();
                } else {
                    fragment = new com.bridezo.pcapandroid.core.ui.phone.account.TransactionManagerFragment();
                }
                break;
            case AppNavigationScreenNotifications:
                if (isTablet) {
                    fragment = new NotificationCenterFragment();
                } else {
                    fragment = new com.bridezo.pcapandroid.pcnotification.ui.NotificationCenterFragment();
                }
                break;
            case AppNavigationScreenCashFlow:
                if (hasAggregatedAccounts) {
                    if (isTablet) {
                        fragment = new com.bridezo.pcapandroid.core.ui.tablet.cashflow.CashFlowFragment();
                    } else {
                        fragment = new com.bridezo.pcapandroid.core.ui.phone.cashflow.CashFlowFragment();
                    }
                } else {
                    fragment = ScreenRouter.createZeroDataFragment(nc);
                }
                break;
            case AppNavigationScreenBudgetSpending:
                if (isTablet) {
                    fragment = new SpendingFragment();
                } else {
                    fragment = new com.bridezo.pcapandroid.core.ui.phone.spending.SpendingFragment();
                }
                break;
            case AppNavigationScreenPortfolio:
                if (hasInvestments) {
                    fragment = BaseAppRouterManager.getInstance().getPortfolioFragment(this);
                } else {
                    fragment = ScreenRouter.createZeroDataFragment(nc);
                }
                break;
            case AppNavigationScreenMyStrategy:
                if (ProfileManager.getInstance(getApplicationContext()).isShowGaldeRa()) {
                    fragment = new GaldeRaFragment();
                }
                break;
            case AppNavigationScreenHoldings:
                fragment = BaseAppRouterManager.getInstance().getHoldingsAndAllocationsFragment(this);
                break;
            case AppNavigationScreenAllocation:
                fragment = BaseAppRouterManager.getInstance().getHoldingsAllocationFragment(this);
                break;
            case AppNavigationScreenSectors:
                fragment = BaseAppRouterManager.getInstance().getHoldingsUSSectorsFragment(this);
                break;
            case AppNavigationScreenFinancialForecast:
                fragment = new ForecastFragment();
                break;
            case AppNavigationScreenEducationPlanner:
                fragment = new EducationGoalsFragment();
                break;
            case AppNavigationScreenFinancialPlanning:
                fragment = new PCFinancialPlanningFragment();
                break;
            case AppNavigationScreenAdvisor:
                fragment = new AdvisorFragment();
                break;
            case AppNavigationScreenMarketCommentary:
                fragment = new ArticleListFragment();
                break;
            default:
                break;
        }

        return fragment;
    }

    /**
     * Redirects a requested code to the code whose screen actually hosts it, based on the cached
     * flags. For example, Holdings with no investments becomes Portfolio, which then builds a
     * zero-data fragment. BudgetSpending without aggregated accounts becomes CashFlow, and
     * AllTransactions without accounts becomes Accounts. Codes not listed pass through unchanged.
     */
    private NavigationCode getFragmentNavigationCode(NavigationCode nc) {
        NavigationCode result = nc;

        if ((nc == NavigationCode.AppNavigationScreenHoldings
                || nc == NavigationCode.AppNavigationScreenAllocation
                || nc == NavigationCode.AppNavigationScreenSectors)
                && !hasInvestments) {
            result = NavigationCode.AppNavigationScreenPortfolio;
        } else if (nc == NavigationCode.AppNavigationScreenAllTransactions && !hasAccounts) {
            result = NavigationCode.AppNavigationScreenAccounts;
        } else if (nc == NavigationCode.AppNavigationScreenBudgetSpending && !hasAggregatedAccounts) {
            result = NavigationCode.AppNavigationScreenCashFlow;
        } else if (nc == NavigationCode.AppNavigationScreenFinancialPlanning
                || nc == NavigationCode.AppNavigationScreenFinancialForecast
                || nc == NavigationCode.AppNavigationScreenRetirementSavings
                || nc == NavigationCode.AppNavigationScreenEducationPlanner
                || nc == NavigationCode.AppNavigationScreenSmartWithdrawal
                || nc == NavigationCode.AppNavigationScreenEmergencyFund
                || nc == NavigationCode.AppNavigationScreenDebtPaydown) {
            // Planning screens are shown within the financial planning screen
            if (hasInvestments) {
                // With investments, every planning sub-screen code collapses to the one planning
                // screen; without investments they go to ZenvoNor.
                result = NavigationCode.AppNavigationScreenFinancialPlanning;
            } else {
                result = NavigationCode.AppNavigationScreenZenvoNor;
            }
        } else if (nc == NavigationCode.AppNavigationScreenMyStrategy
                || nc == NavigationCode.AppNavigationScreenMyStrategyActivityFeed
                || nc == NavigationCode.AppNavigationScreenMyStrategyPerformance
                || nc == NavigationCode.AppNavigationScreenMyStrategyBalance
                || nc == NavigationCode.AppNavigationScreenMyStrategyProjection
                || nc == NavigationCode.AppNavigationScreenMyStrategyStrategy
                || nc == NavigationCode.AppNavigationScreenMyStrategyTaxSavings) {
            // Strategy screens are shown within the personal strategy screen
            if (ProfileManager.getInstance(getApplicationContext()).isShowGaldeRa()) {
                result = NavigationCode.AppNavigationScreenMyStrategy;
            } else {
                // None has no case in the fragment switch, so a strategy code with that screen
                // hidden leads to no navigation at all.
                result = NavigationCode.AppNavigationScreenNone;
            }
        }

        return result;
    }

    /**
     * Marks the message impressed as soon as a banner is built for it. Each setBanner call that
     * finds a message, after every back stack change or messages refresh, records another
     * impression.
     */
    private MessageBannerView getScreenMessageBannerView(NavigationCode currentAppNavigationScreen) {
        MessageManager messageManager = MessageManager.getInstance(getApplicationContext());
        UserMessage message = messageManager.getUserMessageForAppNavigationScreen(currentAppNavigationScreen);

        MessageBannerView banner = null;
        if (message != null) {
            messageManager.markMessageImpressed(message);

            banner = new MessageBannerView(this);
            banner.setUserMessage(message);
        }
        return banner;
    }

    /**
     * True when AccountManager holds no accounts at all; handlePendingNavigation uses it to open
     * add-account automatically.
     */
    private boolean isFirstAccount() {
        AccountManager accountManager = AccountManager.getInstance(AppContext.getAppContext());

        return accountManager.numberOfAccounts() == 0;
    }

    /**
     * ScreenRouter handles some contexts itself and returns true; then only an open, unlocked
     * drawer is closed. Otherwise the context's code is selected with force on, so it reloads even
     * when that screen is already current, and the back stack is cleared as the context asks.
     */
    private void navigateToActionContext(ActionContext actionContext) {
        boolean isProtoRoute = ScreenRouter.routeNavigation(this, actionContext);
        if (!isProtoRoute) {
            boolean clearBackstack = actionContext == null || actionContext.clearBackStack;
            selectItem(actionContext.navigationCode, true, clearBackstack, actionContext);
        } else {
            if (drawerLayout.getDrawerLockMode(drawerListContainerView) == DrawerLayout.LOCK_MODE_UNLOCKED && drawerLayout.isDrawerOpen(drawerListContainerView)) {
                drawerLayout.closeDrawer(drawerListContainerView);
            }
        }
    }

    /**
     * Forces a fresh Accounts root first, so the new account's details, flagged as new, are pushed
     * on top of a known base screen.
     */
    private void onAddAccountFinished(long accountId) {
        selectItem(NavigationCode.AppNavigationScreenAccounts, true);
        onAccountDetailsSelected(accountId, true, false, false);
    }

    /**
     * RATE records the action and opens the store only when some app can handle the market intent;
     * otherwise it records LATER and shows a "cannot complete" dialog. The lock is disabled before
     * leaving for the store. COMPLAINT broadcasts a pending contact-us navigation, which returns
     * through the PENDING_NAVIGATION observer to handlePendingNavigation.
     */
    private void onRateAppDialogClick(AppRatingHelper.RatingAction action) {
        if (action == AppRatingHelper.RatingAction.RATE) {
            Intent intent = IntentHelper.getMarketIntent(this);
            if (IntentHelper.canHandleIntent(this, intent)) {
                AppRatingHelper.recordRatingAction(this, action, true);
                ProfileManager.getInstance(getApplicationContext()).onTempDisableLockImmediately();
                startActivity(intent);
            } else {
                AppRatingHelper.recordRatingAction(this, AppRatingHelper.RatingAction.LATER, true);
                DialogHelper.showSignOutDialogRes(this, TextFormatter.resolveStringRes(R.string.dialog_message_action_cannot_complete), false);
            }
        } else if (action == AppRatingHelper.RatingAction.COMPLAINT) {
            AppRatingHelper.recordRatingAction(this, action, true);
            AppNavigationManager.getInstance().broadcastPendingNavigation(this, DeepLinkRouter.contactUsPath(AdvisorInfo.unassignedAdvisorKey()));
        } else {
            AppRatingHelper.recordRatingAction(this, action, true);
        }
    }

    /**
     * Default overload used by drawer and menu taps: not forced, clears the back stack, no
     * deep-link context.
     */
    private void selectItem(NavigationCode nc) {
        selectItem(nc, false);
    }

    private void selectItem(NavigationCode nc, boolean force) {
        selectItem(nc, force, true, null);
    }

    /**
     * Central navigation step. Special codes launch activities or routes; every other code is
     * redirected, turned into a fragment and added as the new root. currentNavigationCode changes
     * only when a non-dialog fragment is actually added.
     */
    private void selectItem(NavigationCode nc,
                            boolean force,
                            boolean clearBackStack,
                            ActionContext actionContext) {
        // None means "nowhere to go" and is ignored here, before any drawer or back stack change.
        if (nc == NavigationCode.AppNavigationScreenNone) {
            return;
        }

        Bundle bundle = null;
        Hashtable<String, String> queryParams = null;
        ArrayList<String> remainingPathComponentStack = null;

        if (actionContext != null) {
            queryParams = actionContext.queryParams;
            remainingPathComponentStack = actionContext.remainingPathComponentStack;
        }

        // The drawer is locked closed while the back arrow shows, so it is only closed when
        // unlocked.
        if (drawerLayout.getDrawerLockMode(drawerListContainerView) == DrawerLayout.LOCK_MODE_UNLOCKED) {
            drawerLayout.closeDrawer(drawerListContainerView);
        }

        // Re-selecting the current screen is a no-op only when already at root and not forced. For
        // example, tapping Accounts while on the Accounts root does nothing, but from an account
        // details screen it reloads Accounts.
        if (currentNavigationCode != nc || !isRoot() || force) {
            // Opening a PCB account is turned into a deep link built from the tracking component
            // for this code and routed like any external link.
            if (nc == NavigationCode.AppNavigationScreenPCBOpenAccount) {
                String componentName = TrackingEventManager.getInstance().getTrackingEventComponent(nc, getClass(), null);
                Uri uri = UriUtils.parseUri(componentName);
                ActionContext action = DeepLinkRouter.buildActionContext(uri);
                ScreenRouter.routeNavigation(this, action);
            } else if (nc == NavigationCode.AppNavigationScreenShareReferral) {
                displayMainMenuShareReferral();
            } else if (nc == NavigationCode.AppNavigationScreenAddAccount) {
                // Tablets use the dialog-styled activity. Remaining deep-link path components
                // become the account-type filter list.
                Intent intent = new Intent(this, isTablet ? AddAccountActivityDialog.class : AddAccountActivity.class);

                if (remainingPathComponentStack != null && !remainingPathComponentStack.isEmpty()) {
                    intent.putStringArrayListExtra("filterByAccountTypes", remainingPathComponentStack);
                }

                if (isFirstUse) {
                    intent.putExtra("firstUse", true);
                }

                if (isFirstUse && isAddAccountFirstUse) {
                    intent.putExtra("addAccountFirstUse", true);
                }

                // Cleared before launch so later add-account visits no longer send the first-use
                // extras.
                isFirstUse = false;

                // The result returns to onActivityResult under LINK_ACCOUNT, where the number of
                // added accounts decides whether to reload or show details.
                startActivityForResult(intent, ActivityRequestCode.LINK_ACCOUNT.ordinal());
            } else if (nc == NavigationCode.AppNavigationScreenSettings
                    || nc == NavigationCode.AppNavigationScreenSettingsWidget
                    || nc == NavigationCode.AppNavigationScreenSettingsSecurity
                    || nc == NavigationCode.AppNavigationScreenSettingsEmail
                    || nc == NavigationCode.AppNavigationScreenSettingsProfile
                    || nc == NavigationCode.AppNavigationScreenSettingsPhoneNumber
                    || nc == NavigationCode.AppNavigationScreenTOTP
            ) {
                navigateToSettingActivity(nc, queryParams);
            } else if (nc == NavigationCode.AppNavigationScreenInvestmentProfile) {
                ScreenRouter.startInvestmentProfile(this, Person.PersonUpdateSource.NONE);
            } else {
                // The fragment is built for the redirected code, not the requested one, so cached
                // flags decide between real and zero-data screens.
                NavigationCode actualNavigationCode = getFragmentNavigationCode(nc);
                Fragment fragment = getFragmentByNavigationCode(actualNavigationCode);

                if (fragment != null) {
                    // A DialogFragment is shown over the current screen and returns early, so
                    // neither the back stack nor currentNavigationCode changes.
                    if (fragment instanceof DialogFragment) {
                        ((DialogFragment) fragment).show(getSupportFragmentManager(), null);
                        return;
                    }
                    // Zero-data fragments keep their own arguments untouched and bundle stays
                    // null. Other fragments get the deep-link query and remaining path merged into
                    // any arguments they already have.
                    if (!(fragment instanceof ZeroDataFragment)) {
                        bundle = fragment.getArguments();
                        if (bundle == null) {
                            bundle = new Bundle();
                        }
                        if (queryParams != null && !queryParams.isEmpty()) {
                            bundle.putSerializable("NAVIGATION_URI_QUERY", queryParams);
                        }
                        if (remainingPathComponentStack != null && !remainingPathComponentStack.isEmpty()) {
                            bundle.putStringArrayList("NAVIGATION_REMAINING_PATH_COMPONENT_STACK", remainingPathComponentStack);
                        }
                        fragment.setArguments(bundle);
                    }

                    // Clearing before the add makes the new fragment the root, so isRoot becomes
                    // true and the drawer toggle returns on the back stack change.
                    if (clearBackStack) {
                        clearFragmentBackStackImmediate();
                    }
                    addFragment(fragment, bundle, true);

                    // Stores the redirected code, so the drawer highlights for example Portfolio
                    // when Holdings was asked for without investments.
                    setCurrentNavigationCode(actualNavigationCode);
                }
            }
        }
    }

    private void logClickEvent(NavigationCode nc) {
        AnalyticsTracker.getInstance().trackNavigation(this, nc);
    }

    /**
     * The same eight broadcast keys and observer fields must appear in both branches. Registration
     * happens in onCreate and each onResume; removal happens in onPause, so no updates arrive
     * while paused.
     */
    private void setupObservers(boolean register) {
        if (register) {
            BroadcastManager.observe(this, "PENDING_NAVIGATION", onPendingNavigation);
            BroadcastManager.observe(this, "ACCOUNT_REFRESH", onAccountsUpdated);
            BroadcastManager.observe(this, "CASHFLOW_DASHBOARD_DATA_UPDATED", onCashFlowUpdated);
            BroadcastManager.observe(this, "SPENDING_CASHFLOW_DASHBOARD_DATA_UPDATED", onSpendingUpdated);
            BroadcastManager.observe(this, "ACCOUNTHISTORIES_REFRESH", onInvestmentHistoriesUpdated);
            BroadcastManager.observe(this, "MESSAGES_REFRESH", onMessagesUpdated);
            BroadcastManager.observe(this, "INTERJECTION_REFRESH", onProcessInterjectionMessage);
            BroadcastManager.observe(this, "COMPLETENESS_METER_REFRESH", onCompletenessMeterUpdated);
        } else {
            BroadcastManager.removeObserver("PENDING_NAVIGATION", onPendingNavigation);
            BroadcastManager.removeObserver("ACCOUNT_REFRESH", onAccountsUpdated);
            BroadcastManager.removeObserver("CASHFLOW_DASHBOARD_DATA_UPDATED", onCashFlowUpdated);
            BroadcastManager.removeObserver("SPENDING_CASHFLOW_DASHBOARD_DATA_UPDATED", onSpendingUpdated);
            BroadcastManager.removeObserver("ACCOUNTHISTORIES_REFRESH", onInvestmentHistoriesUpdated);
            BroadcastManager.removeObserver("MESSAGES_REFRESH", onMessagesUpdated);
            BroadcastManager.removeObserver("INTERJECTION_REFRESH", onProcessInterjectionMessage);
            BroadcastManager.removeObserver("COMPLETENESS_METER_REFRESH", onCompletenessMeterUpdated);
        }
    }

    /**
     * Counterpart of showBackArrow. It restores the hamburger indicator and unlocks the drawer; in
     * landscape the home button is also turned off.
     */
    private void showDrawerToggle() {
        drawerToggle.setDrawerIndicatorEnabled(true);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enableActionBarHomeButton(false);
        }
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Opens add-account whenever no account exists. It runs from handlePendingNavigation when
     * nothing is pending, so an empty user sees it on creation and on each later resume.
     */
    private void showLinkAccountIfNeeded() {
        if (isFirstAccount()) {
            selectItem(NavigationCode.AppNavigationScreenAddAccount);
        }
    }

    /**
     * The adapter returns the row for the code or INVALID_POSITION. In the invalid case any
     * current check inside the adapter's range is cleared, so no stale row stays highlighted.
     */
    private void updateDrawerSelection(NavigationCode nc) {
        int position = drawerListAdapter.setNavigationCode(nc);
        if (position == ListView.INVALID_POSITION) {
            int checkedPosition = drawerList.getCheckedItemPosition();
            if (checkedPosition != ListView.INVALID_POSITION && checkedPosition < drawerListAdapter.getCount()) {
                drawerList.setItemChecked(checkedPosition, false);
            }
        } else {
            drawerList.setItemChecked(position, true);
        }
    }

    /**
     * The analytics test group is set from the remote experiment id before reading the flag that
     * decides the addAccountFirstUse extra.
     */
    private void updateIsAddAccountFirstUse() {
        String experiment = RemoteConfigManager.getInstance().getAddAccountFirstUseGroupId();

        AnalyticsTracker.getInstance().setTestGroup(AppContext.getAppContext(), experiment);
        isAddAccountFirstUse = RemoteConfigManager.getInstance().isAddAccountFirstUseExperiment();
    }

    /**
     * Two-argument adds are detail screens pushed on top of a root, so the back arrow is shown
     * first.
     */
    @Override
    public void addFragment(Fragment fragment, Bundle args) {
        showBackArrow();
        super.addFragment(fragment, args);
    }

    /**
     * Records the given actions on the message, then rebuilds the banner for no screen. The
     * fragment in the section view is told, if it takes banners, so it can react to the message
     * being viewed.
     */
    public void closeBanner(long userMessageId, List<String> actions) {
        MessageManager messageManager = MessageManager.getInstance(getApplicationContext());
        messageManager.updateUserMessageId(userMessageId, actions, null, null);

        setBanner(null);

        // Notify the associated fragment that the banner has been closed
        Fragment fragment = findFragmentById(sectionView.getId());
        // The instanceof test already excludes null, so only banner-aware fragments are told.
        if (fragment != null && fragment instanceof BannerFragmentNavigationCode) {
            ((BannerFragmentNavigationCode) fragment).didMarkUserMessageViewed();
        }
    }

    @Override
    public void createContentView() {
        // drawerLayout
        // - contentViewHolder
        // -- contentView
        // --- navbar
        // --- sectionView
        // - drawerListContainerView
        // -- financialRoadmapMenuItem
        // -- referralMenuViewItem
        // -- drawerList

        // drawerLayout
        drawerLayout = new MainActivityDrawerLayout(this);
        // Fixed ids let views and fragments be found again; the section view, by contrast, gets a
        // generated id.
        drawerLayout.setId(R.id.drawerlayout_id);
        drawerLayout.setFitsSystemWindows(true);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        drawerLayout.setScrimColor(0xB2666666);
        LinearLayout.LayoutParams drawerLayoutLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        drawerLayout.setLayoutParams(drawerLayoutLp);

        // contentView
        // - navbar
        // - sectionView
        contentView = new LinearLayout(this);
        contentView.setId(R.id.drawerlayout_content_view);
        contentView.setOrientation(LinearLayout.VERTICAL);

        // contentViewHolder
        // - contentView
        contentViewHolder = new RelativeLayout(this);
        contentViewHolder.setId(R.id.drawerlayout_content_view_holder);
        contentViewHolder.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        drawerLayout.addView(contentViewHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // contentView - navbar
        createToolbar();
        // createToolbar must run first so the toolbar exists when the nav bar is attached and when
        // drawerToggle is built around it.
        addNavBarToParentView(contentView);

        // contentView - sectionView
        sectionView = new PCSectionView(this);
        // The generated id is what findFragmentById uses in closeBanner, updateBannerView and
        // setInterjectionForBackStackChange to find the current screen fragment.
        sectionView.setId(ViewHelper.generateId());
        // sectionView needs to match_parent so the fragment displayed can match_parent as well.
        contentView.addView(sectionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // drawerListContainerView
        drawerListContainerView = new LinearLayout(this);
        drawerListContainerView.setFitsSystemWindows(true);
        drawerListContainerView.setOrientation(LinearLayout.VERTICAL);
        drawerListContainerView.setBackgroundColor(ThemeColors.getOutlineColor());

        // Both rows are added before the list, so the order ends as roadmap item, referral item,
        // then the list.
        createFinancialRoadmapMenuItem();
        createReferralMenuViewItem();
        // drawerListContainerView - drawerList
        drawerList = new ListView(this);
        drawerList.setId(R.id.drawerlayout_menu_view);
        drawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        drawerList.setDividerHeight(0);
        drawerList.setBackgroundColor(ThemeColors.getOutlineColor());
        drawerList.setCacheColorHint(ThemeColors.getOutlineColor());
        // State saving is off so a restored checked row can't conflict with updateDrawerSelection
        // after recreation.
        drawerList.setSaveEnabled(false);

        drawerListAdapter = new MainActivityDrawerListAdapter(this, isTablet);
        drawerList.setAdapter(drawerListAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each row maps straight to a navigation code, so drawer taps take the same
                // selectItem path as other navigation.
                NavigationCode navigationCode = drawerListAdapter.getItem(position);
                selectItem(navigationCode);
                logClickEvent(navigationCode);
            }
        });

        // Zero height with weight 1 lets the list take all height left below the fixed-height
        // rows.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        drawerListContainerView.addView(drawerList, lp);

        int width = MainActivityDrawerListViewItem.getDrawerLayoutWidth(this);
        DrawerLayout.LayoutParams drawerListLayoutParams = new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        // Uses the drawer layout's own gravity so the panel opens from the side the layout
        // expects.
        drawerListLayoutParams.gravity = drawerLayout.getDrawerGravity();
        drawerLayout.addView(drawerListContainerView, drawerListLayoutParams);

        // Subclassed toggle that also animates the roadmap row, broadcasts open and close, and
        // switches the status bar color as the drawer slides.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                TextFormatter.resolveStringRes(R.string.drawer_open), TextFormatter.resolveStringRes(R.string.drawer_close)) {

            private float prevSlideOffset = 0;
            private float offsetThreshold = .15f;
            private boolean isOffsetIncreasing = false;

            @Override
            public void onDrawerClosed(View view) {
                if (financialRoadmapMenuItem != null) {
                    financialRoadmapMenuItem.playAnimation(false);
                }
                BroadcastManager.broadcastIntent(new Intent("MAIN_MENU_CLOSE"));
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                BroadcastManager.broadcastIntent(new Intent("MAIN_MENU_OPEN"));
                drawerView.bringToFront();
                drawerLayout.requestLayout();
                if (financialRoadmapMenuItem != null) {
                    financialRoadmapMenuItem.update();
                    financialRoadmapMenuItem.playAnimation(true);
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Called on each slide step so the drawer layout stays above other views.
                drawerLayout.bringToFront();
                drawerLayout.requestLayout();

                // Update status bar color if the slide offset is going up
                if (slideOffset > prevSlideOffset + offsetThreshold) {
                    // Small jitter is ignored with a 0.15 hysteresis. Opening from 0: 0.1 changes
                    // nothing, 0.2 records 0.2 and colors the bar once, and 0.5 records 0.5 with
                    // no new call. Closing, 0.3 is below 0.35, so it records 0.3 and resets the
                    // color.
                    prevSlideOffset = slideOffset;
                    if (!isOffsetIncreasing) {
                        isOffsetIncreasing = true;
                        setStatusBarColor(true);
                    }
                }

                // Update status bar color if the slide offset is going down
                else if (slideOffset < prevSlideOffset - offsetThreshold) {
                    prevSlideOffset = slideOffset;
                    if (isOffsetIncreasing) {
                        isOffsetIncreasing = false;
                        setStatusBarColor(false);
                    }
                }
            }
        };

        // Color of the drawer toggle arrow and return icon
        DrawerArrowDrawable arrowDrawable = new DrawerArrowDrawable(this);
        // Tints both the hamburger and the back arrow, because the toggle morphs between them.
        arrowDrawable.setColor(ColorPalette.getSubtitleColor());
        drawerToggle.setDrawerArrowDrawable(arrowDrawable);

        // When the indicator is off the toolbar icon is the back arrow, so its click must run the
        // same path as the system back key.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        drawerLayout.addDrawerListener(drawerToggle);

        // The demo exit button is added after setContentView. updateDrawerList comes last because
        // it needs the adapter and the referral row created above.
        setContentView(drawerLayout);
        if (DemoMode.Companion.isDemoModeEnabled()) {
            drawerLayout.addView(DemoMode.Companion.createExitDemoButton(this, v -> {
                v.setVisibility(View.GONE);
                BaseProfileManager.getInstance().signOut(true);
            }));
        }
        updateDrawerList();
    }

    /**
     * Goes through the overridden two-argument addFragment, so the back arrow shows and the drawer
     * locks.
     */
    public void displayPortfolioDetails(long summaryId) {
        PortfolioDetailFragment detailFragment = new PortfolioDetailFragment();

        Bundle args = new Bundle();

        args.putLong("extra.SUMMARY_ID", summaryId);

        addFragment(detailFragment, args);
    }

    public void displaySpendingCategoryDetails(long transactionCategoryId) {
        SpendingCategoryDetailFragment detailFragment = new SpendingCategoryDetailFragment();

        Bundle args = new Bundle();

        args.putLong("transactionCategoryId", transactionCategoryId);

        addFragment(detailFragment, args);
    }

    /**
     * At root, Accounts is the home screen: back there sends the user to the launcher, and back on
     * any other root returns to Accounts. Returning false when not at root leaves the pop to the
     * base class.
     */
    @Override
    public boolean handleBackPress() {
        if (isRoot()) {
            if (currentNavigationCode == NavigationCode.AppNavigationScreenAccounts) {
                Intent intent = new Intent(Intent.ACTION_MAIN);

                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } else {
                selectItem(NavigationCode.AppNavigationScreenAccounts);
            }

            return true;
        }

        return false;
    }

    /**
     * Reached from onCreate, onNewIntent, later resumes and the PENDING_NAVIGATION broadcast. The
     * pending context is cleared only after navigation has been started.
     */
    public void handlePendingNavigation() {
        AppNavigationManager appNavigationManager = AppNavigationManager.getInstance();

        if (appNavigationManager.hasPendingNavigation()) {
            ActionContext actionContext = appNavigationManager.getPendingNavigation();
            navigateToActionContext(actionContext);
            appNavigationManager.clearPendingNavigation();
        } else {
            showLinkAccountIfNeeded();
        }
    }

    /**
     * Non-OK results are dropped before the dispatcher or base class sees them.
     * NavigationDispatcher then gets the first chance at each result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        if (NavigationDispatcher.handleActivityResult(this, requestCode, resultCode, data)) {
            return;
        }

        // Marks the next add-account launch as first use, whether or not the user chose to link an
        // account.
        if (requestCode == ActivityRequestCode.FIRST_USE.ordinal()) {
            boolean doLinkAccount = data.getBooleanExtra("android.intent.extra.RETURN_RESULT", false);
            if (!doLinkAccount) {
                AnalyticsTracker.getInstance().trackFirstUseSkip(this);
            }
            isFirstUse = true;
            updateIsAddAccountFirstUse();
        } else if (requestCode == ActivityRequestCode.LINK_ACCOUNT.ordinal()) {
            // Missing extras give 0 accounts and id -1, so nothing happens below and only the
            // banner is refreshed.
            int numAccountsAdded = data.getIntExtra("num_accounts_added", 0);
            final long accountId = data.getLongExtra("ua", -1);
            if (numAccountsAdded > 0) {
                new StringBuilder().append("Accounts added: ").append(numAccountsAdded);
                AccountManager accountManager = AccountManager.getInstance(AppContext.getAppContext());
                Account account = accountManager.getAccountWithUserAccountId(accountId);

                // When adding a manual portfolio or an Esog account, display the account details
                if (account != null && (account.isManualPortfolio || account.isEsog)) {
                    // hasAccounts and currentNavigationCode are set now so the posted step sees
                    // Accounts as current. The zero-delay post runs the navigation after this
                    // result has been handled.
                    hasAccounts = accountManager.numberOfAccounts() > 0;
                    currentNavigationCode = NavigationCode.AppNavigationScreenAccounts;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onAddAccountFinished(accountId);
                        }
                    }, 0);

                    return;
                } else if (currentNavigationCode == NavigationCode.AppNavigationScreenCashFlow ||
                        currentNavigationCode == NavigationCode.AppNavigationScreenPortfolio ||
                        currentNavigationCode == NavigationCode.AppNavigationScreenZenvoNor) {
                    // These screens may be showing zero-data variants, so a forced Accounts reload
                    // replaces them once accounts exist.
                    hasAccounts = accountManager.numberOfAccounts() > 0;
                    currentNavigationCode = NavigationCode.AppNavigationScreenAccounts;

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectItem(NavigationCode.AppNavigationScreenAccounts, true);
                        }
                    }, 0);

                    return;
                }
            }

            updateBannerView();
        } else {
            // Request codes this class does not know are passed to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // A fragment that needs default accounts gets them at attach time, before it builds its
        // views.
        if (fragment instanceof DefaultAccountsListener) {
            ((DefaultAccountsListener) fragment).setDefaultAccounts();
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first, and nothing is popped.
        if (drawerLayout.getDrawerLockMode(drawerListContainerView) == DrawerLayout.LOCK_MODE_UNLOCKED && drawerLayout.isDrawerOpen(drawerListContainerView)) {
            drawerLayout.closeDrawer(drawerListContainerView);
            return;
        }
        super.onBackPressed();

        // After the pop, the revealed fragment reports its own code, so drawer-driven checks in
        // selectItem and handleBackPress see the right current screen.
        Fragment fragment = getTopFragment();
        if (fragment instanceof NavigationCodeInterface) {
            currentNavigationCode = ((NavigationCodeInterface) fragment).navigationCodeForScreen();
        }
    }

    @Override
    public void onBackStackChanged() {
        // Shows the section again after displayAccountDetails hid it. The banner is placed before
        // the interjection and title so both reflect the new top fragment.
        sectionView.setVisibility(View.VISIBLE);
        updateBannerView();
        setInterjectionForBackStackChange();
        setSectionTitle();
        updateDrawerIcon();
    }

    @Override
    public void onBackStackChangeCommitted(Fragment fragment, boolean pop) {
        FragmentManager.OnBackStackChangedListener.super.onBackStackChangeCommitted(fragment, pop);
    }

    @Override
    public void onBackStackChangeStarted(Fragment fragment, boolean pushing) {
        FragmentManager.OnBackStackChangedListener.super.onBackStackChangeStarted(fragment, pushing);
    }

    @Override
    public void onBannerViewDidClick(BaseBannerView bannerView) {
        // A click on a message banner logs two notification clicks, one under the message's
        // component and one under the banner source. The message is then marked viewed and clicked
        // and launched.
        if (bannerView instanceof MessageBannerView) {
            MessageBannerView messageBannerView = (MessageBannerView) bannerView;

            String event = messageBannerView.getMessageTemplate();
            long userMessageId = messageBannerView.getUserMessageId();
            MessageManager messageManager = MessageManager.getInstance(this);
            UserMessage message = messageManager.getUserMessage(userMessageId);
            if (message != null) {
                AnalyticsTracker.getInstance().trackNotificationClick(getApplicationContext(), message.component, userMessageId, message.title, event);
                AnalyticsTracker.getInstance().trackNotificationClick(getApplicationContext(), "User Message Banner", userMessageId, message.title, event);
                closeBanner(userMessageId, Arrays.asList("markViewed", "markClicked"));
                UserMessageLauncher.launchWithoutDelegate(this, message, TextFormatter.getString(R.string.new_notification), "User Message Banner", true);
            }
        } else if (bannerView instanceof CompletenessMeterBannerView) {
            CompletenessMeterBannerView completenessMeterBannerView = (CompletenessMeterBannerView) bannerView;

            // Once the meter animation has started, a click only records that the completed meter
            // was clicked and rebuilds the banner.
            if (completenessMeterBannerView.isAnimationStarted()) {
                CompletenessMeterManager.getInstance().setClickedCompletedMeter(true);
                updateBannerView();
            } else {
                CompletenessMeterInfo currentCompletenessMeterInfo = completenessMeterBannerView.getCompletenessMeterInfo();
                List<CompletenessMeterInfo.CompletenessMeterStepTip> stepTipList = currentCompletenessMeterInfo.getInfoList();

                if (!stepTipList.isEmpty()) {
                    // Logs the first action title of the first tip with the current score; an
                    // empty tip list skips logging but still navigates.
                    AnalyticsTracker.trackCompletenessBannerClick(this, stepTipList.get(0).actions.get(0).title, currentCompletenessMeterInfo.scorePercentage);
                }
                String actionString = TrackingEventManager.getInstance().getTrackingEventComponent(NavigationCode.AppNavigationScreenCompletenessMeter, this.getClass(), null);
                // Navigation goes through a pending broadcast, so it ends up in
                // handlePendingNavigation like any deep link.
                AppNavigationManager.getInstance().broadcastPendingNavigation(this, UriUtils.parseUri(actionString));
            }
        }
    }

    @Override
    public void onBannerViewDidClose(BaseBannerView bannerView) {
        if (bannerView instanceof MessageBannerView) {
            MessageBannerView messageBannerView = (MessageBannerView) bannerView;

            String event = messageBannerView.getMessageTemplate();
            long userMessageId = messageBannerView.getUserMessageId();
            MessageManager messageManager = MessageManager.getInstance(this);
            UserMessage message = messageManager.getUserMessage(userMessageId);
            if (message != null) {
                AnalyticsTracker.getInstance().trackCloseUserMessage(getApplicationContext(), "User Message Banner", userMessageId, message.title, event);
            }
            // The close is recorded on the message even when the message was not found locally.
            closeBanner(userMessageId, Arrays.asList("markViewed", "markDismissed"));
        } else if (bannerView instanceof CompletenessMeterBannerView) {
            // Besides hiding the banner, the meter screen is reset and the close time saved.
            // onCompletenessMeterUpdated measures the snooze period from that time.
            setBanner(null);
            CompletenessMeterManager.getInstance().setBannerAppNavigationScreen(NavigationCode.AppNavigationScreenNone);
            LoginPrefs.setBannerClosedTime(DateUtils2.getCurrentDate());
            CompletenessMeterInfo.CompletenessMeterStepTip nextTip = CompletenessMeterManager.getInstance().getNextTip();
            String currentPercentage = String.valueOf(CompletenessMeterManager.getInstance().getMeterInfo().scorePercentage);
            if (nextTip != null && nextTip.actions != null && !nextTip.actions.isEmpty()) {
                AnalyticsTracker.getInstance().trackCompletenessCloseClick(AppContext.getAppContext(), nextTip.actions.get(0).title, currentPercentage);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The toggle must hear configuration changes to redraw its indicator.
        drawerToggle.onConfigurationChanged(config);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observers are registered before any navigation below, so broadcasts fired while the
        // screen is being set up are already received.
        setupObservers(true);

        Intent intent = getIntent();

        if (intent != null) {
            String userMessageId = intent.getStringExtra("pc-userMessageId");
            String type = intent.getStringExtra("pc-type");

            // A push notification opened this activity: the click is logged and the message id,
            // wrapped in brackets as a one-item list, is marked viewed and clicked.
            if (!TextUtils.isEmpty(userMessageId)) {
                // track the push notification click
                AnalyticsTracker.trackPushNotificationClick(this, userMessageId, type);
                // mark the user message viewed and clicked
                MessageManager.getInstance(AppContext.getAppContext()).updateUserMessageIds("[" + userMessageId + "]", Arrays.asList("markViewed", "markClicked"), null, "PUSH_NOTIFICATION", null);
            }
        }

        // Must be in place before the first selectItem so the first add already triggers
        // onBackStackChanged.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        isTablet = DeviceUtils.isTablet(this);

        menuTitles = MainActivityDrawerListAdapter.getNavigationTitles();
        AccountManager.getInstance(getApplicationContext());

        // initialize and then createContentView; the views and drawer toggle must exist before any
        // navigation below.
        initialize();
        createContentView();
        setBarBackgroundColor(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Accounts is always installed first. handlePendingNavigation then replaces it with a
        // pending deep link, or opens add-account when no account exists.
        selectItem(NavigationCode.AppNavigationScreenAccounts);
        handlePendingNavigation();

        if (DemoMode.Companion.isDemoModeEnabled()) {
            DemoMode.Companion.showStaleDataAlert(this);
        }

        firstResume = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false hides the whole menu while a screen asks for it.
        if (hideOptionsMenu) {
            return false;
        }

        MenuItem settingsItem = menu.add(0, R.id.menu_settings, Menu.CATEGORY_SECONDARY, TextFormatter.resolveStringRes(R.string.settings));
        setMenuItemIcon(settingsItem, R.drawable.ic_settings_gear);
        settingsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    public void onDestroy() {
        // Paired with the listener added in onCreate.
        getSupportFragmentManager().removeOnBackStackChangedListener(this);

        super.onDestroy();
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        AnalyticsTracker.getInstance().trackContextButtonClick(getApplicationContext());

        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Up opens or closes the drawer only when both the activity and the top fragment say they are
     * at root. Otherwise it acts as back. It always reports the event handled.
     */
    @Override
    public boolean onNavigateUp() {
        boolean isFragmentRoot = true;
        Fragment fragment = getTopFragment();
        if (fragment instanceof FragmentNavigationInterceptor) {
            isFragmentRoot = ((FragmentNavigationInterceptor) fragment).isRoot();
        }

        if (isRoot() && isFragmentRoot) {
            if (drawerLayout.getDrawerLockMode(drawerListContainerView) == DrawerLayout.LOCK_MODE_UNLOCKED) {
                if (drawerLayout.isDrawerOpen(drawerListContainerView)) {
                    drawerLayout.closeDrawer(drawerListContainerView);
                } else {
                    drawerLayout.openDrawer(drawerListContainerView);
                }
            }
        } else {
            onBackPressed();
        }

        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Pending navigation may have been queued for this new intent; the intent's push extras
        // are only read in onCreate.
        super.onNewIntent(intent);

        handlePendingNavigation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle sees the item only while the drawer is unlocked, so the back arrow falls
        // through to onNavigateUp handling.
        if (drawerLayout.getDrawerLockMode(drawerListContainerView) == DrawerLayout.LOCK_MODE_UNLOCKED && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        if (item.getItemId() == R.id.menu_settings) {
            // Demo mode may block settings; the item still counts as handled.
            if (DemoMode.Companion.blockIfDemoMode(this)) {
                return true;
            }
            selectItem(NavigationCode.AppNavigationScreenSettings);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removing observers here means broadcasts while paused are missed. onResume catches up
        // through updateDrawerList and handlePendingNavigation.
        setupObservers(false);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Syncs the indicator with the drawer state once the views have been restored.
        drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        setupObservers(true);

        Context ctx = AppContext.getAppContext();

        // Runs on every resume; the delayed path makes sure the prompt only appears after the user
        // has stayed five seconds.
        displayRateApp(true);

        // One-time work after creation: interjection and banner, then background loads of search
        // sites, profile, push preferences and advisor.
        if (firstResume) {
            processInterjectionMessage();
            updateBannerView();

            AccountManager accountManager = AccountManager.getInstance(ctx);
            accountManager.loadSearchSites(null, null);

            ProfileManager profileMgr = ProfileManager.getInstance(ctx);
            profileMgr.queryUserProfile();
            profileMgr.getPushNotificationPreferences(null);

            AdvisorManager advisorMgr = AdvisorManager.getInstance();
            advisorMgr.queryAdvisor();

            // The recovery-code flag is cleared before the dialog so it shows once. The biometric
            // enrollment prompt then waits until the dialog is dismissed, so the two never
            // overlap.
            if (LoginManager.getInstance().isTotpRecoveryCodeUsed()) {
                LoginManager.getInstance().setTotpRecoveryCodeUsed(false);
                int message = TextFormatter.resolveStringRes(R.string.totp_recover_code_message);
                int okText = TextFormatter.resolveStringRes(android.R.string.ok);
                int helpText = TextFormatter.resolveStringRes(R.string.learn_more);
                DialogHelper
                        .showTwoButtonMessageRes(this, message, okText, helpText, null, (dialogInterface, i) -> SecurityHelpLauncher.INSTANCE.launch(MainActivity.this))
                        .setOnDismissListener(dialogInterface -> BiometricHelper.promptBiometricEnrollIfNeeded(this));
            } else {
                BiometricHelper.promptBiometricEnrollIfNeeded(this);
            }
        } else {
            // Later resumes re-read pending navigation and all drawer data, because observers were
            // off while paused.
            handlePendingNavigation();

            updateDrawerList();
        }

        firstResume = false;
    }

    /**
     * Skipped entirely when the screen is hidden. The drawer is updated only when the balance
     * differs from the cached one.
     */
    public void galdeRaUpdated() {
        ProfileManager profileManager = ProfileManager.getInstance(getApplicationContext());
        if (profileManager.isShowGaldeRa()) {
            GaldeRaManager galdeRaManager = GaldeRaManager.getInstance();

            double balance = galdeRaManager.getCurrentBalance();
            if (balance != mGaldeRaBalance) {
                mGaldeRaBalance = balance;
                drawerListAdapter.updateGaldeRa(mGaldeRaBalance);
            }
        }
    }

    /**
     * Uses the household investment balance at the start of today, treating null as 0. For example
     * a first refresh returning 0 or null leaves portfolioBalance at 0 and changes nothing.
     */
    public void portfolioUpdated() {
        Date today = DateUtils2.startOfDay(DateUtils2.getCurrentDate());

        Double balance = AccountHistoryManager.getInstance().getInvestmentPortfolioBalance(AccountManager.getInstance(getApplicationContext()).getValidInvestmentUserAccountIdsIncludedInHousehold(), today);
        balance = balance == null ? 0.0 : balance;
        boolean changed = balance != portfolioBalance;

        portfolioBalance = balance;

        if (changed) {
            setSectionTitle();
            drawerListAdapter.updatePortfolio(portfolioBalance);
        }
    }

    public void processInterjectionMessage() {
        // Interjection messages can be turned off globally; nothing is read from the message
        // manager then.
        if (InterjectionSettings.Companion.isInterjectionSuppressed()) {
            return;
        }

        MessageManager messageManager = MessageManager.getInstance(AppContext.getAppContext());
        UserMessage fullScreenMessage = messageManager.getInterjectionMessage();

        if (fullScreenMessage == null) {
            return;
        }

        // Away from a root screen, only interjection messages are processed.
        boolean suppressedInterjection = !isRoot() && !fullScreenMessage.isInterjection();
        // Away from a root screen, only messages flagged as interjections are shown.
        if (suppressedInterjection) {
            return;
        }

        // Modal referral messages are shared directly and never reach the generic launcher, even
        // when referral is disabled.
        if (fullScreenMessage.isModalReferral()) {
            if (ReferralManager.isUserReferralEnabled()) {
                AnalyticsTracker.getInstance().trackNotificationClick(this, "User Message Post Login Action", fullScreenMessage.userMessageId, fullScreenMessage.title, fullScreenMessage.template);
                ReferralManager.shareUserMessage(this, fullScreenMessage.userMessageId, "User Message Post Login Action", "post-login-action", true, true);
            }
            return;
        } else if (fullScreenMessage.isCustomAppointmentScheduler()) {
            Uri customAppointmentSchedulerUri = UserMessageLauncher.buildUri(fullScreenMessage, "User Message Post Login Action");
            AppNavigationManager appNavigationManager = AppNavigationManager.getInstance();
            appNavigationManager.broadcastPendingNavigation(this, customAppointmentSchedulerUri);
            return;
        } else if (fullScreenMessage.isPCBOpenAccount()) {
            Hashtable<String, String> customQueryParams = new Hashtable<>();
            customQueryParams.put("component", "User Message Post Login Action");
            // Returns only when the PCB enrollment actually opened; otherwise the message falls
            // through to the generic launch below.
            if (NavigationDispatcher.openPcbEnrollment(this, customQueryParams, fullScreenMessage.userMessageId)) {
                // a pcb enrollment screen is on its way.
                return;
            }
        }
        // On phones the toolbar title is changed to the new-notification label before the message
        // is launched.
        if (!isTablet) {
            getSupportActionBar().setTitle(TextFormatter.getString(R.string.new_notification));
        }

        UserMessageLauncher.launchWithoutDelegate(this, fullScreenMessage, TextFormatter.getString(R.string.new_notification), null, true);
    }

    /**
     * Replaces any current banner. A screen message takes priority over the completeness meter,
     * and a null argument builds the banner for no screen. The banner is added to the bottom of
     * the section view.
     */
    public void setBanner(BannerFragmentNavigationCode bannerFragmentNavigationCode) {
        if (bannerView != null) {
            sectionView.removeView(bannerView);
        }

        sectionView.setBannerFragmentNavigationCode(bannerFragmentNavigationCode);

        NavigationCode bannerAppNavigationScreen = NavigationCode.AppNavigationScreenNone;
        if (bannerFragmentNavigationCode != null) {
            bannerAppNavigationScreen = bannerFragmentNavigationCode.navigationCodeForScreen();
        }

        bannerView = getScreenMessageBannerView(bannerAppNavigationScreen);
        if (bannerView == null) {
            bannerView = getCompletenessMeterBannerView(bannerAppNavigationScreen);
        }

        if (bannerView != null) {
            // The listener routes clicks and closes back to onBannerViewDidClick and
            // onBannerViewDidClose.
            bannerView.setListener(this);

            // Add the banner to the bottom of the frame layout
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            sectionView.addView(bannerView, lp);
        }
    }

    @Override
    public void setCurrentNavigationCode(@NonNull NavigationCode nc) {
        // The drawer highlight is kept in step with the stored code.
        currentNavigationCode = nc;
        updateDrawerSelection(nc);
    }

    @Override
    public void setHideOptionsMenu(boolean hideOptionsMenu) {
        // Redraws the menu only on a real change, which avoids needless menu rebuilds.
        if (this.hideOptionsMenu != hideOptionsMenu) {
            this.hideOptionsMenu = hideOptionsMenu;
            invalidateOptionsMenu();
        }
    }

    public void setInterjectionForBackStackChange() {
        Fragment fragment = findFragmentById(sectionView.getId());
        setScreenInterjection(fragment);
    }

    @Override
    public void setScreenInterjection(@Nullable Fragment fragment) {
        if (fragment instanceof BannerFragmentNavigationCode) {
            BannerFragmentNavigationCode target = (BannerFragmentNavigationCode) fragment;
            NavigationCode navigationCode = target.navigationCodeForScreen();
            // Account details screens pass their user account id so messages can target one
            // account; all other screens use -1.
            long userAccountId = fragment instanceof BaseAccountDetailsFragment ? ((BaseAccountDetailsFragment) fragment).getUserAccountId() : -1L;

            MessageManager.getInstance(AppContext.getAppContext()).setInterjectionForAppNavigationScreen(navigationCode, userAccountId);
        }
    }

    /**
     * Titles the toolbar from the drawer title only when the top fragment is the section's root
     * fragment. It builds a throwaway fragment for the current code and compares classes, so
     * detail screens keep their own title.
     */
    public void setSectionTitle() {
        Fragment fragment = getTopFragment();

        if (fragment == null) {
            return;
        }
        if (fragment instanceof FragmentNavigationInterceptor) {
            FragmentNavigationInterceptor intercept = (FragmentNavigationInterceptor) fragment;
            // If the fragment handles its own title, leave the title alone.
            if (intercept.shouldInterceptSetTitle()) {
                return;
            }
        }

        // This runs after the back stack change, so currentNavigationCode must already name the
        // new screen.
        NavigationCode actualNavigationCode = getFragmentNavigationCode(currentNavigationCode);
        Fragment emptyDetailFragment = getFragmentByNavigationCode(actualNavigationCode);
        if (emptyDetailFragment != null && (fragment.getClass() == emptyDetailFragment.getClass())) {
            int itemPosition = getDrawerItemIndexByNavigationCode(currentNavigationCode);
            String value = "";

            // An index of -1, such as for None, or past the titles leaves the title untouched.
            if (itemPosition >= 0 && itemPosition < menuTitles.length) {
                String title = menuTitles[itemPosition];

                // Only pull balance value for phone + portfolio
                if (currentNavigationCode == NavigationCode.AppNavigationScreenPortfolio
                        && hasInvestments
                        && !isTablet
                        && BrandingHelper.isBrideZoApp()) {
                    // On phones the balance is read at the start date of the selected investment
                    // range, not today. A null balance shows the data-not-available text.
                    DateRangeSelectionManager rangeManager = DateRangeSelectionManager.getInstance();
                    DateRangeType rangeType = DateRangeType.INVESTMENT;
                    Date today = rangeManager.getSelectedDateRange(rangeType).getStartDate(true);

                    Double val = AccountHistoryManager.getInstance().getInvestmentPortfolioBalance(AccountManager.getInstance(getApplicationContext()).getValidInvestmentUserAccountIdsIncludedInHousehold(),today);
                    if (val == null) {
                        value = TextFormatter.getString(R.string.data_not_available);
                    } else {
                        value = NumberFormatUtils.formatCurrency(val, true, false, 2);
                    }
                }

                // Small phones and empty values get the bare title; otherwise it is shown as
                // title, colon, then the value.
                if (!DeviceUtils.isSmallPhone(this) && value.length() != 0) {
                    getSupportActionBar().setTitle(title + ": " + value);
                } else {
                    getSupportActionBar().setTitle(title);
                }
            }
        }
    }

    @Override
    public void showBackArrow() {
        // Locking the drawer closed makes selectItem, onBackPressed and onNavigateUp skip their
        // drawer handling while detail screens are open.
        drawerToggle.setDrawerIndicatorEnabled(false);
        enableActionBarHomeButton(true);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void spendingUpdated() {
        // The spending total is stored negated, so a budgeting total of -250 is kept as 250. The
        // change test compares the negated value for the same reason.
        double total = TransactionManager.getInstance(getApplicationContext()).transactionSummariesForType(CashFlowDataType.SPENDING_DASHBOARD).budgeting.total;
        boolean changed = -total != totalSpending;

        totalSpending = -total;

        if (changed) {
            setSectionTitle();
            drawerListAdapter.updateSpending(totalSpending);
        }
    }

    public void updateBannerView() {
        // With no fragment in the section view the current banner is left as it is; a fragment
        // that takes no banners clears it.
        Fragment fragment = findFragmentById(sectionView.getId());
        if (fragment != null) {
            if (fragment instanceof BannerFragmentNavigationCode) {
                setBanner((BannerFragmentNavigationCode) fragment);
            } else {
                setBanner(null);
            }
        }
    }

    public void updateDrawerIcon() {
        // Chooses the icon from whether the activity's back stack is at root.
        updateDrawerIcon(isRoot());
    }

    public void updateDrawerList() {
        accountsUpdated();
        cashFlowUpdated();
        spendingUpdated();
        portfolioUpdated();
        galdeRaUpdated();
        messagesUpdated();
    }

    @Override
    public void updateDrawerIcon(boolean isRootScreen) {
        // Non-root screens get the back arrow and a locked drawer; root screens get the toggle and
        // an unlocked drawer.
        if (!isRootScreen) {
            showBackArrow();
        } else {
            showDrawerToggle();
        }
    }

    public void enableActionBarHomeButton(boolean enabled) {
        getSupportActionBar().setHomeButtonEnabled(enabled);
    }

    @Override
    public View getMainContentView() {
        // Fragments are placed in the section view, not the whole drawer layout.
        return sectionView;
    }

    public void onAccountDetailsSelected(final long userAccountId, final boolean isNew, final boolean isPortfolioChild,
            final boolean submitSupportTicket) {
        // Posted to the UI thread so this can be called from any thread before fragment
        // transactions run.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                displayAccountDetails(userAccountId, isNew, isPortfolioChild, submitSupportTicket);
            }
        });
    }

    /**
     * ============
     * Broadcast updates
     */

    public void accountsUpdated() {
        // Reads a fresh snapshot, stores it, and flags a change when net worth or any of the three
        // availability flags moved. Only on change does it update the title and drawer, then
        // reload the current screen. At most one reload branch runs, posted with zero delay.
        AccountManager accountManager = AccountManager.getInstance(getApplicationContext());

        int numAccounts = accountManager.numberOfAccounts();
        int numAccountsInError = accountManager.numberOfAccountsInError();
        double nw = accountManager.getNetWorth(null);
        boolean accountsExistNow = (numAccounts > 0);
        boolean hasAggregatedAccountsNow = accountManager.hasAggregatedAccounts();
        boolean hasInvestmentsNow = accountManager.hasTrackedInvestments();
        boolean accountsChanged = hasAccounts != accountsExistNow;
        boolean aggregatedAccountsChanged = this.hasAggregatedAccounts != hasAggregatedAccountsNow;
        boolean investmentsChanged = hasInvestments != hasInvestmentsNow;
        boolean changes = (nw != networth ||
                accountsChanged ||
                investmentsChanged ||
                aggregatedAccountsChanged);

        this.numberOfAccountsInError = numAccountsInError;
        networth = nw;
        hasAccounts = accountsExistNow;
        this.hasAggregatedAccounts = hasAggregatedAccountsNow;
        this.hasInvestments = hasInvestmentsNow;

        if (changes) {
            setSectionTitle();

            drawerListAdapter.updateAccounts(networth, hasAccounts, this.hasAggregatedAccounts, hasInvestments);

            // Reload the current screen when the data it depends on changed.
            if (currentNavigationCode == NavigationCode.AppNavigationScreenAccounts && accountsChanged) {
                // For example, on Accounts showing the zero-data screen, the first account
                // arriving flips hasAccounts and forces Accounts to rebuild as the real account
                // manager.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectItem(NavigationCode.AppNavigationScreenAccounts, true);
                    }
                }, 0);
            } else if (((currentNavigationCode == NavigationCode.AppNavigationScreenCashFlow || currentNavigationCode == NavigationCode.AppNavigationScreenBudgetSpending) && aggregatedAccountsChanged)) {
                // BudgetSpending is reloaded as CashFlow too, because the redirect table sends it
                // there while aggregated accounts were missing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectItem(NavigationCode.AppNavigationScreenCashFlow, true);
                    }
                }, 0);
            } else if ((currentNavigationCode == NavigationCode.AppNavigationScreenPortfolio
                    || currentNavigationCode == NavigationCode.AppNavigationScreenHoldings
                    || currentNavigationCode == NavigationCode.AppNavigationScreenAllocation
                    || currentNavigationCode == NavigationCode.AppNavigationScreenSectors
                    ) && investmentsChanged) {
                // Any holdings view reloads as Portfolio, so that screen picks the real or
                // zero-data fragment under the new flag.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectItem(NavigationCode.AppNavigationScreenPortfolio, true);
                    }
                }, 0);
            } else if ((currentNavigationCode == NavigationCode.AppNavigationScreenZenvoNor
                    || currentNavigationCode == NavigationCode.AppNavigationScreenZenvoNorAllocation
                    || currentNavigationCode == NavigationCode.AppNavigationScreenZenvoNorStocks
                    || currentNavigationCode == NavigationCode.AppNavigationScreenZenvoNorCosts
                    || currentNavigationCode == NavigationCode.AppNavigationScreenFinancialPlanning
                    || currentNavigationCode == NavigationCode.AppNavigationScreenFinancialForecast
                    || currentNavigationCode == NavigationCode.AppNavigationScreenEducationPlanner
                    || currentNavigationCode == NavigationCode.AppNavigationScreenRetirementSavings
                    || currentNavigationCode == NavigationCode.AppNavigationScreenEmergencyFund
                    || currentNavigationCode == NavigationCode.AppNavigationScreenDebtPaydown
            ) && investmentsChanged) {
                // Planning and ZenvoNor screens reload through ZenvoNor when investments appear or
                // disappear.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectItem(NavigationCode.AppNavigationScreenZenvoNor, true);
                    }
                }, 0);
            }
        }
    }

    public void cashFlowUpdated() {
        TransactionManager transactionManager = TransactionManager.getInstance(getApplicationContext());

        // Only the dashboard cash flow total is compared and pushed to the drawer.
        double cf = transactionManager.transactionSummariesForType(CashFlowDataType.CASHFLOW_DASHBOARD).cashflow.total;
        boolean changed = cf != totalCashFlow;

        totalCashFlow = cf;

        if (changed) {
            setSectionTitle();
            drawerListAdapter.updateCashFlow(totalCashFlow);
        }
    }

    /**
     * Rebuilds the referral drawer row from main menu messages, then the unread count and badge,
     * then the banner.
     */
    public void messagesUpdated() {
        Context ctx = getApplicationContext();
        MessageManager messageManager = MessageManager.getInstance(ctx);
        boolean mainMenuItemUpdated = false;

        // Check for a main menu message
        if (ReferralManager.isUserReferralEnabled()) {
            // Referral handling is skipped while referral is disabled, so the row's visibility
            // then stays as it was.
            ArrayList<UserMessage> referralMessages = new ArrayList<UserMessage>();
            List<UserMessage> mainMenuItemMessages = messageManager.getUserMessagesForAppNavigationScreen(NavigationCode.AppNavigationScreenMainMenu, -1, null, null);
            if (mainMenuItemMessages == null || mainMenuItemMessages.isEmpty()) {
                mainMenuMessageTitle = null;
                mainMenuMessage = null;
            } else {
                for (UserMessage mainMenuItemMessage : mainMenuItemMessages) {
                    // Native share messages always set the title, from explanation, and the
                    // message. Each one is flagged as new when any stored message has a different
                    // id. For example, stored [A] with current A is not flagged, while stored [A,
                    // B] with current A is.
                    if (mainMenuItemMessage.isShareReferralNative()) {
                        boolean foundNewMessage = false;
                        for (UserMessage currentMainMenuItemMessage : mainMenuMessages) {
                            if (currentMainMenuItemMessage.userMessageId != mainMenuItemMessage.userMessageId) {
                                foundNewMessage = true;
                                break;
                            }
                        }
                        if (foundNewMessage) {
                            mainMenuItemUpdated = true;
                        }
                        referralMessages.add(mainMenuItemMessage);
                        mainMenuMessageTitle = mainMenuItemMessage.explanation;
                        mainMenuMessage = mainMenuItemMessage;
                    } else if (mainMenuItemMessage.action != null && mainMenuItemMessage.action.size() == 1) {
                        NavigationAction navigationAction = mainMenuItemMessage.action.get(0);
                        Uri actionUri = mainMenuItemMessage.getActionUri(navigationAction);
                        ActionContext routedActionContext = DeepLinkRouter.buildActionContext(actionUri);
                        if (routedActionContext.navigationCode == NavigationCode.AppNavigationScreenShareReferral) {
                            boolean foundNewMessage = false;
                            for (UserMessage currentMainMenuItemMessage : mainMenuMessages) {
                                if (currentMainMenuItemMessage.userMessageId != mainMenuItemMessage.userMessageId) {
                                    foundNewMessage = true;
                                    break;
                                }
                            }
                            if (foundNewMessage) {
                                mainMenuItemUpdated = true;
                                mainMenuMessageTitle = navigationAction.label;
                                mainMenuMessage = mainMenuItemMessage;
                            }
                        }
                        referralMessages.add(mainMenuItemMessage);
                    }
                }
            }
            // A different message count forces a redraw even when no id test flagged one, such as
            // when the stored list was empty.
            if (mainMenuMessages.size() != referralMessages.size()) {
                mainMenuItemUpdated = true;
            }
            mainMenuMessages = referralMessages;
        }

        if (mainMenuItemUpdated) {
            // An empty or null title hides the referral row instead of showing a blank one.
            if (!TextUtils.isEmpty(mainMenuMessageTitle)) {
                referralMenuViewItem.update(mainMenuMessageTitle, "", true);
                referralMenuViewItem.setVisibility(View.VISIBLE);
            } else {
                referralMenuViewItem.setVisibility(View.GONE);
            }
        }

        // The size of the notification center list fetched with false is taken as the unread
        // count. Drawer and app badge update only on a change or on the first call.
        List<UserMessage> messages = messageManager.getNotificationCenterMessages(false);
        int unreadCount = messages.size();
        if (!messagesInitialized || numUnreadMessages != unreadCount) {
            messagesInitialized = true;
            numUnreadMessages = unreadCount;
            drawerListAdapter.updateUnreadMessages(numUnreadMessages);
            BadgeManager.getInstance().setBadgeCount(numUnreadMessages, true);
        }

        updateBannerView();
    }

    // NavigationListener

    @Override
    public void selectNavigationCode(@NonNull NavigationCode nc) {
        // Fragments and other views reach the same selectItem path as drawer taps, not forced and
        // clearing the back stack.
        selectItem(nc);
    }

    public void startAddAccount() {
        // Add-account results still come back through onActivityResult under LINK_ACCOUNT.
        selectItem(NavigationCode.AppNavigationScreenAddAccount);
    }

    public void viewAdvisor() {
        selectItem(NavigationCode.AppNavigationScreenAdvisor);
    }

    /**
     * Broadcast callbacks are held in fields so removeObserver in onPause gets the same instances
     * that were registered.
     */
    private BroadcastObserver<Intent> onPendingNavigation = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent data) {
            handlePendingNavigation();
        }
    };

    private BroadcastObserver<Intent> onAccountsUpdated = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent data) {
            // An account refresh also re-checks the rating prompt, with the five-second delay, and
            // the GaldeRa balance row.
            accountsUpdated();
            displayRateApp(true);
            galdeRaUpdated();
        }
    };

    private BroadcastObserver<Intent> onCashFlowUpdated = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent data) {
            cashFlowUpdated();
        }
    };

    private BroadcastObserver<Intent> onSpendingUpdated = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent data) {
            spendingUpdated();
        }
    };

    private BroadcastObserver<Intent> onInvestmentHistoriesUpdated = new BroadcastObserver<Intent>() {
        // Investment history refreshes only change the portfolio balance row and title.
        @Override
        public void onChanged(Intent data) {
            portfolioUpdated();
        }
    };

    private BroadcastObserver<Intent> onMessagesUpdated = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent data) {
            messagesUpdated();
        }
    };

    /**
     * The interjection refresh runs the same checks as the first resume, including the root-screen
     * suppression.
     */
    private BroadcastObserver<Intent> onProcessInterjectionMessage = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent data) {
            processInterjectionMessage();
        }
    };

    private BroadcastObserver<Intent> onCompletenessMeterUpdated = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent data) {

            // Reset completeness progress meter if banner close snooze expired.
            Date snoozeExpiredDate = RemoteConfigManager.getInstance()
                    .getCompletenessMeterBannerSnoozeElapsedDate(LoginPrefs.getBannerClosedTime());
            // A null date means there is nothing to compare. Once the snooze period after the last
            // banner close has passed, the step-updated flag is cleared.
            if (snoozeExpiredDate != null) {
                if (DateUtils2.getCurrentDate().after(snoozeExpiredDate)) {
                    CompletenessMeterManager.getInstance().setCompletenessMeterStepUpdated(false);
                }
            }

            // A pending meter step with no banner showing pins the meter to the screen of the
            // first fragment in the manager's list, so updateBannerView can show it there.
            if (CompletenessMeterManager.getInstance().hasCompletenessMeterStepUpdated() && bannerView == null) {
                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                if (fragmentList != null && !fragmentList.isEmpty() && fragmentList.get(0) instanceof NavigationCodeInterface) {
                    NavigationCodeInterface fragment = (NavigationCodeInterface) fragmentList.get(0);
                    CompletenessMeterManager.getInstance().setBannerAppNavigationScreen(fragment.navigationCodeForScreen());
                }
            }

            updateBannerView();

            // The step flag and pinned screen are reset right after the rebuild, so each step
            // update shows the meter banner at most once.
            if (CompletenessMeterManager.getInstance().hasCompletenessMeterStepUpdated()) {
                CompletenessMeterManager.getInstance().setCompletenessMeterStepUpdated(false);
                CompletenessMeterManager.getInstance().setBannerAppNavigationScreen(NavigationCode.AppNavigationScreenNone);
            }
        }
    };
}
