/*
 * Draws the public quotes widget from locally stored index rows. On each update it queries four
 * tickers from the indices content provider, writes each percent change into its view, shows an
 * update time and toggles the main and info panels by the stored status. The status is a static
 * field shared by all instances, set through setWidgetStatus from the base onReceive; it also
 * picks the tap deep link. A custom query broadcast enqueues GetPublicQuotesService instead of
 * redrawing, and buildViews is left to subclasses.
 */
package com.bridezo.pcapandroid.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.RemoteViews;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.provider.PCDatabaseHelper;

import app.core.NumberFormatUtils;

import app.helpers.DeepLinkRouter;
import app.helpers.TextFormatter;

public abstract class PublicQuotesWidgetProvider extends BaseWidgetProvider {
    /**
     * Columns read in onUpdate; each is looked up by name, so their order here does not matter.
     */
    public static final String[] PROJECTION = new String[] {
            "ticker",
            "percentChange",
            "updateTime"
    };

    /**
     * Builds "ticker IN (?,?,?,?)", which must keep one placeholder per entry in SELECTION_ARGS.
     */
    public static final String SELECTION = String.format("%s IN (?,?,?,?)", "ticker");
    public static final String[] SELECTION_ARGS;
    static {
        SELECTION_ARGS = new String[4];
        SELECTION_ARGS[0] = "YOU"; // Portfolio
        SELECTION_ARGS[1] = "^INX"; // S&P 500
        SELECTION_ARGS[2] = "^PC_INTL_STOCK"; // International Stock
        SELECTION_ARGS[3] = "^PC_US_BONDS"; // US Bonds
    }

    /**
     * Static, so the last status received by any instance is what all instances read. It starts as
     * UNDEFINED, which applyStatusVisibility leaves untouched.
     */
    public static WidgetHelper.WidgetStatus widgetStatus = WidgetHelper.WidgetStatus.UNDEFINED;

    @Override
    public String getDeepLinkUrl() {
        // No accounts links to adding an account; every other status links to holdings.
        if (widgetStatus == WidgetHelper.WidgetStatus.NO_APPLICABLE_ACCOUNTS) {
            return DeepLinkRouter.accountsAddPath();
        }
        return DeepLinkRouter.holdingsPath();
    }

    @Override
    public void refreshData(Context context) {
        // Only enqueues background work; no views change here.
        GetPublicQuotesService.enqueue(context);
    }

    @Override
    public void setWidgetStatus(WidgetHelper.WidgetStatus status) {
        widgetStatus = status;
    }

    @Override
    public WidgetHelper.WidgetType getApiType() {
        return WidgetHelper.WidgetType.PUBLIC_QUOTES;
    }

    /**
     * The sign is separated from the number. The portfolio view gets an up or down arrow drawable
     * (none at exactly zero) and no text sign, while the other views get a "+" or "-" prefix. For
     * example, -1.5 on the S&P view gives "-" before the two-decimal percent of 1.5, and 0 on a
     * non-portfolio view gives "+".
     */
    public void setIndexValue(RemoteViews remoteViews, int valueViewId, double percentChange) {
        String percentValue = NumberFormatUtils.formatPercent(Math.abs(percentChange), false, false, 2);
        String plusMinus = "";
        if (valueViewId == R.id.index_value_portfolio) {
            int drawableResId = 0;
            if (percentChange != 0) {
                drawableResId = (percentChange < 0 ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);
            }
            // Resource id 0 removes any arrow left from an earlier value.
            remoteViews.setTextViewCompoundDrawables(R.id.index_value_portfolio, drawableResId, 0, 0, 0);
        } else {
            plusMinus = (percentChange < 0 ? "-" : "+");
        }

        remoteViews.setTextViewText(valueViewId, plusMinus + percentValue);
    }

