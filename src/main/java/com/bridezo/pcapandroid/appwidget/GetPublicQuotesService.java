/*
 * Fetches public market quotes from api/invest/getPublicQuotes and copies them into the quotes and
 * indices content-provider tables that the gainers/losers and indices widgets read. renderData
 * writes the index rows, the gainers and losers as a single list (or a one-row placeholder) and a
 * "YOU" index row. showLoadedData then broadcasts DATA_LOADED, sets a one-shot alarm one hour out
 * for each placed widget of the two provider classes, and forwards the data to
 * UpdatePublicQuotesService. replaceRows wipes a table and bulk-inserts the new rows, stamping
 * each with lastUpdateTime, so that field must be set before rows are written.
 */
package com.bridezo.pcapandroid.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.JobIntentService;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.UpdatePublicQuotesService;
import com.bridezo.pcapandroid.core.model.Quote;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.net.entity.classes.GetPublicQuotesEntity;
import com.bridezo.pcapandroid.provider.PCDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import app.core.ShareIntents;
import app.helpers.TextFormatter;

public class GetPublicQuotesService extends PCWidgetJobIntentService
{
    //-------------------------------------------------------------------------
    //
    // data
    //
    //-------------------------------------------------------------------------

    public long lastUpdateTime;

    /**
     * updateWidgetViews checks exactly indices 0 and 1 of this array, so adding a provider here
     * also means widening that check.
     */
    public static String[] providerClassNames = new String[] {
            GainersLosersWidgetProvider.class.getName(),
            IndicesWidgetProvider.class.getName()
    };

    //-------------------------------------------------------------------------
    //
    // api
    //
    //-------------------------------------------------------------------------

    public static void enqueue(Context context) {
        Intent intent = new Intent(context, GetRecentTransactionsService.class);
        // JobIntentService requires the same job id for every piece of work enqueued to a given
        // service class, so the id comes from the fixed GET_PUBLIC_QUOTES ordinal.
        JobIntentService.enqueueWork(
                context,
                GetPublicQuotesService.class,
                ServerTaskId.GET_PUBLIC_QUOTES.ordinal(),
                intent);
    }

    //-------------------------------------------------------------------------
    //
    // overrides
    //
    //-------------------------------------------------------------------------

    @Override
    public boolean hasAggregatedAccounts(BaseWebEntity entity)
    {
        // Returns true only when every link of the chain is non-null and hasInvestment is set; a
        // null entity or a missing header gives false.
        if (entity != null
                && entity.spHeader != null
                && entity.spHeader.accountsSummary != null
                && entity.spHeader.accountsSummary.hasInvestment)
        {
            return true;
        }

        return false;
    }

    @Override
    public boolean hasApplicableData(BaseWebEntity entity)
    {
        // The cast assumes a GetPublicQuotesEntity. A non-null but empty gainers list still counts
        // as applicable, whereas null spData, or both lists null, does not.
        GetPublicQuotesEntity.SpData spData = ((GetPublicQuotesEntity)entity).spData;
        return spData != null && (spData.gainers != null || spData.losers != null);
    }

    @Override
    public WidgetHelper.WidgetType getWidgetType()
    {
        return WidgetHelper.WidgetType.PUBLIC_QUOTES;
    }

    @Override
    public WebRequest buildRequest()
    {
        return new WebRequest(
                ServerTaskId.GET_PUBLIC_QUOTES.ordinal(),
                "api/invest/getPublicQuotes",
                GetPublicQuotesEntity.class);
    }

    @Override
    public void clearDisplay()
    {
        // saveQuotes(null, null) builds an empty list, so replaceRows only deletes and the quotes
        // table ends up empty.
        saveYouIndex(0);
        saveQuotes(null, null);
    }

    @Override
    public void showLoadedData (BaseWebEntity entity)
    {
        // The order here is: write the tables, announce DATA_LOADED, reschedule the alarms, then
        // hand the data to the update service.
        renderData(entity);

        GetPublicQuotesEntity.SpData spData = ((GetPublicQuotesEntity)entity).spData;
        // spData is dereferenced without a null check, so the entity passed in must already have
        // spData set.
        if (spData.gainers == null && spData.losers == null)
        {
            insertPlaceholderQuote();
        }

        // The status broadcast goes out after the tables are written, so a widget reacting to it
        // reads the new rows.
        WidgetHelper.sendWidgetUpdate(this, getWidgetType(), WidgetHelper.WidgetStatus.DATA_LOADED);
        updateWidgetViews();
        onDataLoaded(entity);
    }

