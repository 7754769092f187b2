/*
 * Runs the data-loading sequence that follows a successful sign-in and then hands off to
 * MainActivity. signInSuccess shows a progress dialog and starts five requests at once
 * (transaction categories, transaction tags, person, UI preferences and user messages), and each
 * success callback calls initialAPIsCompleted. That gate continues only once the managers report
 * those loads, the remote config fetch and message initialization as done; it then records the
 * login and queries accounts. The account callback picks the first screen to show through
 * initializeInterjection and launches MainActivity. A failed load offers a retry of that one
 * request or a sign-out, and a session-end broadcast either runs timeoutUI at once or sets a flag
 * that onResume consumes.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.BaseTransactionManager;
import com.bridezo.pcapandroid.core.manager.GetTransactionCategoriesListener;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.manager.RemoteConfigManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.FunnelAttributes;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.PCTransactionTag;
import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.ui.ActivityRequestCode;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.bridezo.pcapandroid.manager.ProfileManager;
import com.bridezo.pcapandroid.pcnotification.manager.MessageManager;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;
import com.bridezo.pcapandroid.ui.main.MainActivity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import app.analytics2.AnalyticsTracker;
import app.core.AppContext;
import app.core.GooglePlayServicesHelper;
import app.core.UriUtils;
import app.core.ViewUtils2;
import app.helpers.DateUtils2;
import app.helpers.DeepLinkRouter;
import app.helpers.DialogHelper;
import app.helpers.LoginPrefs;
import app.helpers.PerformanceTraceLogger;
import app.helpers.TextFormatter;
import app.helpers.UrlOpener;

/**
 * Activity that serves as the listener for the Google Play Services check and for the account
 * query it starts; its initialLoad and timeoutUI hooks are empty here.
 */
