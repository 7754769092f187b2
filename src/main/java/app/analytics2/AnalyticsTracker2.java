/*
 * Sends screen views, user actions and milestones to Firebase Analytics and keeps its user id and
 * user properties current. All state is static and shared: the Firebase instance, user id and
 * stage, version strings and the enabled flag. The constructor, reached through getInstance with a
 * Context, is what sets the Firebase instance here, and until it is set every track method logs
 * nothing. Screen methods build a slash path with buildPath and pass it with an event name to
 * trackScreenSelection; it and the custom-event methods all start from
 * AnalyticsBundles.buildEventBundle, add their own keys and call logEvent.
 */
package app.analytics2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.bridezo.pcapandroid.core.manager.BaseTrackingEventManager;
import com.bridezo.pcapandroid.core.model.FunnelAttributes;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.SPDataChangeDetails;
import com.bridezo.pcapandroid.core.net.HttpUtils;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;

import java.util.Map;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.AppLauncher;
import app.core.ShareIntents;

public class AnalyticsTracker2 {

    public static void logDebug(String text) {
    }

    // Login screen
    public static final String EVENT_SIGN_IN_LOGIN = "sign-in";

    // MFA screen
    public static final String EVENT_SIGN_IN_MFA = "sign-in-mfa";
    /**
     * Phone and text MFA names, private because only trackMfaByType uses them.
     */
    private static final String EVENT_SIGN_IN_MFA_PHONE_NAME = "sign-in-mfa-phone";
    private static final String EVENT_SIGN_IN_MFA_TEXT_NAME = "sign-in-mfa-text";

    // Password screen
    public static final String EVENT_SIGN_IN_SUBMIT_PASSWORD = "sign-in-submit-password";

    // Device Auth screen
    public static final String EVENT_SIGN_IN_DEVICE_AUTH = "sign-in-device-auth";
    /**
     * Per-channel device-auth names chosen in trackDeviceAuthByType; there is no TOTP variant.
     */
    private static final String EVENT_SIGN_IN_DEVICE_AUTH_EMAIL_NAME = "sign-in-device-auth-email";
    private static final String EVENT_SIGN_IN_DEVICE_AUTH_PHONE_NAME = "sign-in-device-auth-phone";
    private static final String EVENT_SIGN_IN_DEVICE_AUTH_TEXT_NAME = "sign-in-device-auth-text";

    // Reset password screen
    public static final String EVENT_RESET_PASSWORD = "sign-in-reset-password";
    /**
     * Per-channel reset-password names chosen in trackResetPasswordByType; there is no TOTP
     * variant.
     */
    private static final String EVENT_RESET_PASSWORD_EMAIL_NAME = "sign-in-reset-password-email";
    private static final String EVENT_RESET_PASSWORD_PHONE_NAME = "sign-in-reset-password-phone";
    private static final String EVENT_RESET_PASSWORD_TEXT_NAME = "sign-in-reset-password-text";

    // Verification.
    public static final String EVENT_SIGN_IN_REQUIRES_VERIFICATION = "sign-in-requires-verification";
    /**
     * One name per LoginAuthType value; the email name is also the fallback for any other value in
     * trackSignInRequiresVerificationByType.
     */
    private static final String EVENT_SIGN_IN_REQUIRES_VERIFICATION_EMAIL_NAME = "sign-in-requires-verification-email";
    private static final String EVENT_SIGN_IN_REQUIRES_VERIFICATION_PHONE_NAME = "sign-in-requires-verification-phone";
    private static final String EVENT_SIGN_IN_REQUIRES_VERIFICATION_TEXT_NAME = "sign-in-requires-verification-text";
    private static final String EVENT_SIGN_IN_REQUIRES_VERIFICATION_TOTP_NAME = "sign-in-requires-verification-totp";

    // Post Login Action
    public static final String EVENT_POST_LOGIN_ACTION = "post-login-action";

    // Register screen
    public static final String EVENT_REGISTER_PHONE = "sign-in-register-phone";
    public static final String EVENT_REGISTER_PASSWORD = "sign-in-register-password";

