/*
 * Renders the indices-only widget. buildViews inflates indices_widget and colors the header, the
 * portfolio, S&P, international stock and US bond index views, and the timestamp.
 * applyStatusVisibility keeps the base class handling and, on a sign-in failure, replaces the
 * header text with an indices-specific message. GetPublicQuotesService lists this class by name,
 * so its one-hour refresh alarm also targets placed widgets of this provider.
 */
package com.bridezo.pcapandroid.appwidget;

import android.content.Context;
import android.widget.RemoteViews;

import com.bridezo.pcapandroid.R;

import app.helpers.BrandingHelper;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public class IndicesWidgetProvider extends PublicQuotesWidgetProvider
{
    //-------------------------------------------------------------------------
    //
    // overrides
    //
    //-------------------------------------------------------------------------

    @Override
    public RemoteViews buildViews(Context context)
    {
        // This layout has no gainers or losers list, so there is no list styling, adapter or click
        // template here.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.indices_widget);
        styleHeader(rv);
        stylePortfolioIndex(rv);
        styleSpIndex(rv);
        styleIntlStockIndex(rv);
        styleUsBondsIndex(rv);
        styleTimestamp(rv);
        return rv;
    }

    @Override
    public void applyStatusVisibility(Context context, RemoteViews rv)
    {
        // The base class runs first, so the header text set below overrides whatever it placed
        // there.
        super.applyStatusVisibility(context, rv);

        // Only GENERIC_SIGN_IN_ERROR changes the header; every other status keeps the text set by
        // the base class or the layout.
        if (widgetStatus == WidgetHelper.WidgetStatus.GENERIC_SIGN_IN_ERROR)
        {
            rv.setTextViewText(
                    R.id.widget_indices_info,
                    TextFormatter.getString(R.string.indices_widget_auth_error));
        }
    }

    /**
     * Unlike the gainers and losers header, this one sets no logo and no empty-view background.
     */
    public final void styleHeader(RemoteViews rv) {
        rv.setTextColor(R.id.widget_indices_info, ThemeColors.getDimGray());
        rv.setInt(R.id.widget_indices_info, "setBackgroundColor", BrandingHelper.getBrandColorRes());
    }

    public final void styleIntlStockIndex(RemoteViews rv) {
        rv.setTextColor(R.id.index_pc_intl_stock, ThemeColors.getDimGray());
        rv.setTextColor(R.id.index_value_pc_intl_stock, ThemeColors.getDimGray());
        rv.setTextColor(R.id.percent_symbol_pc_intl_stock, ThemeColors.getDimGray());
    }

    public final void styleSpIndex(RemoteViews rv) {
        rv.setTextColor(R.id.index_s_and_p, ThemeColors.getDimGray());
        rv.setTextColor(R.id.index_value_s_and_p, ThemeColors.getDimGray());
        rv.setTextColor(R.id.percent_symbol_s_and_p, ThemeColors.getDimGray());
    }

    public final void styleTimestamp(RemoteViews rv) {
        rv.setTextColor(R.id.widget_timestamp, ThemeColors.getDimGray());
        rv.setInt(R.id.widget_timestamp, "setBackgroundColor", BrandingHelper.getBrandColorRes());
    }

    public final void styleUsBondsIndex(RemoteViews rv) {
        rv.setTextColor(R.id.index_pc_us_bonds, ThemeColors.getDimGray());
        rv.setTextColor(R.id.index_value_pc_us_bonds, ThemeColors.getDimGray());
        rv.setTextColor(R.id.percent_symbol_pc_us_bonds, ThemeColors.getDimGray());
    }

    /**
     * The separator uses dim gray as its background, matching the index text around it.
     */
    public final void stylePortfolioIndex(RemoteViews rv) {
        rv.setInt(R.id.widget_indices_main, "setBackgroundColor", BrandingHelper.getBrandColorRes());
        rv.setTextColor(R.id.index_portfolio, ThemeColors.getDimGray());
        rv.setTextColor(R.id.index_value_portfolio, ThemeColors.getDimGray());
        rv.setTextColor(R.id.percent_symbol_porfolio, ThemeColors.getDimGray());
        rv.setInt(R.id.index_portfolio_separator, "setBackgroundColor", ThemeColors.getDimGray());
    }
}
