/*
 * Receives the broadcast sent when the user picks a target in a share chooser. It maps the chosen
 * app's package name to a share-method label and reports that label, with any campaign tags, to
 * analytics. Broadcasts without a chosen component are ignored.
 */
package com.bridezo.pcapandroid.referral;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.analytics2.AnalyticsTracker;

import app.core.ShareIntents;

public class ReferralBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent broadcastIntent) {
        final Bundle b = broadcastIntent.getExtras();
        // Nothing is tracked unless there is a non-null extras bundle that contains the
        // chosen-component key.
        if (b != null && b.containsKey(Intent.EXTRA_CHOSEN_COMPONENT)) {


            final ComponentName componentName = (ComponentName) b.get(Intent.EXTRA_CHOSEN_COMPONENT);

            // A null component becomes an empty package name, so the equals and contains checks
            // below never receive null.
            String collection = componentName != null ? componentName.getPackageName() : "";

            final String tags = b.containsKey("campaign_tags") ? b.getString("campaign_tags") : "";

            // Checks run in order and the first match wins, so a package listed as both an email
            // and a messaging app is reported as "Share via Email".
            String method = "";
            if (collection.equals(ShareIntents.facebookPackage)) {
                method = "Share via Facebook";
            } else if (collection.equals(ShareIntents.twitterPackage)) {
                method = "Share via Twitter";
            } else if (collection.equals(ShareIntents.linkedinPackage)) {
                method = "Share via LinkedIn";
            } else if (ShareIntents.getEmailPackages().contains(collection)) {
                method = "Share via Email";
            } else if (ShareIntents.getMessagingPackages().contains(collection) ||
                        collection.equals(ShareIntents.googleDocsPackage)) {
                // Messaging apps and the Google Docs package are both counted as "Copy Link".
                method = "Copy Link";
            } else {
                method = "Share via Other";
            }
            AnalyticsTracker.trackReferralClick(context, method, tags);
        }
    }
}
