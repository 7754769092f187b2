/*
 * Fetches recent transactions from api/public/getRecentTransactions and stores them in the
 * recent-transactions content-provider table that the transactions widget reads. renderData
 * replaces the table with the returned rows, and updateWidgetViews sets a one-shot alarm one hour
 * out that broadcasts ACTION_TRANSACTION_QUERY to TransactionsWidgetProvider. clearDataState
 * leaves a single "no recent transactions" row, while clearDisplay leaves the table empty. Every
 * stored row is flagged isNew = 1.
 */
package com.bridezo.pcapandroid.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.JobIntentService;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.net.entity.classes.GetRecentTransactionsEntity;
import com.bridezo.pcapandroid.provider.PCDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import app.core.ShareIntents;
import app.helpers.DateUtils2;
import app.helpers.TextFormatter;

public class GetRecentTransactionsService extends PCWidgetJobIntentService
{
    //-------------------------------------------------------------------------
    //
    // overrides
    //
    //-------------------------------------------------------------------------

    public static void enqueue(Context context) {
        Intent intent = new Intent(context, GetRecentTransactionsService.class);
        // The job id must be the same for all work enqueued to this class, so it comes from the
        // fixed GET_RECENT_TRANSACTIONS ordinal.
        JobIntentService.enqueueWork(
                context,
                GetRecentTransactionsService.class,
                ServerTaskId.GET_RECENT_TRANSACTIONS.ordinal(),
                intent);
    }

    @Override
    public WebRequest buildRequest()
    {
        return new WebRequest(
                ServerTaskId.GET_RECENT_TRANSACTIONS.ordinal(),
                "api/public/getRecentTransactions",
                GetRecentTransactionsEntity.class);
    }

    @Override
    public WidgetHelper.WidgetType getWidgetType()
    {
        return WidgetHelper.WidgetType.RECENT_TRANSACTIONS;
    }

    @Override
    public boolean hasApplicableData(BaseWebEntity entity)
    {
        GetRecentTransactionsEntity.SpData spData = ((GetRecentTransactionsEntity)entity).spData;
        // Only a null spData or a null transactions list is rejected; an empty list passes, and
        // renderData then empties the table.
        return !(spData == null || spData.transactions == null);
    }

    @Override
    public void renderData(BaseWebEntity entity)
    {
        GetRecentTransactionsEntity webEntity = (GetRecentTransactionsEntity) entity;

        // spData is dereferenced directly, so it must be non-null here.
        replaceRows(PCDatabaseHelper.RecentTransactionUris.CONTENT_URI, webEntity.spData.transactions);
    }

    @Override
    public void updateWidgetViews()
    {
        // (re-)schedule the update of the transactions widget

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent widgetUpdateTrigger;
        PendingIntent widgetPendingIntent;

        // recent transactions

        widgetUpdateTrigger = new Intent(BaseWidgetProvider.ACTION_TRANSACTION_QUERY);
        // Setting the class explicitly delivers the broadcast only to the transactions provider.
        widgetUpdateTrigger.setClass(this, TransactionsWidgetProvider.class);
        // With request code 0 and the same intent each time, a later run replaces the pending
        // alarm rather than adding a second one.
        widgetPendingIntent = PendingIntent.getBroadcast(this, 0, widgetUpdateTrigger, ShareIntents.getPendingIntentFlags());
        // AlarmManager.set is one-shot, so this alarm fires once and is scheduled again on the
        // next update.
        alarmManager.set(
                AlarmManager.RTC,
                WidgetHelper.offsetTimeMillis(3600000L),
                widgetPendingIntent);
    }

    @Override
    public void clearDataState()
    {
        List<Transaction> record = new ArrayList<>();

        Transaction noTransactionsEntry = new Transaction();
        noTransactionsEntry.description = TextFormatter.getString(R.string.transaction_widget_no_recent_transactions);
        // The placeholder row carries today's date in ISO form, so the date column holds a
        // formatted value like a real row.
        noTransactionsEntry.transactionDate = DateUtils2.formatIsoDate(DateUtils2.getCalendar(false).getTime());
        noTransactionsEntry.accountName = "";
        noTransactionsEntry.status = "";
        noTransactionsEntry.amount = 0;
        // A zero amount flagged as a credit; userAccountId and userTransactionId keep their
        // Transaction defaults.
        noTransactionsEntry.isCredit = true;
        record.add(noTransactionsEntry);
        replaceRows(PCDatabaseHelper.RecentTransactionUris.CONTENT_URI, record);
    }

    @Override
    public void clearDisplay()
    {
        List<Transaction> emptyTransactions = new ArrayList<>();
        // An empty list makes replaceRows delete every row and insert nothing.
        replaceRows(PCDatabaseHelper.RecentTransactionUris.CONTENT_URI, emptyTransactions);
    }

    /**
     * A null dataRows skips both the delete and the insert, so the table keeps its old rows, while
     * the database is still opened and closed.
     */
    public final void replaceRows(Uri contentUri, List<Transaction> dataRows)
    {
        PCDatabaseHelper.openDatabase(this);

        if (dataRows != null)
        {
            int length = dataRows.size();

            ContentValues[] contentValues = new ContentValues[length];

            // build the new rows
            //
            for (int i = 0; i < length; i++)
            {
                contentValues[i] = toContentValues(dataRows.get(i));
            }

            // clear all old rows
            //
            ContentResolver cr = getContentResolver();
            cr.delete(contentUri, null, null);

            if (length > 0)
            {
                // insert all new rows
                //
                cr.bulkInsert(contentUri, contentValues);
            }
        }
        PCDatabaseHelper.closeDatabase(this);
    }

    public final ContentValues toContentValues(Transaction entry)
    {
        ContentValues values = new ContentValues();

        values.put("amount", entry.amount);
        values.put("accountName", entry.accountName);
        values.put("status", entry.status);
        // Every stored row is flagged as new, whatever the server sent.
        values.put("isNew", 1);
        values.put("description", entry.description);
        values.put("userAccountId", entry.userAccountId);
        // The boolean is stored as 1 for credit and 0 for debit.
        values.put("isCredit", entry.isCredit ? 1 : 0);
        // The id is stored as a decimal string; for example, 42L becomes "42".
        values.put("userTransactionId", Long.toString(entry.userTransactionId));
        values.put("transactionDate", entry.transactionDate);

        return values;
    }
}
