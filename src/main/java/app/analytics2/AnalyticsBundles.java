/*
 * Builds the base parameter Bundle for analytics events and lazily sets up a shared Google
 * Analytics tracker. buildEventBundle calls ensureTracker first so it can read the tracker's
 * client id, and getTrackingId picks one of two tracking ids depending on whether the server
 * environment is production, then caches it. The id and the tracker both live in static fields
 * shared by all callers.
 */
package app.analytics2;

import android.os.Bundle;

import com.bridezo.pcapandroid.core.net.HttpUtils;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;

import java.util.Date;

import app.core.AppContext;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsBundles {

    // Tracker that persists across Activities and Fragments
    public static String trackingId = "";
    public static Tracker analyticsTracker;

    /**
     * The tracker is created once, on first use, for the id returned by getTrackingId. It stays
     * null if GoogleAnalytics.getInstance returns null.
     */
    public static void ensureTracker() {
        if (AnalyticsBundles.analyticsTracker == null) {
            GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(AppContext.getAppContext());
            if (googleAnalytics != null) {
                AnalyticsBundles.analyticsTracker = googleAnalytics.newTracker(getTrackingId());
            }
        }
    }

    public static String getTrackingId() {
        // The id is chosen once; later calls return the cached value even if the environment
        // changes.
        if (AnalyticsBundles.trackingId.isEmpty()) {
            if (PCServerEnvironmentUtils.isProduction(AppContext.getAppContext())) {
                AnalyticsBundles.trackingId = "UA-00000000-1";
            } else {
                AnalyticsBundles.trackingId = "UA-00000000-2";
            }
        }
        return AnalyticsBundles.trackingId;
    }

    public static Bundle buildEventBundle() {
        Bundle bundle = new Bundle();
        ensureTracker();
        // Reads the tracker's client id; when there is no tracker or it has no cid, ga_cid is
        // written as an empty string.
        String cid = AnalyticsBundles.analyticsTracker != null ? AnalyticsBundles.analyticsTracker.get("&cid") : null;
        if (cid == null) {
            cid = "";
        }
        bundle.putString("ga_cid", cid);
        bundle.putString("api_client", HttpUtils.getApiClient());
        // Milliseconds since the epoch, as a decimal string.
        String timestamp = Long.toString(new Date().getTime());
        bundle.putString("timestamp", timestamp);
        bundle.putString("ga_tracking_id", getTrackingId());
        return bundle;
    }
}
