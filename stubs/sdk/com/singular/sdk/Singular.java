/*
 * Stand-in for the Singular attribution SDK (com.singular.sdk), which no registry here serves.
 * Attribution records nothing and sends nothing.
 */
package com.singular.sdk;

import android.content.Context;

public class Singular {
    public static boolean init(Context context, SingularConfig config) {
        return true;
    }

    public static boolean event(String name, Object... args) {
        return true;
    }

    public static void setGCMDeviceToken(String token) {
    }

    public static void stopAllTracking() {
    }

    public static void resumeAllTracking() {
    }
}
