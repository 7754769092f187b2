/*
 * Stand-in for Firebase Performance Monitoring's Trace (see FirebasePerformance): records nothing.
 */
package com.google.firebase.perf.metrics;

public class Trace {
    public void start() {
    }

    public void stop() {
    }

    public void putAttribute(String attribute, String value) {
    }

    public void putMetric(String metricName, long value) {
    }
}
