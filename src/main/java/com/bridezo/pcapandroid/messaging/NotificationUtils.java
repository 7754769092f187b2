package com.bridezo.pcapandroid.messaging;

import android.app.PendingIntent;

/**
 * Util class that returns the flags used for PendingIntents. FLAG_IMMUTABLE is always set.
 */
public class NotificationUtils {

    /**
     * Every PendingIntent flag set here includes FLAG_IMMUTABLE. Android 12 and later require an
     * explicit mutability flag.
     */
    public static int pendingIntentFlagNone() {
        return PendingIntent.FLAG_IMMUTABLE;
    }

    public static int pendingIntentFlagUpdateCurrent() {
        return PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
    }

}
