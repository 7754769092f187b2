/*
 * Stand-in for the Talkable referral SDK (com.talkable.sdk), which no registry here serves.
 * Tracking records nothing.
 */
package com.talkable.sdk;

import android.app.Activity;
import android.content.Context;

public class Talkable {
    public static void initialize(Context context, String siteSlug) {
    }

    public static void trackAppOpen(Activity activity) {
    }
}
