/*
 * Forwards an environment tag and free-form event strings to Firebase Crashlytics, where they
 * accompany crash reports.
 */
package app.core;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AnalyticsTracker {

    public static void setEnvironment(String environment) {
        FirebaseCrashlytics.getInstance().setCustomKey("environment", environment);
    }

    public static void logEvent(String event) {
        FirebaseCrashlytics.getInstance().log(event);
    }

}
