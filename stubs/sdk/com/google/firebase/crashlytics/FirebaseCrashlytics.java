/*
 * Stand-in for Firebase Crashlytics (crash reporting service). The served library needs an initialised FirebaseApp
 * with a project's options and the library manifests' component registrars, which this build has neither of; like
 * the other analytics stand-ins it records nothing and sends nothing. Only the members the app calls.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
    }

    public void log(String message) {
    }
}
