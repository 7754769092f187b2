/*
 * Shared base for the app's home-screen widget receivers. Subclasses supply the views, the refresh
 * call, the api type and where status is stored, while this class turns status broadcasts into
 * state and wires up tap actions and timestamps. An update broadcast carries an api type and a
 * status. When the type matches, onReceive records loading, offline or the status, then lets the
 * platform's update handling call the subclass's onUpdate, which reads that state. Deleting a
 * widget clears its per-id flag, and enabling the first instance starts a data refresh.
 */
package com.bridezo.pcapandroid.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.ui.loginregistration.StartActivity;

import app.core.ShareIntents;
import app.core.UriUtils;

public abstract class BaseWidgetProvider extends AppWidgetProvider {

    /**
     * Custom actions: the transactions and public-quotes providers each match their own action in
     * onReceive to enqueue a refresh instead of redrawing.
     */
    public static String ACTION_TRANSACTION_QUERY = "com.bridezo.pcapandroid.appwidget.action.TRANSACTION_BACKGROUND_QUERY";
    public static String ACTION_PUBLIC_QUOTES_QUERY = "com.bridezo.pcapandroid.appwidget.action.PUBLIC_QUOTES_BACKGROUND_QUERY";
    public static String ACTION_SPENDING_QUERY = "com.bridezo.pcapandroid.appwidget.action.SPENDING_BACKGROUND_QUERY";

    /**
     * Set from the latest matching update broadcast in onReceive. Both are reset to false before
     * the status is read, so they describe only that broadcast.
     */
    public boolean loading = false;
    public boolean offline = true;

    public abstract RemoteViews buildViews(Context context);

    public abstract void refreshData(Context context);

    public abstract void setWidgetStatus(WidgetHelper.WidgetStatus status);

    public abstract WidgetHelper.WidgetType getApiType();

    /**
     * Empty by default, which makes setOpenAppOnClick attach no click handler; subclasses return a
     * path chosen by their status.
     */
    public String getDeepLinkUrl(){
        return "";
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Clears the per-widget flag for each removed id, the counterpart of the flag the
        // subclasses set in onUpdate.
        for (int appWidgetId : appWidgetIds) {
            WidgetHelper.setWidgetFlag(context, appWidgetId, false);
        }
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // onEnabled runs when the first instance of this provider is placed, so data is fetched
        // right away rather than at the next update.
        refreshData(context);
    }

    /**
     * Reads the status sent with an update broadcast for this widget's api type and stores it
     * before the regular update handling runs.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if(action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                // A broadcast without a type defaults to UNDEFINED; state is only touched when the
                // type matches this provider.
                int widgetType = intent.getIntExtra("extra.widget_api_type", WidgetHelper.WidgetType.UNDEFINED.ordinal());
                if(widgetType == getApiType().ordinal()) {
                    // A missing status defaults to the sign-in error. LOADING_DATA and NO_INTERNET
                    // only set flags and leave the stored status unchanged, so the previous status
                    // still picks messages and links. Any other ordinal replaces the stored
                    // status.
                    int status = intent.getIntExtra("extra.widget_status", WidgetHelper.WidgetStatus.GENERIC_SIGN_IN_ERROR.ordinal());
                    loading = false;
                    offline = false;
                    if(status == WidgetHelper.WidgetStatus.LOADING_DATA.ordinal()) {
                        loading = true;
                    } else if(status == WidgetHelper.WidgetStatus.NO_INTERNET.ordinal()) {
                        offline = true;
                    } else {
                        setWidgetStatus(WidgetHelper.WidgetStatus.values()[status]);
                    }
                }
            }
        }
        // Always delegated after the flags are set, so the update dispatch to onUpdate sees the
        // new state.
        super.onReceive(context, intent);
    }

    public void setOpenAppOnClick(Context context, RemoteViews remoteViews, int idResource) {
        String deepLinkUrl = getDeepLinkUrl();
        // A null or empty url leaves the view without a click action.
        if (deepLinkUrl != null && !deepLinkUrl.isEmpty()) {
            Intent remoteAppIntent = new Intent(context, StartActivity.class);
            Uri deeplinkUri = UriUtils.parseUri(deepLinkUrl);
            remoteAppIntent.setData(deeplinkUri);
            PendingIntent remoteAppPendingIntent = PendingIntent.getActivity(context, 0,
                    remoteAppIntent, ShareIntents.getImmutableIntentFlag());
            remoteViews.setOnClickPendingIntent(idResource, remoteAppPendingIntent);
        }
    }

    public void setUpdatedTimestamp(RemoteViews remoteViews, long time) {
        // Prefixes "Updated " and forces the view visible, since providers may have hidden it with
        // GONE.
        CharSequence updatedTime = "Updated " + DateFormat.format("M/d/y h:mm a", time);
        remoteViews.setTextViewText(R.id.widget_timestamp, updatedTime);
        remoteViews.setViewVisibility(R.id.widget_timestamp, View.VISIBLE);
    }
}
