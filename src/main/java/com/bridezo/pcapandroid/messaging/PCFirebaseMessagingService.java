/*
 * Handles incoming push messages and token refreshes. For each message it sets the app badge from
 * an optional "badge" entry and records analytics. It then copies the data map into an intent
 * extra and enqueues it to PCMessagingJobIntentService, which builds the notifications. New tokens
 * go to BadgeManager after the superclass call.
 */
package com.bridezo.pcapandroid.messaging;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import app.analytics2.AnalyticsTracker;
import app.push.BadgeManager;

public class PCFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Returns early, with no badge change, analytics or notification, when the message has no
        // data map.
        Map<String, String> map = remoteMessage.getData();
        if (map == null) {
            return;
        }
        // The badge count is set before the payload is queued. A badge value that is neither a
        // String holding a whole number nor a Number sets the count to 0.
        if (map.containsKey("badge")) {
            Object value = map.get("badge");
            if (value != null) {
                int badge = 0;
                if (value instanceof String) {
                    try {
                        badge = Integer.parseInt((String) value);
                    } catch (NumberFormatException e) {
                        badge = 0;
                    }
                } else if (value instanceof Number) {
                    badge = ((Number) value).intValue();
                }
                BadgeManager.getInstance().setBadgeCount(badge, true);
            }
        }
        AnalyticsTracker.trackPushNotificationReceived(this, remoteMessage);
        Intent intent = new Intent(PCFirebaseMessagingService.this, PCMessagingJobIntentService.class);
        // The map is copied into a HashMap so it can travel as a Serializable extra;
        // PCMessagingJobIntentService reads it back under this same key.
        intent.putExtra("com.bridezo.pcapandroid.intent.extra.remotemessage", new HashMap<>(map));
        PCMessagingJobIntentService.enqueue(this, intent);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        BadgeManager.getInstance().onNewPushToken(token);
    }
}
