/*
 * Runs the welcome and sign-in/join flow as one indexed sequence of pages described by the
 * StartPages.json asset. On creation the asset is parsed with Gson, a view of fragment container,
 * bottom buttons and page dots is built, and any deep link is handed to the navigation manager.
 * Every page change goes through loadPage, which picks the config for the index and the current
 * sign-in/join path, creates the named fragment by reflection and swaps it in. Buttons, swipes,
 * back presses and fragment callbacks move between pages only through loadPage or goBack.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.FirestoreConfigManager;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.FunnelAttributes;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.UserCredential;
import com.bridezo.pcapandroid.core.net.HttpUtils;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;
import com.bridezo.pcapandroid.core.ui.widget.ButtonAccessoryView;
import com.bridezo.pcapandroid.core.ui.widget.PageControl;
import com.bridezo.pcapandroid.core.ui.widget.SwipeTouchListener;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.bridezo.pcapandroid.manager.ProfileManager;
import com.bridezo.pcapandroid.manager.WearableManager;
import com.bridezo.pcapandroid.model.ObjectDeserializer;
import com.bridezo.pcapandroid.model.loginregistration.StartPage;
import com.bridezo.pcapandroid.model.loginregistration.StartPageProperties;
import com.bridezo.pcapandroid.model.loginregistration.StartPages;
import com.bridezo.pcapandroid.ui.main.MainActivity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import app.referral2.ReferralManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import app.core.AnalyticsTracker;
import app.core.AppContext;
import app.core.BiometricHelper;
import app.core.SingularAnalytics;
import app.core.SupportCenterHelper;
import app.core.ViewUtils2;

import app.totp.SecurityHelpLauncher;

import app.helpers.BrandingHelper;
import app.helpers.DemoMode;
import app.helpers.DialogHelper;
import app.helpers.LoginPrefs;
import app.helpers.PerformanceTraceLogger;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

import app.roadmap.MilestoneManager;

public class StartActivity extends BaseStartActivity implements ButtonAccessoryView.ButtonAccessoryViewDelegate, SwipeTouchListener.SwipeCallBackListener, StartFragment.StartFragmentDelegate {
    // Start page members
    private StartPages startPages;
    /**
     * Package of this activity; loadPage prefixes each configured className with it, so every page
     * fragment class must live in this same package.
     */
    private String startPagePackageName;

    // Login/registration path (sign in or join user)
    private SignInJoinStatus currentSignInJoinStatus = SignInJoinStatus.UNSPECIFIED;

    // Swipe member values
    private SwipeTouchListener swipeTouchListener;

    // Page state and views
    private int currentPageIndex = 0;
    /**
     * Keys of pagesSignInJoin in the map's iteration order, filled once by loadStartPages; a
     * SignInJoinStatus order value is used as an index into this list to choose which page list
     * applies.
     */
    private ArrayList<String> startPageSignInJoinKeys = new ArrayList<>();
    /**
     * Container the page fragments are swapped into; it fills the whole content view, with the
     * bottom buttons and page dots drawn over it.
     */
    private FrameLayout fragmentContentView;
    /**
     * Sign in, demo and join buttons; transitionToPage hides them once the flow moves from a
     * welcome page into sign in/join, and shows them again on the way back.
     */
    private ButtonAccessoryView bottomNavigationView;
    private PageControl pageControl;
    /**
     * Fragment most recently passed to addFragment; null until the first page is loaded, which is
     * how loadPage tells a first load from an animated transition.
     */
    private StartFragment currentFragment = null;
    /**
     * Root layout; it is disabled while a transition runs so touches are ignored until the new
     * page is ready.
     */
    private ConstraintLayout contentView;

    /**
     * Starts the asynchronous funnel attribute query and the secure device token check before the
     * base sign-in handling runs; the funnel result later drives remote config loading or a retry
     * dialog.
     */
    @Override
    public void signInSuccess() {
        getFunnelAttributes();
        LoginManager.getInstance().validateSecureDeviceToken();
        super.signInSuccess();
    }

    /**
     * Called once the user's accounts are known: prepares interjections, closes the timing trace
     * named for the login sequence, then opens the main screen.
     */
    @Override
    public void onQueryUserAccountsComplete(List<Account> accounts) {
        initializeInterjection();
        PerformanceTraceLogger.INSTANCE.stopTrace("Login Sequence");
        launchMainActivity();
    }

    @Override
    public void finalizeLoginRegistration() {
        LoginManager loginManager = LoginManager.getInstance();

        // The registration password is cleared before the shared finalization runs, so it is not
        // kept once login or registration is done.
        loginManager.setRegistrationPassword(null);

        super.finalizeLoginRegistration();
    }

    @Override
    public void initialLoad() {
        // Loads page 0 only on the first call; the inherited initialLoad flag is cleared
        // afterwards so later calls do nothing.
        if (initialLoad) {
            loadPage(0);
            initialLoad = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startPagePackageName = getClass().getPackage().getName();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        AnalyticsTracker.setEnvironment(PCServerEnvironmentUtils.environmentName(this));
        SupportCenterHelper.init();
        ReferralManager.getInstance().trackAppOpen(this);
        // Clearing FLAG_SECURE lets the start screens appear in screenshots and the recent-apps
        // preview.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Pages must be parsed before the view is built, because buildContentView sets up the page
        // dots from the number of welcome pages.
        loadStartPages();
        setContentView(buildContentView(savedInstanceState));

        // Custom scheme URL is the Deep Link URL
        Intent intent = getIntent();
        Uri deepLinkUri = null;
        if (intent != null) {
            // Any failure reading or registering the deep link is swallowed; deepLinkUri keeps
            // whatever was read, null if nothing, and is then passed to analytics.
            try {
                deepLinkUri = intent.getData();
                AppNavigationManager.getInstance().setPendingNavigation(this, deepLinkUri, true);
            } catch (Exception e) {
                // no-op
            }
        }
        SingularAnalytics.init(deepLinkUri);

        // When other activities already sit below this one in the task, this instance is not kept:
        // a signed-in user is returned to the main screen, and otherwise the activity closes
        // unless it was started for an ended session.
        if (!isTaskRoot()) {
            // Already signed in: bring the main screen back instead
            if (LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                Intent mainIntent = new Intent(this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings back a MainActivity already in the back stack
                // and removes what is above it instead of stacking a second copy.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);
                finish();
                return;
            }
            if (!"USER_SESSION_DID_END".equals(getIntent().getAction())) {
                finish();
                return;
            }
        }

        WearableManager.getInstance(this).start();
        // the app-version config that each page waits for before it handles a pending link or opens the biometric prompt
        FirestoreConfigManager.getInstance().startMonitoring();

        setStatusBarColor(false);

        // Pending navigation is checked on every resume and also whenever a PENDING_NAVIGATION
        // broadcast arrives while this activity observes.
        BroadcastManager.observe(this, "PENDING_NAVIGATION", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent value) {
                onPendingNavigation();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        onPendingNavigation();
    }

    // Load a page into the fragment container based on startPages
    // Page index is in the order of pagesWelcome + pagesSignInJoin optional index
    private void loadPage(int newPageIndex) {
        // Ignore negative page indexes
        if (newPageIndex < 0) {
            return;
        }

        // The new index is stored before the page is resolved, because isWelcomePage and
        // getLoginPageConfigIndex read currentPageIndex.
        int oldPageIndex = currentPageIndex;
        currentPageIndex = newPageIndex;

        // Get page config
        StartPage page;

        if (isWelcomePage()) {
            page = startPages.pagesWelcome.get(currentPageIndex);
        }
        else {
            String checkKey;
            // With no path chosen yet, the join page list is used.
            if (currentSignInJoinStatus == SignInJoinStatus.UNSPECIFIED) {
                checkKey = startPageSignInJoinKeys.get(SignInJoinStatus.JOIN.getOrder());
            }
            else {
                checkKey = startPageSignInJoinKeys.get(currentSignInJoinStatus.getOrder());
            }
            List<StartPage> startPageConfig = startPages.pagesSignInJoin.get(checkKey);
            // Sign-in/join indexes are offset by the welcome page count; e.g. with 3 welcome
            // pages, page 5 maps to entry 2 of the chosen list, and an out-of-range entry falls
            // back to entry 0.
            int pageIndex = getLoginPageConfigIndex();
            if (pageIndex < 0 || pageIndex >= startPageConfig.size()) {
                pageIndex = 0;
            }
            page = startPageConfig.get(pageIndex);
        }

        String pageClassName = page.className;
        // Per-page overrides may be null; the defaults for the same className always come from
        // pagesConfig.
        StartPageProperties overrideProper = page.properties;

        // Find default properties config based on pageClassName
        StartPageProperties defaultProper = startPages.pagesConfig.get(pageClassName).properties;

        // Look up page class in current package then instantiate
        Class<?> activityClass = null;
        try {
            // The configured className is resolved by reflection; a failed lookup or instantiation
            // just leaves the object null.
            activityClass = Class.forName(startPagePackageName + "." + pageClassName);
        }
        catch (ClassNotFoundException e) {
            // no-op
        }

        // Instantiate Fragment
        Object activityObj = null;
        if (activityClass != null) {
            try {
                activityObj = activityClass.newInstance();
            }
            catch (InstantiationException e) {
                // no-op
            }
            catch (IllegalAccessException e) {
                // no-op
            }
        }

        // If the class cannot be found or created, or is not a StartFragment, the call returns
        // without touching the displayed fragment or the views.
        if (activityObj == null || !(activityObj instanceof StartFragment)) {
            return;
        }

        StartFragment fragment = (StartFragment)activityObj;

        // Set delegation callbacks
        fragment.setDelegate(this);

        // Configure Fragment
        int totalWelcomePages = totalWelcomePages();
        // The restart index is one past the first sign-in/join page; e.g. with 3 welcome pages it
        // is 4.
        fragment.setPageIndexToRestart(totalWelcomePages + 1);

        // Create properties object from default value with overrides, if situation requires
        fragment.configureProperties(defaultProper, true);

        if (overrideProper != null) {
            // Overrides are applied after the defaults, with the false flag, so they take
            // precedence over the default values.
            fragment.configureProperties(overrideProper, false);
        }

        fragment.setSignInJoinStatus(currentSignInJoinStatus);

        // Add fragment with no transition
        if (currentFragment == null) {
            // Decide whether a known user's state has to be restored
            boolean restoreUserState = false;
            LoginManager loginManager = LoginManager.getInstance();
            String username = loginManager.getUsername();

            // On a first load of the welcome page with a remembered username, the password status
            // is refreshed and the welcome fragment is set up without ANIMATE, because the flow
            // jumps straight on into sign in/join.
            if (fragment instanceof WelcomeFragment && username != null && !username.isEmpty()) {
                loginManager.setPasswordStatus(this);

                restoreUserState = true;

                fragment.setSetupState(EnumSet.<StartFragment.SetupState>of(StartFragment.SetupState.INITIAL));
            }
            else {
                // Any other first page gets the animated setup, and page 0 also gets top text
                // translation.
                if (currentPageIndex == 0) {
                    fragment.setEnableTopTextTranslation(true);
                }
                fragment.setSetupState(EnumSet.<StartFragment.SetupState>of(StartFragment.SetupState.INITIAL, StartFragment.SetupState.ANIMATE));
            }
            // The first page is added without animation; the restore jump below runs after it, so
            // currentFragment is already set and the follow-up loadPage takes the transition
            // branch.
            addFragment(fragment, null, false, pageClassName);
            if (restoreUserState) {
                // The stored registration status defaults to -1. Status 1 with an active password
                // skips to the page after the first sign-in/join page on the sign-in path; e.g.
                // with 3 welcome pages that is page 4, entry 1 of the sign-in list. Every other
                // case lands on page 3, the first sign-in/join page, on the sign-in path or, for
                // UNSPECIFIED, the current one.
                int userRegistrationStatus = LoginPrefs.getScopedInt(this, "user_registration_status", -1);
                final int finalFirstSignInJoinPageIndex = totalWelcomePages + 1;
                if (userRegistrationStatus == 1) {
                    if (loginManager.getPasswordStatus() == UserCredential.UserCredentialStatus.ACTIVE) {
                        onStartFragmentRequestPageChange(fragment, finalFirstSignInJoinPageIndex, true, SignInJoinStatus.SIGN_IN);
                    }
                    else {
                        onStartFragmentRequestPageChange(fragment, finalFirstSignInJoinPageIndex - 1, true, SignInJoinStatus.UNSPECIFIED);
                    }
                }
                else {
                    if (loginManager.isLockedUser()) {
                        onStartFragmentRequestPageChange(fragment, finalFirstSignInJoinPageIndex - 1, true, SignInJoinStatus.SIGN_IN);
                    }
                    else {
                        onStartFragmentRequestPageChange(fragment, finalFirstSignInJoinPageIndex - 1, true, SignInJoinStatus.SIGN_IN);
                    }
                }
            }
        }
        // Page transition to next or prev page
        else {
            // Transition branch: the keyboard is hidden, the content view stays disabled until
            // startCurrentPage or onStartFragmentCompleteAnimations enables it again, and the
            // outgoing fragment is marked invalid so it ignores navigation taps.
            ViewUtils2.hideKeyboard(this);

            // Disable content view until the animation ends
            contentView.setEnabled(false);
            // Set valid to false prevent navigation interaction during animation
            currentFragment.setIsValid(false);

            if (fragment instanceof WelcomeFragment) {
                fragment.setEnableTopTextTranslation(true);
            }
            // Returning to page 0 uses the FINAL setup state, whose completion callback re-enables
            // the content view; other pages animate in.
            if (currentPageIndex == 0) {
                fragment.setSetupState(EnumSet.of(StartFragment.SetupState.INITIAL, StartFragment.SetupState.FINAL));
            }
            else {
                fragment.setSetupState(EnumSet.of(StartFragment.SetupState.INITIAL, StartFragment.SetupState.ANIMATE));
            }
            // The old index is passed so transitionToPage can choose which bottom views to show or
            // hide.
            transitionToPage(fragment, oldPageIndex);
        }
    }

    @Override
    public void onButtonAccessoryViewDidSelectButton(ButtonAccessoryView view, Button button, int index) {
        // The pressed button is identified by its localized label, compared case-insensitively, so
        // labels must match the strings set in buildContentView; any label other than sign in or
        // demo is treated as join.
        if (button.getText().toString().equalsIgnoreCase(TextFormatter.getString(R.string.sign_in))) {
            currentSignInJoinStatus = SignInJoinStatus.SIGN_IN;
        }
        else if (button.getText().toString().equalsIgnoreCase(TextFormatter.getString(R.string.demo_button))) {
            currentSignInJoinStatus = SignInJoinStatus.SIGN_IN;
            // Demo mode runs a demo sign-in that finalizes login on both success and error; the
            // page change below still runs right away without waiting for that callback.
            DemoMode.Companion.setDemoModeEnabled(true);
            LoginManager.getInstance().demoSignIn(this, new LoginManager.AuthenticatePasswordListener() {
                @Override
                public void onAuthenticatePasswordComplete() {
                    finalizeLoginRegistration();
                }

                @Override
                public void onAuthenticatePasswordError(String body, List<PCError> errors) {
                    finalizeLoginRegistration();
                }
            });
        }
        else {
            currentSignInJoinStatus = SignInJoinStatus.JOIN;
        }

        loadPage(getFirstLoginPageIndex());
    }

    @Override
    public void onStartFragmentSignOut(StartFragment fragment) {
        // Returns to the first sign-in/join page on the sign-in path; the fragment argument may be
        // null, as timeoutUI passes.
        onStartFragmentRequestPageChange(fragment, getFirstLoginPageIndex(), true, SignInJoinStatus.SIGN_IN);
    }

    @Override
    public void onStartFragmentRequestPageChange(StartFragment fragment, int pageIndex, boolean absoluteIndex, SignInJoinStatus signInJoinStatus) {
        // A relative index is added to the current page; e.g. from page 4 a request of -1 loads
        // page 3, while an absolute 3 loads page 3 from anywhere. UNSPECIFIED leaves the current
        // path unchanged.
        int loadPageIndex = pageIndex;
        if (!absoluteIndex) {
            loadPageIndex += currentPageIndex;
        }
        if (signInJoinStatus != SignInJoinStatus.UNSPECIFIED) {
            currentSignInJoinStatus = signInJoinStatus;
        }
        loadPage(loadPageIndex);
    }

    @Override
    public void onStartFragmentSessionAuthenticated(StartFragment fragment) {
        finalizeLoginRegistration();
    }

    @Override
    public void timeoutUI() {
        // A UI timeout is handled the same way as a sign-out, with no fragment.
        onStartFragmentSignOut(null);
    }

    @Override
    public void onStartFragmentChangedEnvironment() {
        LoginManager loginManager = LoginManager.getInstance();
        // The stored username and status are reset before the first sign-in/join page is reloaded
        // for the changed environment.
        loginManager.resetUsernameAndStatus(true, true);

        loadPage(getFirstLoginPageIndex());
    }

    @Override
    public void onStartFragmentCompleteAnimation(StartFragment fragment, int pageIndex, boolean finalTransition) {

    }

    @Override
    public void onStartFragmentCompleteAnimations(StartFragment fragment, boolean finalTransition) {
        // Only a finished final transition on page 0 re-enables input here; other pages are
        // enabled by startCurrentPage.
        if (currentPageIndex == 0 && finalTransition) {
            // Enable content view after final animation transition
            contentView.setEnabled(true);
        }
    }

    private View buildContentView(Bundle savedInstanceState) {
        // Builds the view tree in code: the fragment container fills the parent, the button bar is
        // pinned full-width to the bottom, and the page dots sit directly above the bar at the
        // navigation height. The container is added first so the bar and dots draw over it.
        contentView = new ConstraintLayout(this);
        contentView.setId(R.id.login_registration_content_view);
        contentView.setBackgroundColor(BrandingHelper.getBrandColorRes());

        fragmentContentView = new FrameLayout(this);
        fragmentContentView.setId(R.id.login_registration_fragment_content_view);
        fragmentContentView.setBackgroundColor(Color.TRANSPARENT);
        contentView.addView(fragmentContentView);

        // Set up all items in nav bottom view
        int navHeight = StartFragment.navigationHeight(this);

        bottomNavigationView = new ButtonAccessoryView(this);
        bottomNavigationView.setDelegate(this);

        bottomNavigationView.setId(R.id.bottom_navigation_bar);
        // Button order is sign in, demo, join; onButtonAccessoryViewDidSelectButton matches these
        // same labels.
        bottomNavigationView.setButtons(Arrays.asList(TextFormatter.getString(R.string.sign_in),
                TextFormatter.getString(R.string.demo_button),
                TextFormatter.getString(R.string.join_now)));
        contentView.addView(bottomNavigationView);

        pageControl = new PageControl(this);

        // Initialize the page control
        pageControl.setId(R.id.page_control);
        pageControl.setCurrentPageColor(ThemeColors.getDimGray());
        // Other-page dots use a fixed opaque color, while the current page follows the theme's dim
        // gray.
        pageControl.setOtherPageColor(0xFFABB0B2);
        int diameter = PageControl.defaultDotDiameter(this);
        pageControl.setDotDiameter(diameter);
        // Dot spacing equals the dot diameter.
        pageControl.setDotSpacing(diameter);
        contentView.addView(pageControl);

        // Set up constraints
        ConstraintSet constraints = new ConstraintSet();
        // Cloning picks up the views already added, so their ids can be connected below.
        constraints.clone(contentView);

        // Fragment container
        constraints.connect(fragmentContentView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraints.connect(fragmentContentView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        constraints.constrainHeight(fragmentContentView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraints.connect(fragmentContentView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
        constraints.connect(fragmentContentView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
        constraints.constrainWidth(fragmentContentView.getId(), ConstraintSet.MATCH_CONSTRAINT);

        // Bottom Navigation
        constraints.connect(bottomNavigationView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        constraints.connect(bottomNavigationView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
        constraints.connect(bottomNavigationView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
        constraints.constrainWidth(bottomNavigationView.getId(), ConstraintSet.MATCH_CONSTRAINT);

        // Page Control
        constraints.constrainHeight(pageControl.getId(), navHeight);
        constraints.connect(pageControl.getId(), ConstraintSet.BOTTOM, bottomNavigationView.getId(), ConstraintSet.TOP, 0);
        constraints.connect(pageControl.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
        constraints.connect(pageControl.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
        constraints.constrainWidth(pageControl.getId(), ConstraintSet.MATCH_CONSTRAINT);

        // Apply constraint to layout
        constraints.applyTo(contentView);

        // Sets the dots for page 0 from the welcome page count, which is why loadStartPages must
        // run first.
        updatePageControl();

        // Set up the swipe touch listener
        swipeTouchListener = new SwipeTouchListener(this, this);
        // Swipes over the content view are delivered to swipedLeft and swipedRight.
        contentView.setOnTouchListener(swipeTouchListener);

        return contentView;
    }

    public void addFragment(StartFragment fragment, Bundle bundle, boolean isAnimated, String someTagName) {

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        // Set soft input based on Fragment screen properties
        boolean alwaysKeyboard = false;
        // The keyboard is forced visible only when the page sets keyboardAlwaysVisible to true.
        if (fragment.startPageProperties != null && fragment.startPageProperties.keyboardAlwaysVisible != null
                && fragment.startPageProperties.keyboardAlwaysVisible) {
            Boolean isBiometryPromptPage = fragment.startPageProperties.isBiometryPromptPage;
            // On a biometric prompt page with biometrics available, the keyboard is forced only
            // when biometric login is off; e.g. keyboardAlwaysVisible true with biometric login
            // enabled gives plain ADJUST_PAN.
            if (isBiometryPromptPage != null && isBiometryPromptPage && BiometricHelper.isBiometricAvailable()) {
                // if enabled, don't force keyboard on the user
                alwaysKeyboard = !BiometricHelper.isBiometricLoginEnabled();
            }
            else {
                alwaysKeyboard = true;
            }
        }

        if (alwaysKeyboard) {
            // Force keyboard on Fragment
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        // The fragment tag is the given name, or the fragment's simple class name when the name is
        // null or empty.
        String transactionId = (someTagName == null || someTagName.isEmpty()) ? fragment.getClass().getSimpleName() : someTagName;
        transaction.replace(fragmentContentView.getId(), fragment, transactionId);

        // currentFragment is set before the activity check, so it changes even when the
        // transaction is not committed.
        currentFragment = fragment;

        // The replace is committed synchronously only while the activity is active; otherwise it
        // is left uncommitted.
        if (!isActive())
            return;
        transaction.commitNow();
    }

    @Override
    public int getCurrentToolbarColor() {
        return BrandingHelper.getBrandColorRes();
    }

    @Override
    public void onBackPressed() {
        // Backwards exit
        if (isFirstSignInJoinPage() || currentPageIndex == 0) {
            super.onBackPressed();
        }
        else {
            goBack();
        }
    }

    // Swipe touch listener delegation
    @Override
    public boolean swipedLeft() {
        // Forward swipes work only on welcome pages; from the last welcome page the next index is
        // the first sign-in/join page. Returning false leaves the swipe unhandled.
        if (!isWelcomePage()) {
            return false;
        }

        loadPage(currentPageIndex + 1);

        return true;
    }

    @Override
    public boolean swipedRight() {
        // Swipe to prev case, backwards pressed also uses this logic
        if (currentPageIndex > 0 && (isWelcomePage() || isFirstSignInJoinPage())) {
            // Backward swipes are handled only on welcome pages after the first and on the first
            // sign-in/join page; deeper sign-in/join pages go back only through the back button.
            goBack();
            return true;
        }

        return false;
    }

    private int getLoginPageConfigIndex() {
        return getLoginPageConfigIndex(currentPageIndex);
    }

    /**
     * Converts a flow index to an entry of the sign-in/join page list; welcome indexes give
     * negative values, e.g. with 3 welcome pages index 1 gives -2.
     */
    private int getLoginPageConfigIndex(int pageIndex) {
        return pageIndex - totalWelcomePages();
    }

    private boolean isFirstSignInJoinPage(int pageIndex) {
        // The first sign-in/join page comes right after the welcome pages, so its index equals the
        // welcome page count.
        return pageIndex == totalWelcomePages();
    }

    private boolean isFirstSignInJoinPage() {
        return isFirstSignInJoinPage(currentPageIndex);
    }

    private boolean isWelcomePage(int pageIndex) {
        return pageIndex < totalWelcomePages();
    }

    private boolean isWelcomePage() {
        return isWelcomePage(currentPageIndex);
    }

    private int getFirstLoginPageIndex() {
        return totalWelcomePages();
    }

    private boolean hasIdentifiedUser() {
        return currentPageIndex > getFirstLoginPageIndex();
    }

    /**
     * Gives 0 when the asset failed to load, in which case index 0 is already the first
     * sign-in/join page.
     */
    private int totalWelcomePages() {
        int total = 0;
        if (startPages != null && startPages.pagesWelcome != null) {
            total = startPages.pagesWelcome.size();
        }
        return total;
    }

    private void updatePageControl() {
        // Show page control only if on welcome or sign/in join pages
        if (isWelcomePage() || isFirstSignInJoinPage()) {
            // Dots count every welcome page plus one for the first sign-in/join page; on deeper
            // pages the control is left untouched and transitionToPage hides it.
            pageControl.setNumPages(totalWelcomePages() + 1);
            pageControl.setCurrentPage(currentPageIndex);
        }
    }

    private void startCurrentPage() {
        updatePageControl();

        // Input is re-enabled as soon as the new fragment is in place.
        contentView.setEnabled(true);
    }

    /**
     * On a welcome page it steps back one index; from page 0 that gives -1, which loadPage
     * ignores. On sign-in/join pages it walks the chosen list backwards from the previous entry,
     * skipping pages marked to be forgotten.
     */
    private void goBack() {
        int prevPageIndex = currentPageIndex - 1;

        if (isWelcomePage()) {
            loadPage(prevPageIndex);
            return;
        }

        // Determine next valid page to go to
        String checkKey;
        if (currentSignInJoinStatus == SignInJoinStatus.UNSPECIFIED) {
            checkKey = startPageSignInJoinKeys.get(SignInJoinStatus.JOIN.getOrder());
        }
        else {
            checkKey = startPageSignInJoinKeys.get(currentSignInJoinStatus.getOrder());
        }

        List<StartPage> startPageList = startPages.pagesSignInJoin.get(checkKey);

        int checkPageIndex = getLoginPageConfigIndex(prevPageIndex);
        for (;checkPageIndex>-1;checkPageIndex--) {
            StartPage page = startPageList.get(checkPageIndex);

            Boolean shouldForget = null;
            // A page's own shouldForgetPage wins; otherwise the default for its className in
            // pagesConfig is used, and a missing value counts as keep.
            if (page != null && page.properties != null && page.properties.shouldForgetPage != null) {
                shouldForget = page.properties.shouldForgetPage;
            }
            else {
                String pageClassName = page.className;
                StartPage signInJoinPage = startPages.pagesConfig.get(pageClassName);
                if (signInJoinPage != null && signInJoinPage.properties != null) {
                    shouldForget = signInJoinPage.properties.shouldForgetPage;
                }
            }

            // The walk stops at the first page not to be forgotten; e.g. with 3 welcome pages on
            // page 6, entry 2 forgotten and entry 1 kept loads page 4. If every entry is
            // forgotten, the index falls onto the last welcome page.
            if (shouldForget == null) {
                break;
            }
            else if (!shouldForget) {
                break;
            }

            // Skip pages that should be forgotten
            prevPageIndex--;
        }

        if (prevPageIndex >= 0) {
            loadPage(prevPageIndex);
        }
    }

    // Page animations
    private void transitionToPage(StartFragment fragment, int oldPageIndex) {
        // On the first sign in/join page, hide the bottom navigation when coming from a welcome page
        if (isFirstSignInJoinPage()) {
            // Welcome to first sign-in/join hides the buttons but keeps the dots; a deeper page
            // back to the first sign-in/join page shows the dots; moving to a deeper page hides
            // the dots, and also the buttons when coming from a welcome page.
            if (isWelcomePage(oldPageIndex)) {
                bottomNavigationView.setVisibility(View.GONE);
            } else {
                pageControl.setVisibility(View.VISIBLE);
            }
        } else if (!isWelcomePage()) {
            if (isWelcomePage(oldPageIndex)) {
                bottomNavigationView.setVisibility(View.GONE);
                pageControl.setVisibility(View.GONE);
            }
            else if (isFirstSignInJoinPage(oldPageIndex)) {
                pageControl.setVisibility(View.GONE);
            }
        }
        else {
            // Returning to a welcome page shows the buttons, and also the dots when coming from a
            // page past the first sign-in/join page.
            if (isWelcomePage()) {
                if (isFirstSignInJoinPage(oldPageIndex)) {
                    bottomNavigationView.setVisibility(View.VISIBLE);
                }
                else if (!isWelcomePage(oldPageIndex)) {
                    pageControl.setVisibility(View.VISIBLE);
                    bottomNavigationView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Replace the current fragment with the new page
        Bundle bundle = null;

        // The new page replaces the old one with no arguments, then startCurrentPage refreshes the
        // dots and re-enables input.
        addFragment(fragment, bundle, true, fragment.getClass().getSimpleName());
        startCurrentPage();
    }

    /**
     * Queries funnel attributes after sign-in; success leads on to remote config, failure to a
     * retry or sign-out.
     */
    private void getFunnelAttributes() {
        ProfileManager.getInstance(AppContext.getAppContext()).queryFunnelAttributes(new BaseProfileManager.GetFunnelAttributesListener() {
            @Override
            public void onGetFunnelAttributesComplete(FunnelAttributes result) {
                // Only client users get milestone observers; remote config is loaded either way.
                if (result.isClient) {
                    MilestoneManager.getInstance().registerObservers();
                }
                StartActivity.this.getRemoteConfig();
            }

            @Override
            public void onGetFunnelAttributesError(int syncServiceAction, String errorDesc, List<PCError> errors) {
                final StartActivity context = StartActivity.this;
                // An active activity offers retry, which repeats this query, or cancel, which
                // signs out; an inactive one signs out at once.
                if (StartActivity.this.isActive()) {
                    DialogHelper.showTwoButtonMessage(context, errorDesc,
                            TextFormatter.resolveStringRes(R.string.please_try_again), TextFormatter.resolveStringRes(R.string.btn_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    StartActivity.this.getFunnelAttributes();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    StartActivity.this.signOut();
                                }
                            });
                }
                else {
                    StartActivity.this.signOut();
                }
            }
        });
    }

    /**
     * Each step, opening the asset, wrapping it as UTF-8 and parsing, only prints a stack trace on
     * failure and leaves startPages null, so totalWelcomePages then reports 0. The reader and the
     * stream are closed separately whichever way parsing ended.
     */
    private void loadStartPages() {
        AssetManager assetManager = getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("StartPages.json");
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }

        Reader reader = null;
        if (inputStream != null) {
            try {
                reader = new InputStreamReader(inputStream, HttpUtils.UTF8());
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                unsupportedEncodingException.printStackTrace();
            }
        }

        if (reader != null) {
            try {
                GsonBuilder builder = new GsonBuilder();
                // Values typed as Object in the page model are parsed through ObjectDeserializer.
                builder.registerTypeAdapter(Object.class, new ObjectDeserializer());
                Gson gson = builder.create();
                startPages = gson.fromJson(reader, StartPages.class);

                if (startPages != null && startPages.pagesSignInJoin != null) {
                    // Keys are copied only when parsing produced a sign-in/join map; the list
                    // stays empty otherwise.
                    for (String key: startPages.pagesSignInJoin.keySet()) {
                        startPageSignInJoinKeys.add(key);
                    }
                }
            }
            catch (JsonIOException jsonIOException){
                jsonIOException.printStackTrace();
            }
            catch (JsonSyntaxException jsonSyntaxException) {
                jsonSyntaxException.printStackTrace();
            }
            catch (Exception e){
                e.printStackTrace();
            }

            try {
                reader.close();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            } catch (Exception excepetion) {
                excepetion.printStackTrace();
            }
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onPendingNavigation() {
        AppNavigationManager appNavigationManager = AppNavigationManager.getInstance();

        // With nothing pending the call returns at once, so repeated calls from resume and
        // broadcasts are harmless.
        if (!appNavigationManager.hasPendingNavigation()) {
            return;
        }

        ActionContext actionContext = appNavigationManager.getPendingNavigation();

        // Only a pending TOTP navigation is acted on here; any other pending navigation gets no
        // action from this activity.
        if (actionContext.navigationCode == NavigationCode.AppNavigationScreenTOTP) {
            SecurityHelpLauncher.INSTANCE.launch(this, actionContext, true, true);
        }
    }
}
