package com.bridezo.pcapandroid.core.ui.addaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.Site;
import com.bridezo.pcapandroid.core.model.uipreference.UIPreferencesParticipantPreferences;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivityDialog;
import com.bridezo.pcapandroid.core.ui.addaccount.addaccountoptinterms.AddAccountOptInTermsFragment;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewFragment;

import java.util.ArrayList;

import app.core.AppContext;
import app.core.DeviceUtils;
import app.core.ViewUtils2;

import app.resources7.IdRes2;
import app.resources.ResourceIds;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker2;
import app.analytics2.EventTracker;
import app.analytics2.TriState;

import app.helpers.BitmapCache;
import app.helpers.BrandingHelper;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;

public class AddAccountActivity extends TimeoutToolbarActivity {
    protected AddAccountListFragment addAccountListFragment;
    protected Fragment addAccountDetailsFragment;
    protected AddAccountSelectManualFragment addAccountSelectManualFragment;
    protected AddAccountProgressFragment addAccountProgressFragment;
    protected boolean finishOnBackPress = false;
    protected int numAccountsAdded;
    boolean hideOptionsMenu = true;
    private String searchString = "";
    private boolean addAccountFirstUse = false;
    private PCAddOauthAccountControllerViewModel mAddOauthAccountControllerViewModel;
    private PCFastLinkViewModel mPCFastLinkViewModel;

