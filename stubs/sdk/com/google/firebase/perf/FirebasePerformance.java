/*
 * Stand-in for Firebase Performance Monitoring's FirebasePerformance. The registry serves only
 * firebase-perf 22.0.5, which needs newer AndroidX and Firebase packages than this build takes and
 * a Firebase project to report to. Like the analytics, it records nothing.
 */
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    private static final FirebasePerformance instance = new FirebasePerformance();

    public static FirebasePerformance getInstance() {
        return instance;
    }

    public static Trace startTrace(String traceName) {
        Trace trace = new Trace();
        trace.start();
        return trace;
    }

    public void setPerformanceCollectionEnabled(boolean enable) {
    }
}
