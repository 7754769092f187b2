/*
 * Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics): the hit parameters
 * it holds ("&cid", "&tid" ...); nothing is sent.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<>();

    public synchronized void set(String key, String value) {
        params.put(key, value);
    }

    public synchronized String get(String key) {
        return params.get(key);
    }
}
