/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig. The registry serves only
 * firebase-config 21.5.0, which has no setDefaults(int) and needs a Firebase project to fetch from.
 * It answers the defaults the app passes (an XML resource of <entry><key/><value/></entry>, read
 * from the application's resources) until activate() puts the last fetched values over them. A
 * fetch, unless one succeeded within the given seconds, GETs {"entries": {key: value}} from the
 * stand-in server at remoteconfig/fetch, found through the system property stubserver.url that
 * the server sets when it starts; with no server the fetch's task fails.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private final Executor network = Executors.newCachedThreadPool();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();
    private long fetchedAt;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            try {
                instance = new FirebaseRemoteConfig((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public void setDefaults(int resourceId) {
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    defaults.put(key, parser.getText().trim());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Unreadable defaults resource " + resourceId, e);
        }
    }

    public String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        if (fetched != null && System.currentTimeMillis() - fetchedAt < minimumFetchIntervalInSeconds * 1000) {
            return Tasks.forResult(null);
        }
        String server = System.getProperty("stubserver.url");
        if (server == null) {
            return Tasks.forException(new IllegalStateException("No config server: stubserver.url is unset"));
        }
        return Tasks.call(network, () -> {
            Map<String, String> values = new HashMap<>();
            try (Reader in = new InputStreamReader(new URL(server + "remoteconfig/fetch").openStream(), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entries").entrySet()) {
                    values.put(e.getKey(), e.getValue().getAsString());
                }
            }
            fetchedAt = System.currentTimeMillis();
            fetched = values;
            return null;
        });
    }

    /** True when it put newly fetched values in force. */
    public Task<Boolean> activate() {
        boolean changed = fetched != null && fetched != active;
        active = changed ? fetched : active;
        return Tasks.forResult(changed);
    }
}
