/*
 * Handles notification deletion: on the DELETE action it calls
 * PCMessagingJobIntentService.cancelPendingRunnable and, when a pc-userMessageId extra is present,
 * tells MessageManager to mark that message viewed and dismissed with source "PUSH_NOTIFICATION".
 */
package com.bridezo.pcapandroid.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bridezo.pcapandroid.pcnotification.manager.MessageManager;

import java.util.Arrays;

import app.core.AppContext;

public class PCNotificationDismissReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.DELETE")) {
            PCMessagingJobIntentService.cancelPendingRunnable();
            String userMessageId = intent.getStringExtra("pc-userMessageId");
            if (!TextUtils.isEmpty(userMessageId)) {
                // The id extra must be a decimal long, since Long.parseLong throws otherwise.
                MessageManager.getInstance(AppContext.getAppContext()).updateUserMessageId(Long.parseLong(userMessageId), Arrays.asList("markViewed", "markDismissed"), "PUSH_NOTIFICATION", null);
            }
        }
    }

}
