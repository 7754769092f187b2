package analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.analytics2.AnalyticsTracker;

/**
 * The screens' user-action events (edits, dialogs, account opens, strategy widgets): each call is
 * named after its action and handed, with its values, to the app's analytics tracker. Java
 * callers reach it through getInstance(); the two Kotlin callers that call it on the class use
 * the static trackEvent/trackScreen.
 */
public class AccountNavigator {

    private static AccountNavigator instance;

    public static AccountNavigator getInstance() {
        if (instance == null) {
            instance = new AccountNavigator();
        }
        return instance;
    }

    public static void trackEvent(Context context, String eventName, String component, String screen, String value, Map<String, Object> properties) {
        Map<String, Object> params = new HashMap<>();
        if (properties != null) {
            params.putAll(properties);
        }
        put(params, "component", component);
        put(params, "screen", screen);
        put(params, "value", value);
        AnalyticsTracker.track(eventName, params);
    }

    public static void trackScreen(Context context, String screen, String component) {
        trackEvent(context, "View " + screen, component, screen, null, null);
    }

    public void trackEvent(Context context, String eventName, String component, String screen, String value) {
        trackEvent(context, eventName, component, screen, value, null);
    }

    /** Success (TRUE) or failure (FALSE) of a setting the user submitted. */
    public void trackEvent(Context context, Enum<?> outcome, String component, String screen) {
        trackEvent(context, "Submit " + screen, component, screen, outcome.name(), null);
    }

    public void trackEditResult(Context context, Enum<?> outcome, String component, String screen, String button) {
        Map<String, Object> properties = new HashMap<>();
        put(properties, "button", button);
        trackEvent(context, "Edit " + screen, component, screen, outcome.name(), properties);
    }

    public void trackDialogResult(Context context, Enum<?> outcome, String component, String screen) {
        trackEvent(context, "Dialog " + screen, component, screen, outcome.name(), null);
    }

    public void setDeletionPending(Context context, boolean pending) {
        trackEvent(context, "Account Deletion Pending", "Settings", null, String.valueOf(pending), null);
    }

    public void openAccount(Context context, long userAccountId, String siteName, String accountName) {
        trackAccount(context, "Open Account", userAccountId, siteName, accountName);
    }

    public void openAccountDetail(Context context, long userAccountId, String siteName, String accountName) {
        trackAccount(context, "Open Account Detail", userAccountId, siteName, accountName);
    }

    public void trackLearnMore(Context context) {
        trackEvent(context, "Learn More", "Strategy", "Activity", null, null);
    }

    public void trackCategoryView(Context context, String transactionCategoryKey) {
        trackEvent(context, "View Category", "Strategy", "Activity", transactionCategoryKey, null);
    }

    public void trackSliderRelease(Context context) {
        trackEvent(context, "Contribution Slider", "Strategy", "Projection", null, null);
    }

    public void trackAmountFocus(Context context) {
        trackEvent(context, "Contribution Amount", "Strategy", "Projection", null, null);
    }

    public void trackWebsiteVisit(Context context) {
        trackEvent(context, "Visit Website", "Strategy", "Projection", null, null);
    }

    private static void trackAccount(Context context, String eventName, long userAccountId, String siteName, String accountName) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("userAccountId", userAccountId);
        put(properties, "siteName", siteName);
        put(properties, "accountName", accountName);
        trackEvent(context, eventName, "Strategy", null, null, properties);
    }

    private static void put(Map<String, Object> params, String key, Object value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
