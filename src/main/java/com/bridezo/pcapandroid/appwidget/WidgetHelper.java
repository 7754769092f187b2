/*
 * Finds which of this app's home-screen widget types have placed instances, queues the matching
 * data-loading services, and broadcasts update intents that carry a type and a status to the app's
 * widget providers. hasWidgetOfType walks this package's installed providers, asks
 * AppWidgetManager for each provider's placed ids, and maps each id's provider class to a
 * WidgetType through matchesWidgetType. The three has...Widget wrappers, refreshWidgets and
 * setUsername all build on that check. The widget username and the per-widget flags are kept in
 * LoginPrefs under "username_widget" and "widget_<id>".
 */
package com.bridezo.pcapandroid.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.Calendar;
import java.util.List;

import app.helpers.DateUtils2;
import app.helpers.LoginPrefs;

public class WidgetHelper {

    /**
     * sendWidgetUpdate sends these ordinals as "extra.widget_api_type", so reordering the
     * constants changes the numbers that receivers get.
     */
    public enum WidgetType {
        UNDEFINED,
        PUBLIC_QUOTES,
        RECENT_TRANSACTIONS,
        CASHFLOW_SPENDING
    }

    /**
     * Ordinals go out as "extra.widget_status", so the constant order is part of what receivers
     * read.
     */
    public enum WidgetStatus {
        UNDEFINED,
        GENERIC_SIGN_IN_ERROR,
        WIDGET_NOT_ENABLED,
        LOADING_DATA,
        NO_INTERNET,
        NO_APPLICABLE_ACCOUNTS,
        NO_APPLICABLE_UI_DATA,
        DATA_LOADED
    }

    public static boolean hasPublicQuotesWidget(final Context context) {
        return WidgetHelper.hasWidgetOfType(context, WidgetType.PUBLIC_QUOTES);
    }

    public static boolean hasRecentTransactionsWidget(final Context context) {
        return WidgetHelper.hasWidgetOfType(context, WidgetType.RECENT_TRANSACTIONS);
    }

    public static boolean hasCashflowSpendingWidget(final Context context) {
        return WidgetHelper.hasWidgetOfType(context, WidgetType.CASHFLOW_SPENDING);
    }

    // <editor-fold defaultstate="collapsed" desc="Public API: reset/refresh logic for widgets">
    public static void resetWidgets(final Context context) {
        // Removes the stored username, then queues the quote and transaction services without
        // checking whether such widgets are placed; the spending service is not queued here.
        LoginPrefs.removePref(context, "username_widget");
        GetPublicQuotesService.enqueue(context);
        GetRecentTransactionsService.enqueue(context);
    }

