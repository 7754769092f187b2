package com.bridezo.pcapandroid;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;

/**
 * Takes the public quotes GetPublicQuotesService has loaded (extras update-time,
 * you-index-pct-change, indices, gainers, losers) and hands them on in the app, as the
 * "action.PUBLIC_QUOTES_REFRESH" broadcast with the same extras, to screens that show quotes.
 */
public class UpdatePublicQuotesService extends JobIntentService {

    public static void enqueue(Context context, Intent work, int jobId) {
        enqueueWork(context, UpdatePublicQuotesService.class, jobId, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Intent refresh = new Intent("action.PUBLIC_QUOTES_REFRESH");
        refresh.putExtras(intent);
        BroadcastManager.broadcastIntent(refresh);
    }
}
