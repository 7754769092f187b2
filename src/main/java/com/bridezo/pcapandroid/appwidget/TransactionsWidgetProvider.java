/*
 * Drives the recent transactions widget: a header, a list filled by
 * RecentTransactionsRemoteViewsService, an empty-state message and a timestamp. Status arrives
 * through the base onReceive and is stored in a static field shared by all instances. onUpdate
 * turns that status, plus the loading flag, into the empty message, decides whether to attach the
 * list adapter and timestamp, and sets deep links for list rows and the frame. A custom query
 * action only enqueues GetRecentTransactionsService, and each update ends by asking the list to
 * reload its data.
 */
package com.bridezo.pcapandroid.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.ui.loginregistration.StartActivity;

import app.core.ShareIntents;
import app.core.UriUtils;

import app.helpers.BrandingHelper;
import app.helpers.DeepLinkRouter;
import app.helpers.DateUtils2;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public class TransactionsWidgetProvider extends BaseWidgetProvider {
    /**
     * Static, so every instance reads the value set by whichever instance last received a status;
     * it is UNDEFINED until then.
     */
    public static WidgetHelper.WidgetStatus widgetStatus = WidgetHelper.WidgetStatus.UNDEFINED;

    @Override
    public String getDeepLinkUrl() {
        // Not-enabled links to widget settings, no-accounts links to adding an account, and
        // anything else links to all transactions.
        if (widgetStatus == WidgetHelper.WidgetStatus.WIDGET_NOT_ENABLED) {
            return DeepLinkRouter.widgetSettingsPath();
        } else if (widgetStatus == WidgetHelper.WidgetStatus.NO_APPLICABLE_ACCOUNTS) {
            return DeepLinkRouter.accountsAddPath();
        }
        return DeepLinkRouter.allTransactionsPath();
    }

    @Override
    public RemoteViews buildViews(Context context) {
        // New views on each call with brand and theme colors applied, so nothing carries over
        // between updates.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.transactions_widget);
        applyHeaderColors(remoteViews);
        applyListColors(remoteViews);
        applyTimestampColors(remoteViews);
        return remoteViews;
    }

    public void setTimestampVisibility(RemoteViews remoteViews) {
        // Hidden when the widget is not enabled or signed out. Otherwise it is shown with the
        // current time only when online; when offline, it is left as the layout defines it.
        if (widgetStatus == WidgetHelper.WidgetStatus.WIDGET_NOT_ENABLED || widgetStatus == WidgetHelper.WidgetStatus.GENERIC_SIGN_IN_ERROR) {
            remoteViews.setViewVisibility(R.id.widget_timestamp, View.GONE);
        } else if (!offline) {
            setUpdatedTimestamp(remoteViews, DateUtils2.getCalendar(false).getTimeInMillis());
        }
    }

    public final void applyHeaderColors(RemoteViews remoteViews) {
        remoteViews.setInt(R.id.transactions_header, "setBackgroundColor", BrandingHelper.getBrandColorRes());
        remoteViews.setTextColor(R.id.transactions_header, ThemeColors.getDimGray());
        // The empty view shares the header's brand background.
        remoteViews.setInt(android.R.id.empty, "setBackgroundColor", BrandingHelper.getBrandColorRes());
        remoteViews.setImageViewResource(R.id.ic_logo, ResourceIds.identity(R.drawable.ic_logo));
        remoteViews.setTextColor(R.id.empty_widget_text, ThemeColors.getDimGray());
    }

    public final void applyListColors(RemoteViews remoteViews) {
        remoteViews.setInt(R.id.tablelayout, "setBackgroundColor", ThemeColors.getDefaultSurface());
    }

    public final void applyTimestampColors(RemoteViews remoteViews) {
        remoteViews.setInt(R.id.widget_timestamp, "setBackgroundColor", BrandingHelper.getBrandColorRes());
        remoteViews.setTextColor(R.id.widget_timestamp, ThemeColors.getDimGray());
        remoteViews.setInt(R.id.widget_timestamp_divider, "setBackgroundColor", ThemeColors.getSubtleSlate());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The refresh action skips the base class, so it never changes the status or the flags.
        if (action != null && action.equals(ACTION_TRANSACTION_QUERY)) {
            refreshData(context);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void refreshData(Context context) {
        GetRecentTransactionsService.enqueue(context);
    }

    @Override
    public void setWidgetStatus(WidgetHelper.WidgetStatus status) {
        widgetStatus = status;
    }

    @Override
    public WidgetHelper.WidgetType getApiType() {
        return WidgetHelper.WidgetType.RECENT_TRANSACTIONS;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        String emptyMessage;
        // DATA_LOADED, UNDEFINED and NO_INTERNET leave the empty view's text blank.
        switch(widgetStatus) {
            case NO_APPLICABLE_UI_DATA:
                emptyMessage = TextFormatter.getString(R.string.transaction_widget_no_recent_transactions);
                break;
            case NO_APPLICABLE_ACCOUNTS:
                emptyMessage = TextFormatter.getString(R.string.widget_quotes_empty_transactions);
                break;
            case GENERIC_SIGN_IN_ERROR:
                emptyMessage = TextFormatter.getString(R.string.widget_auth_error);
                break;
            case WIDGET_NOT_ENABLED:
                emptyMessage = TextFormatter.getString(R.string.transaction_widget_tap_to_enable_widget);
                break;
            case DATA_LOADED:
            case UNDEFINED:
            case NO_INTERNET:
            default:
                emptyMessage = "";
        }

        // Loading overrides any status message.
        if (loading) {
            emptyMessage = TextFormatter.getString(R.string.loading);
        }

        RemoteViews remoteViews = buildViews(context);

        remoteViews.setTextViewText(R.id.empty_widget_text, emptyMessage);
        remoteViews.setEmptyView(android.R.id.list, android.R.id.empty);

        // While loading, no adapter is attached and the timestamp is left as built.
        if (!loading) {
            Intent intent = new Intent(context, RecentTransactionsRemoteViewsService.class);
            remoteViews.setRemoteAdapter(android.R.id.list, intent);
            setTimestampVisibility(remoteViews);
        }

        // Tapping on anything within the listView should deeplink to the transactions tab in the app.
        Intent remoteAppIntent = new Intent(context, StartActivity.class);

        // The row template always opens all transactions, while the frame uses the
        // status-dependent link from getDeepLinkUrl.
        Uri openAccountsUri = UriUtils.parseUri(DeepLinkRouter.allTransactionsPath());
        remoteAppIntent.setData(openAccountsUri);

        PendingIntent remoteAppPendingIntent = PendingIntent.getActivity(context, 0,
                remoteAppIntent, ShareIntents.getImmutableIntentFlag());
        // Rows supply fill-in intents that are merged into this template when tapped.
        remoteViews.setPendingIntentTemplate(android.R.id.list, remoteAppPendingIntent);
        setOpenAppOnClick(context, remoteViews, R.id.widget_frame);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Updates every instance of this provider class with the same views.
        ComponentName componentName = new ComponentName(context, getClass());
        manager.updateAppWidget(componentName, remoteViews);

        // Make sure app flag is set for the appWidgetIds
        for (int appWidgetId : appWidgetIds) {
            // Marks each id as placed; onDeleted in the base class clears the flag again.
            if (!WidgetHelper.isWidgetFlagSet(context, appWidgetId)) {
                WidgetHelper.setWidgetFlag(context, appWidgetId, true);
            }
        }
        // Runs after the views are set and makes the list's factory reload its rows for the passed
        // ids.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, android.R.id.list);
    }
}