    /**
     * Registered as a field initializer so it exists before the activity starts, which
     * registerForActivityResult requires. Any result other than RESULT_OK from the OAuth host
     * activity is turned into the connect-cancel screen.
     */
    ActivityResultLauncher<Intent> launcherForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() != RESULT_OK) {
                    mPCFastLinkViewModel.pushScreen(PCFastLinkViewModel.FastlinkScreen.PCFastLinkScreenConnectCancel.ordinal(), false);
                }
            }
    );

    private void init(Account user) {
        finishOnBackPress = false;
        clearFragmentBackStackImmediate();
        Bundle args = new Bundle();
        if (user == null) {
            ArrayList<String> filterByAccountTypes = getIntent().getStringArrayListExtra("filterByAccountTypes");
            if (filterByAccountTypes != null && !filterByAccountTypes.isEmpty()) {
                // drop the first two entries of the filter
                ArrayList<String> copyfilterByAccountTypes = new ArrayList<>();
                // Copies entries from index 2 onward. For example, [a, b, c, d] becomes [c, d],
                // and a list of two or fewer entries becomes an empty list that is still passed
                // on.
                int len = filterByAccountTypes.size();
                if (len > 2) {
                    for (int i = 2; i < len; i++) {
                        copyfilterByAccountTypes.add(filterByAccountTypes.get(i));
                    }
                }
                args.putStringArrayList("filterByAccountTypes", copyfilterByAccountTypes);
                // Removed so that later calls to init, such as adding another account, do not
                // apply the same filter again.
                getIntent().removeExtra("filterByAccountTypes");
            }

            UIPreferencesParticipantPreferences.AggregationLevel aggregationLevel = BaseProfileManager.getInstance().getAggregationLevel();
            if (aggregationLevel == UIPreferencesParticipantPreferences.AggregationLevel.MANUAL_ONLY) {
                // Reads the already trimmed list from args and drops it, because the manual picker
                // takes a single type string instead.
                ArrayList<String> list = args.getStringArrayList("filterByAccountTypes");
                args.remove("filterByAccountTypes");
                String type = null;
                // A type is used only when exactly two entries remain. When the first is "manual"
                // (any case), the second, lowercased, becomes the type. Otherwise type stays null
                // and the picker is unfiltered.
                if (list != null && list.size() == 2) {
                    type = list.get(0);
                    if (type.equalsIgnoreCase("manual")) {
                        type = list.get(1).toLowerCase();
                    }
                }
                // editLogin true makes the manual picker the root fragment.
                onAccountViewCustomProducts(type, true);
            } else {
                addAccountListFragment = new AddAccountListFragment();
                if (getIntent().getBooleanExtra("firstUse", false)) args.putBoolean("firstUse", true);
                addRootFragment(addAccountListFragment, args);
            }
        } else {
            if (user.hasErrorClientCanResolve()) {
                if (BaseProfileManager.getInstance().isFastlinkAddEnabled()) {
                    // The account is set before initializeModel runs, so the model starts from
                    // this account.
                    mPCFastLinkViewModel.setUserAccount(user);
                    Fragment fragment = new PCFastLinkViewFragment();
                    addRootFragment(fragment, args);
                    mPCFastLinkViewModel.initializeModel();
                } else {
                    // The OAuth paths add no fragment here. updateScreenForAction drives the
                    // screen change listener, and onOauthScreenChanged adds the fragment.
                    if (user.isMigrateOauth()) {
                        mAddOauthAccountControllerViewModel.setAccount(user);
                        mAddOauthAccountControllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.edit_account));
                    } else if (user.isOauthReconnect()) {
                        mAddOauthAccountControllerViewModel.setAccount(user);
                        mAddOauthAccountControllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.link_account));
                    } else if (user.shouldInitiateRefresh()) {
                        args.putSerializable("ua", user);
                        addAccountProgressFragment = new AddAccountProgressFragment();
                        addRootFragment(addAccountProgressFragment, args);
                    } else {
                        args.putSerializable("ua", user);
                        addAccountDetailsFragment = new PCAddAccountDetailsFragment();
                        addRootFragment(addAccountDetailsFragment, args);
                    }
                }
            } else {
                // An account without an error the client can resolve has nothing to edit here, so
                // the activity closes with the default result.
                finish();
            }
        }
    }

    private void initFirstUse() {
        Bundle args = new Bundle();
        PCAddAccountFirstUseFragment fragment = new PCAddAccountFirstUseFragment();
        addRootFragment(fragment, args);
    }

    private void initWithTerms(@Nullable Account user) {
        // Terms are skipped in the main app or once the user has opted in to aggregation.
        if (BrandingHelper.isMainApp() || BaseProfileManager.getInstance().isOptedToAggregation()) {
            initWithTeslaConsent(user);
        } else {
            finishOnBackPress = false;
            clearFragmentBackStackImmediate();
            Bundle args = new Bundle();
            AddAccountOptInTermsFragment fragment = new AddAccountOptInTermsFragment();
            addRootFragment(fragment, args);
        }
    }

    private void initWithTeslaConsent(@Nullable Account user) {
        PCContentViewFragment fragment = BaseAppRouterManager.getInstance().getTeslaPromotionFragment(this);
        if (fragment != null) {
            // The promotion is the root, and back from it closes the activity instead of revealing
            // the list.
            finishOnBackPress = true;
            clearFragmentBackStackImmediate();
            addRootFragment(fragment, new Bundle());
        } else {
            init(user);
        }
    }

    /**
     * True only when the manager holds no accounts and none were added in this activity.
     */
    private boolean isFirstAccount() {
        return AccountManager.getInstance(AppContext.getAppContext()).numberOfAccounts() == 0 && numAccountsAdded == 0;
    }

    private void onFastlinkScreenChanged(Integer screen) {
        Bundle args = new Bundle();
        PCFastLinkViewModel.FastlinkScreen fastlinkScreen = PCFastLinkViewModel.getFastlinkScreen(screen);

        // A pending error message takes precedence over whichever screen was pushed. Try again
        // re-initializes only when the screen was load-authentication-details, and cancel only
        // dismisses the dialog.
        if (!TextUtils.isEmpty(mPCFastLinkViewModel.getErrorMessage())) {
            // fastlink error
            DialogHelper.showTwoButtonDialog(
                    this,
                    null,
                    mPCFastLinkViewModel.getErrorMessage(),
                    TextFormatter.resolveStringRes(ResourceIds.try_again),
                    TextFormatter.resolveStringRes(android.R.string.cancel),
                    (dialog, which) -> {
                        if (screen == PCFastLinkViewModel.FastlinkScreen.PCFastLinkScreenLoadAuthenticationDetails.ordinal()) {
                            mPCFastLinkViewModel.initializeModel();
                        }
                    },
                    null
            );
        } else if (fastlinkScreen == PCFastLinkViewModel.FastlinkScreen.PCFastLinkScreenLoadAuthenticationDetails) {
            mPCFastLinkViewModel.initializeModel();
        } else if (fastlinkScreen == PCFastLinkViewModel.FastlinkScreen.PCFastLinkScreenConnect) {
            Fragment fragment = new PCFastLinkAuthenticationFragment();
            addFragment(fragment, args, false);
            setTitle(mPCFastLinkViewModel.getTitle());
        } else if (fastlinkScreen == PCFastLinkViewModel.FastlinkScreen.PCFastLinkOauthScreenConnect) {
            args.putString("OAUTH_URL", mPCFastLinkViewModel.oauthUrl);
            args.putString("PAGE_TITLE", mPCFastLinkViewModel.getTitle());
            // OAuth runs in a separate activity through launcherForResult, so a result other than
            // RESULT_OK comes back as connect-cancel.
            displayFragmentForResult(this, PCFastlinkOauthViewFragment.class.getName(), TimeoutToolbarActivity.softInputMode(false), args);
            AnalyticsTracker.getInstance().trackFiAuthorization(this, mPCFastLinkViewModel.getFirmName());
        } else if (fastlinkScreen == PCFastLinkViewModel.FastlinkScreen.PCFastLinkScreenConnectCancel) {
            // Authorization results are tracked only for OAuth flows, which are marked by a
            // non-null oauthUrl. Credential submits are tracked only when a site is set.
            if (mPCFastLinkViewModel.oauthUrl != null) {
                AnalyticsTracker.getInstance().trackFiAuthorizationResult(this, mPCFastLinkViewModel.getFirmName(), TriState.UNKNOWN);
            }
            onBackPressed();
        } else if (fastlinkScreen == PCFastLinkViewModel.FastlinkScreen.PCFastLinkScreenConnectFail) {
            if (mPCFastLinkViewModel.oauthUrl != null) {
                AnalyticsTracker.getInstance().trackFiAuthorizationResult(this, mPCFastLinkViewModel.getFirmName(), TriState.FALSE);
            } else if (mPCFastLinkViewModel.site != null) {
                AnalyticsTracker.getInstance().trackFiCredentialsSubmit(this, TriState.FALSE, mPCFastLinkViewModel.getFirmName());
            }
            Fragment fragment = new PCFastLinkViewFragment();
            addFragment(fragment, args, false);
        } else if (fastlinkScreen == PCFastLinkViewModel.FastlinkScreen.PCFastLinkScreenConnectSuccess) {
            Fragment fragment = new PCFastLinkViewFragment();
            addFragment(fragment, args, false);
            mPCFastLinkViewModel.initializeModel();
        } else if (fastlinkScreen == PCFastLinkViewModel.FastlinkScreen.PCFastLinkScreenConnected) {
            this.numAccountsAdded++;
            if (mPCFastLinkViewModel.oauthUrl != null) {
                AnalyticsTracker.getInstance().trackFiAuthorizationResult(this, mPCFastLinkViewModel.getFirmName(), TriState.TRUE);
            } else if (mPCFastLinkViewModel.site != null) {
                AnalyticsTracker.getInstance().trackFiCredentialsSubmit(this, TriState.TRUE, mPCFastLinkViewModel.getFirmName());
            }
            // Added as root after a successful connection, so back does not return to the
            // authentication steps.
            addRootFragment(new PCFastLinkViewFragment(), args);
        } else if (fastlinkScreen == PCFastLinkViewModel.FastlinkScreen.PCFastLinkScreenLinkMore) {
            EventTracker.getInstance().trackButtonSelect("link_account_link_another", null);
            onAddAnotherAccount();
        }
        else if (screen == PCFastLinkViewModel.FastlinkScreen.PCFastLinkScreenFinish.ordinal()) {
            if (!mPCFastLinkViewModel.isEditLogin) {
                EventTracker.getInstance().trackButtonSelect("link_account_done", null);
            }
            // Passes -1 when there is no user account, so no "ua" extra is added.
            finish(mPCFastLinkViewModel.getUserAccount() != null ? mPCFastLinkViewModel.getUserAccount().userAccountId : -1);
        }
    }

    /**
     * @param screen of type {@link PCAddOauthAccountControllerViewModel.AddOauthAccountScreen} observed from {@link PCAddOauthAccountControllerViewModel}
     */
    private void onOauthScreenChanged(PCAddOauthAccountControllerViewModel.AddOauthAccountScreen screen) {
        Bundle args = new Bundle();

        switch (screen) {
            case WAITING:
                Fragment waitingFragment = new PCAddOauthAccountConnectionWaitingFragment();
                addRootFragment(waitingFragment, args);
                break;
            case CONSENT:
                Account linkedAccount = mAddOauthAccountControllerViewModel.getAccount();
                Site site = mAddOauthAccountControllerViewModel.getSite();
                if (linkedAccount != null) {
                    if (BaseProfileManager.getInstance().isFastlinkAddEnabled()) {
                        mPCFastLinkViewModel.site = site;
                        // A linked account means its login is being edited. For a new site,
                        // isEditLogin is set false further down.
                        mPCFastLinkViewModel.isEditLogin = true;
                        mPCFastLinkViewModel.setUserAccount(linkedAccount);
                        Fragment fragment = new PCFastLinkViewFragment();
                        addFragment(fragment, args);
                        mPCFastLinkViewModel.initializeModel();
                    } else if (linkedAccount.isOAuth) {
                        Fragment consentFragment = new PCAddOauthAccountConsentFragment();
                        addRootFragment(consentFragment, args);
                    } else {
                        args.putSerializable("ua", linkedAccount);
                        args.putSerializable("isEditLogin", true);
                        addAccountDetailsFragment = new PCAddAccountDetailsFragment();
                        addRootFragment(addAccountDetailsFragment, args);
                    }
                } else {
                    // Pops the current fragment through the superclass. This skips this class's
                    // back handling, so the view models are not notified. With no site, nothing is
                    // pushed afterwards.
                    super.onBackPressed();
                    if (site != null) {
                        if (BaseProfileManager.getInstance().isFastlinkAddEnabled()) {
                            mPCFastLinkViewModel.site = site;
                            mPCFastLinkViewModel.setUserAccount(linkedAccount);
                            mPCFastLinkViewModel.isEditLogin = false;
                            Fragment fragment = new PCFastLinkViewFragment();
                            addFragment(fragment, args);
                            mPCFastLinkViewModel.initializeModel();
                        } else if (site.isOAuth) {
                            Fragment consentFragment = new PCAddOauthAccountConsentFragment();
                            addFragment(consentFragment, args);
                        } else {
                            args.putSerializable("args.SITE", site);
                            addAccountDetailsFragment = new PCAddAccountDetailsFragment();
                            addFragment(addAccountDetailsFragment, args);
                        }
                    }
                }
                break;
            case SUCCESS:
                Fragment successFragment = new PCAddOauthAccountSuccessFragment();
                addRootFragment(successFragment, args);
                break;
            case ERROR:
                Fragment errorFragment = new PCAddOauthAccountErrorFragment();
                addRootFragment(errorFragment, args);
                break;
            case DUPLICATE:
                PCAddAccountDuplicateAccountsFragment duplicateFragment = new PCAddAccountDuplicateAccountsFragment();
                addFragment(duplicateFragment, args);
                break;
            case BLACKOUT:
                args.putSerializable("args.SITE", mAddOauthAccountControllerViewModel.getSite());
                AnalyticsTracker.trackLoginEvent(this, "Blackout Modal", "Link Account");

                addAccountDetailsFragment = new PCAddAccountDetailsFragment();
                addFragment(addAccountDetailsFragment, args);
                break;
            case FI_SITE:
                Fragment selectSiteFragment = new PCAddOauthAccountConnectionFragment();
                addFragment(selectSiteFragment, args);
                break;
            case ASSOCIATED:
                Fragment associatedFragment = new PCAddOauthAssociatedAccountsFragment();
                addRootFragment(associatedFragment, args);
                break;
            case DISMISS:
                // With no accounts at the root, onBackPressed would do nothing, so the flow
                // restarts from the intent's account instead.
                if (isFirstAccount()) {
                    init(getAccountFromIntent());
                } else {
                    onBackPressed();
                }
                break;
            case FINISH:
                this.numAccountsAdded++;
                Intent intent = new Intent();
                // -1 means there is no new account id, and then "ua" is omitted. This path always
                // reports RESULT_OK.
                if (mAddOauthAccountControllerViewModel.getNewAccountId() != -1) {
                    intent.putExtra("ua", mAddOauthAccountControllerViewModel.getNewAccountId());
                }
                intent.putExtra("num_accounts_added", numAccountsAdded);
                setResult(RESULT_OK, intent);
                super.finish();
                break;
        }
    }

    private void updateToolbar(boolean isBackground) {
        toolbar.setShowBottomLine(!isBackground);
        // The first-use intro never shows the menu or the up arrow.
        if (addAccountFirstUse) {
            hideOptionsMenu = true;
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            // The menu shows only at the root with no accounts yet. The up arrow is shown exactly
            // when the menu is hidden.
            hideOptionsMenu = !isFirstAccount() || !isBackground;
            getSupportActionBar().setDisplayHomeAsUpEnabled(hideOptionsMenu);
        }
        invalidateOptionsMenu();
    }

    public void displayFragmentForResult(Context context, String fragmentClassName, int softInputMode, Bundle args) {
        Intent intent = null;
        // Tablets host the fragment in the dialog-style activity, and phones use the full-screen
        // one.
        if (DeviceUtils.isTablet(context)) {
            intent = new Intent(context, TimeoutToolbarActivityDialog.class);
        } else {
            intent = new Intent(context, TimeoutToolbarActivity.class);
        }
        // A null args is replaced, so the fragment class name and soft input mode extras are
        // always sent.
        if (args == null) {
            args = new Bundle();
        }
        args.putString("bridezo.extra.FRAGMENT_CLASS_NAME", fragmentClassName);
        args.putInt("bridezo.extra.SOFT_INPUT_MODE", softInputMode);
        intent.putExtras(args);
        launcherForResult.launch(intent);
    }

    public void finish(long userAccountId) {
        Intent intent = new Intent();
        intent.putExtra("num_accounts_added", numAccountsAdded);
        if (userAccountId != -1) {
            intent.putExtra("ua", userAccountId);
        }
        // RESULT_CANCELED only when nothing was added and no positive account id was passed. For
        // example, numAccountsAdded 0 with id 42 still gives RESULT_OK, and -1 with one account
        // added also gives RESULT_OK.
        setResult(numAccountsAdded <= 0 && userAccountId <= 0 ? RESULT_CANCELED : RESULT_OK, intent);
        super.finish();
    }

    public void onAccountViewCustomProducts(String accountTypeFilter, boolean editLogin) {
        addAccountSelectManualFragment = new AddAccountSelectManualFragment();
        Bundle args = new Bundle();

        // A null or empty filter is left out, so the picker shows all types.
        if (accountTypeFilter != null && !accountTypeFilter.isEmpty()) {
            args.putString("filterByAccountTypes", accountTypeFilter);
        }

        // editLogin replaces the back stack, and otherwise the picker is pushed on top.
        if (editLogin) {
            addRootFragment(addAccountSelectManualFragment, args);
        } else {
            addFragment(addAccountSelectManualFragment, args);
        }
    }

    public void onAddAccountAdded(Site site, Account userAccount) {
        // After an add, back closes the activity. The count is raised before the branch, so both
        // paths report it.
        finishOnBackPress = true;
        numAccountsAdded++;
        // Manual portfolio and ESOG accounts need no progress screen and return their id at once.
        // A null account goes to the progress screen with a null "ua".
        if (userAccount != null && (userAccount.isManualPortfolio || userAccount.isEsog)) {
            finish(userAccount.userAccountId);
        } else {
            Bundle args = new Bundle();
            args.putSerializable("ua", userAccount);
            args.putSerializable("args.SITE", site);
            addAccountProgressFragment = new AddAccountProgressFragment();
            addFragment(addAccountProgressFragment, args);
        }
    }

    public void onAddAnotherAccount() {
        // Clears the list search and restarts the flow with no account, going through terms again.
        searchString = "";
        initWithTerms(null);
    }

    @Override
    public void onBackPressed() {
        ViewUtils2.hideKeyboard(this);

        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();

        Fragment oauthConnectionFragment = getSupportFragmentManager().findFragmentByTag(PCAddOauthAccountConnectionFragment.class.getSimpleName());
        Fragment accountListFragment = getSupportFragmentManager().findFragmentByTag(AddAccountListFragment.class.getSimpleName());

        boolean fragmentBackPressedHandled = false;
        boolean isFirstAccount = backStackCount == 0 && isFirstAccount();

        // At the root with no accounts, isFirstAccount overrides finishOnBackPress, so back does
        // not leave the flow unless a fragment handles it.
        if (finishOnBackPress && !isFirstAccount) {
            finish();
        } else {
            // Only the list fragment at the root and the OAuth connection fragment one level deep
            // get the first chance to consume back.
            if (backStackCount == 0 && accountListFragment != null) {
                fragmentBackPressedHandled = ((AddAccountListFragment) accountListFragment).onBackPressed();
            } else if (backStackCount == 1 && oauthConnectionFragment != null) {
                fragmentBackPressedHandled = ((PCAddOauthAccountConnectionFragment) oauthConnectionFragment).onBackPressed();
            }

            // The view models are told about the back press before the fragment is popped, so
            // their screen state follows the visible fragment.
            if (!fragmentBackPressedHandled && !isFirstAccount) {
                mPCFastLinkViewModel.onBackPressed();
                mAddOauthAccountControllerViewModel.onBackPressed();
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view models are obtained before init runs, because init and the back handling use
        // them.
        mAddOauthAccountControllerViewModel = new ViewModelProvider(this).get(PCAddOauthAccountControllerViewModel.class);
        mPCFastLinkViewModel = new ViewModelProvider(this).get(PCFastLinkViewModel.class);
        mAddOauthAccountControllerViewModel.setScreenChangeListener((screen) -> onOauthScreenChanged(PCAddOauthAccountControllerViewModel.getAddOauthAccountScreen(screen)));
        mAddOauthAccountControllerViewModel.initializeModel();
        mPCFastLinkViewModel.getScreenChangeLiveData().observe(this, (Integer screen) -> onFastlinkScreenChanged(screen));

        UIPreferencesParticipantPreferences.AggregationLevel aggregationLevel = BaseProfileManager.getInstance().getAggregationLevel();
        if (aggregationLevel == UIPreferencesParticipantPreferences.AggregationLevel.NONE) {
            finish();
        }

        initialize();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        createContentView();
        setBarBackgroundColor(false);

        Account user = getAccountFromIntent();

        // Registered before the first fragments are added, so the toolbar follows back stack depth
        // from the start.
        monitorBackStack();

        addAccountFirstUse = getIntent().getBooleanExtra("addAccountFirstUse", false);
        if (addAccountFirstUse) {
            initFirstUse();
        } else {
            initWithTerms(user);
        }
        // The initial fragment is treated as root for the toolbar state.
        updateToolbar(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning false keeps the menu from being shown.
        if (hideOptionsMenu) {
            return false;
        } else {
            // This is called when the options menu is created.
            menu.add(0, IdRes2.menu_support_center, 131072, TextFormatter.resolveStringRes(ResourceIds.support_center))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.add(0, IdRes2.menu_lock, 131072, TextFormatter.resolveStringRes(ResourceIds.lock))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.add(0, IdRes2.menu_sign_out, 131072, TextFormatter.resolveStringRes(ResourceIds.sign_out))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            return true;
        }
    }

    public void onHasMoreInfo(Account user) {
        Bundle args = new Bundle();
        args.putSerializable("ua", user);
        addAccountDetailsFragment = new PCAddAccountDetailsFragment();
        addFragment(addAccountDetailsFragment, args);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        BitmapCache.clearCache();
        BitmapCache.trimCache();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onNavigateUp();
            return true;
        }
        // Lock returns true here. Sign out and support center fall through to the superclass.
        if (id == IdRes2.menu_lock) {
            AnalyticsTracker.getInstance().trackLockClick(this);
            BaseAppRouterManager.getInstance().handleSignOut(false);
            return true;
        } else if (id == IdRes2.menu_sign_out) {
            BaseAppRouterManager.getInstance().handleSignOut(true);
        } else if (id == IdRes2.menu_support_center) {
            BaseAppRouterManager.getInstance().navigateToSupportCenter(this);
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSiteSelected(Site site) {
        mAddOauthAccountControllerViewModel.setSite(site);

        // Blackout is checked first and applies only when the site has additional instructions to
        // show.
        if (site.isSiteInBlackoutPeriod && !TextUtils.isEmpty(site.getAdditionalInstructions())) {
            mAddOauthAccountControllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.title_addaccount_blackout));
        } else if (site.isOAuth) {
            if (BaseProfileManager.getInstance().isFastlinkAddEnabled()) {
                Bundle args = new Bundle();
                mPCFastLinkViewModel.site = site;
                Fragment modelFragment = new PCFastLinkViewFragment();
                addFragment(modelFragment, args);
                mPCFastLinkViewModel.initializeModel();
            } else {
                mAddOauthAccountControllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.title_addaccount_select));
            }
        } else {
            Bundle args = new Bundle();
            args.putSerializable("args.SITE", site);
            if (site.isEsog) {
                addAccountDetailsFragment = new PCAddESOGAccountDetailsFragment();
            } else if (site.isManual) {
                addAccountDetailsFragment = new PCAddAccountManualDetailsFragment();
            } else {
                // Sites that are neither ESOG nor manual go to the duplicate accounts screen.
                addAccountDetailsFragment = new PCAddAccountDuplicateAccountsFragment();
            }
            addFragment(addAccountDetailsFragment, args);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker2.trackLinkAccount();
    }

    public void onTermsAccepted() {
        EventTracker.getInstance().trackButtonSelect("link_account_terms_agreed", null);
        init(getAccountFromIntent());
    }

    @Override
    public void finish() {
        // Routes every plain finish() through finish(long), so the result always carries
        // num_accounts_added. finish(long) calls super.finish() directly to avoid calling back
        // into this override.
        finish(-1);
    }

    @Nullable
    private Account getAccountFromIntent() {
        // Null when the intent has no "ua" extra, which starts a fresh add flow.
        return (Account) getIntent().getSerializableExtra("ua");
    }

    private void monitorBackStack() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
                updateToolbar(backStackCount == 0);
            }
        });
    }

    public String getSearchString() {
        return searchString;
    }

    public void onFirstUseContinue() {
        // Leaves the first-use intro for the terms or promotion step with the intent's account.
        initWithTerms(getAccountFromIntent());
    }

    public void onTeslaOptIn() {
        // Goes straight to init without rechecking terms or the promotion.
        init(getAccountFromIntent());
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }
}
