/*
 * Supplies the rows for a home-screen list widget of quotes ranked by percent change. Each refresh
 * replaces the held cursor with a new content provider query sorted by percent change, highest
 * first, and leaves it open. getCount and getViewAt then read straight from that cursor, building
 * one themed row per quote with price and change values and coloring the changes by trend. A row
 * whose ticker equals the "no gainers or losers" text is shown as a message with its numbers
 * hidden. onDestroy closes the cursor.
 */
package widget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.provider.PCDatabaseHelper;

import app.core.NumberFormatUtils;

import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public class GainersLosersWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

  /**
   * One shared, empty fill-in intent is set on every row, so taps on any row carry the same
   * extras.
   */
  public static final Intent FILL_IN_INTENT = new Intent();

  public Context context;
  /**
   * Cursor from the latest refresh; it stays open for getViewAt until the next refresh or
   * onDestroy.
   */
  public Cursor cursor;

  public GainersLosersWidgetFactory(Context context) {
    this.context = context;
  }

  @Override
  public void onCreate() {

  }

  @Override
  public void onDataSetChanged() {

    PCDatabaseHelper.openDatabase(context);

    // The query runs under this app's own identity instead of the calling widget host's; the
    // caller's identity is put back at the end.
    final long identityToken = Binder.clearCallingIdentity();

    // The previous cursor is closed before it is replaced so that it does not stay open.
    if (cursor != null) {
      cursor.close();
    }

    cursor = context.getContentResolver().query(PCDatabaseHelper.QuotesUris.CONTENT_URI,
        COLUMNS, null, null, "percentChange DESC");

    PCDatabaseHelper.closeDatabase(context);

    Binder.restoreCallingIdentity(identityToken);
  }

  @Override
  public void onDestroy() {
    if (cursor != null) {
      cursor.close();
      cursor = null;
    }
  }

  @Override
  public int getCount() {
    // Reports no rows until a refresh has produced a cursor.
    return cursor != null ? cursor.getCount() : 0;
  }

  @Override
  public RemoteViews getViewAt(int position) {

    if (cursor != null) {
      PCDatabaseHelper.openDatabase(context);

      // moveToPosition returns false for an out-of-range position, which falls through to the
      // blank themed row at the end.
      if (cursor.getCount() > 0 && cursor.moveToPosition(position)) {

        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.gainers_losers_widget_list_item);
        applyTheme(view);

        view.setOnClickFillInIntent(R.id.widget_list_item, FILL_IN_INTENT);

        String ticker = cursor.getString(cursor.getColumnIndex("ticker"));
        String noGainersOrLosersText = TextFormatter.getString(R.string.widget_no_gainers_or_losers);
        // Placeholder row: only the message is shown, with the numeric views hidden and the
        // divider shown.
        if (ticker.equals(noGainersOrLosersText)) {
          view.setTextViewText(R.id.ticker, ticker);
          view.setTextViewText(R.id.long_name, "");
          view.setViewVisibility(R.id.price, View.GONE);
          view.setViewVisibility(R.id.dollar_change, View.GONE);
          view.setViewVisibility(R.id.percent_change, View.GONE);
          view.setViewVisibility(R.id.percent_symbol, View.GONE);
          view.setViewVisibility(R.id.widget_list_item_divider, View.VISIBLE);
        }
        else {
          view.setViewVisibility(R.id.widget_list_item_divider, View.GONE);

          double price = cursor.getDouble(cursor.getColumnIndex("last"));
          double dollarChange = cursor.getDouble(cursor.getColumnIndex("change"));
          double percentChange = cursor.getDouble(cursor.getColumnIndex("percentChange"));

          String longName = cursor.getString(cursor.getColumnIndex("longName"));

          String formattedPrice = NumberFormatUtils.formatCurrency(price, false, false, 2);
          // Only absolute values are shown; the direction shows through the trend colors set
          // below.
          String formattedDollarChange = NumberFormatUtils.formatCurrency(Math.abs(dollarChange), false, false, 2);
          String formattedPercentChange = NumberFormatUtils.formatPercent(Math.abs(percentChange), false, false, 2);

          view.setTextViewText(R.id.ticker, ticker);
          view.setTextViewText(R.id.long_name, longName);
          view.setTextViewText(R.id.price, "$" + formattedPrice);
          view.setTextViewText(R.id.dollar_change, "$" + formattedDollarChange);

          // Under 10% keeps two decimals; from 10% on the signed value is rounded to a whole
          // number, so 12.6 shows as 13 and -12.6 as -13.
          if (Math.abs(percentChange) < 10) {
            view.setTextViewText(R.id.percent_change, formattedPercentChange);
          } else {
            view.setTextViewText(R.id.percent_change, String.valueOf(Math.round(percentChange)));
          }

          // Both changes are shaded by the sign of their own value.
          int dollarChangeColor = ThemeColors.shadeByTrend(dollarChange, 1.0f);
          int percentChangeColor = ThemeColors.shadeByTrend(percentChange, 1.0f);

          view.setTextColor(R.id.dollar_change, dollarChangeColor);
          view.setTextColor(R.id.percent_change, percentChangeColor);
          view.setTextColor(R.id.percent_symbol, percentChangeColor);
        }
        // The database opened above is closed on both the found and the not-found paths.
        PCDatabaseHelper.closeDatabase(context);
        return view;
      }
      PCDatabaseHelper.closeDatabase(context);
    }

    // Fallback when there is no cursor or no row at this position: an empty row with only the
    // theme applied.
    RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.gainers_losers_widget_list_item);
    applyTheme(view);
    return view;
  }

  @Override
  public RemoteViews getLoadingView() {
    // Shown by the host while a real row is still being built.
    RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.gainers_losers_widget_list_item);
    view.setTextViewText(R.id.price, "$0.00");
    view.setTextViewText(R.id.dollar_change, "$0.00");
    view.setTextViewText(R.id.percent_change, "$0.00");
    return view;
  }

  @Override
  public int getViewTypeCount() {
    return 1;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public boolean hasStableIds() {
    // Ids are positions, which point to different quotes after each re-sorted refresh.
    return false;
  }

  /**
   * Sets every colored view to the theme defaults; getViewAt then overrides the change colors for
   * real quotes.
   */
  public final void applyTheme(RemoteViews view) {
    view.setInt(R.id.widget_list_item, "setBackgroundColor", ThemeColors.getDefaultSurface());
    view.setTextColor(R.id.ticker, ThemeColors.getSecondaryBlue());
    view.setTextColor(R.id.long_name, ThemeColors.getEmphasisColor());
    view.setTextColor(R.id.price, ThemeColors.getSecondaryBlue());
    view.setTextColor(R.id.dollar_change, ThemeColors.getSecondaryBlue());
    view.setTextColor(R.id.percent_change, ThemeColors.getSecondaryBlue());
    view.setTextColor(R.id.percent_symbol, ThemeColors.getSecondaryBlue());
    view.setTextColor(R.id.widget_list_item_divider, ThemeColors.getSubtleSlate());
  }

  /**
   * Query projection; each column name that getViewAt reads must be listed here.
   */
  public static final String[] COLUMNS = {
      "_id",
      "ticker",
      "longName",
      "last",
      "change",
      "percentChange",
  };
}
