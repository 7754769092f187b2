/*
 * Holds the signed-in user's profile state in one shared instance and drives session lifetime
 * around it. getInstance builds an app-specific subclass by reflection when one exists, and the
 * constructor resets state and listens for authentication success to preload UI preferences and
 * funnel attributes. Server calls run as WebServiceTask jobs whose callbacks store results in
 * fields, update profileInfoDataStatus or broadcast actions; most success callbacks drop their
 * result if the user is no longer authenticated. An inactivity timer, fed by onUserInteraction and
 * the activity lifecycle hooks, sends keep-alives and eventually calls signOut, which ends the
 * timed session, contacts the server and later resets state through initializeSession.
 */
package com.bridezo.pcapandroid.core.manager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.model.FunnelAttributes;
import com.bridezo.pcapandroid.core.model.PCBMarketingNumbers;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.PushNotificationPreference;
import com.bridezo.pcapandroid.core.model.RetailProductOption;
import com.bridezo.pcapandroid.core.model.UserStage;
import com.bridezo.pcapandroid.core.model.profile.UserContact;
import com.bridezo.pcapandroid.core.model.profile.UserDevice;
import com.bridezo.pcapandroid.core.model.profile.UserEmailPreferences;
import com.bridezo.pcapandroid.core.model.profile.UserPreferences;
import com.bridezo.pcapandroid.core.model.uipreference.UIPreferences;
import com.bridezo.pcapandroid.core.model.uipreference.UIPreferencesParticipantPreferences;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.core.net.entity.LoginEntity;
import com.bridezo.pcapandroid.core.net.entity.PCBGetRateDataEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.GetFunnelAttributesEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.GetUIPreferencesEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.RetailProductOptionsEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.UserProfileEntity;
import com.bridezo.pcapandroid.core.ui.PCSessionDelegate;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;
import com.talrador.pwcore.net.PWErrorEntity;
import com.talrador.pwcore.net.PWRemoteCallListener;
import com.talrador.pwcore.net.PWWebRequest;
import com.talrador.pwcore.net.PWWebServiceTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.analytics2.AnalyticsTracker2;

import app.core.AppContext;

import app.helpers.AppLauncher;
import app.helpers.CountdownTimer;
import app.helpers.DemoMode;
import app.helpers.LoginPrefs;

import app.push.BadgeManager;

/**
 * Methods that return defaults here (empty bodies, constant false, null) are not final, so a
 * subclass created by getInstance can replace them; setupTimer and resetTimer are final and cannot
 * be overridden.
 */
public class BaseProfileManager {

    /**
     * Intent extra keys put on the USER_SESSION_DID_END broadcast by broadcastSwitchUser, carrying
     * the foreground flag and whether the sign-out came from a timeout.
     */
    public static final String EXTRA_IN_FOREGROUND = "extra.IN_FOREGROUND";
    public static final String EXTRA_IS_TIMED_OUT = "extra.IS_TIMED_OUT";

    /**
     * Cached result of getMarketingNumbers; once non-null the server is not asked again until
     * signOut sets it back to null.
     */
    public PCBMarketingNumbers marketingNumbers;
    /**
     * Starts as an empty object and is replaced wholesale by setUIPreferences, so the feature
     * checks below see either these defaults or the last server response.
     */
    public UIPreferences uiPreferences = new UIPreferences();

    /**
     * Session timeouts handed to CountdownTimer; the extended value is twice the default, and if a
     * tick arrives every TICK_INTERVAL the default gives 300000 / 12000 = 25 ticks before onFinish
     * and the extended one 50.
     */
    protected static final int DEFAULT_TIMEOUT = 300000;
    protected static final int EXTENDED_TIMEOUT = 600000;
    /**
     * Compared with differences of System.currentTimeMillis, so it is in milliseconds: a
     * keep-alive goes out once more than 120000 ms (two minutes) have passed since
     * keepAliveTimestamp.
     */
    protected static final int KEEPALIVE_TIMEOUT = 120000;
    protected static final int TICK_INTERVAL = 12000;
    /**
     * Time of the last keep-alive, or of the last setupTimer call; onTick measures elapsed time
     * from it.
     */
    protected long keepAliveTimestamp = 0;

    protected static final String TAG = "ProfileManager";
    /**
     * Lazily created shared instance; getInstance sets it once and sign-out does not reset it.
     */
    public static BaseProfileManager instance;

    protected UserPreferences preferences;
    /**
     * Bound devices searched by getBoundDevice; null until filled, and nulled again by
     * initializeSession.
     */
    protected ArrayList<UserDevice> devices;
    /**
     * Current countdown; replaced by setupTimer and set to null by endTimedSession.
     */
    protected CountdownTimer timer;
    protected UserContact currentPhoneContact;
    /**
     * isResumed is true between onActvityResumed and onActvityPaused, while isInForeground stays
     * true until a stop arrives with nothing resumed; onActvityStopped uses the difference to tell
     * leaving the app from switching screens.
     */
    protected boolean isResumed;
    protected boolean isInForeground;
    /**
     * True once setupTimer(true) has created a timer, false after endTimedSession; it guards the
     * timer.start and timer.cancel calls.
     */
    protected boolean isTimedSession;
    /**
     * Set from the auto-lock preference; when true, leaving the foreground during a timed session
     * signs out at once instead of waiting for the timer.
     */
    protected boolean lockImmediately;
    /**
     * One-shot flags written by onTempDisableLockImmediately and onUserInteraction and consumed,
     * under the instance lock, by the matching take methods.
     */
    protected boolean tempDisableLockImmediately;
    protected boolean userInteracted;
    protected String currentDeviceName;
    protected String countryCode;
    protected ArrayList<PushNotificationPreference> pushNotificationPreferences;

