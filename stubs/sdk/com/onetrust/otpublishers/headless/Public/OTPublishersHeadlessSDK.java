/*
 * Stand-in for OneTrust's consent SDK (OTPublishersHeadlessSDK), which no registry here serves.
 * Consent for a group is "not given" (0) until the user gives it in the preference center, a plain
 * dialog listing the groups the app has asked about by name; it is kept in shared preferences and
 * announced with the "OTConsentUpdated" broadcast. startSDK has nothing to download and succeeds at
 * once; the groups' names, held here, are those of OneTrust's standard categories C0001 to C0005.
 */
package com.onetrust.otpublishers.headless.Public;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class OTPublishersHeadlessSDK {
    private static final String GROUPS = "groups";
    private static final Map<String, String> GROUP_NAMES = Map.of("C0001", "Strictly Necessary Cookies",
            "C0002", "Performance Cookies", "C0003", "Functional Cookies", "C0004", "Targeting Cookies",
            "C0005", "Social Media Cookies");
    private final Context context;

    public OTPublishersHeadlessSDK(Context context) {
        this.context = context.getApplicationContext();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("onetrust_consent", Context.MODE_PRIVATE);
    }

    public void startSDK(String domainUrl, String domainId, String languageCode, OTSdkParams params, boolean loadOffline, OTCallback callback) {
        callback.onSuccess(new OTResponse("Consent data ready"));
    }

    public int getConsentStatusForGroupId(String groupId) {
        Set<String> groups = new HashSet<>(prefs().getStringSet(GROUPS, new HashSet<>()));
        if (groups.add(groupId)) {
            prefs().edit().putStringSet(GROUPS, groups).apply();
        }
        return prefs().getInt(groupId, 0);
    }

    public void showPreferenceCenterUI(FragmentActivity activity) {
        final String[] groups = new TreeSet<>(prefs().getStringSet(GROUPS, new HashSet<>())).toArray(new String[0]);
        final boolean[] given = new boolean[groups.length];
        final String[] names = new String[groups.length];
        for (int i = 0; i < groups.length; i++) {
            given[i] = prefs().getInt(groups[i], 0) == 1;
            names[i] = GROUP_NAMES.getOrDefault(groups[i], groups[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle("Privacy preferences")
                .setMultiChoiceItems(names, given, (dialog, which, isChecked) -> given[which] = isChecked)
                .setPositiveButton("Save", (dialog, which) -> {
                    SharedPreferences.Editor editor = prefs().edit();
                    for (int i = 0; i < groups.length; i++) {
                        editor.putInt(groups[i], given[i] ? 1 : 0);
                    }
                    editor.apply();
                    context.sendBroadcast(new Intent("OTConsentUpdated").setPackage(context.getPackageName()));
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