    @Override
    public void renderData(BaseWebEntity entity)
    {
        GetPublicQuotesEntity webEntity = (GetPublicQuotesEntity) entity;
        GetPublicQuotesEntity.SpData spData = webEntity.spData;

        // This must come before saveIndices and saveQuotes, because toContentValues stamps every
        // row with lastUpdateTime.
        lastUpdateTime = spData.quotesDate;

        // saveIndices returns early on null, so a response without indices leaves the previous
        // index rows in place.
        saveIndices(spData.indices);

        // manage the default view when there are no applicable quotes

        GetPublicQuotesEntity.SpData spDataInner = webEntity.spData;
        // The placeholder is used only when both lists are null; if just one is present, it is
        // saved on its own and the other adds nothing.
        if (spDataInner.gainers == null && spDataInner.losers == null)
        {
            insertPlaceholderQuote();
        }
        else
        {
            saveQuotes(spData.gainers, spData.losers);
        }

        GetPublicQuotesEntity.SpData.YouIndex youIndex = spData.youIndex;
        // A missing youIndex writes 0.0 rather than leaving an earlier value behind.
        if (youIndex != null)
        {
            saveYouIndex(youIndex.percentChange);
        }
        else
        {
            saveYouIndex(0.0);
        }
    }

    @Override
    public void onDataLoaded(BaseWebEntity entity)
    {
        // hand the loaded quotes over to the public quotes update service

        GetPublicQuotesEntity.SpData spData = ((GetPublicQuotesEntity)entity).spData;
        // The extras carry the same data renderData stored; any of the three lists may be null,
        // and youIndex falls back to 0.0 as it does above.
        Intent intent = new Intent(this, UpdatePublicQuotesService.class);
        intent.putExtra("update-time", spData.quotesDate);
        intent.putExtra("you-index-pct-change", spData.youIndex != null ? spData.youIndex.percentChange : 0.0);
        intent.putParcelableArrayListExtra("indices", spData.indices);
        intent.putParcelableArrayListExtra("gainers", spData.gainers);
        intent.putParcelableArrayListExtra("losers", spData.losers);
        // The job id is the GET_PUBLIC_QUOTES ordinal times 1000; for example, an ordinal of 2
        // gives 2000.
        UpdatePublicQuotesService.enqueue(this, intent, ServerTaskId.GET_PUBLIC_QUOTES.ordinal() * 1000);
    }

    @Override
    public void clearDataState()
    {
        // The reset leaves a zero YOU index and the one-row placeholder, so the list shows the
        // no-gainers message rather than staying empty.
        saveYouIndex(0.0);
        insertPlaceholderQuote();
    }

    @Override
    public void updateWidgetViews()
    {
        // AlarmManager.set is one-shot, so each load has to schedule the next hourly refresh
        // again.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);

        // fetch all installed providers

        List<AppWidgetProviderInfo> providers = widgetManager.getInstalledProviders();

        ComponentName provider;
        String packageName = getPackageName();
        String className;
        int[] widgetIds;

        // (re-)schedule update for those specific widget providers
        // added into the home screen at the moment

        for (AppWidgetProviderInfo info : providers)
        {
            className = info.provider.getClassName();

            // Both the package and the class name must match, so providers from other packages
            // that use the same class names are skipped.
            if (info.provider.getPackageName().equals(packageName)
                    && (className.equals(providerClassNames[0]) || className.equals(providerClassNames[1])))
            {
                provider = info.provider;

                widgetIds = widgetManager.getAppWidgetIds(provider);
                // Only a provider with at least one widget on the home screen gets an alarm.
                if (widgetIds.length > 0)
                {
                    Intent widgetUpdateTrigger = new Intent(BaseWidgetProvider.ACTION_PUBLIC_QUOTES_QUERY);
                    widgetUpdateTrigger.setComponent(provider);

                    // Each intent targets its own component, so the two providers get distinct
                    // PendingIntents even though both use request code 0, and a later run replaces
                    // the earlier alarm for each one.
                    PendingIntent widgetPendingIntent =
                            PendingIntent.getBroadcast(this, 0, widgetUpdateTrigger, ShareIntents.getPendingIntentFlags());

                    // RTC does not wake the device; if the device is asleep at the set time, the
                    // broadcast arrives the next time it wakes.
                    alarmManager.set(
                            AlarmManager.RTC,
                            WidgetHelper.offsetTimeMillis(3600000L),
                            widgetPendingIntent);
                }
            }
        }
    }