    // Account screen
    public static final String EVENT_ACCOUNT_DETAILS = "account-details";
    public static final String EVENT_LINK_ACCOUNT = "link-account";

    // Transaction screen
    public static final String EVENT_ALL_TRANSACTIONS = "all-transactions";

    // Cash flow screen
    public static final String EVENT_CASH_FLOW = "cash-flow";
    /**
     * Base names; the cash-flow detail methods append -details to these when given an id other
     * than -1.
     */
    public static final String EVENT_CASH_FLOW_SPENDING = "cash-flow-spending";
    public static final String EVENT_CASH_FLOW_EXPENSE = "cash-flow-expense";
    public static final String EVENT_CASH_FLOW_INCOME = "cash-flow-income";

    // Portfolio screen
    public static final String EVENT_PORTFOLIO = "portfolio";
    public static final String EVENT_HOLDINGS = "holdings";
    public static final String EVENT_ALLOCATION = "allocation";

    // Advisor screen
    public static final String EVENT_ADVISOR = "advisor";

    // Net worth screen
    public static final String EVENT_NET_WORTH = "net-worth";

    // Settings screen
    public static final String EVENT_SETTINGS = "settings";

    // Retirement planner screen
    public static final String EVENT_RETIREMENT_PLANNER = "retirement-planner";

    // Recommendations screen
    public static final String EVENT_RECOMMENDATIONS = "recommendation";

    // Notification screen
    public static final String EVENT_NOTIFICATIONS = "notifications";
    public static final String EVENT_NOTIFICATIONS_DETAILS = "notification-details";
    public static final String EVENT_RATE_APP_PROMPT = "rate-app-prompt";

    // Firebase analytics tracker
    public static FirebaseAnalytics analytics;

    /**
     * Created on the first getInstance call; the constructor only fills static fields, so the
     * object itself holds no state.
     */
    public static AnalyticsTracker2 instance = null;
    /**
     * Last id passed to setUserId, empty until then.
     */
    public static String userId = "";
    /**
     * Last stage stored by setUserStage, compared against to skip repeated sends.
     */
    public static String userStage = "";
    /**
     * Filled once by the constructor and later sent as user properties by setUserId.
     */
    public static String versionCode;
    public static String versionName;
    /**
     * Switched by setEnabled; when false the event methods return without logging, but setUserId,
     * setUserStage and trackFunnelAttributes do not check it.
     */
    public static boolean enabled = true;

