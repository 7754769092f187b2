/*
 * Builds and refreshes a home-screen widget that shows portfolio and market index figures above a
 * scrolling list of gainers and losers. buildViews inflates the gainers_losers_widget layout and
 * runs the style helpers, each of which sets text and background colors on fixed view ids.
 * applyStatusVisibility then picks a status message from the inherited widgetStatus and loading
 * state, binds the list to GainersLosersRemoteViewsService and sets a click template that opens
 * StartActivity at the holdings deep link. onUpdate asks the widget manager to reload the list
 * rows once the base update has run.
 */
package com.bridezo.pcapandroid.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.ui.loginregistration.StartActivity;

import app.core.ShareIntents;
import app.core.UriUtils;

import app.helpers.BrandingHelper;
import app.helpers.DeepLinkRouter;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public class GainersLosersWidgetProvider extends PublicQuotesWidgetProvider {

    //-------------------------------------------------------------------------
    //
    // overrides
    //
    //-------------------------------------------------------------------------

    @Override
    public RemoteViews buildViews(Context context)
    {
        // The layout must contain every id the style helpers and applyStatusVisibility touch,
        // including android.R.id.list and android.R.id.empty.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.gainers_losers_widget);
        styleHeader(rv);
        stylePortfolioIndex(rv);
        styleSpIndex(rv);
        styleIntlStockIndex(rv);
        styleUsBondsIndex(rv);
        // The list background is styled only in this provider, because this layout alone carries
        // the gainers and losers list.
        styleListBackground(rv);
        styleTimestamp(rv);
        return rv;
    }

    @Override
    public void applyStatusVisibility(Context context, RemoteViews rv)
    {
        // The base class runs first, so the text, empty view, adapter and click template set below
        // land on top of whatever it sets.
        super.applyStatusVisibility(context, rv);

        String statusDisplay;
        // Each error status maps to its own message; DATA_LOADED and any status not listed give an
        // empty string, so no message text shows once data is present.
        switch (widgetStatus)
        {
            case GENERIC_SIGN_IN_ERROR:
            {
                statusDisplay = TextFormatter.getString(R.string.widget_auth_error);
                break;
            }
            case NO_APPLICABLE_ACCOUNTS:
            {
                statusDisplay = TextFormatter.getString(R.string.widget_quotes_empty_two_lines);
                break;
            }
            case NO_APPLICABLE_UI_DATA:
            {
                statusDisplay = TextFormatter.getString(R.string.widget_no_gainers_or_losers);
                break;
            }
            case DATA_LOADED:
            default:
            {
                statusDisplay = "";
                break;
            }
        }
        // Loading takes precedence over every status; for example, NO_APPLICABLE_ACCOUNTS while
        // loading still shows the loading string.
        if (loading)
        {
            statusDisplay = TextFormatter.getString(R.string.loading);
        }

        rv.setTextViewText(R.id.widget_indices_info, "Holdings");
        rv.setTextViewText(R.id.empty_widget_text, statusDisplay);

        // When the adapter has no rows, the framework shows android.R.id.empty in place of the
        // list.
        rv.setEmptyView(android.R.id.list, android.R.id.empty);

        // No adapter is attached while loading, so the factory is not asked to read rows from a
        // table that is still being rewritten.
        if (!loading)
        {
            Intent serviceIntent = new Intent(context, GainersLosersRemoteViewsService.class);
            rv.setRemoteAdapter(android.R.id.list, serviceIntent);
        }

        Intent templateIntent = new Intent(context, StartActivity.class);
        templateIntent.setData(UriUtils.parseUri(DeepLinkRouter.holdingsPath()));
        // Request code 0 and the flag from ShareIntents.getImmutableIntentFlag give one shared
        // template for every row of the list.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, templateIntent, ShareIntents.getImmutableIntentFlag());
        rv.setPendingIntentTemplate(android.R.id.list, pendingIntent);
    }

    /**
     * The header strip and the empty area share the brand background, so the empty state blends
     * into the header.
     */
    public final void styleHeader(RemoteViews rv)
    {
        int logoResId = ResourceIds.identity(R.drawable.ic_logo);
        rv.setImageViewResource(R.id.ic_logo, logoResId);
        rv.setTextColor(R.id.widget_indices_info, ThemeColors.getDimGray());
        rv.setInt(R.id.widget_indices_info, "setBackgroundColor", BrandingHelper.getBrandColorRes());
        rv.setInt(android.R.id.empty, "setBackgroundColor", BrandingHelper.getBrandColorRes());
        rv.setTextColor(R.id.empty_widget_text, ThemeColors.getDimGray());
    }

    public final void styleIntlStockIndex(RemoteViews rv)
    {
        rv.setTextColor(R.id.index_pc_intl_stock, ThemeColors.getDimGray());
        rv.setTextColor(R.id.index_value_pc_intl_stock, ThemeColors.getDimGray());
        rv.setTextColor(R.id.percent_symbol_pc_intl_stock, ThemeColors.getDimGray());
    }

    public final void styleListBackground(RemoteViews rv)
    {
        rv.setInt(R.id.gainers_losers_list_container, "setBackgroundColor", ThemeColors.getDefaultSurface());
        rv.setInt(android.R.id.list, "setBackgroundColor", ThemeColors.getSubtleSlate());
    }

    public final void styleSpIndex(RemoteViews rv)
    {
        rv.setTextColor(R.id.index_s_and_p, ThemeColors.getDimGray());
        rv.setTextColor(R.id.index_value_s_and_p, ThemeColors.getDimGray());
        rv.setTextColor(R.id.percent_symbol_s_and_p, ThemeColors.getDimGray());
    }

    public final void styleTimestamp(RemoteViews rv)
    {
        rv.setTextColor(R.id.widget_timestamp, ThemeColors.getDimGray());
        rv.setInt(R.id.widget_timestamp, "setBackgroundColor", BrandingHelper.getBrandColorRes());
    }

    @Override
    public void onUpdate (Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // After the base update, this makes the list's RemoteViewsService factory reload its data,
        // so the rows pick up the quotes most recently stored.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, android.R.id.list);
    }

    public final void styleUsBondsIndex(RemoteViews rv)
    {
        rv.setTextColor(R.id.index_pc_us_bonds, ThemeColors.getDimGray());
        rv.setTextColor(R.id.index_value_pc_us_bonds, ThemeColors.getDimGray());
        rv.setTextColor(R.id.percent_symbol_pc_us_bonds, ThemeColors.getDimGray());
    }

    /**
     * The separator takes dim gray as its background so that it matches the index text.
     */
    public final void stylePortfolioIndex(RemoteViews rv)
    {
        rv.setInt(R.id.widget_indices_main, "setBackgroundColor", BrandingHelper.getBrandColorRes());
        rv.setTextColor(R.id.index_portfolio, ThemeColors.getDimGray());
        rv.setTextColor(R.id.index_value_portfolio, ThemeColors.getDimGray());
        rv.setTextColor(R.id.percent_symbol_porfolio, ThemeColors.getDimGray());
        rv.setInt(R.id.index_portfolio_separator, "setBackgroundColor", ThemeColors.getDimGray());
    }
}
