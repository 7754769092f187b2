/*
 * Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection (see
 * FirebasePerformance): the connections and streams are handed back as they are, untimed.
 */
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) throws IOException {
        return connection;
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
