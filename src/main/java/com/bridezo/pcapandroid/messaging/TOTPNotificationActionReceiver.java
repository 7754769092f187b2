/*
 * Forwards every broadcast it receives, without checking the action, to
 * TotpPushHandler.handleTotpAction.
 */
package com.bridezo.pcapandroid.messaging;

import app.push.TotpPushHandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TOTPNotificationActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TotpPushHandler.handleTotpAction(intent);
    }
}