    public static void refreshWidgets(final Context context) {
        // Each service is queued only when at least one placed widget maps to its type, and each
        // check queries AppWidgetManager again.
        if (hasPublicQuotesWidget(context)) {
            GetPublicQuotesService.enqueue(context);
        }
        if (hasRecentTransactionsWidget(context)) {
            GetRecentTransactionsService.enqueue(context);
        }
        if (hasCashflowSpendingWidget(context)) {
            GetUserSpendingService.enqueue(context);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Helpers">
    public static long offsetTimeMillis(long numMillis) {
        // Shifts the current epoch time by numMillis: 60000 gives one minute from now and a
        // negative value gives a time in the past; the Calendar set and get returns that same
        // instant.
        long finalTimeMs = System.currentTimeMillis() + numMillis;
        Calendar calendarFinal = DateUtils2.getCalendar(false);
        calendarFinal.setTimeInMillis(finalTimeMs);
        return calendarFinal.getTimeInMillis();
    }

    public static String getUsername(final Context context) {
        // Returns null when no name is stored, for example after resetWidgets.
        return LoginPrefs.getString(context, "username_widget", null);
    }

    public static boolean isWidgetFlagSet(final Context context, final int widgetId) {
        // Any widget id that was never set through setWidgetFlag reads as false.
        return LoginPrefs.getBoolean(context, widgetKey(widgetId), false);
    }

    public static boolean hasWidgetOfType(final Context context, final WidgetType type) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        List<AppWidgetProviderInfo> widgets = appWidgetManager.getInstalledProviders();
        String packageName = context.getPackageName();
        boolean hasWidget = false;
        for (AppWidgetProviderInfo awpi : widgets) {
            // Only providers from this app's own package are inspected.
            if (awpi.provider.getPackageName().equals(packageName)) {
                int[] ids = appWidgetManager.getAppWidgetIds(awpi.provider);
                for (int i = 0; i < ids.length; ++i) {
                    AppWidgetProviderInfo widgetInfo = null;
                    // If the lookup for one id fails, it is logged and that id is skipped, so the
                    // scan goes on.
                    try {
                        widgetInfo = appWidgetManager.getAppWidgetInfo(ids[i]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (widgetInfo != null) {
                        hasWidget = matchesWidgetType(type, widgetInfo);
                        // Returns on the first match; false comes back only after every placed id
                        // has been checked, or at once when nothing is placed.
                        if (hasWidget) {
                            return hasWidget;
                        }
                    }
                }
            }
        }
        return hasWidget;
    }

    /**
     * Two provider classes count as PUBLIC_QUOTES, one as RECENT_TRANSACTIONS and two as
     * CASHFLOW_SPENDING; UNDEFINED or a null info always gives false.
     */
    public static boolean matchesWidgetType(final WidgetType type, final AppWidgetProviderInfo widgetInfo) {
        boolean hasWidget = false;
        if (widgetInfo != null) {
            String className = widgetInfo.provider.getClassName();
            if (type == WidgetType.PUBLIC_QUOTES) {
                if (className.equals(IndicesWidgetProvider.class.getName())) {
                    hasWidget = true;
                }
                else if (className.equals(GainersLosersWidgetProvider.class.getName())) {
                    hasWidget = true;
                }
            }
            if (type == WidgetType.RECENT_TRANSACTIONS) {
                if (className.equals(TransactionsWidgetProvider.class.getName())) {
                    hasWidget = true;
                }
            }
            if (type == WidgetType.CASHFLOW_SPENDING) {
                if (className.equals(SpendingWidgetProvider.class.getName())) {
                    hasWidget = true;
                }
                else if (className.equals(BaseSpendingWidgetProvider.class.getName())) {
                    hasWidget = true;
                }
            }
        }
        return hasWidget;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Helpers">
    public static void setUsername(final Context context, final String usernameToSet) {
        String currentUsername = getUsername(context);
        // When the name equals the stored one, nothing is written or queued; a stored null always
        // counts as a change, even when usernameToSet is also null.
        if (currentUsername == null || !currentUsername.equals(usernameToSet)) {
            LoginPrefs.putValue(context, "username_widget", usernameToSet);
            if (hasPublicQuotesWidget(context)) {
                // Each queue call runs 5000 ms later on a Handler bound to the calling thread's
                // Looper, so the caller needs a Looper thread; whether a widget is placed is
                // decided now, not when the delay ends.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        GetPublicQuotesService.enqueue(context);
                    }
                }, 5000);
            }
            if (hasRecentTransactionsWidget(context)) {
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        GetRecentTransactionsService.enqueue(context);
                    }
                }, 5000);
            }
            if (hasCashflowSpendingWidget(context)) {
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        GetUserSpendingService.enqueue(context);
                    }
                }, 5000);
            }
        }
    }

    public static void setWidgetFlag(final Context context, final int widgetId, final boolean value) {
        LoginPrefs.putValue(context, widgetKey(widgetId), value);
    }

    public static String widgetKey(final int widgetId) {
        // For example, widget id 42 becomes "widget_42".
        return "widget_" + widgetId;
    }

    public static Intent sendWidgetUpdate(final Context context, final WidgetType type, final WidgetStatus status) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        List<AppWidgetProviderInfo> widgets = appWidgetManager.getInstalledProviders();
        String packageName = context.getPackageName();
        Intent intent = null;
        for (AppWidgetProviderInfo awpi : widgets) {
            if (awpi.provider.getPackageName().equals(packageName)) {
                int[] ids = appWidgetManager.getAppWidgetIds(awpi.provider);
                // Sends one broadcast to each provider of this package that has placed ids,
                // addressed to that provider's component; the return value is the last intent
                // sent, or null if none was sent.
                if (ids.length > 0) {
                    intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    intent.setComponent(awpi.provider);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                    intent.putExtra("extra.widget_api_type", type.ordinal());
                    intent.putExtra("extra.widget_status", status.ordinal());
                    context.sendBroadcast(intent);
                }
            }
        }
        return intent;
    }
    // </editor-fold>
}
