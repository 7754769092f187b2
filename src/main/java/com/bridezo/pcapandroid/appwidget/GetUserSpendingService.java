/*
 * Loads user spending through the request TransactionManager builds and reduces it to the current
 * total, previous total and target of the first interval returned. The rows are written straight
 * to the SQLite table through PCDatabaseHelper rather than through a content provider. renderData,
 * clearDataState and clearDisplay each clear the table before inserting, with zeros used when
 * there is no data. updateWidgetViews sets a one-shot alarm one hour out that broadcasts
 * ACTION_SPENDING_QUERY to SpendingWidgetProvider.
 */
package com.bridezo.pcapandroid.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.app.JobIntentService;

import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.TargetSpendingInterval;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.GetUserSpendingEntity;
import com.bridezo.pcapandroid.provider.PCDatabaseHelper;

import app.core.ShareIntents;

/**
 * Fetches spending totals and keeps exactly one row in cashFlowSpending for the spending
 * widget.
 */
public class GetUserSpendingService extends PCWidgetJobIntentService
{
    //-------------------------------------------------------------------------
    //
    // overrides
    //
    //-------------------------------------------------------------------------

    public static void enqueue(Context context) {
        Intent intent = new Intent(context, GetUserSpendingService.class);
        // The job id must stay the same for all work sent to this class, so it comes from the
        // GET_USERSPENDING ordinal.
        JobIntentService.enqueueWork(
                context,
                GetUserSpendingService.class,
                ServerTaskId.GET_USERSPENDING.ordinal(),
                intent);
    }

    @Override
    public boolean hasApplicableData(BaseWebEntity entity)
    {
        GetUserSpendingEntity.SpData spData = ((GetUserSpendingEntity)entity).spData;
        // An empty intervals list is rejected here, which keeps the get(0) in renderData in range.
        return spData != null && spData.intervals != null && !spData.intervals.isEmpty();
    }

    @Override
    public WidgetHelper.WidgetType getWidgetType()
    {
        return WidgetHelper.WidgetType.CASHFLOW_SPENDING;
    }

    @Override
    public WebRequest buildRequest()
    {
        // The meaning of the six flags is defined by
        // TransactionManager.createGetUserSpendingRequest.
        return TransactionManager.createGetUserSpendingRequest(true, true, false, false, true, true);
    }

    @Override
    public void updateWidgetViews()
    {
        // (re-)schedule the spending update of the transactions widget

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent widgetUpdateTrigger;
        PendingIntent widgetPendingIntent;

        // spending

        widgetUpdateTrigger = new Intent(BaseWidgetProvider.ACTION_SPENDING_QUERY);
        // The spending provider is the one that handles the spending query action.
        widgetUpdateTrigger.setClass(this, SpendingWidgetProvider.class);
        // Request code 0 with an unchanged intent means each run replaces the earlier pending
        // alarm.
        widgetPendingIntent = PendingIntent.getBroadcast(this, 0, widgetUpdateTrigger, ShareIntents.getPendingIntentFlags());
        alarmManager.set(
                AlarmManager.RTC,
                WidgetHelper.offsetTimeMillis(3600000L),
                widgetPendingIntent);
    }

    @Override
    public void renderData(BaseWebEntity entity)
    {
        // save one entry for presentation in the widget

        GetUserSpendingEntity.SpData spdata = ((GetUserSpendingEntity)entity).spData;
        // Intervals must be non-empty, otherwise get(0) throws; only the first interval is kept.
        TargetSpendingInterval firstInterval = spdata.intervals.get(0);

        // For example, a current total of 1200.5, a previous total of 980 and a target of 1500
        // become current_total 1200.5, previous_total 980 and target 1500.
        ContentValues config = toContentValues(firstInterval.getCurrentTotal(), firstInterval.getPreviousTotal(), firstInterval.target);

        PCDatabaseHelper dbHelper = PCDatabaseHelper.getInstance(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Clearing before the insert keeps a single row; these are direct SQLite writes, so no
        // content-provider change notification goes out.
        dbHelper.clearTable("cashFlowSpending");
        db.insert("cashFlowSpending", null, config);
    }

    @Override
    public void clearDataState()
    {
        PCDatabaseHelper dbHelper = PCDatabaseHelper.getInstance(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        dbHelper.clearTable("cashFlowSpending");
        // The table is reset to one all-zero row, so the widget still finds a row to read.
        db.insert("cashFlowSpending", null, toContentValues(0,0,0));
    }

    @Override
    public void clearDisplay()
    {
        PCDatabaseHelper dbHelper = PCDatabaseHelper.getInstance(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        dbHelper.clearTable("cashFlowSpending");
        // clearDisplay writes the same all-zero row as clearDataState.
        db.insert("cashFlowSpending", null, toContentValues(0,0,0));
    }

    /**
     * Builds the row with snake_case column names; all three values are stored as doubles.
     */
    public final ContentValues toContentValues(double currentTotal, double previousTotal, double target)
    {
        ContentValues values = new ContentValues();

        values.put("current_total", currentTotal);
        values.put("previous_total", previousTotal);
        values.put("target", target);

        return values;
    }
}
