/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), whose implementation no
 * registry here serves: one instance per process that hands out trackers; nothing is sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final String clientId = UUID.randomUUID().toString();
    private final Map<String, Tracker> trackers = new HashMap<>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** One tracker per tracking id; each carries this install's client id under "&cid". */
    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker();
            tracker.set("&tid", trackingId);
            tracker.set("&cid", clientId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }
}