    /**
     * dataRows must not be null because size() is called on it. The database is opened before the
     * table is touched and closed afterwards.
     */
    public final void replaceRows(Uri contentUri, List<Quote> dataRows)
    {
        PCDatabaseHelper.openDatabase(this);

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
        // A null selection deletes every row under the URI, so the table holds only the rows built
        // above; an empty list leaves it empty.
        cr.delete(contentUri, null, null);

        if (length > 0)
        {
            // insert all new rows
            //
            cr.bulkInsert(contentUri, contentValues);
        }

        PCDatabaseHelper.closeDatabase(this);
    }
    
    /**
     * Every row, index rows included, gets the same updateTime, taken from lastUpdateTime at the
     * time it is built.
     */
    public final ContentValues toContentValues(Quote entry)
    {
        ContentValues values = new ContentValues();
                          
        values.put("ticker", entry.ticker);
        values.put("longName", entry.longName);
        values.put("last", entry.last);
        values.put("percentChange", entry.percentChange);
        values.put("change", entry.change);
        values.put("delay", entry.delay);
        values.put("close", entry.close);
        values.put("previousClose", entry.previousClose);
        values.put("high", entry.high);
        values.put("low", entry.low);
        values.put("updateTime", lastUpdateTime);

        return values;
    }

    /**
     * The single row puts the no-gainers message in its ticker field with zero change; any field
     * not set here keeps its Quote default.
     */
    public void insertPlaceholderQuote()
    {
        List<Quote> emptyData = new ArrayList<>();

        Quote emptyQuote = new Quote();
        emptyQuote.ticker = TextFormatter.getString(R.string.widget_no_gainers_or_losers);
        emptyQuote.change = 0;
        emptyQuote.longName = "";
        emptyQuote.percentChange = 0;
        emptyData.add(emptyQuote);

        saveQuotes(emptyData, null);
    }

    /**
     * Gainers are stored before losers, and null lists are skipped; with both null, the table is
     * cleared.
     */
    public final void saveQuotes(List<Quote> gainers, List<Quote> losers)
    {
        List<Quote> allData = new ArrayList<>();
        if (gainers != null)
        {
            allData.addAll(gainers);
        }
        if (losers != null)
        {
            allData.addAll(losers);
        }
        replaceRows(PCDatabaseHelper.QuotesUris.CONTENT_URI, allData);
    }

    public final void saveYouIndex(double youQuoteValue)
    {
        // A NaN value leaves the existing YOU row untouched; any other value replaces it.
        if (!Double.isNaN(youQuoteValue))
        {
            PCDatabaseHelper.openDatabase(this);

            ContentValues updateValues = new ContentValues();
            updateValues.put("ticker", "YOU");
            updateValues.put("percentChange", youQuoteValue);

            ContentResolver cr = getContentResolver();
            Uri youTickerUri = PCDatabaseHelper.IndicesUris.buildTickerUri("YOU");
            // Deleting the YOU row before inserting keeps at most one YOU row in the indices
            // table.
            cr.delete(youTickerUri, null, null);

            Uri insertUri = PCDatabaseHelper.IndicesUris.CONTENT_URI;
            cr.insert(insertUri, updateValues);

            PCDatabaseHelper.closeDatabase(this);
        }
    }

    public final void saveIndices(List<Quote> indices)
    {
        // Skipping null keeps the old index rows, whereas an empty list would clear them through
        // replaceRows.
        if (indices == null) return;

        replaceRows(PCDatabaseHelper.IndicesUris.CONTENT_URI, indices);
    }
}