    /**
     * Loading state of the user profile: NEEDS_REFRESH after reset or failure, REFRESHING while
     * queryUserProfile runs, REFRESHED after a stored response.
     */
    public MutableLiveData<DataStatus> profileInfoDataStatus = new MutableLiveData<>();

    /**
     * Style entries replaced as a whole by addStylesToStyleSheet and emptied when signOut removes
     * the user; the same map object is kept for the lifetime of the instance.
     */
    protected Map<String, Object> empowerStyleSheets = new HashMap<>();

    /**
     * Optional callback notified on each user interaction; null means none is set.
     */
    protected PCSessionDelegate sessionDelegate = null;
    /**
     * uiPreferencesLoaded turns true after a successful UI preferences response and back to false
     * in initializeSession; uiPreferencesLoading keeps sendUIPreferenceRequest to one request in
     * flight.
     */
    protected boolean uiPreferencesLoaded = false;
    protected boolean uiPreferencesLoading = false;
    /**
     * Last funnel attributes from the server; null until queryFunnelAttributes succeeds, and
     * isClient and isDCCustomer fall back to other answers while it is null.
     */
    protected FunnelAttributes funnelAttributes = null;

    // Preloads UI preferences and funnel attributes after a successful login
    public BroadcastObserver<Intent> userAuthSuccessObserver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            // Each PRELOAD broadcast is followed by a PRELOADED from the callbacks of the request
            // it starts, on success or on error. That makes two pairs when
            // isBrideZoBuild() is true and no UI preferences request is in flight, and one otherwise.
            if (AppLauncher.isBrideZoBuild() && !isUIPreferencesLoading()) {
                // Sent before the request starts, so observers count the load as pending from the
                // moment the request exists.
                BroadcastManager.broadcast("USER_AUTHENTICATION_SUCCESS_API_PRELOAD", null);
                BaseProfileManager.this.getUIPreferences(new UIPreferenceRequestListener() {
                    @Override
                    public void onUIPreferenceRequestComplete() {
                        BroadcastManager.broadcast("USER_AUTHENTICATION_SUCCESS_API_PRELOADED", null);
                    }

                    @Override
                    public void onUIPreferenceRequestError(int errorCode, String errorMessage, List<PCError> errors) {
                        BroadcastManager.broadcast("USER_AUTHENTICATION_SUCCESS_API_PRELOADED", null);
                    }
                });
            }
            // Funnel attributes are requested on every authentication success, whatever the build
            // and whether a UI preferences load is already running.
            BroadcastManager.broadcast("USER_AUTHENTICATION_SUCCESS_API_PRELOAD", null);
            BaseProfileManager.this.queryFunnelAttributes(new GetFunnelAttributesListener() {
                @Override
                public void onGetFunnelAttributesComplete(FunnelAttributes attributes) {
                    BroadcastManager.broadcast("USER_AUTHENTICATION_SUCCESS_API_PRELOADED", null);
                }

                @Override
                public void onGetFunnelAttributesError(int errorCode, String errorMessage, List<PCError> errors) {
                    BroadcastManager.broadcast("USER_AUTHENTICATION_SUCCESS_API_PRELOADED", null);
                }
            });
        }
    };

    /**
     * Each construction resets the session fields and registers userAuthSuccessObserver with
     * observeForever; getInstance keeps a single instance, so normally one registration exists.
     */
    public BaseProfileManager() {
        initializeSession();

        BroadcastManager.observeForever("USER_AUTHENTICATION_SUCCESS", userAuthSuccessObserver);
    }

    /**
     * Builds the instance from the class named by the app package plus ".manager.ProfileManager",
     * using its no-argument constructor. If that class is missing, has no such constructor, or its
     * constructor throws, the base class is used instead. Example: package "a.b" looks up
     * "a.b.manager.ProfileManager".
     */
    public static BaseProfileManager getInstance() {
        if (null == instance) {
            try {
                Class<?> clazz =
                        Class.forName(AppContext.getAppContext().getPackageName() + ".manager.ProfileManager");
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                // setAccessible lets newInstance call the constructor even when it is private or
                // package-private.
                constructor.setAccessible(true);
                instance = (BaseProfileManager) constructor.newInstance();
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                instance = new BaseProfileManager();
            }
        }
        return instance;
    }

    /**
     * Shorthand for the four-argument form with isTimedOut false.
     */
    public void _signOut(boolean mustLogoutOnServer, boolean startNewSession, WebRequest showZeroStateSwitchUserRequest) {
        _signOut(mustLogoutOnServer, startNewSession, false, showZeroStateSwitchUserRequest);
    }

    /**
     * When mustLogoutOnServer is set, optionally opens a new login session and then sends the
     * given request without acting on its outcome; either way the local username and status are
     * reset and a delayed session-end broadcast is queued. The request is used only when
     * mustLogoutOnServer is true.
     */
    public void _signOut(boolean mustLogoutOnServer, boolean startNewSession, boolean isTimedOut, WebRequest showZeroStateSwitchUserRequest) {
        if (mustLogoutOnServer) {
            if (startNewSession) {
                BaseLoginManager.getInstance().startNewSession();
            }
            WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
                @Override
                public void onRemoteCallComplete(Object result) {
                    // Do nothing
                }

                @Override
                public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                    // Do nothing
                }
            });
            // Both callbacks are empty, so a failed logout call does not stop the local reset that
            // follows.
            task.execute(showZeroStateSwitchUserRequest);
        }

        BaseLoginManager.getInstance().resetUsernameAndStatus(startNewSession, startNewSession);
        broadcastSwitchUser(isTimedOut);
    }

    /**
     * Replaces rather than merges: existing entries are cleared first. Passing null clears the map
     * and then throws NullPointerException from putAll.
     */
    public void addStylesToStyleSheet(Map<String, Object> stylesMap) {
        empowerStyleSheets.clear();
        empowerStyleSheets.putAll(stylesMap);
    }

    /**
     * Cancels any existing timer and restarts the keep-alive clock, then, only when start is true,
     * builds a new timer without starting it; startTimedSession starts it. With start false the
     * cancelled timer object stays in place and isTimedSession keeps its value.
     */
    public final void setupTimer(boolean start) {
        if (null != timer) {
            timer.cancel();
        }

        // Reset even when start is false, so the next keep-alive waits a full KEEPALIVE_TIMEOUT
        // from now.
        keepAliveTimestamp = System.currentTimeMillis();

        if (!start) {
            return;
        }

        isTimedSession = true;

        // Auto-lock preference: 0 locks as soon as the app leaves the foreground, 2 uses the
        // extended timeout, and any other value uses the default. When isBrideZoBuild() is
        // false the value is always 1, so those builds never lock immediately. Demo mode reads as
        // 0.
        int autoLockPref = AppLauncher.isBrideZoBuild() ?
                getAutoLockPreference() : 1;
        lockImmediately = autoLockPref == 0;

        // Example: a stored preference of 2 gives 600000 with lockImmediately false; 0 gives
        // 300000 with lockImmediately true; 1 gives 300000 with lockImmediately false.
        int timeout = autoLockPref != 2 ?
                DEFAULT_TIMEOUT : EXTENDED_TIMEOUT;

        String.format("Initialize timer: timeout = %dms, immediate = %b", timeout, lockImmediately);

        timer = new CountdownTimer(timeout, TICK_INTERVAL) {

            // Each tick first turns a pending user interaction into a full restart of the
            // countdown, then sends both keep-alives if more than KEEPALIVE_TIMEOUT has passed.
            // With 12000 between ticks, the first keep-alive after setupTimer goes out on about
            // the eleventh tick, since 120000 is not strictly exceeded at the tenth.
            @Override
            public void onTick(long millisUntilFinished) {
                if (takeUserInteraction()) {
                    resetTimer();
                }

                long elapsed = System.currentTimeMillis() - keepAliveTimestamp;
                // Demo mode sends no keep-alives; the timestamp moves only when the calls are
                // made.
                if (!DemoMode.Companion.isDemoModeEnabled() && elapsed > KEEPALIVE_TIMEOUT) {
                    makePcapKeepAliveCall();
                    makeEmpowerKeepAliveCall();
                    keepAliveTimestamp = System.currentTimeMillis();
                }
            }

            // An interaction after the last tick still saves the session by restarting the
            // countdown; otherwise the session ends as a timeout through signOut(false, true),
            // which keeps the stored user.
            @Override
            public void onFinish() {
                if (takeUserInteraction()) {
                    resetTimer();
                } else {
                    signOut(false, true);
                }
            }
        };
    }

    /**
     * Restarts the countdown from its full timeout; does nothing when no timer exists, for example
     * after endTimedSession.
     */
    public final void resetTimer() {
        if (null != timer) {
            timer.cancel();
            timer.start();
        }
    }

    /**
     * listener is called without a null check, so callers must supply one. Success is reported
     * only while the user is still authenticated; errors are always reported, with the message
     * alone.
     */
    public void emailUs(String firstName, String lastName, String phoneNumber, String subject, String description, String destination, EmailUsListener listener) {
        // The response is parsed as LoginEntity but its content is not read; only success or
        // failure reaches the listener.
        final WebRequest request = new WebRequest(ServerTaskId.EMAIL_US.ordinal(), Api.EMAIL_US, LoginEntity.class);
        request.setParameter(Param.FIRST_NAME, firstName);
        request.setParameter(Param.LAST_NAME, lastName);
        request.setParameter(Param.PHONE_NUMBER, phoneNumber);
        request.setParameter(Param.SUBJECT, subject);
        request.setParameter(Param.DESCRIPTION, description);
        request.setParameter(Param.DESTINATION, destination);

        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;

                listener.onEmailUsComplete();
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                listener.onEmailUsError(errorMessage);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * With start true this creates and starts a fresh timer. With start false and a timed session
     * already running, setupTimer cancels the current timer and timer.start runs it again,
     * restarting the same countdown; with no timed session nothing starts.
     */
    public synchronized void startTimedSession(boolean start) {
        setupTimer(start);

        if (isTimedSession) {
            timer.start();
        }
    }

    /**
     * Session authentication is cleared on every call, even when no timed session is running; the
     * timer is dropped only when one is.
     */
    public synchronized void endTimedSession() {
        BaseLoginManager.getInstance().clearSessionAuthentication();

        if (isTimedSession) {
            timer.cancel();
            timer = null;
            isTimedSession = false;
        }
    }

    /**
     * Returns 0 in demo mode without reading storage; otherwise the stored "auto_lock" value, or 1
     * when nothing is stored. setupTimer maps 0 to immediate lock and 2 to the extended timeout.
     */
    public int getAutoLockPreference() {
        int lockMinutes = 0;
        if (!DemoMode.Companion.isDemoModeEnabled()) {
            lockMinutes = LoginPrefs.getScopedInt(AppContext.getAppContext(), "auto_lock", 1);
        }
        return lockMinutes;
    }

    /**
     * Linear search returning the first device whose name equals name, or null when devices is
     * null or nothing matches; a null name matches nothing because equals(null) is false.
     */
    public UserDevice getBoundDevice(String name) {
        UserDevice match = null;
        if (devices != null) {
            for (UserDevice d : devices) {
                if (d.deviceName.equals(name)) {
                    match = d;
                    break;
                }
            }
        }
        return match;
    }

    /**
     * Answers synchronously from the cache when present. Otherwise fetches rate data and caches
     * spData; the listener then gets that value, or the old cached value (null on the first call)
     * when the result is of another type. Errors are passed on as a completion with the cached
     * value, and only while the user is authenticated.
     */
    public void getMarketingNumbers(final PCBMarketingNumbers.OnGetMarketingNumbersListener listener) {
        if (marketingNumbers != null) {
            if (listener != null) {
                listener.onGetMarketingNumbersComplete(marketingNumbers);
            }
            return;
        }

        Context applicationContext = AppContext.getAppContext();
        WebRequest request = new WebRequest(ServerTaskId.GET_PCB_RATE_DATA.ordinal(), "api/profile/getPCBRateData",
                PCBGetRateDataEntity.class);
        WebServiceTask task = new WebServiceTask(applicationContext, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if ((result instanceof PCBGetRateDataEntity) && result != null) {
                    PCBGetRateDataEntity entity = (PCBGetRateDataEntity) result;
                    marketingNumbers = entity.spData;
                }
                if (listener != null) {
                    listener.onGetMarketingNumbersComplete(marketingNumbers);
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;

                if (listener != null) {
                    listener.onGetMarketingNumbersComplete(marketingNumbers);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    public void getPushNotificationPreferences(final GetPushNotificationPreferences listener) {
    }

    /**
     * Returns a new empty list on each call; the pushNotificationPreferences field is not read
     * here.
     */
    public ArrayList<PushNotificationPreference> getPushNotificationPreference() {
        return new ArrayList<PushNotificationPreference>();
    }

    /**
     * The listener receives the filtered options in server order. Successful results are dropped
     * when the user is no longer authenticated or no listener is given; errors are passed on with
     * code and message only.
     */
    public void getRetailProductOptions(final RetailProductOption.GetRetailProductOptionsListener listener) {
        WebRequest request = new WebRequest(ServerTaskId.GET_RETAIL_PRODUCT_OPTIONS.ordinal(), Api.GET_RETAIL_PRODUCT_OPTIONS,
                RetailProductOptionsEntity.class);
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;

                if (result instanceof RetailProductOptionsEntity && null != listener) {
                    RetailProductOptionsEntity entity = (RetailProductOptionsEntity) result;
                    List<RetailProductOption> retailOptions = new ArrayList<>();;
                    for (int i = 0; i < entity.spData.options.size(); i++) {
                        // The Empower Cash option is only added when there is no active PCB enrollment action;
                        // every other product option is always added
                        if (Objects.equals(entity.spData.options.get(i).id, RetailProductOption.EMPOWER_CASH)) {
                            if (!AccountManager.getInstance().hasActivePCBEnrollmentAction()) {
                                retailOptions.add(entity.spData.options.get(i));
                            }
                        } else {
                            retailOptions.add(entity.spData.options.get(i));
                        }
                    }
                    listener.onGetRetailProductOptionsComplete(retailOptions);
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                if (null != listener) {
                    listener.onGetRetailProductOptionsError(errorCode, errorMessage);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    public UIPreferences getUIPreferences() {
        return uiPreferences;
    }

    /**
     * Non-DC customers always pass; DC customers pass only when the loaded preferences carry
     * empowerCrossSellConsent. Example: before funnel attributes load, isDCCustomer is false, so
     * this returns true.
     */
    public boolean hasEmpowerCrossSellConsent() {
        boolean empowerCrossSellConsent = getUIPreferences() != null && getUIPreferences() != null && getUIPreferences().uiPreferences != null
                && getUIPreferences().uiPreferences.empowerCrossSellConsent;

        return !isDCCustomer() || empowerCrossSellConsent;
    }

    /**
     * True only when participant preferences exist and institutionalPartnerName is neither null
     * nor empty.
     */
    public boolean hasInstitutionalPartnerName() {
        return getUIPreferences() != null && getUIPreferences() != null && getUIPreferences().participantPreferences != null &&
                !TextUtils.isEmpty(getUIPreferences().participantPreferences.institutionalPartnerName);
    }

    /**
     * Returns per-user state to its starting values. postValue is used because LiveData allows it
     * from any thread; the NEEDS_REFRESH status is applied later on the main thread, so a getValue
     * right after may still show the old state. Timer fields, uiPreferencesLoading,
     * marketingNumbers and the style sheet map are left unchanged here.
     */
    public void initializeSession() {
        setUIPreferences(new UIPreferences());
        devices = null;
        preferences = null;
        currentPhoneContact = null;
        currentDeviceName = null;
        pushNotificationPreferences = null;
        uiPreferencesLoaded = false;
        funnelAttributes = null;

        profileInfoDataStatus.postValue(DataStatus.NEEDS_REFRESH);

        countryCode = null;
    }

    /**
     * Reads a feature flag from the current UI preferences; false when the preferences or their
     * features object is null, so these checks answer false before the first load.
     */
    public boolean isCompletenessMeterEnabled() {
        return getUIPreferences() != null && getUIPreferences().features != null && getUIPreferences().features.COMPLETENESS_METER;
    }

    // Investment income is always included in cash flow.
    public boolean isExcludeInvestmentIncomeFromCashFlow() {
        return false;
    }

    public boolean isFastlinkAddEnabled() {
        if (getUIPreferences() != null) {
            return getUIPreferences().isFastlinkAddEnabled();
        }
        return false;
    }

    public boolean isForeignLoginEmailEnabled() {
        return false;
    }

    public boolean isGainLossEnabled() {
        if (getUIPreferences() != null) {
            return getUIPreferences().isGainLossEnabled();
        }
        return false;
    }

    public boolean isMoveLoanMortgageEnabled() {
        return getUIPreferences() != null && getUIPreferences().features != null && getUIPreferences().features.WEB_LOAN_EDIT_ACCOUNT;
    }

    /**
     * Only REFRESHED counts; NEEDS_REFRESH and REFRESHING both read as not loaded.
     */
    public boolean isProfileInfoLoaded() {
        return profileInfoDataStatus.getValue() == DataStatus.REFRESHED;
    }

    public boolean isShowGaldeRa() {
        if (getUIPreferences() != null) {
            return getUIPreferences().isShowGaldeRa();
        }
        return false;
    }

    public boolean isTransactionCategoryRulesEnabled() {
        if (getUIPreferences() != null) {
            return getUIPreferences().isTransactionCategoryRulesEnabled();
        }
        return false;
    }

    public boolean isOptedToAggregation() {
        if (getUIPreferences() != null && getUIPreferences().uiPreferences != null) {
            return getUIPreferences().uiPreferences.optedToAggregation;
        }
        return false;
    }

    public boolean isTransferFundsACATWithdrawalEnabled() {
        return getUIPreferences() != null && getUIPreferences().features != null && getUIPreferences().features.ENABLE_ACAT_WITHDRAWAL_MOBILE;
    }
    public boolean isTransferFundsRecurringEnabled() {
        return getUIPreferences() != null && getUIPreferences().features != null && getUIPreferences().features.ENABLE_RECURRING_TRANSFER;
    }

    public boolean isUIPreferencesLoading() {
        return uiPreferencesLoading;
    }

    public boolean isUserProfileLoading() {
        return profileInfoDataStatus.getValue() == DataStatus.REFRESHING;
    }

    /**
     * Builds for which isBrideZoBuild() is true follow the UI preferences flag and answer false
     * when preferences are absent.
     */
    public boolean isUserReferralEnabled() {
        if (AppLauncher.isBrideZoBuild()) {
            if (getUIPreferences() != null) {
                return getUIPreferences().isUserReferralEnabled();
            }
            return false;
        }

        // Always show the referral link in talrador
        return true;
    }

    public boolean isWidgetEnabled() {
        return false;
    }

    /**
     * Sent only when isBrideZoBuild() is false; the response is ignored.
     */
    public void makeEmpowerKeepAliveCall() {
        // Nothing is sent when the user is not authenticated; both callbacks are empty.
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;

        if (!AppLauncher.isBrideZoBuild()) {
            PWWebRequest<Object> request = new PWWebRequest<>("/participant-web-services/rest/nonauth/keepAlive",
                    Object.class);
            PWWebServiceTask<Object> task = new PWWebServiceTask<>(new PWRemoteCallListener<Object>() {
                @Override
                public void onRemoteCallComplete(Object remoteCallEntity) {

                }

                @Override
                public void onRemoteCallError(@NonNull PWErrorEntity pwErrorEntity) {

                }
            });

            task.execute(request);
        }
    }

    /**
     * Sent only while the user is authenticated; no listener is attached, so the reply is not
     * handled here.
     */
    public void makePcapKeepAliveCall() {
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;

        WebRequest request = new WebRequest(ServerTaskId.KEEP_ALIVE.ordinal(), Api.KEEP_ALIVE, LoginEntity.class);
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), null);
        task.execute(request);
    }

    public void onActvityResumed() {
        isResumed = true;
        isInForeground = true;
    }

    /**
     * Only clears isResumed; isInForeground waits for onActvityStopped.
     */
    public void onActvityPaused() {
        isResumed = false;
    }

    /**
     * When one activity opens another, Android pauses the first, resumes the second and then stops
     * the first, so isResumed is already true again and nothing happens. Only a stop with no
     * resumed activity marks the app as backgrounded; then an immediate-lock timed session signs
     * out without removing the user, unless onTempDisableLockImmediately was called since the last
     * check.
     */
    public void onActvityStopped() {
        if (!isResumed) {
            isInForeground = false;
            if (isTimedSession && lockImmediately) {
                if (!takeTempDisableLockImmediately()) {
                    signOut(false);
                }
            }
        }
    }

    /**
     * Lets one following background transition skip the immediate lock;
     * takeTempDisableLockImmediately clears the flag again.
     */
    public synchronized void onTempDisableLockImmediately() {
        tempDisableLockImmediately = true;
    }

    /**
     * The flag is read and cleared by the timer on its next tick or finish, so any number of
     * interactions between ticks cause a single restart.
     */
    public synchronized void onUserInteraction() {
        userInteracted = true;
        if (sessionDelegate != null) {
            sessionDelegate.onUserInteraction();
        }
    }

    /**
     * On success while authenticated, stores spData, reports it to analytics and broadcasts
     * QUERY_API_SUCCESS with the API path as extra. The listener gets funnelAttributes, which is
     * the previous value when the result is of another type; when the user is no longer
     * authenticated the listener is not called at all.
     */
    public void queryFunnelAttributes(final GetFunnelAttributesListener listener) {
        WebRequest request = new WebRequest(ServerTaskId.GET_FUNNEL_ATTRIBUTES.ordinal(), BaseProfileManager.Api.GET_FUNNEL_ATTRIBUTES,
                GetFunnelAttributesEntity.class);
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;
                if (result instanceof GetFunnelAttributesEntity) {
                    GetFunnelAttributesEntity entity = (GetFunnelAttributesEntity) result;
                    funnelAttributes = entity.spData;
                    AnalyticsTracker2.trackFunnelAttributes(funnelAttributes);

                    Intent intent = new Intent("QUERY_API_SUCCESS");
                    intent.putExtra("QUERY_API_SUCCESS", BaseProfileManager.Api.GET_FUNNEL_ATTRIBUTES);
                    BroadcastManager.broadcastIntent(intent);
                }
                if (null != listener) {
                    listener.onGetFunnelAttributesComplete(funnelAttributes);
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                if (null != listener) {
                    listener.onGetFunnelAttributesError(errorCode, errorMessage, errors);
                }
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Skips the call while a load is already REFRESHING, so overlapping calls make one request.
     * LiveData requires setValue on the main thread, so callers must use that thread.
     */
    public void queryUserProfile() {
        if (profileInfoDataStatus.getValue() == DataStatus.REFRESHING) return;

        profileInfoDataStatus.setValue(DataStatus.REFRESHING);

        WebRequest request = new WebRequest(ServerTaskId.GET_USER_PROFILE.ordinal(), Api.GET_USER_PROFILE, UserProfileEntity.class);
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;
                if (result instanceof UserProfileEntity) {
                    UserProfileEntity entity = (UserProfileEntity) result;
                    if (null != entity) {
                        // updateUserProfileWithServerResponse does nothing in this class; an
                        // override runs before REFRESHED is set and PROFILE_REFRESH is broadcast,
                        // so observers read data stored by it.
                        updateUserProfileWithServerResponse(entity);

                        profileInfoDataStatus.setValue(DataStatus.REFRESHED);

                        BroadcastManager.broadcastIntent(new Intent(Action.PROFILE_REFRESH));
                    }
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                // Going back to NEEDS_REFRESH releases the guard so a later queryUserProfile can
                // retry.
                profileInfoDataStatus.setValue(DataStatus.NEEDS_REFRESH);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Shared by every UI preferences read and update. A call made while another is in flight
     * returns at once and its listener is never called. On success while authenticated, the
     * response replaces the local preferences, marks them loaded, is checked for server changes
     * through its header, and UI_PREFERENCE_REFRESH is broadcast.
     */
    public void sendUIPreferenceRequest(WebRequest request, final UIPreferenceRequestListener listener) {
        if (uiPreferencesLoading) return;

        uiPreferencesLoading = true;

        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                // Cleared before the authentication check so that a response arriving after
                // sign-out still releases the one-request guard.
                uiPreferencesLoading = false;
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;
                if (result instanceof GetUIPreferencesEntity) {
                    GetUIPreferencesEntity entity = (GetUIPreferencesEntity) result;
                    setUIPreferences(entity.spData);
                    uiPreferencesLoaded = true;
                    uiPreferencesLoading = false;

                    AccountManager.getInstance(AppContext.getAppContext()).checkForServerChanges(entity.spHeader, false);

                    BroadcastManager.broadcastIntent(new Intent(Action.UI_PREFERENCE_REFRESH));
                }
                if (null != listener) {
                    listener.onUIPreferenceRequestComplete();
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                uiPreferencesLoading = false;
                if (null != listener) {
                    listener.onUIPreferenceRequestError(errorCode, errorMessage, errors);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Changes only the local copy; nothing is sent to the server, and the next loaded preferences
     * overwrite it.
     */
    public void setCompletenessMeterEnabled(boolean completenessMeterEnabled) {
        if (getUIPreferences() != null && getUIPreferences().features != null) {
            getUIPreferences().features.COMPLETENESS_METER = completenessMeterEnabled;
        }
    }

    public void setSessionDelegate(PCSessionDelegate sessionDelegate) {
        this.sessionDelegate = sessionDelegate;
    }

    public void setUIPreferences(UIPreferences uiPreferences) {
        this.uiPreferences = uiPreferences;
    }

    /**
     * Keeps the stored user, and the sign-out is not marked as a timeout.
     */
    public void signOut(boolean removeUser) {
        signOut(removeUser, false);
    }

    public static void restartTimer(BaseProfileManager manager) {
        manager.resetTimer();
    }

    /**
     * The Runnable reads isInForeground when it runs, 500 ms later on the main thread, not when
     * this method is called. initializeSession runs after the broadcast call, so the reset follows
     * the session-end notice.
     */
    public void broadcastSwitchUser(boolean isTimedOut) {
        // Broadcast the end of the session on the main thread after a short delay
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("USER_SESSION_DID_END");
                        intent.putExtra(EXTRA_IN_FOREGROUND, isInForeground);
                        intent.putExtra(EXTRA_IS_TIMED_OUT, isTimedOut);
                        BroadcastManager.broadcastIntent(intent);
                        
                        initializeSession();
                    }
                }, 500);
    }

    /**
     * Passes null to the mapping when preferences or participant preferences are absent.
     */
    public UIPreferencesParticipantPreferences.AggregationLevel getAggregationLevel() {
        String aggregationLevel = uiPreferences != null && uiPreferences.participantPreferences != null ? uiPreferences.participantPreferences.aggregationLevel : null;
        return UIPreferencesParticipantPreferences.getAggregationLevel(aggregationLevel);
    }

    /**
     * Ends the timed session, drops cached marketing numbers and, when removeUser is set, clears
     * stored user data, then hands a request to _signOut. Cases: removeUser on an isBrideZoBuild()
     * build sends SWITCH_USER with the push token once fetched and starts a new session;
     * removeUser elsewhere sends SOFT_LOGOUT and starts a new session; otherwise SOFT_LOGOUT
     * without a new session. The request goes out only when a session was authenticated.
     */
    public void signOut(boolean removeUser, final boolean isTimeout) {
        // Read before endTimedSession, which clears session authentication, so the value reflects
        // the state before that clear.
        final boolean inSession = BaseLoginManager.getInstance().isSessionAuthenticated();

        endTimedSession();

        marketingNumbers = null;

        if (removeUser) {
            if (AppLauncher.isBrideZoBuild()) {
                // Clear username/userid
                LoginPrefs.saveUserIds(AppContext.getAppContext(), null, null);

                // Clear number badge
                BadgeManager.getInstance().setBadgeCount(0, false);
            }

            empowerStyleSheets.clear();
        }

        // Switch user when removing the user on a BrideZo build,
        // else send softLogout call
        final WebRequest request = new WebRequest(ServerTaskId.SWITCH_USER.ordinal(),
                (removeUser && AppLauncher.isBrideZoBuild()) ? Api.SWITCH_USER : Api.SOFT_LOGOUT, BaseWebEntity.class);

        if (removeUser) {
            if (AppLauncher.isBrideZoBuild()) {
                // Fetch the push token to send along with the request
                BadgeManager.getInstance().fetchToken(new BadgeManager.TokenListener() {
                    @Override
                    public void onToken(String pnsDeviceToken) {
                        if (!TextUtils.isEmpty(pnsDeviceToken)) {
                            request.setParameter(BaseProfileManager.Param.PNS_DEVICE_TOKEN, pnsDeviceToken);
                        }
                        _signOut(inSession, true, isTimeout, request);
                    }
                });
            } else {
                _signOut(inSession, true, isTimeout, request);
            }
        } else {
            _signOut(inSession, false, isTimeout, request);
        }
    }

    public boolean cryptocurrencyEnabled() {
        return getUIPreferences() != null && getUIPreferences().features != null && getUIPreferences().features.CRYPTO_CURRENCY;
    }

    public void getUIPreferences(UIPreferenceRequestListener listener) {
        getUIPreferences(listener, null);
    }

    /**
     * enrollmentToken is handed to WebRequest; the one-argument form passes null.
     */
    public void getUIPreferences(UIPreferenceRequestListener listener, String enrollmentToken) {
        WebRequest request = new WebRequest(ServerTaskId.GET_UI_PREFERENCES.ordinal(),
                Api.GET_UI_PREFERENCES, GetUIPreferencesEntity.class, enrollmentToken);
        sendUIPreferenceRequest(request, listener);
    }

    public boolean displayFirstTimeMTRExperience() {
        return firstTimeForecastExperience();
    }

    public boolean firstTimeForecastExperience() {
        return getUIPreferences() != null && getUIPreferences().uiPreferences != null && getUIPreferences().uiPreferences.firstTimeForecastExperience;
    }

    public void updatePushNotificationPreference(String preferenceName, boolean isOn, final UpdatePushNotificationPreferenceListener listener) {
    }

    /**
     * Sends a single flag as the string "true" or "false"; the response is a full preferences
     * object that replaces the local copy. Dropped with no listener call if another UI preferences
     * request is running.
     */
    public void updateUIPreference(String preferenceName, boolean isOn, final UIPreferenceRequestListener listener) {
        WebRequest request = new WebRequest(ServerTaskId.UPDATE_UI_PREFERENCES.ordinal(), Api.UPDATE_UI_PREFERENCES,
                GetUIPreferencesEntity.class);
        request.setParameter(preferenceName, Boolean.toString(isOn));

        sendUIPreferenceRequest(request, listener);
    }

    /**
     * Each entry becomes one parameter, so one request updates several flags; an empty map sends
     * the request with no flags, and a null value throws NullPointerException when unboxed for
     * Boolean.toString.
     */
    public void updateUIPreferences(@NonNull Map<String, Boolean> preferenceMap, @Nullable final UIPreferenceRequestListener listener) {
        WebRequest request = new WebRequest(ServerTaskId.UPDATE_UI_PREFERENCES.ordinal(), Api.UPDATE_UI_PREFERENCES,
                GetUIPreferencesEntity.class);

        //loop through all the preferences and set the required flag
        for (Map.Entry<String,Boolean> entry : preferenceMap.entrySet()) {
            request.setParameter(entry.getKey(), Boolean.toString(entry.getValue()));
        }
        sendUIPreferenceRequest(request, listener);
    }

    public boolean uiPreferencesLoaded() {
        return uiPreferencesLoaded;
    }

    public void updateUserPreferences(WebRequest request, UpdatePreferenceListener listener) {
    }

    public void updateUserProfile(WebRequest request, final UpdateUserProfileListener listener) {
    }

    /**
     * Prefers the loaded funnel attributes and otherwise falls back to UserStage.userIsClient with
     * the app context.
     */
    public boolean isClient() {
        if (funnelAttributes != null) {
            return funnelAttributes.isClient;
        } else {
            return UserStage.userIsClient(AppContext.getAppContext());
        }
    }

    /**
     * False until funnel attributes are loaded and again after initializeSession clears them.
     */
    public boolean isDCCustomer() {
        return funnelAttributes != null && funnelAttributes.isDCCustomer();
    }

    public void updateUserProfileWithServerResponse(UserProfileEntity entity) {
    }

    public UserEmailPreferences getUserEmailPreferences() {
        return null;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCurrentDeviceName() {
        return currentDeviceName;
    }

    /**
     * Read-and-clear under the instance lock, so when two callers race only one of them sees true.
     */
    public boolean takeTempDisableLockImmediately() {
        synchronized (this) {
            boolean flag = tempDisableLockImmediately;
            tempDisableLockImmediately = false;
            return flag;
        }
    }

    /**
     * Same read-and-clear pattern for the interaction flag; this is the only place userInteracted
     * returns to false.
     */
    public boolean takeUserInteraction() {
        synchronized (this) {
            boolean flag = userInteracted;
            userInteracted = false;
            return flag;
        }
    }

    /**
     * Callback pair used by queryFunnelAttributes; completion may carry null when nothing has been
     * loaded yet.
     */
    public interface GetFunnelAttributesListener {
        void onGetFunnelAttributesComplete(FunnelAttributes entity);

        void onGetFunnelAttributesError(int errorCode, String errorMessage, List<PCError> errors);
    }

    /**
     * Completion carries no data; the result is read through getUIPreferences() after it fires.
     */
    public interface UIPreferenceRequestListener {
        void onUIPreferenceRequestComplete();

        void onUIPreferenceRequestError(int errorCode, String errorMessage, List<PCError> errors);
    }

    public interface UpdateUserProfileListener {
        void onUpdateUserProfileComplete();

        void onUpdateUserProfileError(String errorMessage);
    }

    public interface UpdatePushNotificationPreferenceListener {
        void onUpdatePushNotificationPreferenceComplete();

        void onUpdatePushNotificationPreferenceError(String errorMessage, List<PCError> errors);
    }

    public interface UpdatePreferenceListener {
        void onUpdatePreferenceComplete();

        void onUpdatePreferenceError(String errorMessage);
    }

    public interface EmailUsListener {
        void onEmailUsComplete();

        void onEmailUsError(String errorMessage);
    }

    public interface GetPushNotificationPreferences {
        void onGetPushNotificationPreferencesComplete(ArrayList<PushNotificationPreference> preferences);

        void onGetPushNotificationPreferencesError(String errorMessage, List<PCError> errors);
    }

    /**
     * Returns the live map, not a copy, so later addStylesToStyleSheet or signOut changes show
     * through; the field is never null in this class.
     */
    @Nullable
    public Map<String, Object> empowerStyleSheets() {
        return empowerStyleSheets;
    }

    @Nullable
    public FunnelAttributes getFunnelAttributes() {
        return funnelAttributes;
    }

    /**
     * Broadcast action names; PROFILE_REFRESH and UI_PREFERENCE_REFRESH are sent by this class
     * after successful loads.
     */
    public static final class Action {
        public static final String DEVICES_REFRESH = "action.DEVICES_REFRESH";
        public static final String DELETE_USER = "action.DELETE_USER";
        public static final String PROFILE_REFRESH = "action.PROFILE_REFRESH";
        public static final String UI_PREFERENCE_REFRESH = "action.UI_PREFERENCE_REFRESH";
    }

    public static final class Flag {
        public static final String PASSWORD = "Pw";
        public static final String VALUE = "v";
        public static final String WIDGET = "Wd";
    }

    /**
     * Request parameter names; emailUs uses the contact fields, and PNS_DEVICE_TOKEN goes into the
     * sign-out request.
     */
    public static final class Param {
        public static final String CONTACT_ID = "contactId";
        public static final String DESCRIPTION = "description";
        public static final String DESTINATION = "destination";
        public static final String DEVICE_ID = "deviceId";
        public static final String EMAIL = "email";
        public static final String FIRST_NAME = "firstName";
        public static final String LAST_NAME = "lastName";
        public static final String PHONE_NUMBER = "phoneNumber";
        public static final String PUSH_NOTIFICATION_PREFERENCES = "pushNotificationPreferences";
        public static final String SHOW_INVESTMENT_INCOME_IN_CASH_FLOW = "showInvestmentIncomeInCashFlow";
        public static final String SUBJECT = "subject";
        public static final String USERNAME = "username";
        public static final String PNS_DEVICE_TOKEN = "pnsDeviceToken";
    }

    /**
     * Endpoint paths given to WebRequest; GET_FUNNEL_ATTRIBUTES is also the value of the
     * QUERY_API_SUCCESS extra.
     */
    public static final class Api {
        public static final String EMAIL_US = "api/profile/emailUs";
        public static final String GET_USER_PROFILE = "api/profile/getUserProfile";
        public static final String GET_UI_PREFERENCES = "api/profile/getUIPreferences";
        public static final String GET_RETAIL_PRODUCT_OPTIONS = "api/empower/retailproduct/getOptions";
        public static final String KEEP_ALIVE = "api/login/keepalive";
        public static final String UPDATE_PREFERENCES = "api/profile/updatePreferences";
        public static final String UPDATE_UI_PREFERENCES = "api/profile/updateUIPreferences";
        public static final String UPDATE_USER_CONTACT = "api/profile/updateUserContact";
        public static final String UPDATE_PUSH_NOTIFICATION_PREFERENCES = "api/profile/updatePushNotificationPreferences";
        public static final String UPDATE_USER_EMAIL = "api/profile/updateUserEmail";
        public static final String UPDATE_USER_PROFILE = "api/profile/updateUserProfile";
        public static final String SWITCH_USER = "api/login/switchUser";
        public static final String SOFT_LOGOUT = "api/login/softLogout";
        public static final String UNBIND_DEVICE = "api/profile/unbindDevice";
        public static final String DELETE_USER = "api/profile/deleteUser";
        public static final String IS_USER_DELETION_ELIGIBLE = "api/profile/isUserDeletionEligible";
        public static final String GET_FUNNEL_ATTRIBUTES = "api/profile/getFunnelAttributes";
        public static final String GET_PUSH_NOTIFICATION_PREFERENCES = "api/profile/getPushNotificationPreferences";
    }
}