    public void setTimestampOrHide(RemoteViews remoteViews, long updateTime) {
        // An update time of 0 means no row supplied one, as with an empty cursor; the timestamp is
        // also hidden on a sign-in error.
        if (updateTime == 0 || widgetStatus == WidgetHelper.WidgetStatus.GENERIC_SIGN_IN_ERROR) {
            remoteViews.setViewVisibility(R.id.widget_timestamp, View.GONE);
        } else {
            setUpdatedTimestamp(remoteViews, updateTime);
        }
    }
    public void applyStatusVisibility(Context context, RemoteViews remoteViews) {
        // Only the sign-in error shows the info text and hides the index panel. The other known
        // statuses show the index panel and hide the info text, and UNDEFINED leaves the
        // visibility as built.
        switch(widgetStatus) {
            case GENERIC_SIGN_IN_ERROR:
                remoteViews.setViewVisibility(R.id.widget_indices_info, View.VISIBLE);
                remoteViews.setTextViewText(R.id.widget_indices_info, TextFormatter.getString(R.string.widget_auth_error));
                remoteViews.setViewVisibility(R.id.widget_indices_main, View.GONE);
                break;
            case NO_APPLICABLE_ACCOUNTS:
                remoteViews.setViewVisibility(R.id.widget_indices_main, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget_indices_info, View.GONE);
                break;
            case NO_INTERNET:
                remoteViews.setViewVisibility(R.id.widget_indices_main, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget_indices_info, View.GONE);
                break;
            case NO_APPLICABLE_UI_DATA:
                remoteViews.setViewVisibility(R.id.widget_indices_main, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget_indices_info, View.GONE);
                break;
            case DATA_LOADED:
                remoteViews.setViewVisibility(R.id.widget_indices_main, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget_indices_info, View.GONE);
                break;
            case UNDEFINED:
            default:
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // The refresh action is handled only here and not passed to the base class; every other
        // action goes through the base status handling.
        if (action != null && action.equals(ACTION_PUBLIC_QUOTES_QUERY)) {
            refreshData(context);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Rows may arrive in any order, and a missing ticker leaves its view as built by
        // buildViews.
        Cursor indexCursor = context.getContentResolver().query(PCDatabaseHelper.IndicesUris.CONTENT_URI,
                PROJECTION, SELECTION, SELECTION_ARGS, null);

        RemoteViews remoteViews = buildViews(context);

        long mostRecentUpdate = 0;

        // Iterate through the cursor and update each index value
        indexCursor.moveToFirst();
        while (!indexCursor.isAfterLast()) {
            String ticker = indexCursor.getString(indexCursor.getColumnIndex("ticker"));
            double percentChange = indexCursor.getDouble(indexCursor.getColumnIndex("percentChange"));
            // Keeps the update time of the first row whose value is nonzero; later rows are
            // ignored.
            if (mostRecentUpdate == 0) {
                mostRecentUpdate = indexCursor.getLong(indexCursor.getColumnIndex("updateTime"));
            }

            // Tickers outside the four known ones are skipped.
            if (ticker.equals("YOU")) {
                setIndexValue(remoteViews, R.id.index_value_portfolio, percentChange);
            } else if (ticker.equals("^INX")) {
                setIndexValue(remoteViews, R.id.index_value_s_and_p, percentChange);
            } else if (ticker.equals("^PC_INTL_STOCK")) {
                setIndexValue(remoteViews, R.id.index_value_pc_intl_stock, percentChange);
            } else if (ticker.equals("^PC_US_BONDS")) {
                setIndexValue(remoteViews, R.id.index_value_pc_us_bonds, percentChange);
            }
            indexCursor.moveToNext();
        }
        indexCursor.close();

        setTimestampOrHide(remoteViews, mostRecentUpdate);
        // Visibility and the click target are applied after the values, so the current status
        // decides the panel and the deep link.
        applyStatusVisibility(context, remoteViews);
        setOpenAppOnClick(context, remoteViews, R.id.widget_frame);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Updates every instance of this provider class with the same views, not only the ids
        // passed in.
        ComponentName componentName = new ComponentName(context, getClass());
        manager.updateAppWidget(componentName, remoteViews);

        // Marks each id as placed; onDeleted in the base class clears the flag again.
        for (int appWidgetId : appWidgetIds) {
            if (!WidgetHelper.isWidgetFlagSet(context, appWidgetId)) {
                WidgetHelper.setWidgetFlag(context, appWidgetId, true);
            }
        }
    }
}
