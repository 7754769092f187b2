/*
 * Feeds a list widget of recent transactions grouped under date headers. A refresh queries the
 * content provider, copies every row into Transaction objects grouped by their date string in a
 * map ordered newest date first by this class's compare, and then closes the cursor, so later
 * calls read only the map. The flat list has one header row per date followed by that date's
 * transactions, and getCount and getViewAt walk the map in the same order to turn a position into
 * a header or a transaction. Rows are styled by posting status and by credit or debit. getCount
 * and getViewAt need a refresh to have run first, because the map is only built there.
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
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.provider.PCDatabaseHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import app.core.NumberFormatUtils;

import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public class TransactionsWidgetFactory implements RemoteViewsService.RemoteViewsFactory, Comparator<Object> {

  public static final Intent FILL_IN_INTENT = new Intent();

  public Context context;
  public Cursor cursor;
  /**
   * Each list has at least one transaction, because a list is created only together with its first
   * entry.
   */
  public TreeMap<String, List<Transaction>> transactionsByDate;

  public TransactionsWidgetFactory(Context context) {
    this.context = context;
  }

  @Override
  public void onCreate() {

  }

  @Override
  public void onDataSetChanged() {

    PCDatabaseHelper.openDatabase(context);

    final long identityToken = Binder.clearCallingIdentity();

    if (cursor != null) {
      cursor.close();
    }

    cursor = context.getContentResolver().query(PCDatabaseHelper.RecentTransactionUris.CONTENT_URI,
        COLUMNS, null, null, "transactionDate DESC");

    // All row data is copied out here, so the map must be built before the cursor is closed below.
    transactionsByDate = loadTransactionsByDate();
    if (cursor != null) {
      cursor.close();
    }

    Binder.restoreCallingIdentity(identityToken);
    PCDatabaseHelper.closeDatabase(context);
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
    int count = 0;
    // Each date adds one header plus its transactions: two dates holding 3 and 1 transactions give
    // 2 + 4 = 6 rows.
    for (String key : transactionsByDate.keySet()) {
      count++;    // date header
      count += transactionsByDate.get(key).size();
    }
    return count;
  }

  @Override
  public RemoteViews getViewAt(int position) {

    // Position relative to the current date group, reduced as each group is passed.
    int localIndex = position;
    for (String key : transactionsByDate.keySet()) {

      // With groups A (3 items) and B (1 item), position 4 drops to 3 for A's header, then to 0
      // after A's 3 items, and lands on B's header; position 5 lands on B's first transaction.
      if (localIndex  == 0) {
        RemoteViews view = new RemoteViews(context.getPackageName(),
            R.layout.transactions_widget_date_list_item);
        applyDateStyle(view);

        // The header text comes from the group's first transaction, since every entry in a group
        // shares the same date string.
        view.setTextViewText(R.id.transaction_widget_list_item_date, transactionsByDate.get(key).get(0).getFormattedDateForRecentTransactions());
        view.setOnClickFillInIntent(R.id.widget_date_list_item, FILL_IN_INTENT);
        return view;
      }
      else {
        localIndex--; // we just used it for the date header
        List<Transaction> list = transactionsByDate.get(key);
        if (localIndex < list.size()) {
          Transaction transaction = list.get(localIndex);

          RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.transactions_widget_list_item);
          applyTransactionStyle(view);

          // The placeholder is recognised by its description matching the "no recent transactions"
          // text, and it hides the right-hand column.
          if (transaction.description.equals(
              TextFormatter.getString(R.string.transaction_widget_no_recent_transactions))) {
            applyTextColors(view, ThemeColors.getSecondaryBlue());
            view.setTextViewText(R.id.transaction_widget_list_item_description,
                transaction.description);
            view.setTextViewText(R.id.transaction_widget_list_item_account, "");
            view.setViewVisibility(R.id.transaction_widget_list_item_right, View.GONE);
            view.setViewVisibility(R.id.transaction_widget_list_item_divider, View.VISIBLE);
          } else {
            view.setViewVisibility(R.id.transaction_widget_list_item_right, View.VISIBLE);

            // An unposted transaction is labelled canceled, rejected or pending, checked in that
            // order, and shown in pink.
            if (!transaction.isPosted()) {
              if (transaction.isCancelled()) {
                view.setTextViewText(R.id.transaction_widget_list_item_pending,
                    TextFormatter.getString(R.string.status_canceled));
              } else if (transaction.isRejected()) {
                view.setTextViewText(R.id.transaction_widget_list_item_pending,
                    TextFormatter.getString(R.string.status_rejected));
              } else {
                view.setTextViewText(R.id.transaction_widget_list_item_pending,
                    TextFormatter.getString(R.string.status_pending));
              }
              applyTextColors(view, ThemeColors.getPink());
            } else {
              applyTextColors(view, ThemeColors.getSecondaryBlue());
              view.setTextViewText(R.id.transaction_widget_list_item_pending, "");
            }

            // Debits are negated and credits keep their sign, so a 20.0 debit is formatted from
            // -20.0; only posted credits get the accent color.
            double amount = transaction.amount;
            if (!(transaction.isCredit && transaction.isPosted())) {
              if (!transaction.isCredit) {
                amount = -amount;
              }
            } else {
              // This runs after applyTextColors, so the accent color replaces the amount color set
              // there.
              view.setTextColor(R.id.transaction_widget_list_item_amount, ThemeColors.getAccentAlt());
            }

            view.setTextViewText(R.id.transaction_widget_list_item_amount,
                NumberFormatUtils.formatCurrency(amount, true, false, 2));

            view.setTextViewText(R.id.transaction_widget_list_item_description, transaction.description);
            view.setTextViewText(R.id.transaction_widget_list_item_account, transaction.accountName);

            view.setViewVisibility(R.id.transaction_widget_list_item_divider, View.VISIBLE);
            // The last transaction of a date hides its divider so the next header follows
            // directly, except on the final row of the list; getCount walks the whole map again on
            // each call.
            if (localIndex + 1 == list.size() && position + 1 != getCount()) {
              view.setViewVisibility(R.id.transaction_widget_list_item_divider, View.GONE);
            }
          }

          view.setOnClickFillInIntent(R.id.widget_list_item, FILL_IN_INTENT);
          return view;
        }
        else {
          // Skips this group's transactions before trying the next date.
          localIndex -= list.size();
        }
      }
    }

    // A position past the last row gets an empty transaction row.
    RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.transactions_widget_list_item);
    applyTransactionStyle(view);
    return view;
  }

  @Override
  public RemoteViews getLoadingView() {
    RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.transactions_widget_list_item);
    view.setTextViewText(R.id.transaction_widget_list_item_description, "Loading...");
    view.setTextViewText(R.id.transaction_widget_list_item_account, "");
    view.setTextViewText(R.id.transaction_widget_list_item_amount, "");
    view.setTextViewText(R.id.transaction_widget_list_item_pending, "");
    applyTextColors(view, ThemeColors.getSecondaryBlue());
    return view;
  }

  @Override
  public int getViewTypeCount() {
    // One layout for date headers and one for transaction rows.
    return 2;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  public final void applyDateStyle(RemoteViews view) {
    view.setInt(R.id.widget_date_list_item, "setBackgroundColor", ThemeColors.getSnowWhite());
    view.setTextColor(R.id.transaction_widget_list_item_date, ThemeColors.getSecondaryBlue());
  }

  public final void applyTransactionStyle(RemoteViews view) {
    view.setInt(R.id.widget_list_item, "setBackgroundColor", ThemeColors.getDefaultSurface());
    view.setTextColor(R.id.transaction_widget_list_item_description, ThemeColors.getSecondaryBlue());
    view.setTextColor(R.id.transaction_widget_list_item_account, ThemeColors.getEmphasisColor());
    view.setTextColor(R.id.transaction_widget_list_item_amount, ThemeColors.getSecondaryBlue());
    view.setTextColor(R.id.transaction_widget_list_item_pending, ThemeColors.getEmphasisColor());
    view.setInt(R.id.transaction_widget_list_item_divider, "setBackgroundColor", ThemeColors.getSubtleSlate());
  }

  /**
   * Reads every cursor row into a Transaction and groups the rows by their exact transactionDate
   * string, keeping the cursor's order within each group.
   */
  public TreeMap<String, List<Transaction>> loadTransactionsByDate() {
    // The map is ordered by compare, where String keys sort in reverse: the stored ISO dates put
    // later dates first.
    TreeMap<String, List<Transaction>> entries = new TreeMap<>(this);
    if (cursor != null) {
      for (int i = 0; i < cursor.getCount(); i++) {
        cursor.moveToPosition(i);

        Transaction transaction = new Transaction();
        transaction.description = cursor.getString(cursor.getColumnIndex("description"));
        transaction.transactionDate = cursor.getString(cursor.getColumnIndex("transactionDate"));
        transaction.accountName = cursor.getString(cursor.getColumnIndex("accountName"));
        transaction.status = cursor.getString(cursor.getColumnIndex("status"));
        transaction.amount = cursor.getDouble(cursor.getColumnIndex("amount"));
        transaction.isCredit = cursor.getInt(cursor.getColumnIndex("isCredit")) == 1;

        // The raw string is the key, so dates written in different formats end up in separate
        // groups.
        if (entries.containsKey(transaction.transactionDate)) {
          entries.get(transaction.transactionDate).add(transaction);
        } else {
          List<Transaction> list = new ArrayList<>();
          list.add(transaction);
          entries.put(transaction.transactionDate, list);
        }
      }
    }

    return entries;
  }

  /**
   * Used as the map's comparator, where only the String branch applies; the Date and Transaction
   * branches also sort newest first, and Transactions with the same date are ordered by
   * description, ignoring case.
   */
  @Override
  public int compare(Object c1, Object c2) {
    if (c1 instanceof Date && c2 instanceof Date)
    {
      Date d1 = (Date)c1;
      Date d2 = (Date)c2;
      return d2.compareTo(d1);
    }
    else if (c1 instanceof Transaction && c2 instanceof Transaction)
    {
      Transaction t1 = (Transaction)c1;
      Transaction t2 = (Transaction)c2;
      Date d1 = t1.date();
      int result = t2.date().compareTo(d1);
      if (result == 0)
      {
        // Items with same date should be sorted ascending
        return t1.description.compareToIgnoreCase(t2.description);
      }
      return result;
    }
    else if (c1 instanceof String && c2 instanceof String)
    {
      String s1 = (String)c1;
      String s2 = (String)c2;
      // Reversed order: for "b" and "a" this gives "a".compareTo("b") < 0, so "b" sorts first.
      return s2.compareTo(s1);
    }
    return 0;
  }

  /**
   * Only the description and the amount take the given color; the account and status views are
   * always pink.
   */
  public void applyTextColors(RemoteViews view, int color) {
    view.setTextColor(R.id.transaction_widget_list_item_description, color);
    view.setTextColor(R.id.transaction_widget_list_item_account, ThemeColors.getPink());
    view.setTextColor(R.id.transaction_widget_list_item_amount, color);
    view.setTextColor(R.id.transaction_widget_list_item_pending, ThemeColors.getPink());
  }

  /**
   * Query projection; each column that loadTransactionsByDate reads must be listed here.
   */
  public static final String[] COLUMNS = {
      "amount",
      "transactionDate",
      "accountName",
      "description",
      "isCredit",
      "status",
  };
}