    /**
     * Sets each shared static field only if it is still null, so a later construction with another
     * Context changes nothing; if AppLauncher reports analytics unavailable it sets nothing and
     * analytics stays null, so the track methods log nothing.
     */
    public AnalyticsTracker2(Context context) {
        if (!AppLauncher.isAnalyticsAvailable()) {
            return;
        }
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }
        if (versionCode == null) {
            versionCode = ShareIntents.getVersionCode(context);
        }
        if (versionName == null) {
            versionName = ShareIntents.getVersionName(context);
        }
    }

    /**
     * Creates the instance on the first call; the Context passed on later calls is ignored.
     */
    public static AnalyticsTracker2 getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker2(context);
        }
        return instance;
    }

    /**
     * Logs a select_content event with content type app_screen, the path as item id, the event
     * name as item category and itemId as item name. A null or empty category drops the event
     * entirely; a null or empty itemId falls back to a fixed app name string.
     */
    public static void trackScreenSelection(String path, String itemCategory, String itemId) {
        if (analytics == null || !enabled || itemCategory == null || itemCategory.isEmpty()) {
            return;
        }
        // Starting from the base bundle gives every screen event the client id, API client,
        // timestamp and tracking id.
        Bundle content = AnalyticsBundles.buildEventBundle();
        content.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "app_screen");
        content.putString(FirebaseAnalytics.Param.ITEM_ID, path);
        content.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory);
        if (itemId == null || itemId.isEmpty()) {
            itemId = "Acme Wealth Tracker";
        }
        content.putString(FirebaseAnalytics.Param.ITEM_NAME, itemId);
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, content);
    }

    /**
     * Prefixes each segment with a slash, e.g. ("accounts", "add") gives "/accounts/add"; no
     * arguments give an empty string and a null segment appears as "null".
     */
    public static String buildPath(String... paths) {
        String result = "";
        for (String path : paths) {
            result += "/" + path;
        }
        return result;
    }

    public static void trackLinkAccount() {
        trackScreenSelection(buildPath("accounts", "add"), EVENT_LINK_ACCOUNT, null);
    }

    public static void trackAccountDetails(long accountId) {
        // The numeric id becomes the last path segment, e.g. id 42 gives /accounts/details/42.
        trackScreenSelection(buildPath("accounts", "details", Long.toString(accountId)), EVENT_ACCOUNT_DETAILS, null);
    }

    public static void trackSignInScreen() {
        trackScreenSelection(buildPath("sign-in"), EVENT_SIGN_IN_LOGIN, null);
    }

    public static void trackDeviceAuthScreen() {
        trackScreenSelection(buildPath("device-auth"), EVENT_SIGN_IN_DEVICE_AUTH, null);
    }

    /**
     * Email, phone and SMS each map to their own path and name; TOTP or null logs nothing.
     */
    public static void trackDeviceAuthByType(LoginAuthType loginAuthType) {
        if (loginAuthType == LoginAuthType.LOGIN_AUTH_TYPE_EMAIL_REQUEST) {
            trackScreenSelection(buildPath("device-auth", "email"), EVENT_SIGN_IN_DEVICE_AUTH_EMAIL_NAME, null);
        } else if (loginAuthType == LoginAuthType.LOGIN_AUTH_TYPE_PHONE_REQUEST) {
            trackScreenSelection(buildPath("device-auth", "phone"), EVENT_SIGN_IN_DEVICE_AUTH_PHONE_NAME, null);
        } else if (loginAuthType == LoginAuthType.LOGIN_AUTH_TYPE_SMS_REQUEST) {
            trackScreenSelection(buildPath("device-auth", "text"), EVENT_SIGN_IN_DEVICE_AUTH_TEXT_NAME, null);
        }
    }

    public static void trackRegisterPasswordScreen() {
        trackScreenSelection(buildPath("sign-in", "register-password"), EVENT_REGISTER_PASSWORD, null);
    }

    public static void trackRegisterPhoneScreen() {
        trackScreenSelection(buildPath("sign-in", "register-phone"), EVENT_REGISTER_PHONE, null);
    }

    public static void trackResetPasswordScreen() {
        trackScreenSelection(buildPath("reset-password"), EVENT_RESET_PASSWORD, null);
    }

    /**
     * Email, phone and SMS each map to their own path and name; TOTP or null logs nothing.
     */
    public static void trackResetPasswordByType(LoginAuthType loginAuthType) {
        if (loginAuthType == LoginAuthType.LOGIN_AUTH_TYPE_EMAIL_REQUEST) {
            trackScreenSelection(buildPath("reset-password", "email"), EVENT_RESET_PASSWORD_EMAIL_NAME, null);
        } else if (loginAuthType == LoginAuthType.LOGIN_AUTH_TYPE_PHONE_REQUEST) {
            trackScreenSelection(buildPath("reset-password", "phone"), EVENT_RESET_PASSWORD_PHONE_NAME, null);
        } else if (loginAuthType == LoginAuthType.LOGIN_AUTH_TYPE_SMS_REQUEST) {
            trackScreenSelection(buildPath("reset-password", "text"), EVENT_RESET_PASSWORD_TEXT_NAME, null);
        }
    }

    public static void trackSubmitPasswordScreen() {
        trackScreenSelection(buildPath("sign-in", "submit-password"), EVENT_SIGN_IN_SUBMIT_PASSWORD, null);
    }

    public static void trackSignInRequiresVerification() {
        trackScreenSelection(buildPath("requires-verification"), EVENT_SIGN_IN_REQUIRES_VERIFICATION, null);
    }

    /**
     * Unlike the other by-type methods, every value other than SMS, phone or TOTP, including email
     * and null, is logged as the email variant.
     */
    public static void trackSignInRequiresVerificationByType(LoginAuthType loginAuthType) {
        if (loginAuthType == LoginAuthType.LOGIN_AUTH_TYPE_SMS_REQUEST) {
            trackScreenSelection(buildPath("requires-verification", "text"), EVENT_SIGN_IN_REQUIRES_VERIFICATION_TEXT_NAME, null);
        } else if (loginAuthType == LoginAuthType.LOGIN_AUTH_TYPE_PHONE_REQUEST) {
            trackScreenSelection(buildPath("requires-verification", "phone"), EVENT_SIGN_IN_REQUIRES_VERIFICATION_PHONE_NAME, null);
        } else if (loginAuthType == LoginAuthType.LOGIN_AUTH_TYPE_TOTP_REQUEST) {
            trackScreenSelection(buildPath("requires-verification", "totp"), EVENT_SIGN_IN_REQUIRES_VERIFICATION_TOTP_NAME, null);
        } else {
            trackScreenSelection(buildPath("requires-verification", "email"), EVENT_SIGN_IN_REQUIRES_VERIFICATION_EMAIL_NAME, null);
        }
    }

    /**
     * The action id becomes the item name; null or empty uses trackScreenSelection's default name.
     */
    public static void trackPostLoginAction(String actionId) {
        trackScreenSelection(buildPath("post-login-action"), EVENT_POST_LOGIN_ACTION, actionId);
    }

    public static void trackAdvisorScreen() {
        trackScreenSelection(buildPath("advisor"), EVENT_ADVISOR, null);
    }

    public static void trackNetWorthScreen() {
        trackScreenSelection(buildPath("net-worth"), EVENT_NET_WORTH, null);
    }

    public static void trackPortfolioScreen() {
        trackScreenSelection(buildPath("portfolio"), EVENT_PORTFOLIO, null);
    }

    public static void trackHoldingsScreen() {
        trackScreenSelection(buildPath("portfolio", "holdings"), EVENT_HOLDINGS, null);
    }

    public static void trackAllocationScreen() {
        trackScreenSelection(buildPath("portfolio", "allocation"), EVENT_ALLOCATION, null);
    }

    public static void trackSettingsScreen() {
        trackScreenSelection(buildPath("settings"), EVENT_SETTINGS, null);
    }

    public static void trackMfaScreen() {
        trackScreenSelection(buildPath("mfa"), EVENT_SIGN_IN_MFA, null);
    }

    /**
     * Only phone and SMS are tracked; email, TOTP and null log nothing.
     */
    public static void trackMfaByType(LoginAuthType loginAuthType) {
        if (loginAuthType == LoginAuthType.LOGIN_AUTH_TYPE_PHONE_REQUEST) {
            trackScreenSelection(buildPath("mfa", "phone"), EVENT_SIGN_IN_MFA_PHONE_NAME, null);
        } else if (loginAuthType == LoginAuthType.LOGIN_AUTH_TYPE_SMS_REQUEST) {
            trackScreenSelection(buildPath("mfa", "text"), EVENT_SIGN_IN_MFA_TEXT_NAME, null);
        }
    }

    public static void trackCashFlowScreen() {
        trackScreenSelection(buildPath("cash-flow"), EVENT_CASH_FLOW, null);
    }

    /**
     * An id of -1 selects the spending overview; any other id logs a detail view with the id in
     * the path and -details on the name, e.g. 7 gives /cash-flow/spending/7 with
     * cash-flow-spending-details.
     */
    public static void trackCashFlowSpending(long id) {
        if (id == -1) {
            trackScreenSelection(buildPath("cash-flow", "spending"), EVENT_CASH_FLOW_SPENDING, null);
        } else {
            trackScreenSelection(buildPath("cash-flow", "spending", Long.toString(id)), EVENT_CASH_FLOW_SPENDING + "-details", null);
        }
    }

    /**
     * Same -1 rule as trackCashFlowSpending, under the income path and name.
     */
    public static void trackCashFlowIncome(long id) {
        if (id == -1) {
            trackScreenSelection(buildPath("cash-flow", "income"), EVENT_CASH_FLOW_INCOME, null);
        } else {
            trackScreenSelection(buildPath("cash-flow", "income", Long.toString(id)), EVENT_CASH_FLOW_INCOME + "-details", null);
        }
    }

    /**
     * Same -1 rule as trackCashFlowSpending, under the expense path and name.
     */
    public static void trackCashFlowExpense(long id) {
        if (id == -1) {
            trackScreenSelection(buildPath("cash-flow", "expense"), EVENT_CASH_FLOW_EXPENSE, null);
        } else {
            trackScreenSelection(buildPath("cash-flow", "expense", Long.toString(id)), EVENT_CASH_FLOW_EXPENSE + "-details", null);
        }
    }

    /**
     * Uses the literal category spending rather than a constant, so these events group apart from
     * cash-flow-spending ones.
     */
    public static void trackSpendingMonthlyGoal() {
        trackScreenSelection(buildPath("cash-flow", "spending", "set-monthly-goal"), "spending", null);
    }

    public static void trackAllTransactionsScreen() {
        trackScreenSelection(buildPath("all-transactions"), EVENT_ALL_TRANSACTIONS, null);
    }

    public static void trackNotificationsScreen() {
        trackScreenSelection(buildPath("notifications"), EVENT_NOTIFICATIONS, null);
    }

    /**
     * The notification name becomes the item name, or the default name when null or empty.
     */
    public static void trackNotificationDetails(String name) {
        trackScreenSelection(buildPath("notifications", "details"), EVENT_NOTIFICATIONS_DETAILS, name);
    }

    /**
     * Logs a custom select_action event directly instead of going through trackScreenSelection,
     * with item id close and the notification-details name as category.
     */
    public static void trackNotificationClose(String name) {
        if (analytics == null || !enabled) {
            return;
        }
        Bundle action = AnalyticsBundles.buildEventBundle();
        action.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "notification_button");
        action.putString(FirebaseAnalytics.Param.ITEM_ID, "close");
        action.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        action.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, EVENT_NOTIFICATIONS_DETAILS);
        analytics.logEvent("select_action", action);
    }

    public static void trackNotificationAction(int itemId, String name) {
        if (analytics == null || !enabled) {
            return;
        }
        // Item ids are reported starting at 1
        Bundle action = AnalyticsBundles.buildEventBundle();
        action.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "notification_action");
        // For example, index 0 is sent as "1" and index 2 as "3".
        action.putString(FirebaseAnalytics.Param.ITEM_ID, Integer.toString(itemId + 1));
        action.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        action.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, EVENT_NOTIFICATIONS_DETAILS);
        analytics.logEvent("select_action", action);
    }

    public static void trackRateAppPrompt() {
        trackScreenSelection(buildPath("rate-app-prompt"), EVENT_RATE_APP_PROMPT, null);
    }

    /**
     * Logs the standard share event with content type rate_app; itemId is stored as given, with no
     * empty check.
     */
    public static void trackRateAppShare(String itemId) {
        if (analytics == null || !enabled) {
            return;
        }
        Bundle action = AnalyticsBundles.buildEventBundle();
        action.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "rate_app");
        action.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        analytics.logEvent(FirebaseAnalytics.Event.SHARE, action);
    }

    /**
     * Only the base bundle is sent as parameters.
     */
    public static void trackSignUp() {
        if (analytics == null || !enabled) {
            return;
        }
        Bundle paramsBundle = AnalyticsBundles.buildEventBundle();
        analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, paramsBundle);
    }

    // Track each login
    public static void trackLogin() {
        if (analytics == null || !enabled) {
            return;
        }
        Bundle paramsBundle = AnalyticsBundles.buildEventBundle();
        analytics.logEvent(FirebaseAnalytics.Event.LOGIN, paramsBundle);
    }

    // Track when retirement planner is viewed
    public static void trackRetirementPlannerView() {
        // Checks enabled first, then sends two events, a screen selection and a custom
        // viewed_retirement_planner event, each only when analytics is set.
        if (!enabled) return;
        trackScreenSelection(buildPath("retirement-planner"), EVENT_RETIREMENT_PLANNER, null);
        if (analytics != null) {
            Bundle dataBundle = AnalyticsBundles.buildEventBundle();
            analytics.logEvent("viewed_retirement_planner", dataBundle);
        }
    }

    // Track when recommendations are viewed
    public static void trackRecommendationsView() {
        // Same two-event pattern as trackRetirementPlannerView, with viewed_recommendations as the
        // custom event.
        if (!enabled) return;
        trackScreenSelection(buildPath("recommendation"), EVENT_RECOMMENDATIONS, null);
        if (analytics != null) {
            Bundle dataBundle = AnalyticsBundles.buildEventBundle();
            analytics.logEvent("viewed_recommendations", dataBundle);
        }
    }

    /**
     * Milestone events like this one and the four after it carry only the base bundle; the event
     * name alone tells them apart.
     */
    public static void trackUserAggregated25k() {
        if (analytics == null || !enabled) {
            return;
        }
        Bundle paramsBundle = AnalyticsBundles.buildEventBundle();
        analytics.logEvent("user_aggregated_25k", paramsBundle);
    }

    public static void trackUserAggregated100k() {
        if (analytics == null || !enabled) {
            return;
        }
        Bundle paramsBundle = AnalyticsBundles.buildEventBundle();
        analytics.logEvent("user_aggregated_100k", paramsBundle);
    }

    public static void trackUserAggregated150k() {
        if (analytics == null || !enabled) {
            return;
        }
        Bundle paramsBundle = AnalyticsBundles.buildEventBundle();
        analytics.logEvent("user_aggregated_150k", paramsBundle);
    }

    public static void trackUser135k() {
        if (analytics == null || !enabled) {
            return;
        }
        Bundle paramsBundle = AnalyticsBundles.buildEventBundle();
        analytics.logEvent("user_135k", paramsBundle);
    }

    public static void trackUserPav100k() {
        if (analytics == null || !enabled) {
            return;
        }
        Bundle paramsBundle = AnalyticsBundles.buildEventBundle();
        analytics.logEvent("user_pav_100k", paramsBundle);
    }

    /**
     * Item id is set only for a non-empty category; the item category comes from the
     * tracking-event component for the financial forecast screen, looked up through
     * BaseTrackingEventManager.
     */
    public static void trackEngagement(String category) {
        if (analytics == null || !enabled) {
            return;
        }
        Bundle engagementBundle = AnalyticsBundles.buildEventBundle();
        if (!TextUtils.isEmpty(category)) {
            engagementBundle.putString(FirebaseAnalytics.Param.ITEM_ID, category);
        }
        engagementBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,
                BaseTrackingEventManager.getInstance()
                    .getTrackingEventComponent(NavigationCode.AppNavigationScreenFinancialForecast,
                            BaseFragment.class, null));
        analytics.logEvent("engagements", engagementBundle);
    }

    /**
     * actionName goes to item id and category to item name, each only when non-empty; the item
     * category is the same forecast-screen component as in trackEngagement.
     */
    public static void trackDataAction(String actionName, String category) {
        if (analytics == null || !enabled) {
            return;
        }
        Bundle dataActionBundle = AnalyticsBundles.buildEventBundle();
        if (!TextUtils.isEmpty(actionName)) {
            dataActionBundle.putString(FirebaseAnalytics.Param.ITEM_ID, actionName);
        }
        if (!TextUtils.isEmpty(category)) {
            dataActionBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, category);
        }
        dataActionBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,
                BaseTrackingEventManager.getInstance()
                        .getTrackingEventComponent(NavigationCode.AppNavigationScreenFinancialForecast,
                                BaseFragment.class, null));
        analytics.logEvent("data_actions", dataActionBundle);
    }

    // Track when the user sets a monthly goal
    public static void trackSetMonthlyGoal() {
        if (analytics == null || !enabled) {
            return;
        }
        Bundle paramsBundle = AnalyticsBundles.buildEventBundle();
        analytics.logEvent("set_monthly_goal", paramsBundle);
    }

    // Track when the user's first meeting is set
    public static void trackFirstUserMeetingSet() {
        if (analytics == null || !enabled) {
            return;
        }
        Bundle paramsBundle = AnalyticsBundles.buildEventBundle();
        analytics.logEvent("first_user_meeting_set", paramsBundle);
    }

    // Track when a user becomes qualified
    public static void trackUserQualified(SPDataChangeDetails spDataChangeDetails) {
        // Copies three string fields of the change details into custom keys; spDataChangeDetails
        // must not be null, as its fields are read directly.
        if (analytics == null || !enabled) {
            return;
        }
        Bundle paramsBundle = AnalyticsBundles.buildEventBundle();
        paramsBundle.putString("qualifiedThreshold", spDataChangeDetails.qualifiedThreshold);
        paramsBundle.putString("highWaterMarkRange", spDataChangeDetails.highWaterMarkRange);
        paramsBundle.putString("type", spDataChangeDetails.type);
        analytics.logEvent("user_qualified", paramsBundle);
    }

    // Track an email advisor share
    public static void trackEmailAdvisorShare(boolean sales, String emailAddress) {
        // The boolean picks the item id, Sales for true and Service for false; the event name is
        // the literal share.
        if (analytics == null || !enabled) {
            return;
        }
        Bundle shareBundle = AnalyticsBundles.buildEventBundle();
        shareBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "email_advisor");
        shareBundle.putString(FirebaseAnalytics.Param.ITEM_ID, sales ? "Sales" : "Service");
        shareBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, emailAddress);
        analytics.logEvent("share", shareBundle);
    }

    // Track when an external website is visited
    public static void trackExternalWebsite(String itemId, String itemName, String category) {
        // Logs select_content like a screen selection but with content type external_website and
        // the caller's id, name and category, with no defaults.
        if (analytics == null || !enabled) {
            return;
        }
        Bundle shareBundle = AnalyticsBundles.buildEventBundle();
        shareBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "external_website");
        shareBundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        shareBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        shareBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, shareBundle);
    }

    // Track when a push notification is received.
    public static void trackPushNotificationReceived(RemoteMessage remoteMessage) {
        // remoteMessage must not be null; only its data map and notification are read.
        if (analytics == null || !enabled) {
            return;
        }
        Map<String, String> messageData = remoteMessage.getData();
        if ((messageData == null) || messageData.isEmpty()) {
            return;
        }
        // Missing keys give null, which is stored in the bundle as is.
        String messageType = messageData.get("pc-type");
        String userMessageId = messageData.get("pc-userMessageId");
        String messageTitle = messageData.get("title");
        String messageText = messageData.get("alert");
        if ((messageTitle == null || messageTitle.isEmpty()) &&
            (messageText == null || messageText.isEmpty())) {
            // Only notifications with a title or alert text are counted as messages
            return;
        }
        // The notification payload is read only for the debug string.
        RemoteMessage.Notification messageNotification = remoteMessage.getNotification();
        logDebug("didReceivePushNotification messageData: " + messageData + " messageNotification: " + messageNotification);
        Bundle notificationBundle = AnalyticsBundles.buildEventBundle();
        notificationBundle.putString(FirebaseAnalytics.Param.ITEM_ID, userMessageId);
        notificationBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, messageType);
        analytics.logEvent("push_notification_receive", notificationBundle);
    }

    // Track when the a push notification is opened.
    public static void trackPushNotificationOpen(String userMessageId, String messageType) {
        if (analytics == null || !enabled) {
            return;
        }
        // Without a user message id the open is not logged; the type is optional and added only
        // when non-empty.
        if (userMessageId == null || userMessageId.isEmpty()) {
            return;
        }
        logDebug("didClickPushNotification userMessageId: " + userMessageId + " messageType: " + messageType);
        Bundle notificationBundle = AnalyticsBundles.buildEventBundle();
        notificationBundle.putString(FirebaseAnalytics.Param.ITEM_ID, userMessageId);
        if ((messageType != null) && !messageType.isEmpty()) {
            notificationBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, messageType);
        }
        analytics.logEvent("push_notification_open", notificationBundle);
    }

    // Track when a user aggregates his first account
    public static void trackFirstAggregatedAccount() {
        if (analytics == null || !enabled) {
            return;
        }
        Bundle paramsBundle = AnalyticsBundles.buildEventBundle();
        analytics.logEvent("user_aggregated_first_account", paramsBundle);
    }

    // Track when a user fills out a form for the first time
    public static void trackFormFirstUse(String type) {
        // The form type becomes the item name, the disclaimer resource text the item id and the
        // forecast-screen component the category.
        if (analytics == null || !enabled) {
            return;
        }
        Bundle paramsBundle = AnalyticsBundles.buildEventBundle();
        paramsBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, type);
        paramsBundle.putString(FirebaseAnalytics.Param.ITEM_ID, TextFormatter.getString(ResourceIds.disclaimer));
        paramsBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,
                BaseTrackingEventManager.getInstance()
                    .getTrackingEventComponent(NavigationCode.AppNavigationScreenFinancialForecast,
                            BaseFragment.class, null));
        analytics.logEvent("form_first_use", paramsBundle);
    }

    // Track when retirement planner info is viewed
    public static void trackRetirementPlannerInfo() {
        // Same layout as trackFormFirstUse, but with a fixed item name and the event name info.
        if (analytics == null || !enabled) {
            return;
        }
        Bundle paramsBundle = AnalyticsBundles.buildEventBundle();
        paramsBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Retirement Planner");
        paramsBundle.putString(FirebaseAnalytics.Param.ITEM_ID, TextFormatter.getString(ResourceIds.disclaimer));
        paramsBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,
                BaseTrackingEventManager.getInstance()
                    .getTrackingEventComponent(NavigationCode.AppNavigationScreenFinancialForecast,
                            BaseFragment.class, null));
        analytics.logEvent("info", paramsBundle);
    }

    /**
     * Clears the analytics data Firebase holds on the device before setting the new id, so later
     * events are not joined to the previous user's data; then resends the id as the user_guid
     * property along with the version strings and API client. The static userId changes even when
     * analytics is null.
     */
    public static void setUserId(String guid) {
        logDebug("setUserId:" + guid);
        userId = guid;

        if (analytics != null) {
            analytics.resetAnalyticsData();

            //Set new user-id
            analytics.setUserId(userId);

            //Set user properties
            analytics.setUserProperty("user_guid", userId);
            analytics.setUserProperty("version_code", versionCode);
            analytics.setUserProperty("version_name", versionName);
            analytics.setUserProperty("api_client", HttpUtils.getApiClient());
        }
    }

    public static void setUserStage(String stage) {
        // A stage equal to the stored one ignoring case, e.g. Lead after lead, is skipped;
        // otherwise it is stored, even when analytics is null, and sent.
        if (userStage.equalsIgnoreCase(stage)) {
            return;
        }
        userStage = stage;
        if (analytics != null) {
            analytics.setUserProperty("user_stage", stage);
        }
    }

    /**
     * Does not check enabled. sales_type is set only when present; the three day counts are sent
     * as decimal strings, e.g. 3 becomes "3".
     */
    public static void trackFunnelAttributes(FunnelAttributes funnelAttributes) {
        if (funnelAttributes == null) {
            return;
        }
        if (analytics != null) {
            if (funnelAttributes.salesType != null) {
                analytics.setUserProperty("sales_type", funnelAttributes.salesType);
            }
            String daysAQ = Long.toString(funnelAttributes.daysSinceAggregationQualified);
            analytics.setUserProperty("days_since_aq", daysAQ);
            String daysQQ = Long.toString(funnelAttributes.daysSinceQuestionnaireQualified);
            analytics.setUserProperty("days_since_qq", daysQQ);
            String daysReg = Long.toString(funnelAttributes.daysSinceRegistration);
            analytics.setUserProperty("days_since_reg", daysReg);
        }
    }

    /**
     * Affects only the methods that check enabled; user id, stage and funnel properties are still
     * sent.
     */
    public static void setEnabled(boolean anEnabled) {
        AnalyticsTracker2.enabled = anEnabled;
    }

    /**
     * Channel of a login challenge, passed to the by-type methods to choose path and event name.
     */
    public enum LoginAuthType {
        LOGIN_AUTH_TYPE_PHONE_REQUEST,
        LOGIN_AUTH_TYPE_EMAIL_REQUEST,
        LOGIN_AUTH_TYPE_SMS_REQUEST,
        LOGIN_AUTH_TYPE_TOTP_REQUEST
    }
}