public class BaseStartActivity extends BaseToolbarActivity
        implements GooglePlayServicesHelper.GooglePlayListener, AccountManager.QueryUserAccountsListener {

    /**
     * Set when a session-end broadcast arrives while the activity is neither in the foreground nor
     * active. It is read and cleared in onResume so that timeoutUI runs once when the user
     * returns. It is only touched through the two synchronized methods below.
     */
    protected boolean sessionTimedOut = false;
    protected boolean initialLoad = true;

    /**
     * Points the pending navigation at the notifications view when the notification center holds
     * messages. When an interjection message exists, this happens only if some message has a
     * different id. Example: with messages [A] and interjection A nothing is set; with [A, B] the
     * loop reaches B and sets the navigation.
     */
    private void determineIfMessagesViewNeedsToOpen() {
        // A navigation that is already pending takes precedence, so this method never overwrites
        // one.
        if (AppNavigationManager.getInstance().hasPendingNavigation()) {
            return;
        }
        Context ctx = AppContext.getAppContext();
        MessageManager messageManager = MessageManager.getInstance(ctx);
        List<UserMessage> userMessages = messageManager.getNotificationCenterMessages(false);
        // An empty message list leaves navigation untouched.
        if (userMessages.size() > 0) {
            if (messageManager.hasInterjectionMessage()) {
                UserMessage um = messageManager.getInterjectionMessage();
                for (UserMessage message : userMessages) {
                    // This is a different message, set the pending navigation
                    // to the notifications view.
                    if (message.userMessageId != um.userMessageId) {
                        AppNavigationManager.getInstance().setPendingNavigation(
                                ctx, UriUtils.parseUri(DeepLinkRouter.notificationsPath()), false);
                        // One differing message is enough, so the loop stops at the first match.
                        break;
                    }
                }
            } else {
                AppNavigationManager.getInstance().setPendingNavigation(
                        ctx, UriUtils.parseUri(DeepLinkRouter.notificationsPath()), false);
            }
        }
    }

    /**
     * Coarse grain synchronization for persistent member variable
     * {@link com.bridezo.pcapandroid.ui.loginregistration.BaseStartActivity#sessionTimedOut}
     */
    private synchronized void setSessionTimedOut() {
        sessionTimedOut = true;
    }

    // updateDeepLinkUserMessage
    //--------------------------------------------------------------------------
    private void updateDeepLinkUserMessage() {
        Context ctx = AppContext.getAppContext();
        MessageManager messageManager = MessageManager.getInstance(ctx);
        // The listener feeds the same completion gate as the other login loads. The "Login
        // Sequence" label matches the one passed to every load call and to endTrace in
        // onQueryUserAccountsComplete.
        messageManager.initializeUserMessages(new MessageManager.InitializeUserMessagesListener() {
            @Override
            public void onInitializeUserMessagesComplete() {
                initialAPIsCompleted();
            }
        }, "Login Sequence");
    }

    /**
     * Coarse grain synchronization for persistent member variable
     * {@link com.bridezo.pcapandroid.ui.loginregistration.BaseStartActivity#sessionTimedOut}
     */
    private synchronized boolean verifySessionTimedOut() {
        // Reads and clears the flag under one lock, so a timeout is reported at most once. A
        // second call returns false until setSessionTimedOut runs again.
        boolean timedOut = sessionTimedOut;
        sessionTimedOut = false;
        return timedOut;
    }

    // ------------------------------------------------------------------------
    // displayLoadingMessage
    // ------------------------------------------------------------------------
    public void displayLoadingMessage() {
        // The dialog is shown only when isActive() is true; launchMainActivity and onPause dismiss
        // it.
        if (isActive()) {
            DialogHelper.showProgressDialog(this, TextFormatter.getString(R.string.initial_load_user_data_message));
        }
    }

    // ------------------------------------------------------------------------
    // finalizeLoginRegistration
    // ------------------------------------------------------------------------
    public void finalizeLoginRegistration() {
        // Entry point once authentication succeeds. It records the finished sign-in with
        // LoginManager before signInSuccess starts the data loads.
        ViewUtils2.hideKeyboard(this);
        LoginManager.getInstance().setSessionAuthenticatedSignInFinished(this);
        signInSuccess();
    }

    // getInitialAccountData -- perform the initial queryUserAccounts
    //--------------------------------------------------------------------------
    public void getInitialAccountData() {
        AccountManager accountManager = AccountManager.getInstance(AppContext.getAppContext());
        // Passes this activity as the listener, so the result arrives in
        // onQueryUserAccountsComplete or onQueryUserAccountsError.
        accountManager.getUpdatedAccounts(null, true, this, "Login Sequence");
    }
    //--------------------------------------------------------------------------
    // initialAPIsCompleted
    //--------------------------------------------------------------------------
    public void initialAPIsCompleted() {
        // Each load callback calls this method, in whatever order the callbacks arrive. Instead of
        // counting calls, every call re-reads all six completion flags from the managers. Example:
        // with four loads outstanding, the first three calls find a flag still false and return;
        // the call that finds every flag true continues. If the remote config is never reported as
        // fetched, the sequence does not move past this point.
        Context ctx = AppContext.getAppContext();
        ProfileManager profileManager = ProfileManager.getInstance(ctx);
        PersonManager personManager = PersonManager.getInstance();
        TransactionManager transactionManager = TransactionManager.getInstance(ctx);

        boolean initialPersonQueried = personManager.initialPersonQueried();
        boolean transactionCategoriesLoaded = transactionManager.transactionCategoriesLoaded();
        boolean transactionTagsLoaded = transactionManager.transactionTagsLoaded();
        boolean uiPreferencesLoaded = profileManager.uiPreferencesLoaded();
        boolean remoteConfigFetched = RemoteConfigManager.getInstance().isConfigFetched();
        boolean messagesLoaded = MessageManager.getInstance(ctx).isPLAInitialized();

        // Continue only once all initial APIs have completed.
        if (initialPersonQueried
                && transactionCategoriesLoaded
                && transactionTagsLoaded
                && uiPreferencesLoaded
                && remoteConfigFetched
                && messagesLoaded) {
            String userGuid = LoginManager.getInstance().getUserGUID();
            FunnelAttributes funnelAttributes = profileManager.getFunnelAttributes();
            // The meter setting is only re-evaluated while it is enabled. Remote config can switch
            // it off for this user GUID and funnel attributes, but this code never turns a
            // disabled meter back on.
            if (profileManager.isCompletenessMeterEnabled()) {
                boolean completenessMeterEnabled = RemoteConfigManager.getInstance()
                        .shouldDisplayCompletenessMeter(userGuid, funnelAttributes);
                profileManager.setCompletenessMeterEnabled(completenessMeterEnabled);
            }
            AnalyticsTracker.getInstance().trackLogin(this);
            // The login sequence continues in the account query callbacks.
            getInitialAccountData();
        }
    }

    // initializeInterjection
    //--------------------------------------------------------------------------
    public void initializeInterjection() {
        // Chooses the first screen shown after login, in priority order: an interjection message,
        // an already pending navigation to a real screen, the PCB onboarding deep link, then the
        // first-use path. After that it checks whether the notifications view should open.
        if (isActive()) {
            ViewUtils2.hideKeyboardFromView(this, getCurrentFocus());
        }
        boolean interjected = false;
        Context ctx = AppContext.getAppContext();
        ProfileManager profileManager = ProfileManager.getInstance(ctx);

        // Check for interjection message
        MessageManager messageManager = MessageManager.getInstance(ctx);
        if (messageManager.hasInterjectionMessage()) {
            interjected = true;
        } else {
            // A pending navigation whose code is AppNavigationScreenNone does not count as an
            // interjection.
            if (AppNavigationManager.getInstance().hasPendingNavigation() && AppNavigationManager.getInstance().getPendingNavigation().navigationCode != NavigationCode.AppNavigationScreenNone) {
                interjected = true;
            }
        }
        if (!interjected) {
            FunnelAttributes funnelAttributes = BaseProfileManager.getInstance().getFunnelAttributes();
            // PCB onboarding is considered only when funnel attributes exist, the marketing ID is
            // valid for PCB, and onboarding has not been skipped.
            if (funnelAttributes != null && funnelAttributes.isMarketingIDValidForPCB() && !LoginPrefs.isPcbOnboardingSkipped()) {
                // This value is the onboarding window in days; zero disables the PCB deep link.
                int PCBOnboardingDays = 0;
                Hashtable<String, Account> accountLookup = AccountManager.getInstance().getAccountsLookup();
                // With accounts present, the window comes from the open on-us accounts. Closed
                // accounts and accounts that are not on-us are ignored, so if none qualify the
                // window stays 0. Example: one open on-us account in finish-setup state gives the
                // enrollment window. Adding an open on-us account that is not in that state forces
                // 0, whatever order the Hashtable yields the accounts in, because reaching that
                // account sets 0 and stops the loop.
                if (!accountLookup.isEmpty()) {
                    Set<String> accountKeys = accountLookup.keySet();
                    for (String accountKey : accountKeys) {
                        Account account = accountLookup.get(accountKey);
                        if (account != null && account.isOnUsBank && !account.isClosed()) {
                            if (account.isPCBFinishSetup()) {
                                PCBOnboardingDays = RemoteConfigManager.getInstance().getPCBOnboardingEnrollmentDays();
                            } else {
                                PCBOnboardingDays = 0;
                                break;
                            }
                        }
                    }
                } else {
                    // With no accounts at all, the general onboarding window is used instead of
                    // the enrollment one.
                    PCBOnboardingDays = RemoteConfigManager.getInstance().getPCBOnboardingDays();
                }
                if (PCBOnboardingDays > 0) {
                    // getTime() yields milliseconds, and lastLoginDate is compared against that
                    // cutoff. Example: with a 30-day window, a last login 10 days ago is at or
                    // after the cutoff and opens the account screen; a last login 40 days ago
                    // calls suppressPcbOnboarding instead.
                    long daysAgo = DateUtils2.getDaysAgo(PCBOnboardingDays).getTime();
                    if (funnelAttributes.lastLoginDate >= daysAgo) {
                        String path = DeepLinkRouter.buildDeeplink(NavigationCode.AppNavigationScreenPCBOpenAccount, "?source=empowercash");
                        AppNavigationManager.getInstance().setPendingNavigation(this, UriUtils.parseUri(path), false);
                        interjected = true;
                    } else {
                        LoginPrefs.suppressPcbOnboarding();
                    }
                }
            }
        }
        // The first-use screen is chosen only when no earlier step interjected.
        if (!interjected && !messageManager.hasInterjectionMessage() && profileManager.isFirstTimeUse()) {
            AppNavigationManager.getInstance().setPendingNavigation(this, UriUtils.parseUri(DeepLinkRouter.firstUsePath()), false);
        }
        // This runs last and returns early whenever a navigation is pending. The notifications
        // view is therefore set only when none of the earlier steps set a navigation, such as when
        // only an interjection message was found.
        determineIfMessagesViewNeedsToOpen();
    }
    // ------------------------------------------------------------------------
    // launchMainActivity
    // ------------------------------------------------------------------------
    public void launchMainActivity() {
        // Dismisses the dialog before leaving. finish() removes this activity so Back does not
        // return to it, and the session-start broadcast is sent after MainActivity has been
        // started.
        DialogHelper.dismissProgressDialog();
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
        BroadcastManager.broadcastIntent(new Intent("USER_SESSION_DID_START"));
    }

    // ------------------------------------------------------------------------
    // initialLoad
    // ------------------------------------------------------------------------
    public void initialLoad() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder().append("onActivityResult: ").append(requestCode).append(", ").append(resultCode);
        // Request codes are matched against ActivityRequestCode ordinals. While Play services stay
        // unavailable, the install dialog is shown again with this activity as its listener.
        if (requestCode == ActivityRequestCode.GET_GOOGLE_PLAY_SERVICES.ordinal()) {
            if (GooglePlayServicesHelper.isAvailable()) {
                initialLoad();
            } else {
                GooglePlayServicesHelper.showInstallDialog(this, this);
            }
        } else if (requestCode == ActivityRequestCode.RUNTIME_PERMISSION_REQUEST.ordinal()) {
            new StringBuilder().append("RUNTIME_PERMISSION_REQUEST: ").append(resultCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A session end reported through the USER_SESSION_DID_END broadcast is routed to
        // onTimeout. The foreground extra defaults to false when it is absent.
        BroadcastManager.observe(this, "USER_SESSION_DID_END", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                boolean inForeground = intent.getBooleanExtra("extra.IN_FOREGROUND", false);
                onTimeout(inForeground);
            }
        });
    }
    @Override
    public void onNewIntent(Intent i) {
        super.onNewIntent(i);
        // A null intent is ignored. Otherwise the intent's data URI becomes the pending navigation
        // with the flag true, whereas the other setPendingNavigation calls in this class pass
        // false.
        if (i == null) {
            return;
        }
        Uri uri = i.getData();
        AppNavigationManager.getInstance().setPendingNavigation(this, uri, true);
    }

    @Override
    public void onPause() {
        // Reports the pause to the profile manager and dismisses any progress dialog before the
        // superclass pause runs.
        ProfileManager profileManager = ProfileManager.getInstance(AppContext.getAppContext());
        profileManager.onActvityPaused();
        DialogHelper.dismissProgressDialog();
        super.onPause();
    }

    // QueryUserAccountsListener
    //--------------------------------------------------------------------------
    @Override
    public void onQueryUserAccountsComplete(List<Account> account) {
        // The account list argument is not used, because initializeInterjection reads accounts
        // from AccountManager's lookup. Choosing the interjection before launchMainActivity means
        // any pending navigation is set before MainActivity starts. endTrace closes the "Login
        // Sequence" trace that the load calls were tagged with.
        initializeInterjection();
        PerformanceTraceLogger.Companion.endTrace("Login Sequence");
        launchMainActivity();
    }

    // QueryUserAccountsListener
    //--------------------------------------------------------------------------
    @Override
    public void onQueryUserAccountsError(String error) {
        // This error-handling pattern repeats for every load. When the activity is active, a
        // dialog offers a retry of this one request or a sign-out; otherwise the user is signed
        // out at once.
        if (isActive()){
            DialogHelper.showTwoButtonMessage(this, error,
                    TextFormatter.resolveStringRes(R.string.please_try_again),
                    TextFormatter.resolveStringRes(R.string.btn_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getInitialAccountData();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            signOut();
                        }
                    });
        } else {
            signOut();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        ProfileManager profileManager = ProfileManager.getInstance(AppContext.getAppContext());
        profileManager.onActvityResumed();
        // A timeout recorded while the activity was away runs timeoutUI and skips the loading
        // steps for this resume.
        if (verifySessionTimedOut()) {
            timeoutUI();
        } else {
            if (AppNavigationManager.getInstance().hasPendingNavigation()) {
               ActionContext actionContext = AppNavigationManager.getInstance().getPendingNavigation();
                // A pending navigation that is both public and web is cleared before its URI is
                // opened in a web view, so it is not handled a second time.
                if (actionContext.isPublic && actionContext.isWeb) {
                    AppNavigationManager.getInstance().clearPendingNavigation();
                    UrlOpener.openWebViewByResource(this, actionContext.uri.toString(),
                            TextFormatter.resolveStringRes(R.string.application_name),
                            null, true);
                }
            }
            // Once Play services have been queried, the availability check runs again with this
            // activity as listener, and its completion calls initialLoad. Otherwise initialLoad
            // runs directly.
            if (GooglePlayServicesHelper.isQueried()) {
                GooglePlayServicesHelper.checkGooglePlayServices(this, this);
            } else {
                initialLoad();
            }
        }
    }

    // ------------------------------------------------------------------------
    // onStop
    // ------------------------------------------------------------------------
    @Override
    public void onStop() {
        ProfileManager profileManager = ProfileManager.getInstance(AppContext.getAppContext());
        // Reports the stop to the profile manager before the superclass onStop runs.
        profileManager.onActvityStopped();
        super.onStop();
    }

    // onTimeout
    //--------------------------------------------------------------------------
    public void onTimeout(boolean inForeground) {
        // When the activity is in the foreground or active, the timeout UI runs immediately.
        // Otherwise only the flag is set, and onResume handles it later.
        if (inForeground || isActive()) {
            timeoutUI();
        } else {
            setSessionTimedOut();
        }
    }

    // Nothing to do at the moment.
    public void timeoutUI() {
    }

    // ------------------------------------------------------------------------
    // onQueryGooglePlayServicesComplete
    // ------------------------------------------------------------------------
    @Override
    public void onQueryGooglePlayServicesComplete() {
        // The Play services check finished, so loading starts.
        initialLoad();
    }

    @Override
    public void onUserInteraction() {
        ProfileManager profileManager = ProfileManager.getInstance(AppContext.getAppContext());
        // Forwards every user interaction to the profile manager.
        profileManager.onUserInteraction();
    }

    // ------------------------------------------------------------------------
    // signOut
    // ------------------------------------------------------------------------
    public void signOut() {
        ProfileManager profileManager = ProfileManager.getInstance(AppContext.getAppContext());
        // This is the sign-out target used by every error path in this class.
        profileManager.signOut(false);
    }
    //--------------------------------------------------------------------------
    // signInSuccess
    //--------------------------------------------------------------------------
    public void signInSuccess() {
        // Load all the initial data
        displayLoadingMessage();
        // These five requests are issued back to back without waiting on one another, and each
        // success callback calls initialAPIsCompleted.
        getTransactionCategories();
        getTransactionTags();
        getPerson();
        getUIPreferences();
        updateDeepLinkUserMessage();
        // The post-login state is reset only when it equals 1; any other value is left as it is.
        if (LoginPrefs.getPostLoginState() == 1) {
            LoginPrefs.resetPostLoginState();
        }
    }

    //--------------------------------------------------------------------------
    // getPerson
    //--------------------------------------------------------------------------
    private void getPerson() {
        // Inside the anonymous listener, this refers to the listener, so the activity is captured
        // here for the dialog.
        final BaseStartActivity context = this;
        PersonManager.getInstance().getPersons(false, new PersonManager.GetPersonsListener() {
            @Override
            public void onGetPersonsError(int pcErrorCode, String errorMessage, List<PCError> errors) {
                if (isActive()) {
                    DialogHelper.showTwoButtonMessage(context, errorMessage,
                            TextFormatter.resolveStringRes(R.string.please_try_again),
                            TextFormatter.resolveStringRes(R.string.btn_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retrying calls getPerson again, which issues a fresh request
                                    // with a new listener.
                                    getPerson();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    signOut();
                                }
                            });
                } else {
                    signOut();
                }
            }
            @Override
            public void onGetPersonsComplete() {
                // A successful person load reports to the shared gate.
                initialAPIsCompleted();
            }
        }, "Login Sequence");
    }

    // ------------------------------------------------------------------------
    // getTransactionCategories
    // ------------------------------------------------------------------------
    private void getTransactionCategories() {
        final BaseStartActivity context = this;
        final boolean showFilterProgressOnUserInteraction = false;
        // Queries categories with the progress flag set to false. On error, the retry calls this
        // method again.
        TransactionManager.getInstance(context).queryTransactionCategories(showFilterProgressOnUserInteraction, new GetTransactionCategoriesListener() {
                    @Override
                    public void onGetTransactionCategoriesError(int pcErrorCode, String errorMessage, List<PCError> errors) {
                        if (isActive()) {
                            DialogHelper.showTwoButtonMessage(context, errorMessage,
                                    TextFormatter.resolveStringRes(R.string.please_try_again),
                                    TextFormatter.resolveStringRes(R.string.btn_cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            getTransactionCategories();
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            signOut();
                                        }
                                    });
                        } else {
                            signOut();
                        }
                    }
                    @Override
                    public void onGetTransactionCategoriesComplete(List<TransactionCategory> categories) {
                        // Success reports to the shared gate.
                        initialAPIsCompleted();
                    }
                    },
                "Login Sequence");
    }

    // ------------------------------------------------------------------------
    // getTransactionTags
    // ------------------------------------------------------------------------
    private void getTransactionTags() {
        final BaseStartActivity context = this;
        // Queries transaction tags with the same retry or sign-out handling on error.
        TransactionManager.getInstance(this).queryTransactionTags(new BaseTransactionManager.PCGetTransactionTagsListener() {
            @Override
            public void onGetTransactionTagsError(int pcErrorCode, String errorMessage, List<PCError> errors) {
                if (isActive()) {
                    DialogHelper.showTwoButtonMessage(context, errorMessage,
                            TextFormatter.resolveStringRes(R.string.please_try_again),
                            TextFormatter.resolveStringRes(R.string.btn_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getTransactionTags();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    signOut();
                                }
                            });
                } else {
                    signOut();
                }
            }

            @Override
            public void onGetTransactionTagsComplete(List<PCTransactionTag> tags) {
                // Success reports to the shared gate.
                initialAPIsCompleted();
            }
        }, "Login Sequence");
    }

    // ------------------------------------------------------------------------
    // getUIPreferences
    // ------------------------------------------------------------------------
    private void getUIPreferences() {
        final BaseStartActivity context = this;
        ProfileManager profileManager = ProfileManager.getInstance(this);
        // Requests UI preferences with the same retry or sign-out handling on error.
        profileManager.getUIPreferences(new BaseProfileManager.UIPreferenceRequestListener() {
            @Override
            public void onUIPreferenceRequestError(int pcErrorCode, String errorMessage, List<PCError> errors) {
                if (isActive()) {
                    DialogHelper.showTwoButtonMessage(context, errorMessage,
                            TextFormatter.resolveStringRes(R.string.please_try_again),
                            TextFormatter.resolveStringRes(R.string.btn_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getUIPreferences();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    signOut();
                                }
                            });
                } else {
                    signOut();
                }
            }

            @Override
            public void onUIPreferenceRequestComplete() {
                // Success reports to the shared gate.
                initialAPIsCompleted();
            }
        }, "Login Sequence");
    }

    public void getRemoteConfig() {
        String userGuid = LoginManager.getInstance().getUserGUID();
        // Sets the user GUID on the remote config manager. OnCompleteListener fires whether the
        // task succeeded or failed, so the gate then relies on isConfigFetched rather than on the
        // task result.
        RemoteConfigManager.getInstance().setUserGuid(userGuid, new OnCompleteListener() {
            @Override
            public void onComplete(@NonNull Task task) {
                initialAPIsCompleted();
            }}
        );
    }
}
